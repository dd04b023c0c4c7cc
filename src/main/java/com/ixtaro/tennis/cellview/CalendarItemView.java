/*
 * Draws one day cell of a calendar, styled by a numeric type code, and reports taps to a
 * CalendarItemClickListener. The constructor both inflates and styles the cell, so the day text
 * and type are fixed per instance. A tap switches the cell to the highlighted look and hands the
 * whole view to the listener, which can then read getDay and getDayType.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.CalendarItemClickListener;

public class CalendarItemView extends FrameLayout implements OnClickListener {

	private CalendarItemClickListener listener;
	private TextView dayTV;
	private String dayText;
	private int dayType;// 样式类型

	public CalendarItemView(Context context, String day, int type) {
		super(context);
		dayType = type;
		dayText = day;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_calendar, this);
		this.dayTV = (TextView) this.findViewById(R.id.dayTV);
		dayTV.setOnClickListener(this);

		dayTV.setText(day);
		// Codes -1, 3 and 4 use the busy background, 0, 1 and 5 the begin background and 2 the now
		// background; any other value keeps the layout's default look.
		if (type == -1) {
			dayTV.setBackgroundResource(R.drawable.calendar_busy);
			dayTV.setTextColor(this.getResources().getColor(R.color.gray));
		} else if (type == 0) {
			dayTV.setBackgroundResource(R.drawable.calendar_begin);
			dayTV.setTextColor(this.getResources().getColor(R.color.gray));
		} else if (type == 1) {
			dayTV.setBackgroundResource(R.drawable.calendar_begin);
			dayTV.setTextColor(this.getResources().getColor(R.color.cyan_zi));
		} else if (type == 2) {
			dayTV.setBackgroundResource(R.drawable.calendar_now);
			dayTV.setTextColor(this.getResources().getColor(R.color.white));
		} else if (type == 3) {
			dayTV.setBackgroundResource(R.drawable.calendar_busy);
			dayTV.setTextColor(this.getResources().getColor(R.color.white));
		} else if (type == 4) {
			dayTV.setBackgroundResource(R.drawable.calendar_busy);
			dayTV.setTextColor(this.getResources().getColor(R.color.gray));
		} else if (type == 5) {
			dayTV.setBackgroundResource(R.drawable.calendar_begin);
			dayTV.setTextColor(this.getResources().getColor(R.color.gray));
		}
	}

	public CalendarItemClickListener getListener() {
		return listener;
	}

	public void setListener(CalendarItemClickListener listener) {
		this.listener = listener;
	}

	public int getDayType() {
		return dayType;
	}

	/**
	 * Parses the text given to the constructor, so it only works for cells built with numeric day
	 * text: "7" returns 7, while a blank or non-numeric label makes Integer.valueOf throw.
	 */
	public int getDay() {
		return Integer.valueOf(dayText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dayTV: {
			// --------------------------------- 當前選中 ------------------------------------
			dayTV.setBackgroundResource(R.drawable.calendar_now);
			dayTV.setTextColor(this.getResources().getColor(R.color.white));
			// -------------------------------- 通知更新界面 ------------------------------------
			if (listener != null) {
				listener.onCalendarClick(CalendarItemView.this);
			}
			break;
		}
		}

	}

}
