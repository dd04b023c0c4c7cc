/*
 * Asks for a password in a dialog whose confirm button is active only while the field is
 * non-empty. On confirm it sends the text, transformed by MD5Utils.ecode, to the given
 * SurePswListener. The dialog is built once and reused, with its listeners rebound on every
 * show().
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.garrotor.api.utils.MD5Utils;

public class SurePswDialog {
    private Context context;
    private Dialog mDialog;
    /**
     * Mirrors whether the field currently holds text. It is set only by the watcher and read by
     * the confirm button.
     */
    private boolean canPush;
    /**
     * Kept so the next show() can detach the previous watcher.
     */
    private TextWatcher mWatcher;

    public SurePswDialog(Context context) {
        this.context = context;
    }

    public void show(final SurePswListener listener) {
        // Later calls reuse the same views, so any text already in the field stays there.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.AutocloseDialog);
            View v = LayoutInflater.from(context).inflate(R.layout.ui_dialog_sure_psw, null);
            mDialog.setContentView(v, new LinearLayout.LayoutParams((int) (300 * getDensity()), LayoutParams.WRAP_CONTENT));
        }
        final EditText surePswET = (EditText) mDialog.findViewById(R.id.surePswET);
        Button cancelBtn = (Button) mDialog.findViewById(R.id.cancelBtn);
        final Button surePswBtn = (Button) mDialog.findViewById(R.id.surePswBtn);
        // Without this removal, each show() would stack another watcher on the same field.
        if (mWatcher != null) {
            surePswET.removeTextChangedListener(mWatcher);
        }
        surePswET.addTextChangedListener(mWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out the button and blocks confirm; any character turns it
                // cyan_zi and enables confirm.
                if (TextUtils.isEmpty(s)) {
                    canPush = false;
                    surePswBtn.setTextColor(context.getResources().getColor(R.color.gray));
                } else {
                    canPush = true;
                    surePswBtn.setTextColor(context.getResources().getColor(R.color.cyan_zi));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        surePswBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while canPush is false. Otherwise the dialog closes, and with a
                // null listener it only closes.
                if (canPush) {
                    mDialog.dismiss();
                    if (listener != null) {
                        String psw = surePswET.getText().toString();
                        listener.surePsw(MD5Utils.ecode(psw));
                    }
                }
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
