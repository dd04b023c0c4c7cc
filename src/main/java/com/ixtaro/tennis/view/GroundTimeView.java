/*
 * Inflates one selectable day tab, fixed at construction, that shows a month-day label, a week
 * label, the count of courts left and an optional offer marker. The public time and tag fields
 * keep the constructor's values for the caller. Tapping the tab passes this view to the
 * GroundTimeListener, which must be set through setG_TimeListener before any tap; the caller can
 * then mark the tab with setChildBackGround.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundTimeListener;

public class GroundTimeView extends FrameLayout implements View.OnClickListener {
    public String time;
    public int tag;
    private TextView haveTV;//剩余场地
    private TextView dateTV;//日期
    private TextView dayTV;//周*
    private ImageView freeIV;//标记 优惠或者打折
    private RelativeLayout g_timeLayout;//时间背景颜色选择
    private GroundTimeListener g_TimeListener;
    private Context mContext;


    /**
     * haveCount must be a decimal integer string, or Integer.parseInt throws
     * NumberFormatException. A count above zero gets a green badge, and zero or less gets a gray
     * one.
     */
    public GroundTimeView(Context context, int tag, String time, String week, String haveCount, String cheap, String discounttype) {
        super(context);
        mContext = context;
        init();
        this.tag = tag;
        this.time = time;
        setDate(time);
        // The week text goes into dateTV, while setDate writes the month and day into dayTV.
        dateTV.setText(week);
        int num = Integer.parseInt(haveCount);
        haveTV.setText(mContext.getResources().getString(R.string.leave_ground, haveCount));
        if (num > 0) {
            haveTV.setBackgroundColor(ContextCompat.getColor(context, R.color.text_green));
        } else {
            haveTV.setBackgroundColor(ContextCompat.getColor(context, R.color.tv_gray3));
        }

        // The marker shows only when cheap is "0" and discounttype is "0" or "1", and each of
        // those picks its own drawable.
        if ("0".equals(cheap)) {
            freeIV.setVisibility(VISIBLE);
            if ("0".equals(discounttype)) {
                freeIV.setImageResource(R.drawable.free_go);
            } else if ("1".equals(discounttype)) {
                freeIV.setImageResource(R.drawable.free_hui);
            }else{
                freeIV.setVisibility(GONE);
            }
        }else{
            freeIV.setVisibility(GONE);
        }

    }


    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_controls_ground_time, this);
        g_timeLayout = (RelativeLayout) findViewById(R.id.g_timeLayout);
        dayTV = (TextView) findViewById(R.id.dayTV);
        dateTV = (TextView) findViewById(R.id.dateTV);
        haveTV = (TextView) findViewById(R.id.haveTV);
        freeIV = (ImageView) findViewById(R.id.freeIV);
        g_timeLayout.setOnClickListener(this);
    }


    private void setDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            if (date.contains("-")) {
                // A hyphenated value such as year-month-day is split, and its second and third
                // parts fill the date string; a value without a hyphen leaves dayTV unchanged.
                String[] now = date.split("-");
                dayTV.setText(mContext.getResources().getString(R.string.date, now[1], now[2]));
            }
        }
    }

    public String getTime() {
        return time;
    }

    public void setG_TimeListener(GroundTimeListener g_TimeListener) {
        this.g_TimeListener = g_TimeListener;
    }

    /**
     * Sets the selected state on the background layout and both labels together, so any
     * state-dependent backgrounds or colours on them switch as one.
     */
    public void setChildBackGround(boolean flag) {
        g_timeLayout.setSelected(flag);
        dateTV.setSelected(flag);
        dayTV.setSelected(flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_timeLayout:
                g_TimeListener.selectGTime(this);
                break;
        }
    }
}
