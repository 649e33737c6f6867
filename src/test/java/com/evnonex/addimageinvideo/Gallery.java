package com.evnonex.addimageinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's gallery and media reader: makes real clips and pictures with ffmpeg,
 * registers a clip's true metadata and middle frame for its path with Robolectric's media reader,
 * and answers an activity's pick as the gallery would.
 */
public class Gallery {

    public static File clip(File dir, int seconds, int width, int height) throws Exception {
        File clip = new File(dir, "clip.mp4");
        run("ffmpeg", "-v", "error", "-nostdin", "-y", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height + ":rate=25", "-f", "lavfi", "-i", "sine",
                "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", clip.getPath());
        register(clip, seconds, width, height);
        return clip;
    }

    public static void register(File clip, int seconds, int width, int height) throws Exception {
        String path = clip.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        long middleUs = seconds * 1000000L / 2;
        ShadowMediaMetadataRetriever.addFrame(path, middleUs,
                BitmapFactory.decodeFile(frame(clip, middleUs / 1000000.0).getPath()));
    }

    /** Opens AddImages on a clip as the launcher does. */
    public static AddImages open(File clip) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddImages.class).putExtra("videopath", clip.getPath());
        return Robolectric.buildActivity(AddImages.class, open).setup().get();
    }

    /** The frame of a video at the given second, as a PNG beside it. */
    public static File frame(File video, double second) throws Exception {
        File frame = new File(video.getParent(), video.getName() + "-" + second + ".png");
        run("ffmpeg", "-v", "error", "-nostdin", "-y", "-ss", String.valueOf(second), "-i", video.getPath(),
                "-frames:v", "1", frame.getPath());
        return frame;
    }

    public static File picture(File dir, String name, String color, int width, int height) throws Exception {
        File picture = new File(dir, name);
        run("ffmpeg", "-v", "error", "-nostdin", "-y", "-f", "lavfi", "-i",
                "color=" + color + ":size=" + width + "x" + height, "-frames:v", "1", picture.getPath());
        return picture;
    }

    /** Taps the view that asks for a pick and hands back the picked item. */
    public static Intent pick(Activity activity, int viewId, Uri picked) {
        activity.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return request.intent;
    }

    /** Runs the main looper while background work goes on, until done holds or a minute passes. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs a command to its end within a minute and returns what it printed. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out.toString(), 0, process.exitValue());
        return out.toString().trim();
    }
}
