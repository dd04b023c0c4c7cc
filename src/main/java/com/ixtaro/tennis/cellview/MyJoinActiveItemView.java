/*
 * Shows one activity or course the user has joined, with its title, running state, creator and
 * time. Taps on the avatar, the text block and the quit button each call a separate
 * MyJoinActiveListener method with this view. The owner reads the ActiveSM back through data().
 * Nothing happens on a tap while no listener is set.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.MyJoinActiveListener;
import com.ixtaro.tennis.sm.ActiveSM;

public class MyJoinActiveItemView extends FrameLayout implements OnClickListener {
	private ImageView joinActiveIV;
	private LinearLayout activeTextLayout;
	private TextView activeNameTV, joinStateTV, activeCreatePersonTV, activeTimeTV;
	private Button quitBtn;

	private ActiveSM model;
	private MyJoinActiveListener listener;
	/**
	 * Prefix word chosen in bind from aType and placed in front of both the creator label and the
	 * time label.
	 */
	private String qianzhui;

	public MyJoinActiveItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_join_active, this);
		init();
	}

	private void init() {
		joinActiveIV = (ImageView) findViewById(R.id.joinActiveIV);
		activeTextLayout = (LinearLayout) findViewById(R.id.activeTextLayout);
		activeNameTV = (TextView) findViewById(R.id.activeNameTV);
		joinStateTV = (TextView) findViewById(R.id.joinStateTV);
		activeCreatePersonTV = (TextView) findViewById(R.id.activeCreatePersonTV);
		activeTimeTV = (TextView) findViewById(R.id.activeTimeTV);
		quitBtn = (Button) findViewById(R.id.quitBtn);

		joinActiveIV.setOnClickListener(this);
		activeTextLayout.setOnClickListener(this);
		quitBtn.setOnClickListener(this);

	}

	public void bind(Object data) {
		model = (ActiveSM) data;

		activeNameTV.setText(model.title);
		// A flag of "0" marks the item as still running, so the quit button is shown. Any other
		// value is treated as ended and hides the quit button.
		if (model.flag.equals("0")) {
			quitBtn.setVisibility(View.VISIBLE);
			joinStateTV.setText("进行中 ");
		} else {
			activeTextLayout.setOnClickListener(this);
			quitBtn.setVisibility(View.GONE);
			joinStateTV.setText("已结束");
		}
		// An aType of "0" selects the activity prefix and every other value selects the course
		// prefix, so both labels always share the same prefix.
		if (model.aType.equals("0")) {
			qianzhui = "活动";
		} else {
			qianzhui = "课程";
		}
		activeCreatePersonTV.setText(qianzhui + "发布人：" + model.createName);
		activeTimeTV.setText(qianzhui + "时间：" + model.time);

	}

	public Object data() {
		return model;
	}

	public MyJoinActiveListener getListener() {
		return listener;
	}

	public void setListener(MyJoinActiveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinActiveIV:// 头像
			if (listener != null) {
				listener.aboutUser(this);
			}
			break;
		case R.id.activeTextLayout:// 活动
			if (listener != null) {
				listener.aboutActive(this);
			}
			break;
		case R.id.quitBtn:
			if (listener != null) {
				listener.quitActive(this);
			}
			break;

		default:
			break;
		}
	}

}
