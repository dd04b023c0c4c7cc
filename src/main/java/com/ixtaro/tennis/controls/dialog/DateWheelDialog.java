/*
 * Bottom dialog with two cyclic wheels for picking a year and a month. The year wheel holds only
 * the current year and the two years before it. The month wheel takes its labels from the Month
 * string array. The given strings preselect the wheels. On OK the dialog closes and the chosen
 * year and month labels are passed as strings to the callback.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.DateSelectDialogCallback;
import com.ixtaro.tennis.utils.CommonUtil;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.WheelView;

import java.util.Calendar;

/**
 * 日期选择控件
 */
public class DateWheelDialog {
    private Context context;

    public DateWheelDialog(Context context) {
        this.context = context;
    }

    public void show(String yearS, String monthS, final DateSelectDialogCallback callBack) {
        int initYear = Calendar.getInstance().get(Calendar.YEAR);
        final Dialog mDialog = new Dialog(context, R.style.active_limit_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ui_dialog_date2, null);
        final TextView btOK = (TextView) contentView.findViewById(R.id.selectOkBtn);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        final WheelView yearWheelView = (WheelView) contentView.findViewById(R.id.yearWheelView);
        final WheelView monthWheelView = (WheelView) contentView.findViewById(R.id.monthWheelView);


        yearWheelView.setLineColor(("#33d33d"));
        yearWheelView.setCyclic(true);
        monthWheelView.setCyclic(true);
        monthWheelView.setLineColor("#33d33d");


        // If the current year is Y, the items are Y-2, Y-1 and Y in that order.
        String[] years = new String[]{(initYear - 2) + "", (initYear - 1) + "", initYear + ""};
        final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(years);
        yearWheelView.setAdapter(yearAdapter);
        // A year string that is not among the three labels matches no item, so no setCurrentItem
        // call is made. An empty one selects the last item, the current year.
        if (!TextUtils.isEmpty(yearS)) {
            for (int i = 0; i < years.length; i++) {
                if (yearS.equals(years[i])) {
                    yearWheelView.setCurrentItem(i);
                }
            }
        } else {
            yearWheelView.setCurrentItem(years.length - 1);
        }

        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(context.getResources()
                .getStringArray(R.array.Month));

        monthWheelView.setAdapter(monthAdapter);

        // The month text is turned into a number by CommonUtil.string2int and lowered by one,
        // because wheel positions start at zero and months at one. An empty month makes no
        // setCurrentItem call.
        if (!TextUtils.isEmpty(monthS)) {
            monthWheelView.setCurrentItem(CommonUtil.string2int(monthS) - 1);
        }

        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // callBack receives the wheel labels, not their positions. It is called without a
                // null check, so show needs a non-null callback.
                mDialog.dismiss();

                String yearN = yearAdapter.getItem(yearWheelView.getCurrentItem());
                String monthN = monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem());
                callBack.selectText(yearN, monthN);
            }
        });

        mDialog.show();
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

}
