/*
 * Offers two choices in a dialog, scanning a code or typing one, and maps each tap to scanCode()
 * or inputCode() on the given SureDealOrderListener. A new dialog is built on every show().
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
import android.widget.RelativeLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.SureDealOrderListener;

public class SureDealDialog {

    private Context context;
    private Dialog mDialog;

    public SureDealDialog(Context context) {
        this.context = context;
    }

    public void show(final SureDealOrderListener listener) {
        mDialog = new Dialog(context, R.style.AutocloseDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.ui_dialog_sure_dialog, null);
        // The width is 300 times density, which gives 300dp; for example, 450 pixels at density
        // 1.5.
        mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (300 * getDensity()), LayoutParams.WRAP_CONTENT));
        mDialog.setCancelable(true);
        // Back and outside taps close the dialog without calling either listener method.
        mDialog.setCanceledOnTouchOutside(true);
        RelativeLayout scan_codeLayout = (RelativeLayout) mDialog.findViewById(R.id.scan_codeLayout);
        RelativeLayout input_codeLayout = (RelativeLayout) mDialog.findViewById(R.id.input_codeLayout);
        // Both rows dismiss first and then call the listener. The listener is used without a null
        // check, so callers must pass one.
        scan_codeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.scanCode();
            }
        });
        input_codeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.inputCode();
            }
        });
        mDialog.show();
    }

    private float getDensity() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        return density;
    }

}
