/*
 * Confirmation dialog with a title, a message and one or two buttons that report to an
 * OperateDialogListener. The left button calls cancel and the right button calls operate, and each
 * is followed by dismiss. All three show methods share one lazily built Dialog, so whichever
 * method builds it first fixes the layout, with or without a title. Every call then rewrites
 * texts, visibility, cancel flags and click handlers before showing. setBtColorGreen returns this
 * so it can be chained before a show call.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.garrotor.api.listener.OperateDialogListener;

public class OperateDialog {
    private Context context;
    private Dialog mDialog;
    /**
     * Set only by setBtColorGreen and never cleared, so once it is set every later two-button show
     * on this instance is styled green.
     */
    private boolean isGreen;

    public OperateDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String content, String btn1,
            String btn2, final OperateDialogListener listener) {
        // This short form is never cancelable by the back key.
        show(title, content, btn1, btn2, false, listener);
    }

    public OperateDialog setBtColorGreen() {
        isGreen = true;
        return this;
    }

    public void show(String title, String content, String btn1,
            String btn2, boolean cancleable, final OperateDialogListener listener) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.AutocloseDialog);
            View v = LayoutInflater.from(context).inflate(
                    R.layout.ui_dialog_operate, null);

            // Width is 300 dp converted to pixels: at density 2.0 the dialog is 600 px wide, at
            // 3.0 it is 900 px, and height wraps the content.
            mDialog.setContentView(v, new LinearLayout.LayoutParams(
                    (int) (300 * getDensity()),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView dialogTitleTV = (TextView) mDialog
                .findViewById(R.id.dialogTitleTV);
        TextView dialogContentTV = (TextView) mDialog
                .findViewById(R.id.dialogContentTV);
        dialogTitleTV.setText(title);
        dialogContentTV.setText(content);
        Button cancelBtn = (Button) mDialog.findViewById(R.id.cancelBtn);
        Button deleteBtn = (Button) mDialog.findViewById(R.id.deleteBtn);
        cancelBtn.setText(btn1);
        deleteBtn.setText(btn2);
        cancelBtn.setVisibility(View.VISIBLE);
        View line = mDialog.findViewById(R.id.line);
        // The divider is looked up with a null check, so a layout without a line view still works
        // here.
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
        mDialog.setCancelable(cancleable);
        // Outside touches never close it, even when cancleable is true; only the back key follows
        // that flag.
        mDialog.setCanceledOnTouchOutside(false);
        if (isGreen) {
            cancelBtn.setTextColor(ContextCompat.getColor(context,
                    R.color.text_green));
            cancelBtn.setBackgroundColor(ContextCompat.getColor(context,
                    R.color.text_simple_my_line));
            deleteBtn
                    .setTextColor(ContextCompat.getColor(context, R.color.white));
            deleteBtn.setBackgroundColor(ContextCompat.getColor(context,
                    R.color.text_green));
        }
        // Handlers are reattached on every call, replacing those from an earlier call, so a click
        // reports to the listener of the latest show. The callback runs before dismiss.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.cancel();
                mDialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.operate();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Single-button variant: only operate is ever reported, and both the back key and outside
     * touches are disabled, so the user must press that button.
     */
    public void showSingle(String title, String content, String btn1,
            final OperateDialogListener listener) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.AutocloseDialog);
            View v = LayoutInflater.from(context).inflate(
                    R.layout.ui_dialog_operate, null);

            mDialog.setContentView(v, new LinearLayout.LayoutParams(
                    (int) (300 * getDensity()),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView dialogTitleTV = (TextView) mDialog
                .findViewById(R.id.dialogTitleTV);
        TextView dialogContentTV = (TextView) mDialog
                .findViewById(R.id.dialogContentTV);
        dialogTitleTV.setText(title);
        dialogContentTV.setText(content);
        Button deleteBtn = (Button) mDialog.findViewById(R.id.deleteBtn);
        // These views are hidden on the shared dialog. The two-button forms make them visible
        // again for later calls on this instance.
        mDialog.findViewById(R.id.line).setVisibility(View.GONE);
        mDialog.findViewById(R.id.cancelBtn).setVisibility(View.GONE);
        deleteBtn.setText(btn1);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.operate();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Same two-button flow as show, but if this call builds the dialog it inflates the no-title
     * layout. This form is never cancelable by back key or outside touch.
     */
    public void showNoTitle(String content, String btn1, String btn2,
            final OperateDialogListener listener) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.AutocloseDialog);
            View v = LayoutInflater.from(context).inflate(
                    R.layout.ui_dialog_operate_notitle, null);

            mDialog.setContentView(v, new LinearLayout.LayoutParams(
                    (int) (300 * getDensity()),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView dialogContentTV = (TextView) mDialog
                .findViewById(R.id.dialogContentTV);
        dialogContentTV.setText(content);
        Button cancelBtn = (Button) mDialog.findViewById(R.id.cancelBtn);
        Button deleteBtn = (Button) mDialog.findViewById(R.id.deleteBtn);
        cancelBtn.setText(btn1);
        deleteBtn.setText(btn2);
        cancelBtn.setVisibility(View.VISIBLE);
        View line = mDialog.findViewById(R.id.line);
        if (line != null) {
            line.setVisibility(View.VISIBLE);
        }
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.cancel();
                mDialog.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.operate();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * density is the pixels-per-dp factor from the current display metrics, for example 1.5 on a
     * 240 dpi screen.
     */
    private float getDensity() {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }
}
