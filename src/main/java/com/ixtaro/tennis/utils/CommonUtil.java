/*
 * Static helpers with no shared state: picture cropping and bitmap loading, lenient
 * string-to-number parsing with defaults, two-decimal formatting built on that parsing, MD5
 * request signing used by the update check, thumbnail scaling and a soft-keyboard watcher.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixtaro.tennis.activity.CropPictureActivity;
import com.ixtaro.tennis.listener.OnSoftKeyboardChangeListener;
import com.garrotor.api.utils.MD5Utils;

import java.text.DecimalFormat;

public class CommonUtil {

	 public static void toCropPicture(Activity activity, String path){
	    	Intent cropIntent = new Intent(activity, CropPictureActivity.class);
	    	cropIntent.putExtra("targetPath", path);
	    	System.out.println("-------startActivityForResult--------");
	    	// The result arrives in the activity's onActivityResult with request code 103, so
	    	// callers must check for that same code.
	    	activity.startActivityForResult(cropIntent, 103);
	 }
	
	/**
	 * 根据Uri，获取Bitmap
	 * 
	 * @param context
	 * @param mUri
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri mUri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), mUri);
			System.out.println("-------Images.Media.getBitmap--------");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null when the image cannot be read; any exception is printed and swallowed.
		return bitmap;
	}
	
	/**
	 * 字符串转为int类型，如果失败那么数值为0
	 * @param str	数字字符串
	 * @return int
	 */
	public static int string2int(String str){
		return string2int(str, 0);
	}
	
	/**
	 * 字符串转为int类型，自定义默认值
	 * @param str
	 * @param def   如果失败，默认值为
	 * @return
	 */
	public static int string2int(String str, int def){
		// Any parse failure returns def, including null, empty or out-of-range text; for example,
		// "42" gives 42 and "4.2" gives def.
		int code=def;
		try{
			code=Integer.parseInt(str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return code;
	}
	
	/** 将浮点型的字符串转为java浮点数值类型，异常时返回默认值 0   ***/
	public static float string2float(String str){
		return string2float(str,0);
	}
	/** 将浮点型的字符串转为java浮点数值类型，异常时返回自定义返回值 def   ***/
	public static float string2float(String str,float def){
		try{
			// Empty text parses as 0 rather than def, while null makes isEmpty throw and so
			// returns def; " 1.5" gives 1.5 because parseFloat trims whitespace.
			return Float.parseFloat(""+(str.isEmpty()?"0":str));
		}catch(Exception e){
			e.printStackTrace();
		}
		return def;
	}
	
	
	public static String sign(String datas,String method){
		String KEY = "YOUR_SIGN_KEY";
		// The MD5 input is the key, then the method, then the data, concatenated in that order.
		return MD5Utils.ecode(KEY+method+datas);
	}
	
	//将Double类型值保留两位小数
	public static String decimalFormat(double c) {
		// The pattern always shows two decimals with half-even rounding: 3.14159 gives 3.14 and 2
		// gives 2.00.
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(c);
	}
	//将数字字符串保留两位小数
	public static String decimalFormat(String c) {
		DecimalFormat df2 = new DecimalFormat("0.00");
		// The text goes through string2float, so empty or unparseable text prints 0.00.
		return df2.format(string2float(c));
	}
	
	/**
	 * Scales to exactly 99 by 99 pixels and ignores the aspect ratio: a 198 by 396 bitmap gets
	 * scales of 0.5 and 0.25 and is squashed to 99 by 99.
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitMap) {

		int width = bitMap.getWidth();

		int height = bitMap.getHeight();

		// 设置想要的大小

		int newWidth = 99;

		int newHeight = 99;

		// 计算缩放比例

		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		// 取得想要缩放的matrix参数

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片

		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);

		return newBitMap;

	}
	
	public static void observeSoftKeyboard(final Activity activity, final OnSoftKeyboardChangeListener listener){
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept across layouts: the last keyboard height and the last hide result. The hide
            // result starts false, so the first layout with the keyboard closed reports it as
            // hidden.
            int previousKeyboardHeight = -1;
            Rect rect = new Rect();
            boolean lastVisibleState = false;

            @Override
            public void onGlobalLayout() {
                rect.setEmpty();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // 可见区域超过80%视为软键盘已隐藏
                    boolean hide = (double) displayHeight / height > 0.8;
                    if(hide != lastVisibleState){
                    	listener.onSoftKeyBoardChange(keyboardHeight, !hide);
                        lastVisibleState = hide;
                    }
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }
}
