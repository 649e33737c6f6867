/*
 * Checks how AddImages handles pictures under Robolectric, with clips and pictures made by ffmpeg
 * through Gallery. A picked file or media-store item is copied as PNG into FirstAndLastImage and
 * shown, and an unreadable pick keeps the earlier copy. Crop opens UCrop bounded by the video size
 * and takes the result back as the first picture. The sample-size, resize and overlay helpers are
 * checked on real bitmaps.
 */
package com.evnonex.addimageinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddImagesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test uses a 1 s 160x120 clip, which sets the 160x120 crop bound and the 160-pixel
     * resize width checked below.
     */
    private AddImages open() throws Exception {
        return Gallery.open(Gallery.clip(folder.getRoot(), 1, 160, 120));
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "FirstAndLastImage/" + name);
    }

    private static void assertShows(ImageView view, int width, int height) {
        // The cast fails unless the view holds a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
    }

    @Test
    public void pickedPicturesAreShownAndCopiedAsPng() throws Exception {
        AddImages activity = open();
        File first = Gallery.picture(folder.getRoot(), "first.png", "red", 300, 200);
        // pick returns the chooser intent, and the gallery request itself is the one wrapped in
        // its EXTRA_INTENT.
        Intent asked = Gallery.pick(activity, R.id.firstimage, Uri.fromFile(first)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        assertEquals(saved("firsttesting.png").getPath(), activity.firstimagepath);
        assertShows(activity.firstimage, 300, 200);
        BitmapFactory.Options png = new BitmapFactory.Options();
        // Decoding only the bounds reads type and size without pixels, which is enough to prove
        // the copy was rewritten as a full-size PNG.
        png.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.firstimagepath, png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(300, png.outWidth);
        assertEquals(200, png.outHeight);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "last.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ContentResolver resolver = activity.getContentResolver();
        // Inserting into the media store yields a content Uri, so this pick covers the provider
        // case next to the file Uri above.
        Uri media = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(media)) {
            Files.copy(Gallery.picture(folder.getRoot(), "last.png", "blue", 90, 70).toPath(), out);
        }
        Gallery.pick(activity, R.id.lastimage, media);
        assertEquals(saved("lasttesting.png").getPath(), activity.lastimagepath);
        assertShows(activity.lastimage, 90, 70);
        assertEquals(90, BitmapFactory.decodeFile(activity.lastimagepath).getWidth());
    }

    @Test
    public void unreadablePickShowsCorruptedFileAndKeepsThePath() throws Exception {
        AddImages activity = open();
        Gallery.pick(activity, R.id.firstimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "first.png", "red", 30, 20)));
        // An empty file named .png cannot be decoded as a picture.
        File notAPicture = folder.newFile("notes.png");

        Gallery.pick(activity, R.id.firstimage, Uri.fromFile(notAPicture));
        assertEquals("Corrupted file...", ShadowToast.getTextOfLatestToast());
        // The failed pick must leave the earlier 30-pixel-wide copy in place.
        assertEquals(saved("firsttesting.png").getPath(), activity.firstimagepath);
        assertEquals(30, BitmapFactory.decodeFile(activity.firstimagepath).getWidth());
    }

    @Test
    public void cropOpensUCropOnTheFirstPictureWithinTheVideoSize() throws Exception {
        AddImages activity = open();
        activity.findViewById(R.id.crop).performClick();
        // With no first picture, crop only shows a toast and starts nothing.
        assertEquals("First image isn't selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Gallery.pick(activity, R.id.firstimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "first.png", "red", 300, 200)));

        activity.findViewById(R.id.crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved("firsttesting.png")), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(Uri.fromFile(saved("CropedImage.png")), crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        // The maximum crop size equals the clip's 160x120 frame.
        assertEquals(160, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(120, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        assertTrue(crop.intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        assertTrue(crop.intent.getBooleanExtra(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS, false));

        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().visible().get();
        ImageView cropView = screen.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        // UCrop loads its image in the background, so the test waits for the drawable before the
        // crop menu item can act.
        Gallery.idleUntil(() -> cropView.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // The screen finishes only after CropedImage.png has been written off the main thread.
        Gallery.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(saved("CropedImage.png").getPath());
        assertTrue(cropped.getWidth() <= 160 && cropped.getHeight() <= 120);

        // Passing UCrop's result back must make the cropped file the new first picture.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(saved("CropedImage.png").getPath(), activity.firstimagepath);
        assertShows(activity.firstimage, cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void imageHelpersWorkOnRealBitmaps() throws Exception {
        AddImages activity = open();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For a 4000x3000 source, a 1000x1000 request must yield 3, while a request for the full
        // size yields 1.
        assertEquals(3, activity.calculateInSampleSize(options, 1000, 1000));
        assertEquals(1, activity.calculateInSampleSize(options, 4000, 3000));

        // 480x90 scales to the clip's 160 width with its height kept in proportion, 90*160/480 =
        // 30, and is also saved as test.png.
        Bitmap wide = activity.resized(Gallery.picture(folder.getRoot(), "wide.png", "red", 480, 90).getPath());
        assertEquals(160, wide.getWidth());
        assertEquals(30, wide.getHeight());
        assertEquals(160, BitmapFactory.decodeFile(saved("test.png").getPath()).getWidth());
        // A 100x50 picture, narrower than the 160-pixel clip, must come back 100x100.
        Bitmap narrow = activity.resized(Gallery.picture(folder.getRoot(), "narrow.png", "red", 100, 50).getPath());
        assertEquals(100, narrow.getWidth());
        assertEquals(100, narrow.getHeight());

        Bitmap base = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.RED);
        Bitmap overlay = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.BLUE);
        // A 10x10 overlay on a 20x20 base is centred at offset (20-10)/2 = 5, so pixels 5 to 14
        // turn blue while 4 and 15 stay red.
        Bitmap overlaid = activity.overlayBitmap(base, overlay);
        assertEquals(Color.RED, overlaid.getPixel(4, 4));
        assertEquals(Color.BLUE, overlaid.getPixel(5, 5));
        assertEquals(Color.BLUE, overlaid.getPixel(14, 14));
        assertEquals(Color.RED, overlaid.getPixel(15, 15));
    }
}
