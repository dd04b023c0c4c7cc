/*
 * Shows a bottom-docked dialog of five wheels (year, month, day, hour and minute) preset to the
 * current time, and hands the chosen moment to a TimeSelectDialogCallback only if it is not
 * earlier than the moment OK is pressed. Each show call builds a fresh Dialog and fresh adapters.
 * The listeners created inside show share those locals, so changing the year or month replaces the
 * day wheel's adapter. On OK every wheel entry is parsed with Integer.parseInt, so each entry must
 * be a plain decimal number.
 */
package com.ixtaro.tennis.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

import java.util.Calendar;

public class TimeWheelDialog {

    /**
     * Used for inflating the layout, reading the string-array resources and showing toasts.
     */
    private Context context;
    private Dialog mDialog;

    public TimeWheelDialog(Context context) {
        this.context = context;
    }

    public void show(String sTitleName, final TimeSelectDialogCallback callBack) {

        // The current date and time seed the initial wheel positions; Calendar.MONTH is
        // zero-based, hence the +1 (March becomes 3).
        Calendar ca = Calendar.getInstance();
        final int initYear = ca.get(Calendar.YEAR);
        final int initMonth = (ca.get(Calendar.MONTH) + 1);
        final int initDay = ca.get(Calendar.DAY_OF_MONTH);
        final int nowTime = ca.get(Calendar.HOUR_OF_DAY);
        final int nowNimute = ca.get(Calendar.MINUTE);

        final String initTime;
        // Hour and minute are zero-padded to two digits so they can match the Time_point and
        // Minute entries as strings: 9:05 gives "09" and "05". If no entry matches, that wheel
        // stays at its default item.
        if(nowTime < 10) {
            initTime = "0" + nowTime;
        } else {
            initTime = "" + nowTime;
        }
        final String initNimute;
        if(nowNimute < 10) {
            initNimute = "0" + nowNimute;
        } else {
            initNimute =  "" + nowNimute;
        }

        // This local dialog is the one the OK listener dismisses and the window setup at the end
        // configures.
        final Dialog mDialog = new Dialog(context, R.style.active_limit_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ui_dialog_date, null);
        TextView tvTitle = (TextView)contentView.findViewById(R.id.titleTV);
        Button btOK = (Button)contentView.findViewById(R.id.selectOkBtn);
        tvTitle.setText(sTitleName);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog can be cancelled by back or by touching outside it; cancelling never reaches
        // the callback.
        mDialog.setCancelable(true);

        final WheelView yearWheelView = contentView.findViewById(R.id.yearWheelView);
        final WheelView monthWheelView = contentView.findViewById(R.id.monthWheelView);
        final WheelView dayWheelView = contentView.findViewById(R.id.dayWheelView);
        final WheelView startWheelView = contentView.findViewById(R.id.hourWheelView);
        final WheelView minuteWheelView = contentView.findViewById(R.id.minuteWheelView);

        yearWheelView.setLineColor("#33d33d");

        // Every wheel except year wraps around at its ends.
        monthWheelView.setCyclic(true);
        monthWheelView.setLineColor("#33d33d");

        dayWheelView.setCyclic(true);
        dayWheelView.setLineColor("#33d33d");

        startWheelView.setCyclic(true);
        startWheelView.setLineColor("#33d33d");

        minuteWheelView.setCyclic(true);
        minuteWheelView.setLineColor("#33d33d");

        final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<>(AppContext.pushYearData);
        yearWheelView.setAdapter(yearAdapter);

        // Only indexes 0 and 1 are searched, so pushYearData needs at least two entries; if
        // neither equals the current year, the wheel keeps its default item.
        for (int i = 0; i < 2; i++) {
            if (AppContext.pushYearData[i].equals(initYear + "")) {
                yearWheelView.setCurrentItem(i);
                break;
            }
        }

        // The month is matched as a zero-padded string among the first 12 entries (month 3 looks
        // for "03"), so the Month array needs at least 12 items.
        final ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Month));
        monthWheelView.setAdapter(monthAdapter);
        for (int i = 0; i < 12; i++) {
            if (monthAdapter.getItem(i).equals(initMonth < 10 ? ("0" + initMonth) : (initMonth + ""))) {
                monthWheelView.setCurrentItem(i);
                break;
            }
        }

        // Four day adapters are built once here and swapped in by the month listener, so a month
        // change does not re-read resources.
        final ArrayWheelAdapter<String> dayAdapter_31 = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Day_31));
        final ArrayWheelAdapter<String> dayAdapter_30 = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Day_30));
        final ArrayWheelAdapter<String> dayAdapter_29 = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Day_29));
        final ArrayWheelAdapter<String> dayAdapter_28 = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Day_28));
        // The day count for the current month picks which of the four prebuilt adapters the day
        // wheel starts with.
        int monthDays = Utils.getMonthDays(initMonth);
        if (monthDays == 30) {
            dayWheelView.setAdapter(dayAdapter_30);
        } else if (monthDays == 31) {
            dayWheelView.setAdapter(dayAdapter_31);
        } else if (monthDays == 29) {
            dayWheelView.setAdapter(dayAdapter_29);
        } else if (monthDays == 28) {
            dayWheelView.setAdapter(dayAdapter_28);
        }

        // The same zero-padded match is used for the day, searched over however many entries the
        // chosen day adapter holds.
        for (int i = 0; i < dayWheelView.getAdapter().getItemsCount(); i++) {
            if (dayWheelView.getAdapter().getItem(i).equals(initDay < 10 ? ("0" + initDay) : (initDay + ""))) {
                dayWheelView.setCurrentItem(i);
                break;
            }
        }

        // Changing the year resets month and day to their first entries
        yearWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (oldValue != newValue) {
                    monthWheelView.setCurrentItem(0);
                    // The day wheel gets a new 31-entry adapter, not one of the four prebuilt
                    // ones, whatever month is now shown.
                    dayWheelView.setAdapter(new ArrayWheelAdapter<String>(context.getResources().getStringArray(R.array.Day_31)));
                    dayWheelView.setCurrentItem(0);
                }
            }
        });

        monthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day count uses the currently selected year and the month entry at newValue;
                // the returned count selects one of the four prebuilt adapters.
                int monthDays = Utils.getMonthDays(Integer.parseInt(yearAdapter.getItem(yearWheelView.getCurrentItem())),
                        Integer.valueOf(monthWheelView.getAdapter().getItem(newValue)));
                if (monthDays == 30) {
                    dayWheelView.setAdapter(dayAdapter_30);
                } else if (monthDays == 31) {
                    dayWheelView.setAdapter(dayAdapter_31);
                } else if (monthDays == 29) {
                    dayWheelView.setAdapter(dayAdapter_29);
                } else if (monthDays == 28) {
                    dayWheelView.setAdapter(dayAdapter_28);
                }
                // The day resets to the first entry on every month change, so an earlier pick such
                // as 31 never carries over into a shorter month.
                dayWheelView.setCurrentItem(0);
            }
        });

        // The day, hour and minute listeners are empty; nothing reacts to those wheels until OK is
        // pressed.
        dayWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        // Hour entries come from Time_point and are matched against the padded initTime.
        final ArrayWheelAdapter<String> startAdapter = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Time_point));
        startWheelView.setAdapter(startAdapter);
        for(int i = 0; i < context.getResources().getStringArray(R.array.Time_point).length; i++) {
            if (context.getResources().getStringArray(R.array.Time_point)[i].equals(initTime)) {
                startWheelView.setCurrentItem(i);
                break;
            }
        }

        startWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        final ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<>(context.getResources().getStringArray(R.array.Minute));
        minuteWheelView.setAdapter(minuteAdapter);
        for(int i = 0; i < context.getResources().getStringArray(R.array.Minute).length; i++) {
            if (context.getResources().getStringArray(R.array.Minute)[i].equals(initNimute)) {
                minuteWheelView.setCurrentItem(i);
                break;
            }
        }
        minuteWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation, so a rejected choice still closes it
                // and the user has to open it again.
                mDialog.dismiss();

                // The clock is read again at click time, so the lower bound is the moment OK is
                // pressed, not when the dialog opened.
                Calendar ca = Calendar.getInstance();
                int initYear = ca.get(Calendar.YEAR);
                int initMonth = (ca.get(Calendar.MONTH) + 1);
                int initDay = ca.get(Calendar.DAY_OF_MONTH);
                int nowTime = ca.get(Calendar.HOUR_OF_DAY);
                int initMinute = ca.get(Calendar.MINUTE);

                String yearN = yearAdapter.getItem(yearWheelView.getCurrentItem());
                String monthN = monthWheelView.getAdapter().getItem(monthWheelView.getCurrentItem());
                String dayN = dayWheelView.getAdapter().getItem(dayWheelView.getCurrentItem());
                String tempStartTime = startWheelView.getAdapter().getItem(startWheelView.getCurrentItem());
                String minuteN = minuteWheelView.getAdapter().getItem(minuteWheelView.getCurrentItem());

                // Integer.parseInt accepts leading zeros ("05" becomes 5) but throws
                // NumberFormatException on any entry that is not numeric.
                int year = Integer.parseInt(yearN);
                int month = Integer.parseInt(monthN);
                int day = Integer.parseInt(dayN);
                int time = Integer.parseInt(tempStartTime);
                int minute = Integer.parseInt(minuteN);

                // Reject any selection that lies before the current moment
                if (year < initYear) {
                    UI.showIToast(context, "年份不合法，请重新选择");
                } else if (initYear == year && month < initMonth) {
                    UI.showIToast(context, "月份不合法，请重新选择");
                } else if (initYear == year && month == initMonth && day < initDay) {
                    UI.showIToast(context, "日期不合法，请重新选择");
                } else if (initYear == year && month == initMonth && day == initDay
                        && (time < nowTime || (time == nowTime && minute < initMinute))) {
                    UI.showIToast(context, "时间不合法，请重新选择");
                } else {
                    // Checks run from year down to minute. For example, with now being the 15th at
                    // 14:30 and today selected, 14:20 hits the time branch and shows a toast,
                    // while 14:30 or 15:00 reaches this call.
                    callBack.selectText(year, month, day, time, minute);
                }

            }
        });

        mDialog.show();

        // Docks the window at the bottom; zero decor padding with MATCH_PARENT width lets the
        // content span the full screen width, with height wrapping the wheels.
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }
}
