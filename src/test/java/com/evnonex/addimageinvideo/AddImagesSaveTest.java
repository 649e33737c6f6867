/*
 * Runs AddImages' save button end to end under Robolectric, with real ffmpeg and ffprobe working
 * on a generated clip and two picked pictures. The tests check the output's size, length, sound
 * offset and colours, the media-scanner broadcast and the player launch. Further cases cover a
 * silent clip, a failed encode and the toasts shown while pictures are missing.
 */
package com.evnonex.addimageinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.facebook.android.VideoWithNativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddImagesSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A red 300x200 first picture and a blue 90x70 last picture differ in colour and in size from
     * the clip, so later checks can tell the ends apart and prove scaling.
     */
    private void pickBoth(AddImages activity) throws Exception {
        Gallery.pick(activity, R.id.firstimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "first.png", "red", 300, 200)));
        Gallery.pick(activity, R.id.lastimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "last.png", "blue", 90, 70)));
    }

    /** Taps save, lets the encode finish and returns the video that the player was opened with. */
    private File save(AddImages activity) throws Exception {
        activity.findViewById(R.id.savevideo).performClick();
        // Save shows a progress dialog while the encode runs in the background. Waiting, with the
        // main looper idling, until the dialog closes is what makes the started player readable.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Gallery.idleUntil(() -> !dialog.isShowing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), player.getComponent().getClassName());
        File video = new File(player.getStringExtra("filepath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FirstAndLastImage"), video.getParentFile());
        return video;
    }

    /**
     * Takes the centre pixel of the frame ffmpeg extracts at that second; the pictures are solid
     * colours, so one pixel stands for the frame.
     */
    private static int colorAt(File video, double second) throws Exception {
        Bitmap frame = BitmapFactory.decodeFile(Gallery.frame(video, second).getPath());
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    @Test
    public void saveWritesFirstPictureClipAndLastPictureThenOpensThePlayer() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 10, 640, 480);
        AddImages activity = Gallery.open(clip);
        pickBoth(activity);

        File video = save(activity);
        // Progress arrives as log tags of the form "prog: N"; substring(6) drops that
        // six-character prefix, and the highest N must reach 100.
        int progress = ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("prog: "))
                .mapToInt(log -> Integer.parseInt(log.tag.substring(6))).max().getAsInt();
        assertTrue(progress >= 100);
        String[] picture = Gallery.run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=width,height,duration", "-of", "csv=p=0", video.getPath()).split(",");
        assertEquals("640", picture[0]);
        assertEquals("480", picture[1]);
        // 5 s of the first picture, the 10 s clip and 5 s of the last picture give 20 s.
        assertEquals(20.0, Double.parseDouble(picture[2]), 0.1);
        String soundStart = Gallery.run("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=start_time", "-of", "csv=p=0", video.getPath());
        // The clip's sound is offset by the first picture's 5 s, which keeps it in step with the
        // clip's frames.
        assertEquals(5.0, Double.parseDouble(soundStart), 0.1);
        // Second 1 falls inside the red opening picture and second 18 inside the blue closing one,
        // which spans 15 to 20 s.
        int first = colorAt(video, 1), last = colorAt(video, 18);
        assertTrue(Color.red(first) > 200 && Color.blue(first) < 60);
        assertTrue(Color.blue(last) > 200 && Color.red(last) < 60);

        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
    }

    @Test
    public void saveWorksForAClipWithoutSound() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 2, 160, 120);
        File silent = new File(folder.getRoot(), "silent.mp4");
        // Copies only the video stream, then registers the new path, because Robolectric's media
        // reader knows only registered paths.
        Gallery.run("ffmpeg", "-v", "error", "-nostdin", "-i", clip.getPath(), "-an", "-c", "copy", silent.getPath());
        Gallery.register(silent, 2, 160, 120);
        AddImages activity = Gallery.open(silent);
        pickBoth(activity);

        File video = save(activity);
        String[] streams = Gallery.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", video.getPath()).split(",");
        assertEquals("video", streams[0]);
        // 2 s of clip plus 5 s on each side gives 12 s, and the only stream must be video.
        assertEquals(12.0, Double.parseDouble(streams[1]), 0.1);
    }

    @Test
    public void failedEncodeShowsAnErrorAndOpensNoPlayer() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 1, 160, 120);
        AddImages activity = Gallery.open(clip);
        pickBoth(activity);
        // With the clip gone after picking, ffmpeg fails on its input.
        assertTrue(clip.delete());

        activity.findViewById(R.id.savevideo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Gallery.idleUntil(() -> !dialog.isShowing());
        assertEquals("Opps!! something went wrong,  please try again..", ShadowToast.getTextOfLatestToast());
        Intent started;
        // Only chooser intents, such as the picture requests, may have been started.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void saveRefusesUntilBothPicturesArePicked() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 1, 160, 120);
        Gallery.open(clip).findViewById(R.id.savevideo).performClick();
        assertEquals("Images not selected", ShadowToast.getTextOfLatestToast());

        AddImages onlyLast = Gallery.open(clip);
        Gallery.pick(onlyLast, R.id.lastimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "last.png", "blue", 90, 70)));
        onlyLast.findViewById(R.id.savevideo).performClick();
        assertEquals("First image isn't selected", ShadowToast.getTextOfLatestToast());

        AddImages onlyFirst = Gallery.open(clip);
        Gallery.pick(onlyFirst, R.id.firstimage, Uri.fromFile(Gallery.picture(folder.getRoot(), "first.png", "red", 300, 200)));
        onlyFirst.findViewById(R.id.savevideo).performClick();
        assertEquals("Last image isn't selected", ShadowToast.getTextOfLatestToast());
        // None of the refused saves may show a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
