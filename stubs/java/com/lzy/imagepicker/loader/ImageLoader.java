// Replaces the image picker's loader interface (com.lzy.imagepicker.loader.ImageLoader): the app draws the grid's images.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** path is a file path; width and height are the cell's size in pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
