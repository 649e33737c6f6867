/*
 * Plays the video file whose path arrives in the launching intent's "filepath" extra inside a
 * square frame as wide as the screen, with a media controller that is kept visible. onCreate wires
 * the views, sets up the ad layouts only when a network is connected, and prepares the controller
 * and video. Playback position is shared across lifecycle callbacks: onPause saves it in
 * lastposition and onResume seeks there and starts playback, so the video starts on its own at
 * every resume, including the first. The done button passes the same path on to Videosharekit.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.MobileAds;

public class VideoWithNativeAd extends AppCompatActivity
        implements View.OnClickListener, View.OnTouchListener {
    private static final String ADMOB_AD_UNIT_ID = "";
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";


    private String videoPath;
    private VideoView vidView;
    private MediaController mediaController;
    private Button btnPlay;
    private Drawable thumbnailDrawable;
    /**
     * Set by a done-button tap and cleared one second later by a runnable posted on that button.
     */
    private boolean isClicked = false;
    Context context;


    private int height;
    /**
     * Playback position in milliseconds; it starts at 0, so the first onResume plays from the
     * beginning.
     */
    int lastposition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_demo_with_nativead);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        context = this;
        int deviceWidth = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        Intent intent = getIntent();

        if (intent != null) {
            videoPath = intent.getStringExtra("filepath");

        } else {

            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
            finish();
        }
        findViewById(R.id.done_btn).setOnClickListener(this);

        btnPlay = findViewById(R.id.play);
        btnPlay.setOnClickListener(this);
        btnPlay.setVisibility(View.GONE);

        vidView = findViewById(R.id.videoView);
        vidView.setOnClickListener(this);
        FrameLayout frameLayout = findViewById(R.id.videView_layout);
        // Width and height both take the screen width to make the frame square, e.g. a 1080 px
        // wide screen gives a 1080×1080 frame.
        ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
        frameLayoutParams.width = deviceWidth;
        frameLayoutParams.height = deviceWidth;
        frameLayout.setLayoutParams(frameLayoutParams);
        // Exceptions from ad setup are printed and dropped, so the video still loads when it
        // fails.
        try {
            if (isConnectedToInternet())
                initNativeAdvanced();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // hide() also sets GONE so the hidden controller leaves the layout, and the back key is
        // intercepted here because the controller receives key events while it is shown.
        mediaController = new MediaController(this) {

            @Override
            public void hide() {
                super.hide();
                setVisibility(View.GONE);
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {

                // getContext() is this activity because the controller was built with it, so back
                // closes the player before the default handling runs.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    Log.d("RestoreCheck", "Backpress pressed NativeAd");
                    ((Activity) getContext()).finish();
                }
                return super.dispatchKeyEvent(event);
            }
        };

        mediaController.setAnchorView(vidView);
        mediaController.setMediaPlayer(vidView);
        vidView.setMediaController(mediaController);
        vidView.setOnTouchListener(this);
        vidView.setVideoPath(videoPath);
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);

        thumbnailDrawable = new BitmapDrawable(getResources(),
                thumbnail);
        // Showing the controller on completion lets the user replay without touching the video
        // first.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaController.setVisibility(View.VISIBLE);

            }
        });

    }

    // Ad api

    private LinearLayout mAdView, nativeAdContainer;

    /**
     * Initializes the Mobile Ads SDK with the app id and keeps references to the two ad layouts.
     */
    private void initNativeAdvanced() {
        MobileAds.initialize(VideoWithNativeAd.this,
                ADMOB_APP_ID);
        mAdView = findViewById(R.id.adView);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
    }


    /**
     * True only when an active network exists and reports connected; no active network, or any
     * exception while querying, gives false.
     */
    public boolean isConnectedToInternet() {

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaching the controller and seeking to the saved position lets playback continue
        // where onPause left it.
        vidView.setMediaController(mediaController);
        vidView.seekTo(lastposition);
        mediaController.setVisibility(View.VISIBLE);
        vidView.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("RestoreCheck", "NativeActivityonDestroy");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The power key pauses playback before the default handling.
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            vidView.pause();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so onResume and the play button can seek back to it.
        lastposition = vidView.getCurrentPosition();
    }

    @Override
    protected void onStop() {
        vidView.pause();
        Log.d("RestoreCheck", "NativeActivityonStop");
        super.onStop();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.done_btn:
                // Ignore repeated taps within one second
                if (isClicked)
                    return;
                isClicked = true;
                // The reset runs on the button's handler after 1000 ms; taps before then return
                // early.
                view.postDelayed(new Runnable() {
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                Intent i = new Intent(getApplicationContext(), Videosharekit.class);
                i.putExtra("filepath", videoPath);
                startActivity(i);
                break;

            // Reloads the path, restores the controller and seeks to the saved position before
            // starting, then hides the button.
            case R.id.play:
                vidView.setBackgroundColor(Color.TRANSPARENT);

                vidView.setVideoPath(videoPath);
                mediaController.setVisibility(View.VISIBLE);
                vidView.setMediaController(mediaController);
                vidView.seekTo(lastposition);
                vidView.start();
                btnPlay.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to VideoView's own handling, so its click listener
        // still fires.
        mediaController.setVisibility(View.VISIBLE);
        return false;
    }
}
