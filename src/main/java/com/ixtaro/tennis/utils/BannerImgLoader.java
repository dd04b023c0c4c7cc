/*
 * Displays each banner slide image by passing its path, as text, to ImageLoaderFactory's
 * no-rounded-corner loader.
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载类，不带圆角
 */
public class BannerImgLoader extends ImageLoader {

  @Override public void displayImage(Context context, Object path, ImageView imageView) {
    // Any path object is converted with toString(), so a null path throws here.
    ImageLoaderFactory.displayNoRoundedImage(context, path.toString(), imageView);
  }
}
