/*
 * Shows one activity participant as a circular avatar and a name, with a badge when the
 * participant's type is "2". Tapping the avatar opens that participant's profile, except when the
 * participant is the logged-in user or has type "2". bind must run before a click, because onClick
 * reads the stored model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.sm.ActiveJoinSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class JoinItemView extends FrameLayout implements View.OnClickListener {
	private ImageView joinImgIV;
	private ImageView isWxUserIV;
	private TextView joinNameTV;
	private boolean isJoin;
	private ActiveJoinSM model;

	public JoinItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_join_person, this);
		init();
	}

	private void init() {
		joinImgIV = (ImageView) findViewById(R.id.joinImgIV);
		isWxUserIV = (ImageView) findViewById(R.id.isWxUserIV);
		joinNameTV = (TextView) findViewById(R.id.joinNameTV);
		joinImgIV.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (ActiveJoinSM) data;
		ImageLoaderFactory.displayCircleImage(getContext(), model.headImg,
				joinImgIV);
		// A null or empty nickname falls back to the fixed placeholder.
		if (!TextUtils.isEmpty(model.nickname)) {
			joinNameTV.setText(model.nickname);
		} else {
			joinNameTV.setText("未命名");
		}
		// type must be non-null because equals is called on it; only the exact string "2" shows
		// the badge.
		if (model.type.equals("2")) {
			isWxUserIV.setVisibility(View.VISIBLE);
		} else {
			isWxUserIV.setVisibility(View.GONE);
		}
	}

	public Object data() {
		return model;
	}

	public boolean isJoin() {
		return isJoin;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinImgIV:
			// Comparing against the logged-in user's login_name stops a tap on one's own avatar
			// from opening the other-user profile. model.username must be non-null.
			if (!model.username.equals(MyApplication.getInstance()
					.getUserBean().login_name)) {
				if (!model.type.equals("2")) {// 微信用户
					Intent userInfoIntent = new Intent(getContext(),
							OtherInfoActivity.class);
					userInfoIntent.putExtra("username", model.username);
					getContext().startActivity(userInfoIntent);
				}
			}
			break;
		default:
			break;
		}
	}
}
