/*
 * Follows the launcher under Robolectric. On start it must ask for a video; once the clip is
 * picked, it opens AddImages with the clip's path and finishes. AddImages must then show the
 * clip's middle frame behind a visible play button and start the clip when tapped. A cancelled
 * pick may start nothing but the chooser, and the launcher still finishes.
 */
package com.evnonex.addimageinvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedVideoOpensAddImagesWhichPreviewsIt() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 2, 160, 120);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        // The started intent is the chooser, and the actual request is in its EXTRA_INTENT.
        Intent asked = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("video/*", asked.getType());

        // A file Uri resolves to its own path, so the extra must equal the clip's path.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AddImages.class.getName(), opened.getComponent().getClassName());
        assertEquals(clip.getPath(), opened.getStringExtra("videopath"));
        assertTrue(launcher.isFinishing());

        AddImages addImages = Robolectric.buildActivity(AddImages.class, opened).setup().get();
        VideoView videoView = addImages.findViewById(R.id.videoViewParent);
        View play = addImages.findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());
        BitmapDrawable thumbnail = (BitmapDrawable) videoView.getBackground();
        // Gallery registered the frame at 1 s, the middle of the 2 s clip, so the background must
        // match that frame pixel for pixel.
        assertTrue(thumbnail.getBitmap().sameAs(BitmapFactory.decodeFile(Gallery.frame(clip, 1.0).getPath())));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());

        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals(clip.getPath(), shadowOf(videoView).getVideoPath());
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        // RESULT_CANCELED with null data fails the result check, leaving only finish.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Intent started;
        // The launcher's own chooser may still be queued, but nothing else may be.
        while ((started = shadowOf(launcher).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
        assertTrue(launcher.isFinishing());
    }
}
