/*
 * Keeps at most one horizontal ProgressDialog in a static field. Showing a new dialog first
 * dismisses the previous one, and setProgress updates it only while it exists. cancel dismisses it
 * and clears the field, so later setProgress calls do nothing. The max is 100, so callers pass a
 * percentage.
 */
package com.ixtaro.tennis.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One horizontal progress dialog (0 to 100) at a time, for the app update download.
 */
public class HProgressDialogUtils {

    private static ProgressDialog sHorizontalProgressDialog;

    public static void showHorizontalProgressDialog(Activity activity, String title, boolean cancelable) {
        cancel();
        sHorizontalProgressDialog = new ProgressDialog(activity);
        sHorizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Touching outside never closes the dialog; cancelable controls only the back key.
        sHorizontalProgressDialog.setCanceledOnTouchOutside(false);
        sHorizontalProgressDialog.setCancelable(cancelable);
        sHorizontalProgressDialog.setMax(100);
        sHorizontalProgressDialog.setTitle(title);
        sHorizontalProgressDialog.show();
    }

    public static void setProgress(int current) {
        if (sHorizontalProgressDialog != null) {
            sHorizontalProgressDialog.setProgress(current);
        }
    }

    public static void cancel() {
        if (sHorizontalProgressDialog != null) {
            // A dialog the user closed with back still leaves this field set until cancel runs;
            // dismissing again is harmless.
            sHorizontalProgressDialog.dismiss();
            sHorizontalProgressDialog = null;
        }
    }
}
