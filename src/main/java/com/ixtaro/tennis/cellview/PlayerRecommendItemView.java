/*
 * Shows one recommended player as a list row and opens that player's profile when tapped. bind
 * fills the round head image, the note and the nickname from a Player_Tuijian and keeps the model.
 * The row's click listener reads the kept model, so bind has to run before a tap.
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

/**
 * 推荐球友的列表项
 */
@Deprecated
public class PlayerRecommendItemView extends FrameLayout implements
		View.OnClickListener {
	// 头像
	private ImageView headIV;
	// 备注信息
	private TextView userNoteTV;
	// 昵称
	private TextView nickNameTV;
	// 距离
	private TextView distanceTV;
	// 评价信息
	private TextView commentTV;

	private Player_Tuijian model;

	private LinearLayout playerRecommendItemLayout;

	private ImageView ageIV;

	private LinearLayout ageLayout;
	private TextView ageTV;

	public PlayerRecommendItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_player_tuijian, this);
		init();
	}

	/**
	 * The row's click listener is set in init, but the username it passes comes from the model
	 * that bind stores.
	 */
	private void init() {
		playerRecommendItemLayout = (LinearLayout) this
				.findViewById(R.id.playerRecommendItemLayout);
		headIV = (ImageView) this.findViewById(R.id.imgIV);
		nickNameTV = (TextView) this.findViewById(R.id.nameTV);
		userNoteTV = (TextView) this.findViewById(R.id.userNoteTV);
		distanceTV = (TextView) this.findViewById(R.id.distanceTV);
		ageIV = (ImageView) this.findViewById(R.id.ageIV);
		ageTV = (TextView) this.findViewById(R.id.ageTV);
		commentTV = (TextView) this.findViewById(R.id.commentTV);
		playerRecommendItemLayout.setOnClickListener(this);
		ageLayout = (LinearLayout) this.findViewById(R.id.ageLayout);
	}

	public void bind(Object data) {
		model = (Player_Tuijian) data;
		// This overload takes the context and shows the head image cropped to a circle.
		ImageLoaderFactory.displayCircleImage(getContext(), model.headImg,
				headIV);
		userNoteTV.setText(model.detail);
		// A nickname that isNull shows "未命名". The profile extra still carries the raw nickname.
		if (ToolsUtils.isNull(model.nickname)) {
			nickNameTV.setText("未命名");
		} else {
			nickNameTV.setText(model.nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playerRecommendItemLayout:
			// The profile screen gets the username and the nickname as extras.
			Intent intent = new Intent(getContext(), OtherInfoActivity.class);
			intent.putExtra("username", model.username);
			intent.putExtra("nickName", model.nickname);
			getContext().startActivity(intent);
			break;
		default:
			break;
		}

	}

}
