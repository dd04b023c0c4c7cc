/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding needs a window
 * token, so hideSoftInput first looks up the focused view and does nothing when no view has focus.
 * Showing is posted to the view after a delay, so the view can take focus once its window is up.
 */
package com.ixtaro.tennis.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputMethodUtil {

    /**
     * 隐藏当前获得焦点的输入框的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideInputMethod(view);
        }
    }

    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 延时弹出软键盘，等对话框等窗口显示后再取焦点
     */
    public static void showInputMethodDelay(final View view, long delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus must come first, because showSoftInput acts only on the view that
                // currently has input focus.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }
}
