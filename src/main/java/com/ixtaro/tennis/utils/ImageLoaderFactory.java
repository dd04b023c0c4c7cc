/*
 * Thin wrappers over the Universal Image Loader singleton that pick display options from
 * DisImgOptionsUtil: rounded defaults, square defaults, circles, or placeholders the caller
 * supplies. The loader must be initialised before any method here is called, and the Context
 * arguments are not read. clearCache empties both caches that these options fill.
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtaro.tennis.R;

public class ImageLoaderFactory {
	
	public static void displayImage(Context context, String uri, ImageView imageView) {
		// Rounded corners, with default_roundbg shown for both empty and failed loads.
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getDefaultOption(R.drawable.default_roundbg, true));
	}
	public static void displayImage(String uri, ImageView imageView, int deaulrRes) {
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getDefaultOption(deaulrRes, true));
	}
	
	public static void displayNoRoundedImage(Context context, String uri, ImageView imageView){
		// Square corners, with the shared big rectangle placeholder.
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getDefaultOption(false));
	}
	public static void displayNoRoundedImage(String uri, ImageView imageView, int deaulrRes){
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getDefaultOption(deaulrRes, false));
	}
   
	public static void displayCircleImage(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getCircleOption());
	}
	
	/**
	 * No options are passed, so the loader's configured defaults apply rather than any options
	 * from DisImgOptionsUtil.
	 */
	public static void loadImage(String uri, ImageLoadingListener loadingListener){
		ImageLoader.getInstance().loadImage(uri, loadingListener);
	}
	
	/**
	 * 显示圆形头像
	 * @param context
	 * @param uri
	 * @param imageView
	 */
	public static void displayCircleImage(Context context, String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getCircleOption());
	}
	
	/**
	 * 显示不带圆角的图片，angle参数未使用
	 * @param context
	 * @param uri
	 * @param imageView
	 */
	public static void displayAngleImage(Context context, String uri, ImageView imageView, int angle){
		// Uses defaults_itme_bg as both the empty image and the failure image.
		ImageLoader.getInstance().displayImage(uri, imageView, DisImgOptionsUtil.getDefaultOption(R.drawable.defaults_itme_bg, false));
	}
	
	/**
	 * 加载图片地址，留给外部回调来处理，特殊的业务功能
	 * 
	 * @param context
	 * @param url
	 * @param loadingListener
	 */
	public static void loadImage(Context context, String url,
			ImageLoadingListener loadingListener) {
		// Unlike the two-argument loadImage, this passes the square default options, so results
		// are cached on disk and in memory.
		ImageLoader.getInstance().loadImage(url, DisImgOptionsUtil.getDefaultOption(false),
				loadingListener);
	}
	
	public static void clearCache(Context context){
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
