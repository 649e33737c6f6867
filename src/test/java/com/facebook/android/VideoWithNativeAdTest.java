/*
 * Checks the player and share screens under Robolectric. The player must play the clip named in
 * "filepath" inside a square frame as wide as the screen and resume at the same position after a
 * pause. On done it opens Videosharekit, ignoring further taps until about a second has passed.
 * The share kit must wrap the file in an ACTION_SEND chooser and finish.
 */
package com.facebook.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evnonex.addimageinvideo.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoWithNativeAdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playerPlaysInASquareKeepsItsPlaceAndOpensTheShareKit() throws Exception {
        File clip = Gallery.clip(folder.getRoot(), 2, 160, 120);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoWithNativeAd.class).putExtra("filepath", clip.getPath());
        // setup runs create, start and resume, so the video must already be playing.
        ActivityController<VideoWithNativeAd> controller = Robolectric.buildActivity(VideoWithNativeAd.class, open).setup();
        VideoWithNativeAd player = controller.get();
        ViewGroup.LayoutParams frame = player.findViewById(R.id.videView_layout).getLayoutParams();
        int screenWidth = player.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, frame.width);
        assertEquals(screenWidth, frame.height);
        VideoView videoView = player.findViewById(R.id.videoView);
        assertEquals(clip.getPath(), shadowOf(videoView).getVideoPath());
        // Playback starts with no tap, unlike the AddImages preview.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        videoView.seekTo(1500);
        controller.pause();
        // Resume must undo this seek to 0 by returning to the 1500 ms position held at pause.
        videoView.seekTo(0);
        controller.resume();
        assertEquals(1500, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());

        View done = player.findViewById(R.id.done_btn);
        done.performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
        assertEquals(clip.getPath(), share.getStringExtra("filepath"));
        // A tap right after the first starts nothing; after the main looper has run one more
        // second, done works again.
        done.performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        done.performClick();
        assertEquals(Videosharekit.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareKitHandsTheVideoToTheShareSheet() {
        // The file need not exist, because the kit only builds a file Uri from the path.
        File video = new File(folder.getRoot(), "final.mp4");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Videosharekit.class).putExtra("filepath", video.getPath());
        Videosharekit kit = Robolectric.buildActivity(Videosharekit.class, open).setup().get();
        Intent chooser = shadowOf(kit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(kit.isFinishing());
    }
}
