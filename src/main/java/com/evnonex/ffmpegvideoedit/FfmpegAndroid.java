package com.evnonex.ffmpegvideoedit;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the screens that build ffmpeg command lines; the caller runs them as a process.
 */
public class FfmpegAndroid extends AppCompatActivity {

    /**
     * The command that writes outputPath as the first image for the given seconds, then the
     * video, then the last image for the given seconds, all scaled to width x height. The video's
     * sound, read a second time with the first image's length as offset, stays in step with it;
     * a video without sound gives a silent output.
     */
    public List<String> imagesToVideo2(Context context, String seconds, int width, int height,
                                       String videoPath, String lastImagePath, String firstImagePath,
                                       String outputPath) {
        String scale = "scale=" + width + ":" + height + ",setsar=1";
        String filter = "[0:v]" + scale + "[first];[1:v]" + scale + "[video];[2:v]" + scale + "[last];"
                + "[first][video][last]concat=n=3,fps=25,format=yuv420p[out]";
        return Arrays.asList("ffmpeg", "-nostdin", "-y",
                "-loop", "1", "-t", seconds, "-i", firstImagePath,
                "-i", videoPath,
                "-loop", "1", "-t", seconds, "-i", lastImagePath,
                "-itsoffset", seconds, "-i", videoPath,
                "-filter_complex", filter, "-map", "[out]", "-map", "3:a?", outputPath);
    }
}
