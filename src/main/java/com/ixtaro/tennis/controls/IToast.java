/*
 * Shows a plain system Toast with the given text and duration, such as Toast.LENGTH_SHORT.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.widget.Toast;

/**
 * 飘移式的提示信息
 */
public class IToast {

	public static void showText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
