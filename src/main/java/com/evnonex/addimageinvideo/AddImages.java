/*
 * Plays the video named by the "videopath" intent extra, lets the user pick a first and last image
 * and optionally crop the first with UCrop, and builds a new video from all three with ffmpeg.
 * onCreate must run first, because it stores the video's width, height and duration, which the
 * crop limit, progress math and command use. Picked images are re-saved as PNG under
 * FirstAndLastImage, and their paths are kept in firstimagepath and lastimagepath; saving needs
 * both. FfmpegCreateFinalVideoTask runs the command off the UI thread, shows progress parsed from
 * stderr, registers the output with the media scanner and opens a viewer on it.
 */
package com.evnonex.addimageinvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.android.VideoWithNativeAd;
import com.yalantis.ucrop.UCrop;
import com.evnonex.ffmpegvideoedit.FfmpegAndroid;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class AddImages extends FfmpegAndroid implements View.OnClickListener {
    ImageView firstimage,lastimage;
    Button crop;
    /**
     * These request codes tell onActivityResult which picker returned; the crop result arrives
     * under UCrop.REQUEST_CROP instead.
     */
    private static final int FirstImageREQUEST_CODE = 100;
    private static final int LastImageREQUEST_CODE = 200;
    private ImageView play;
    private Context context;
    MediaController mediaController;
    VideoView videoView;
    ImageView save;

    private Uri selectedImageUri;
    /**
     * The timestamp is taken once, when the activity instance is built, so every save from the
     * same instance targets the same file name.
     */
    private String FinalVideo=Environment.getExternalStorageDirectory()+"/FirstAndLastImage/"+System.currentTimeMillis()+".mp4";
String Imagepath=Environment.getExternalStorageDirectory()+"/FirstAndLastImage/Watermarkimage.png";

    /**
     * Seconds used as the divisor for progress percentages. doInBackground lowers it to
     * videoDuration when the source is shorter, and the lowered value stays for later saves.
     */
    int outPutVideoDur = 15;
    String videopath="";
    String  firstimagepath="";
    String  lastimagepath="";
    /**
     * Whole seconds, set in onCreate by integer division of the millisecond duration, so 15999 ms
     * becomes 15.
     */
    int videoDuration=0;
    Bitmap image;
    int videoHeight=0;
    int videoWidth=0;
    Drawable background;
     String angle;
    String outputImg;
    /**
     * Set from the video's rotation in doInBackground; a rotation of 0 keeps the last non-empty
     * value across saves on this activity.
     */
    String transpose="";
    /**
     * Set by the save branch of onClick before the task starts; doInBackground builds outputImg
     * from it.
     */
    File direct;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_images);
        // The activity itself; the task uses it for its dialog and toasts.
        context=AddImages.this;
       Intent intent = getIntent();
        // Only a null intent leaves videopath at "". Otherwise it takes the extra, which
        // getStringExtra returns as null when the extra is absent.
        if (intent != null) {
            videopath = intent.getStringExtra("videopath");
        }
        videoView = findViewById(R.id.videoViewParent);
      firstimage = findViewById(R.id.firstimage);
        lastimage = findViewById(R.id.lastimage);
        play=findViewById(R.id.play);
        play.setOnClickListener(this);
        save = findViewById(R.id.savevideo);
        crop = findViewById(R.id.crop);
        firstimage.setOnClickListener(this);
        lastimage.setOnClickListener(this);
        save.setOnClickListener(this);
        crop.setOnClickListener(this);

        videoView.setVideoPath(videopath);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        // The platform calls onResume right after onCreate, and onResume pauses this playback
        // again and shows the thumbnail and play button.
        videoView.start();

        MediaMetadataRetriever retriever= new MediaMetadataRetriever();
        retriever.setDataSource(videopath);
        String time= retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // getFrameAtTime takes microseconds, so 1000 asks for the frame near the 1 ms mark.
        image=retriever.getFrameAtTime(1000);
     // parseInt throws if a key has no value for this file, which ends onCreate.
     videoHeight=Integer.parseInt( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      videoWidth=Integer.parseInt( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        Log.d("ImageTest","VideoWidth"+videoWidth);
        Log.d("ImageTest","VideoHeight"+videoHeight);
      // Example: a duration string of "15999" gives 15.
      videoDuration=Integer.parseInt(time) / 1000;
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.crop:
                // Only the first image can be cropped. Without one, the toast shows and no crop
                // starts.
                if (firstimagepath.length() == 0) {
                    Toast.makeText(context, "First image isn't selected", Toast.LENGTH_SHORT).show();
                    break;
                }
                File file = new File(Environment.getExternalStorageDirectory()+"/FirstAndLastImage/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Each crop writes this same file, replacing the previous crop.
                String screenpath = file+"/CropedImage.png";

                Uri sourceUri = Uri.fromFile(new File(firstimagepath));
                Uri destinationUri = Uri.fromFile(new File(screenpath));
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(true);
                options.setHideBottomControls(true);
                // Caps the crop output at the video's pixel size, as read in onCreate.
                options.withMaxResultSize(videoWidth,videoHeight);
                // UCrop sends its result back to onActivityResult under UCrop.REQUEST_CROP, where
                // the output path is read.
                UCrop.of(sourceUri, destinationUri)
                        .useSourceImageAspectRatio()
                        .withOptions(options)
                        .start(this);
                break;
            case R.id.firstimage:
                getImagesFromGallery(FirstImageREQUEST_CODE);

                break;
            case R.id.lastimage:
                getImagesFromGallery(LastImageREQUEST_CODE);

                break;

            case R.id.play:
                // Removes the thumbnail background set in onResume so the video frames show
                // through.
                videoView.setBackgroundColor(Color.TRANSPARENT);
                mediaController.setVisibility(View.VISIBLE);
                videoView.start();
                play.setVisibility(View.INVISIBLE);

                break;
            case R.id.savevideo:
                // There are four outcomes: only the last image chosen, only the first chosen, both
                // chosen (start the task), or neither. Example: with the first set and the last
                // still "", the second branch shows "Last image isn't selected".
                if(firstimagepath=="" && lastimagepath.length()>0)
                {
                    Toast.makeText(context, "First image isn't selected", Toast.LENGTH_SHORT).show();

                }else if(lastimagepath=="" && firstimagepath.length()>0)
                {
                    Toast.makeText(context, "Last image isn't selected", Toast.LENGTH_SHORT).show();

                }
                else if( lastimagepath.length()>0 && firstimagepath.length()>0) {
                    direct = new File(Environment.getExternalStorageDirectory() + "/FirstAndLastImage/");
                    if (!direct.exists()) {
                        direct.mkdir();
                    }
                    // Argument order matters: doInBackground reads the input video, output path,
                    // first image and last image from indexes 0 to 3.
                    new  FfmpegCreateFinalVideoTask().execute(videopath, FinalVideo, firstimagepath, lastimagepath);


                }else
                {
                    Toast.makeText(context, "Images not selected", Toast.LENGTH_SHORT).show();

                }
                break;

        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Pausing here and covering the view with a thumbnail means the video waits for the play
        // button after every return to the activity.
        videoView.pause();
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Images.Thumbnails.MINI_KIND);
        background = new BitmapDrawable(getResources(), bMap);
        videoView.setBackground(background);
        play.setVisibility(View.VISIBLE);
        mediaController.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a chooser for any image type; the pick comes back to onActivityResult with the given
     * request code.
     */
    private void getImagesFromGallery(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == FirstImageREQUEST_CODE && resultCode == RESULT_OK) {

                // data is assumed non-null when the result is RESULT_OK. Any exception in these
                // branches is caught below and shown as "Corrupted file...".
                selectedImageUri = data.getData();

                firstimage.setImageURI(selectedImageUri);

                InputStream inputStream = new BufferedInputStream(getContentResolver().openInputStream(selectedImageUri));

                // This first full decode only supplies the image's size. A null result for an
                // undecodable file throws on the next line and lands in the catch.
                Bitmap mbitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri));
                int imageHeight = mbitmap.getHeight();
                int imageWidth = mbitmap.getWidth();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri), options);
                // The request equals the image's own size, so neither side exceeds it and the
                // sample size is 1; the decode below is therefore at full resolution.
                options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
                options.inJustDecodeBounds = false;
                // reset sits in its own try, so its IOException is logged and the close below
                // still runs.
                try {
                    inputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream.close();
                Bitmap myBitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri), options);
                firstimage.setImageBitmap(myBitmap);

                // The name is fixed per slot, so picking again overwrites the earlier first image;
                // this PNG copy is what the task later reads.
                File file = new File(Environment.getExternalStorageDirectory(), "/FirstAndLastImage/firsttesting.png");
                convertBitmaptoFile(myBitmap, file);
                // convertBitmaptoFile catches its own write errors, so this path is recorded even
                // if writing failed.
                firstimagepath = file.getPath();

            }
            // These are separate if blocks; each fires only for its own request code together with
            // RESULT_OK.
            if (requestCode == LastImageREQUEST_CODE && resultCode == RESULT_OK) {

                selectedImageUri = data.getData();
                lastimage.setImageURI(selectedImageUri);

                InputStream inputStream = new BufferedInputStream(getContentResolver().openInputStream(selectedImageUri));

                Bitmap mbitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri));
                int imageHeight = mbitmap.getHeight();
                int imageWidth = mbitmap.getWidth();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri), options);
                options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
                options.inJustDecodeBounds = false;
                try {
                    inputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream.close();
                Bitmap myBitmap = BitmapFactory.decodeFile(ImageFilePath.getPath(context, selectedImageUri), options);
                lastimage.setImageBitmap(myBitmap);


                File file = new File(Environment.getExternalStorageDirectory(), "/FirstAndLastImage/lasttesting.png");
                convertBitmaptoFile(myBitmap, file);
                lastimagepath = file.getPath();

            }
            // The crop of the first image replaces it.
            if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
                // getOutput yields the destination Uri given in onClick, the CropedImage.png file.
                firstimagepath = UCrop.getOutput(data).getPath();
                firstimage.setImageBitmap(BitmapFactory.decodeFile(firstimagepath));
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: a 4000x3000 image against a 1000x1000 request gives widthRatio 4 and heightRatio 3,
     * so the result is 3. If neither side exceeds the request, the result stays 1.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the smaller of the two rounded ratios.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }

        return inSampleSize;
    }

    /**
     * Decodes the file and returns a 100x100 copy unless the image is wider than the video. In
     * that case it scales to videoWidth, with the height divided by the integer width ratio, and
     * also writes that copy as JPEG to test.png. Example: 2600 px against 1280 gives scaleSize 2,
     * so a 2000 px height becomes 1000; 1920 against 1280 gives 1, keeping the height.
     */
    public Bitmap resized(String path) {
        Bitmap realImage = BitmapFactory.decodeFile(path);
        int bitmapWidth = realImage.getWidth();

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(realImage, 100, 100, false);

        if (realImage.getWidth() > videoWidth) {
            int scaleSize = bitmapWidth / videoWidth;
            int height = realImage.getHeight() / scaleSize;
            scaledBitmap = Bitmap.createScaledBitmap(realImage, videoWidth, height, false);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);

            File file = new File(Environment.getExternalStorageDirectory(), "/FirstAndLastImage/test.png");
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
//write the bytes in file
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fo.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

// remember close de FileOutput
            try {
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        return scaledBitmap;
    }

// draws the overlay centered on top of the base bitmap
    public Bitmap overlayBitmap(Bitmap bm, Bitmap overlay) {
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        int ovrWidth = overlay.getWidth();
        int ovrHeight = overlay.getHeight();

        double imageCentreWidth = bmWidth * 0.5;
        double overlayCentreWidth = ovrWidth * 0.5;

        double imageCentreHight = bmHeight * 0.5;
        double overlayCentreHeight = ovrHeight * 0.5;
        // The result has the base bitmap's size and config, so overlay pixels outside it are
        // clipped. Example: a 200x100 overlay on a 1280x720 base lands at (540, 310).
        Bitmap resultBitmap = Bitmap.createBitmap(bmWidth, bmHeight, bm.getConfig());

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bm, new Matrix(), null);
        canvas.drawBitmap(overlay, (float) (imageCentreWidth - overlayCentreWidth), (float) (imageCentreHight - overlayCentreHeight), null);

        return resultBitmap;
    }


    /**
     * Conversion of Bitmap to file
     */
    public File convertBitmaptoFile(Bitmap myBitmapImage, File file) {

        // Creates the parent folders, replaces any existing file with an empty one, then writes
        // the bitmap as PNG; the quality of 100 has no effect on the lossless PNG format. I/O
        // errors are logged rather than thrown, and the same File is returned either way.
        file.getParentFile().mkdirs();
        try {
            if (!file.exists())
                file.createNewFile();
            else {
                file.delete();
                file.createNewFile();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        myBitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] byteArray = out.toByteArray();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(byteArray);
            fos.flush();
            out.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Runs in three stages. onPreExecute shows a progress dialog; doInBackground builds and runs
     * the command while stderr drives the bar; onPostExecute dismisses the dialog and, on success,
     * opens the result. Its firstimagepath and lastimagepath fields shadow the activity's own.
     */
    private class FfmpegCreateFinalVideoTask extends AsyncTask<String, Integer, String> {

        String inputpath, outputPath;
        String firstimagepath, lastimagepath;
        private Dialog dialog;
        private NumberProgressBar progressbar;
        private TextView progressDialogHeadingText;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText = dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Finalising your video");
            progressbar.setProgress(0);
            // A maximum of 100 matches the percentages published by processDuration.
            progressbar.setMax(100);

            dialog.show();
        }

        /**
         * Stderr is read to the end before waitFor. Progress is parsed from it as it arrives, and
         * draining it keeps the process from blocking on a full pipe. The exit value stays 1 if
         * waiting is interrupted, and is returned; a process that doesn't start gives 1 as well.
         */
        int executeCommand(List<String> commandList) {
            try {
                Process process = new ProcessBuilder().command(commandList).start();
                InputStream  processInput = process.getErrorStream();
                convertStream(processInput);
                int exitValue = 1;
                try {
                    exitValue = process.waitFor();
                    process.destroy();
                } catch (InterruptedException e) {
                    Log.e("TrimAudio", "Process interrupted!", e);
                } catch (Exception e) {
                }
                onExit(exitValue);
                return exitValue;
            } catch (Exception e) {


                e.printStackTrace();
            }
            return 1;
        }

        /**
         * Only logs the exit code; executeCommand calls it after waiting on the process.
         */
        public void onExit(int exitValue) {
            Log.i("exit code >>>>>>>>..", exitValue + "");
        }
        /**
         * Reads stderr line by line until the process closes it, passes each line to
         * processDuration for progress, and logs the whole text at the end.
         */
        private void convertStream(InputStream inputStream) {

            StringBuilder sb = new StringBuilder();
            String line = null;
            BufferedReader bufferedReader = null;

            try {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line).append("\n");
                    processDuration(line);
                }
                bufferedReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>",  sb.toString());
        }

        // Parses "time=hh:mm:ss.xx" from ffmpeg output and publishes the percentage done.
        private void processDuration(String data) {
            try {
                Scanner sc = new Scanner(data);
                // The divisor is the clamped output duration in seconds, not the source video's
                // length.
                double duration = outPutVideoDur;
                // The lookbehind matches the digits, colons and dots right after "time=", leaving
                // the prefix out of the match.
                Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
                String match;
                // A horizon of 0 searches the whole line, so a line with several time= entries
                // publishes once per entry.
                while ((match = sc.findWithinHorizon(pattern, 0)) != null) {
                    String[] timestr = match.split(":");
                    // Example: "00:00:07.50" gives 7.5 s, which with a divisor of 15 is 50
                    // percent. A value without three parts throws, and the catch skips it.
                    double progress = Integer.parseInt(timestr[0]) * 60 * 60 + Integer.parseInt(timestr[1]) * 60 + Double.parseDouble(timestr[2]);
                    progress /= duration;
                    progress *= 100;
                    Log.d("prog: " + (int) progress, "");
                    publishProgress((int) progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and receives each value that publishProgress sent from the
            // worker thread.
            progressbar.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... strings) {
            inputpath = strings[0];
            outputPath = strings[1];
            firstimagepath = strings[2];
            lastimagepath = strings[3];

            // direct was set by onClick before execute; this path is passed to the viewer as
            // "firstFrame".
            outputImg=direct+"/frame.png";
            Log.i("AsyncTask Paramaters", inputpath + " /n " + outputPath);


            // Example: an 8 s video lowers the divisor to 8, while a 30 s video leaves it at 15.
            if (outPutVideoDur >= videoDuration) {
                outPutVideoDur = videoDuration;
            }


            // The VideoView has to be touched on the UI thread, so the pause is posted from this
            // worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }

                }
            });
            try {
               // A non-numeric rotation makes parseInt throw, which goes to the catch below just
               // as an ffmpeg failure does.
               angle= getVideoRotation(inputpath);

                // An angle of 0 leaves transpose at its previous value. Transpose 1 turns 90
                // degrees clockwise, so 180 and 270 repeat it.
                if (Integer.parseInt(angle) == 90 ) {
                     transpose = "transpose=1";
                } else if (Integer.parseInt(angle) == 180) {
                     transpose = "transpose=2,transpose=2";
                } else if (Integer.parseInt(angle) == 270) {
                     transpose = "transpose=1,transpose=1,transpose=1";
                }
               // The command list comes from the inherited imagesToVideo2, which is given "5", the
               // video size read in onCreate, and the paths, with the last image passed before the
               // first. The output goes to the FinalVideo field, the same value as strings[1].
               if (executeCommand(imagesToVideo2(context, String.valueOf(5), videoWidth, videoHeight, inputpath, lastimagepath, firstimagepath, FinalVideo)) != 0) {
                   throw new IOException("ffmpeg failed");
               }

            } catch (final Exception e) {
                // Toasts need the UI thread, so the message is posted from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Opps!! something went wrong,  please try again..", Toast.LENGTH_LONG).show();
                    }
                });
                // A failure returns no path, so onPostExecute opens no viewer.
                return null;
            }
            return FinalVideo;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed on both success and failure, before anything else happens.
            dialog.dismiss();
            if (s != null) {
                // Only a finished file is announced to the media scanner.
                refreshGallery(FinalVideo);
            }

            // The Watermarkimage.png file, the same path as the Imagepath field, is removed after
            // every run, whether it succeeded or not.
            File file = new File(Environment.getExternalStorageDirectory() + "/FirstAndLastImage/Watermarkimage.png");

            if (file.exists()) {
                file.delete();
            }
            if (s == null) {
                return;
            }
            // Hands the viewer activity the output video path and the outputImg path.
            Intent intent = new Intent(AddImages.this, VideoWithNativeAd.class);
            intent.putExtra("filepath", s);
            intent.putExtra("firstFrame",outputImg);
            startActivity(intent);


        }

    }




    /**
     * Returns the raw rotation string, or "0" when the file has no rotation entry.
     */
    private String getVideoRotation(String videoPath) {

        // Uses its own retriever and releases it before returning.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotation == null) {
            rotation = "0";
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("video ratation >>>>>>>>", rotation);
        return rotation;

    }

  private  void  refreshGallery(String filePath)
    {
        // The media scanner broadcast makes the new video visible to gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        mediaScanIntent.setData(Uri.fromFile(f));
        sendBroadcast(mediaScanIntent);
    }
}
