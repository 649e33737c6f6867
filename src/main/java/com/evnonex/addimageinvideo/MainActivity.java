/*
 * Starts a gallery chooser for videos as soon as it is created. On a successful pick it turns the
 * returned Uri into a file path and opens AddImages with it under "videopath". It finishes on
 * every result, cancelled ones included, so it never stays behind on the back stack.
 */
package com.evnonex.addimageinvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: asks for a video from the gallery and opens AddImages with its path.
 */
public class MainActivity extends AppCompatActivity {
    private static final int VideoREQUEST_CODE = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Video"), VideoREQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VideoREQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, AddImages.class);
            // For a Uri that ImageFilePath cannot resolve, the extra is still put, holding null.
            intent.putExtra("videopath", ImageFilePath.getPath(this, data.getData()));
            startActivity(intent);
        }
        finish();
    }
}
