/*
 * Shows the image picker's local images through ImageLoaderFactory by turning each file path into
 * a file URI.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

/**
 * 图片选择器的图片加载类，不带圆角
 */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoaderFactory.displayNoRoundedImage(activity, "file://" + path, imageView);
    }
}
