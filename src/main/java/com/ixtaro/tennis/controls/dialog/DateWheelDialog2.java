/*
 * Bottom dialog with year, month and day wheels that reports the picked date as numbers. setYear
 * and initDate are optional builder calls made before show. show fills the year wheel from the
 * configured range, preselects each wheel from the init strings or else from today, and sizes the
 * day list from the selected year and month. Change listeners on the year and month wheels rebuild
 * the day list so it keeps matching the month length. On OK the dialog closes and the callback
 * receives the year, the 1-based month and day, and two trailing zeros.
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
import android.widget.Button;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.TimeSelectDialogCallback;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择控件
 */
public class DateWheelDialog2 {
    private Context context;
    /**
     * Zero means unset. show replaces a zero start with 1970 and a zero end with the current year,
     * and writes these values back to the fields, so they persist for later show calls on the same
     * instance.
     */
    private int startYear = 0;
    private int endyear = 0;

    /**
     * Strings that are matched against wheel labels or parsed to numbers; an empty string means
     * fall back to today.
     */
    private String mInitYear = "";
    private String mInitMonth = "";
    private String mInitDay = "";
    private Dialog mDialog;

    public DateWheelDialog2(Context context) {
        this.context = context;
    }

    public DateWheelDialog2 setYear(int startYear, int endyear) {
        this.startYear = startYear;
        this.endyear = endyear;

        return this;
    }

    public DateWheelDialog2 initDate(String year, String month, String day) {
        this.mInitYear = year;
        this.mInitMonth = month;
        this.mInitDay = day;

        return this;
    }

    public void show(final TimeSelectDialogCallback callBack) {
        Calendar calendar = Calendar.getInstance();
        final int initYear = calendar.get(Calendar.YEAR);
        final int initMonth = calendar.get(Calendar.MONTH) + 1;
        final int initDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (startYear == 0) {
            startYear = 1970;
        }
        if (endyear == 0) {
            endyear = initYear;
        }

        final Dialog mDialog = new Dialog(context, R.style.active_limit_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ui_datewheel2, null);
        final Button btOK = (Button) contentView.findViewById(R.id.selectOkBtn);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        final WheelView yearWheelView = (WheelView) contentView.findViewById(R.id.yearWheelView);
        final WheelView monthWheelView = (WheelView) contentView.findViewById(R.id.monthWheelView);
        final WheelView dayWheelView = (WheelView) contentView.findViewById(R.id.dayWheelView);


        yearWheelView.setLineColor(("#33d33d"));
        yearWheelView.setCyclic(false);
        monthWheelView.setCyclic(true);
        monthWheelView.setLineColor("#33d33d");
        dayWheelView.setCyclic(true);
        dayWheelView.setLineColor("#33d33d");

        // A reversed range is replaced by 1970 to 2020, so the array size below stays positive.
        if (endyear - startYear < 0) {
            startYear = 1970;
            endyear = 2020;
        }
        // The range is inclusive: a start S and an end S+3 give four labels, S through S+3.
        String[] years = new String[endyear - startYear + 1];
        int indexyear = 0;
        for (int i = 0; i <= endyear - startYear; i++) {
            years[i] = (startYear + i) + "";
            // Without an init year, the current year is selected if it lies in the range; with
            // one, the matching label is selected. When nothing matches, indexyear stays 0, the
            // first year.
            if (TextUtils.isEmpty(mInitYear)) {
                if (startYear + i == initYear) {
                    indexyear = i;
                }
            } else if ((startYear + i + "").equals(mInitYear)) {
                indexyear = i;
            }
        }

        final ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(years);
        yearWheelView.setAdapter(yearAdapter);

        if (indexyear < yearAdapter.getItemsCount()) {
            yearWheelView.setCurrentItem(indexyear);
        }

        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Two-digit labels, so a label's position plus one is its month number.
            months[i] = String.format(Locale.CHINA, "%02d", i + 1);
        }
        final ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(months);

        monthWheelView.setAdapter(monthAdapter);
        if (TextUtils.isEmpty(mInitMonth)) {
            monthWheelView.setCurrentItem(initMonth - 1);
        } else {
            // An unparsable init month falls back to the current month before the shift to a
            // zero-based position.
            monthWheelView.setCurrentItem(String2Integer(mInitMonth, initMonth) - 1);
        }

        // The day count comes from Utils.getMonthDays for the selected year and month. 2017 is
        // used only if the year label fails to parse.
        String[] days = getDaysData(String2Integer(years[yearWheelView.getCurrentItem()], 2017),
                monthWheelView.getCurrentItem() + 1);

        final ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(days);

        dayWheelView.setAdapter(dayAdapter);
        if (TextUtils.isEmpty(mInitDay)) {
            dayWheelView.setCurrentItem(initDay - 1);
        } else {
            // As with the month, an unparsable init day falls back to today's day of the month.
            dayWheelView.setCurrentItem(String2Integer(mInitDay, initDay) - 1);
        }

        // The day list is rebuilt on year changes because month lengths can depend on the year.
        // The old day index is wrapped with modulo so it stays inside the new list.
        yearWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (oldValue != newValue) {
                    String year = yearAdapter.getItem(newValue);
                    String[] days = getDaysData(String2Integer(year, 2017), monthWheelView.getCurrentItem() + 1);
                    dayAdapter.setData(days);
                    dayWheelView.setAdapter(dayAdapter);
                    // Example: index 30 (day 31) moving to a 30-day month gives 30 % 30 = 0, the
                    // first day.
                    dayWheelView.setCurrentItem(dayWheelView.getCurrentItem() % days.length);
                }

            }

        });
        monthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (oldValue != newValue) {
                    String year = yearAdapter.getItem(yearWheelView.getCurrentItem());
                    // newValue is the new zero-based month position, hence the plus one.
                    String[] days = getDaysData(String2Integer(year, 2017), newValue + 1);
                    dayAdapter.setData(days);
                    dayWheelView.setAdapter(dayAdapter);
                    dayWheelView.setCurrentItem(dayWheelView.getCurrentItem() % days.length);
                }
            }

        });

        btOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                String yearN = yearAdapter.getItem(yearWheelView.getCurrentItem());

                // Month and day are wheel positions plus one; the last two arguments are always 0.
                callBack.selectText(String2Integer(yearN, 2017), monthWheelView.getCurrentItem() + 1, dayWheelView.getCurrentItem() + 1, 0, 0);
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

    /**
     * Parses the string as a decimal int. On any failure, including null, it prints the stack
     * trace and returns def.
     */
    private int String2Integer(String string, int def) {
        int res = def;
        try {
            res = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds zero-padded day labels from "01" up to the month length, so the label at position i
     * holds day i + 1.
     */
    private String[] getDaysData(int year, int month) {
        int daysize = Utils.getMonthDays(year, month);
        String[] days = new String[daysize];
        for (int i = 0; i < daysize; i++) {
            days[i] = String.format(Locale.CHINA, "%02d", i + 1);
        }
        return days;
    }

}
