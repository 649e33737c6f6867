package com.evnonex.addimageinvideo.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * Hands the crop of one picture on to uCrop's crop screen.
 */
public class UCropLocal {
    public static final int REQUEST_CROP = UCrop.REQUEST_CROP;

    private final UCrop uCrop;

    private UCropLocal(UCrop uCrop) {
        this.uCrop = uCrop;
    }

    public static UCropLocal of(Uri source, Uri destination) {
        return new UCropLocal(UCrop.of(source, destination));
    }

    public UCropLocal useSourceImageAspectRatio() {
        uCrop.useSourceImageAspectRatio();
        return this;
    }

    public UCropLocal withOptions(Options options) {
        uCrop.withOptions(options);
        return this;
    }

    public void start(Activity activity) {
        uCrop.start(activity);
    }

    public static Uri getOutput(Intent result) {
        return UCrop.getOutput(result);
    }

    public static class Options extends UCrop.Options {
    }
}
