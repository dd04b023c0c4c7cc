/*
 * Builds Universal Image Loader display options. Every variant caches in memory and on disk,
 * honours EXIF orientation and decodes as RGB_565, and the variants differ only in placeholder
 * images and corner treatment. The shorter overloads use the same drawable for empty and failed
 * loads.
 */
package com.ixtaro.tennis.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.ixtaro.tennis.R;

public class DisImgOptionsUtil {
	public static DisplayImageOptions getDefaultOption(int OnEmpty, int OnFail, boolean isRounded){

		// RGB_565 uses two bytes per pixel instead of four, but it drops transparency.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(OnEmpty)
				.showImageOnFail(OnFail).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);

		DisplayImageOptions options = null;
		if(isRounded){
			// A radius of 8 rounds only the corners, while the plain displayer shows the bitmap
			// unchanged.
			options = builder.displayer(new RoundedBitmapDisplayer(8)).build();
		}else{
			options = builder.displayer(new SimpleBitmapDisplayer()).build();
		}
		return options;
	}
	
	public static DisplayImageOptions getDefaultOption(int OnEmpty, boolean isRounded){
		return getDefaultOption(OnEmpty, OnEmpty, isRounded);
	}
	
	public static DisplayImageOptions getDefaultOption(boolean isRounded){
		return getDefaultOption(R.drawable.img_rect_big, isRounded);
	}
	
	public static DisplayImageOptions getCircleOption(int OnEmpty, int OnFail){
		// A corner radius of 360 is large enough to turn typical avatar sizes into circles.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(OnEmpty)				// resource or drawable
				.showImageOnFail(OnFail)		// resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(360));
		
		return builder.build();
	}
	public static DisplayImageOptions getCircleOption(int OnEmpty){
		return getCircleOption(OnEmpty, OnEmpty);
	}
	
	public static DisplayImageOptions getCircleOption(){
		return getCircleOption(R.drawable.back_default_cicle);
	}
}
