/*
 * Renders one selectable booking date as a tile with a month.day label, a date caption, a
 * remaining-courts count and a free badge, all fixed at construction. The constructor inflates the
 * layout through init() before touching any TextView, so that order must stay. Tapping the tile
 * hands this view to the GroundTimeListener, which can read the tag and time fields to know which
 * date was chosen.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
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
	public int tag;
	public String time;

	private TextView dayTV;
	private TextView dateTV;
	private TextView haveTV;
	private RelativeLayout g_timeLayout;
	private ImageView freeIV;

	private GroundTimeListener g_TimeListener;

	public GroundTimeView(Context context, int tag, String time, String date, String have,
			String cheap) {
		super(context);
		init();
		this.tag = tag;
		this.time = time;
		setDate(time);
		dateTV.setText(date);
		// have must be a decimal integer, or parseInt throws NumberFormatException. Counts below
		// 10 get two spaces after the label: "7" gives the label, two spaces, then 7, while "12"
		// follows the label directly.
		if (Integer.parseInt(have)<10) {
			haveTV.setText("剩余场地  "+have);
		}else {
			haveTV.setText("剩余场地"+have);
		}
		
		if (cheap.equals("0")) {
			freeIV.setVisibility(View.VISIBLE);
		}else {
			freeIV.setVisibility(View.GONE);
		}

	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_ground_time, this);
	
		g_timeLayout = (RelativeLayout) findViewById(R.id.g_timeLayout);
		dayTV = (TextView) findViewById(R.id.dayTV);
		dateTV = (TextView) findViewById(R.id.dateTV);
		haveTV = (TextView) findViewById(R.id.haveTV);
		freeIV = (ImageView) findViewById(R.id.freeIV);

		g_timeLayout.setOnClickListener(this);
	}

	/**
	 * 2015-03-24转化为03.24
	 * 
	 * @param date
	 */
	private void setDate(String date) {

		// Joins the second and third dash-separated parts with a dot. Null, empty or dash-free
		// input leaves dayTV as inflated.
		if (!TextUtils.isEmpty(date) && date.contains("-")) {
			String[] now = date.split("-");
			dayTV.setText(now[1] + "." + now[2]);
		}

	}

	public String getTime() {
		return time;
	}

	public void setG_TimeListener(GroundTimeListener g_TimeListener) {
		this.g_TimeListener = g_TimeListener;
	}

	public void setChildBackGround(int resid) {
		g_timeLayout.setBackgroundResource(resid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// setG_TimeListener must be called before the first tap, because the listener is invoked
		// here without a null check.
		case R.id.g_timeLayout:
			g_TimeListener.selectGTime(GroundTimeView.this);
			break;
		}
	}
}
