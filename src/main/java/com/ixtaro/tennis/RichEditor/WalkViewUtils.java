package com.ixtaro.tennis.RichEditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WalkViewUtils {
    /** Longest side, in pixels, a picked photo is decoded to. */
    private static final int MAX_SIDE = 800;

    /**
     * Decodes the image file at srcPath, halved as often as needed to keep its longer side within
     * MAX_SIDE. Returns null when the file can't be decoded.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longer / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
