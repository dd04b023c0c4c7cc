/*
 * Shows one recommended player in the item_play layout, with round head image, name, distance,
 * detail and gender/age. bind stores the model, and a tap anywhere on rootView opens that player's
 * profile by username.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.tm.Player_Tuijian;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;

public class PlayerRecommendItemView2 extends FrameLayout implements
		View.OnClickListener {

	private Player_Tuijian model;
	private ImageView imgIV;
	private TextView trainerNameTV, trainerActiveAreaTV;

	private TextView trainerAgeTV, trainerPriceTV;

	private ImageView trainerAgeIV;

	private LinearLayout trainerAgeLayout;

	/**
	 * The layout is inflated into this frame before init looks up its views.
	 */
	public PlayerRecommendItemView2(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_play, this);
		init();
	}

	private void init() {
		imgIV = (ImageView) this.findViewById(R.id.imgIV);
		trainerNameTV = (TextView) this.findViewById(R.id.trainerNameTV);
		trainerPriceTV = (TextView) this.findViewById(R.id.trainerPriceTV);
		trainerActiveAreaTV = (TextView) this
				.findViewById(R.id.trainerActiveAreaTV);
		trainerAgeIV = (ImageView) findViewById(R.id.trainerAgeIV);
		trainerAgeTV = (TextView) findViewById(R.id.trainerAgeTV);
		trainerAgeLayout = (LinearLayout) findViewById(R.id.trainerAgeLayout);
		// The listener sits on rootView, so a tap anywhere in the row opens the profile.
		this.findViewById(R.id.rootView).setOnClickListener(this);
	}

	/**
	 * Unlike the other rows, this bind takes a typed Player_Tuijian, so no cast is needed.
	 */
	public void bind(Player_Tuijian data) {
		model = data;
		ImageLoaderFactory.displayCircleImage(model.headImg, imgIV);
		trainerNameTV.setText(model.nickname);
		// The distance string goes into the view named trainerPriceTV, and detail goes into
		// trainerActiveAreaTV.
		trainerPriceTV.setText(model.distance);
		trainerActiveAreaTV.setText(model.detail);

		trainerAgeTV.setText(model.age);
		// ToolsUtils.setSex styles the age layout and icon from gender, and the age text is set
		// separately.
		ToolsUtils.setSex(model.gender, trainerAgeLayout, trainerAgeIV);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rootView:
			Intent intent = new Intent(getContext(), OtherInfoActivity.class);
			// Only the username is passed. The nickname is not sent here.
			intent.putExtra("username", model.username);
			getContext().startActivity(intent);
			break;
		default:
			break;
		}

	}

}
