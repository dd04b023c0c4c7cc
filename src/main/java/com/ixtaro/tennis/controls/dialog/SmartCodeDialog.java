/*
 * Opens a fixed-width dialog holding a PasswordView, forwards its events to the given
 * PasswordListener, and asks for the keyboard once the dialog is on screen. The cancel icon only
 * dismisses.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.vp.PasswordView;

public class SmartCodeDialog {
    private Context context;
    private Dialog mDialog;

    public SmartCodeDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns null before the first show(). Afterwards it returns the dialog created by the latest
     * show().
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public void show(PasswordView.PasswordListener passwordListener) {
        mDialog = new Dialog(context, R.style.AutocloseDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_smartcode, null);
        // The width is 300 scaled by display density, so with density 2.0 it is 600 pixels, or
        // 300dp on any screen.
        mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (300 * getDensity()), LayoutParams.WRAP_CONTENT));
        PasswordView passwordView = (PasswordView) mDialog.findViewById(R.id.passwordView);
        passwordView.setPasswordListener(passwordListener);
        mDialog.findViewById(R.id.cancleIV).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
        mDialog.show();
        // Runs after show() so the password view is attached, and passes a delay of 300L before
        // the input method is requested.
        InputMethodUtil.showInputMethodDelay(passwordView, 300L);
    }

    private float getDensity() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        return density;
    }

}
