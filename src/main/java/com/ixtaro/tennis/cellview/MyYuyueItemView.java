/*
 * Shows one incoming ball-booking request as a list row with accept and refuse controls. bind
 * fills nickname, gender/age, date and hours from a YuyueSM and stores it so a listener can read
 * it through data(). Only resultflag "0" shows the operate buttons, and their taps go to the
 * YuyueOperateListener that the owner sets with this view as the argument.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.YuyueOperateListener;
import com.ixtaro.tennis.sm.YuyueSM;
import com.ixtaro.tennis.utils.ToolsUtils;

public class MyYuyueItemView extends FrameLayout implements View.OnClickListener {
	// 约球用户昵称
	private TextView yuyueNickNameTV;
	// 用户年龄
	private TextView yuyueAgeTV;
	// 约球日期
	private TextView yuyueDateTV;
	// 约球时间
	private TextView yuyueTimeTV;
	// 约球状态
	private TextView dealStateTV;
	// 拒绝约球
	private Button refuseBtn;
	// 接受约球
	private Button acceptBtn;
	// 年龄区、操作区
	private LinearLayout yuyueAgeLayout, yuyueOperateLayout;
	private ImageView yuyueAgeIV;
	private YuyueSM model;
	/**
	 * It may be null, and then accept and refuse taps do nothing.
	 */
	private YuyueOperateListener listener;

	public MyYuyueItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_my_yuyue, this);
		init();
	}

	private void init() {
		yuyueNickNameTV = (TextView) this.findViewById(R.id.yuyueNickNameTV);
		yuyueAgeTV = (TextView) this.findViewById(R.id.yuyueAgeTV);
		yuyueAgeLayout = (LinearLayout) this.findViewById(R.id.yuyueAgeLayout);
		yuyueAgeIV = (ImageView) this.findViewById(R.id.yuyueAgeIV);
		yuyueDateTV = (TextView) this.findViewById(R.id.yuyueDateTV);
		yuyueTimeTV = (TextView) this.findViewById(R.id.yuyueTimeTV);
		dealStateTV = (TextView) this.findViewById(R.id.dealStateTV);
		refuseBtn = (Button) this.findViewById(R.id.refuseBtn);
		acceptBtn = (Button) this.findViewById(R.id.acceptBtn);
		yuyueOperateLayout = (LinearLayout) this
				.findViewById(R.id.yuyueOperateLayout);
		refuseBtn.setOnClickListener(this);
		acceptBtn.setOnClickListener(this);
	}

	/**
	 * data must be a YuyueSM, or the cast throws.
	 */
	public void bind(Object data) {
		model = (YuyueSM) data;
		yuyueNickNameTV.setText(model.nickname);

		ToolsUtils.setSex(model.gender, yuyueAgeLayout, yuyueAgeIV);
		yuyueAgeTV.setText(model.age);

		// date must be yyyyMMdd with at least 8 characters, or substring throws. "YYYYMMDD" with
		// starthour 9 and endhour 11 reads "YYYY/MM/DD 9:00-11:00". A null or empty date leaves
		// this text empty.
		if (!TextUtils.isEmpty(model.date)) {
			String y = model.date.substring(0, 4);
			String m = model.date.substring(4, 6);
			String d = model.date.substring(6, 8);
			String date = "预约时间：" + y + "/" + m + "/" + d + " "
					+ model.starthour+":00-"+model.endhour+":00";
			yuyueDateTV.setText(date);
		} else {
			yuyueDateTV.setText("");
		}
		// This is built even when date is empty. starthour 9 and endhour 11 give a line break,
		// three tabs and "9:00-11:00".
		String time = "\n\t\t\t" + model.starthour + ":00-" + model.endhour
				+ ":00";
		yuyueTimeTV.setText(time);

		// 0：未处理 1：已接受 2：已拒绝
		if (model.resultflag.equals("0")) {
			dealStateTV.setVisibility(View.GONE);
			yuyueOperateLayout.setVisibility(View.VISIBLE);
		} else if (model.resultflag.equals("1")) {
			dealStateTV.setVisibility(View.VISIBLE);
			yuyueOperateLayout.setVisibility(View.GONE);
			dealStateTV.setText("已接受");
		} else if (model.resultflag.equals("2")) {
			dealStateTV.setVisibility(View.VISIBLE);
			yuyueOperateLayout.setVisibility(View.GONE);
			dealStateTV.setText("已拒绝");
		}
	}

	public Object data() {
		return model;
	}

	public YuyueOperateListener getListener() {
		return listener;
	}

	public void setListener(YuyueOperateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons are wired to this listener, so only their ids reach this switch.
		switch (v.getId()) {
		case R.id.refuseBtn:
			if (listener != null) {
				listener.refuse(this);
			}
			break;
		case R.id.acceptBtn:
			if (listener != null) {
				listener.accept(this);
			}
			break;
		default:
			break;
		}
	}

}
