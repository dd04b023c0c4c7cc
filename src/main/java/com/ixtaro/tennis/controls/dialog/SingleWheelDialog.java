/*
 * Shows a bottom-anchored dialog with one non-cyclic wheel over a string array, preselects an
 * entry, and returns the chosen text through SingleSelectDialogCallback.selectText when OK is
 * tapped.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.SingleSelectDialogCallback;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.WheelView;

public class SingleWheelDialog {
    private Context context;
    private Dialog mDialog;

    public SingleWheelDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String[] value, String initValue,
                     String defaultValue, final SingleSelectDialogCallback callBack) {
        this.mDialog = new Dialog(this.context, R.style.active_limit_dialog);
        // Tapping outside or pressing back closes the dialog without calling the callback.
        this.mDialog.setCanceledOnTouchOutside(true);
        this.mDialog.setCancelable(true);
        this.mDialog.setContentView(R.layout.ui_dialog_single_wheel);
        TextView titleTV = (TextView) mDialog.findViewById(R.id.titleTV);
        titleTV.setText(title);
        final WheelView singleWheelView = (WheelView) this.mDialog
                .findViewById(R.id.singleWheelView);
        singleWheelView.setCyclic(false);
        singleWheelView.setLineColor("#33d33d");
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                value);
        singleWheelView.setAdapter(adapter);
        Button selectOkBtn = (Button) this.mDialog
                .findViewById(R.id.selectOkBtn);
        // initValue wins when it is non-empty; otherwise defaultValue is looked up. The loops do
        // not break, so with duplicate strings the last match is selected, and with no match the
        // wheel keeps its starting item.
        if (!TextUtils.isEmpty(initValue)) {
            for (int i = 0; i < value.length; i++) {
                if (value[i].equals(initValue)) {
                    singleWheelView.setCurrentItem(i);
                }
            }
        } else {
            for (int i = 0; i < value.length; i++) {
                if (value[i].equals(defaultValue)) {
                    singleWheelView.setCurrentItem(i);
                }
            }
        }
        // Dismisses first, then passes the text of the item currently under the wheel, read back
        // from the adapter.
        selectOkBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.selectText(singleWheelView.getAdapter().getItem(
                        singleWheelView.getCurrentItem()));
            }
        });
        this.mDialog.show();
        // 在Dialog.show()之后设置
        Window window = this.mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // 去掉Dialog的间距（左右）
        View v = mDialog.getWindow().getDecorView();
        v.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
