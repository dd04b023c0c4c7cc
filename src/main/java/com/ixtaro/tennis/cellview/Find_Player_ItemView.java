/*
 * Renders one row of the player-finding list in one of two modes, chosen by the bound Player: a
 * single player card, or a city summary followed by a strip of recommended players. The
 * constructor inflates the layout, and init caches the child views and registers two click
 * targets. bind must run before any click, because onClick reads the stored model to open either a
 * profile screen or the "find more" screen. data returns whatever bind last stored, so an adapter
 * can recover the row's model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.IsFindTaActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.tm.Player_Tuijian;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.garrotor.api.utils.CreditUtils;

public class Find_Player_ItemView extends FrameLayout implements View.OnClickListener {
	private RelativeLayout findMoreLayout;
	private LinearLayout pRecommendLayout, pCommonLayout;
 	private TextView nameTV, userNoteTV,ageTV, commentTV, distanceTV,
			userCountTV;
	private LinearLayout ageLayout;
	private ImageView ageIV;
	private ImageView creditTV;
	private Player model;
	private LinearLayout recommendLayout;
	private Context mContext;
	private LinearLayout playerLayout;
	/**
	 * Set once at construction and used only in the summary sentence that bind builds.
	 */
	private String city;
	private View viewLine;

	public Find_Player_ItemView(Context context,String city) {
		super(context);
		this.city = city;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_find_player, this);
		init();
	}

	private void init() {
		playerLayout = (LinearLayout) findViewById(R.id.playerLayout);
		pCommonLayout = (LinearLayout) findViewById(R.id.pCommonLayout);
		ageLayout = (LinearLayout) findViewById(R.id.playerAgeLayout);
		pRecommendLayout = (LinearLayout) findViewById(R.id.pRecommendLayout);
		findMoreLayout = (RelativeLayout) findViewById(R.id.findMoreLayout);

		nameTV = (TextView) findViewById(R.id.playerNameTV);
		userNoteTV = (TextView) findViewById(R.id.playerNoteTV);
		creditTV = (ImageView) findViewById(R.id.playerCreditTV);
		userCountTV = (TextView) findViewById(R.id.userCountTV);
		distanceTV = (TextView) findViewById(R.id.playerDistanceTV);
		ageIV = (ImageView) findViewById(R.id.playerAgeIV);
		ageTV = (TextView) findViewById(R.id.playerAgeTV);
		commentTV = (TextView) findViewById(R.id.playerCommentTV);
		recommendLayout = (LinearLayout) findViewById(R.id.recommendLayout);
		viewLine = (View) findViewById(R.id.view_line);
		
		// Only these two containers get this listener, so onClick sees only their ids; a tap on
		// the recommendation strip goes to its own child views instead.
		pCommonLayout.setOnClickListener(this);
		findMoreLayout.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (Player) data;
		// A usercount of exactly "0" selects the single-player card, and any other value selects
		// the summary mode. usercount must be non-null because equals is called on it.
		if (model.usercount.equals("0")) {
			pCommonLayout.setVisibility(View.VISIBLE);
			pRecommendLayout.setVisibility(View.GONE);
			// TextUtils.isEmpty treats both null and "" as empty, so either one shows the fixed
			// placeholder label.
			if (TextUtils.isEmpty(model.getName())) {
				nameTV.setText("未命名");
			} else {
				nameTV.setText(model.getName());
			}
			ageTV.setText(model.age);
			ToolsUtils.setSex(model.gender,ageLayout,ageIV);
			// A missing credit is replaced by "1", so the credit image gets a colour on every bind
			// and never keeps one left over from a recycled row.
			if (!TextUtils.isEmpty(model.credit)) {
				CreditUtils.setColorByCredit(model.credit,creditTV);
			}else {
				CreditUtils.setColorByCredit("1", creditTV);
			}

			userNoteTV.setText(model.getDetail());
			distanceTV.setText(model.getDistance());
		} else {
			pCommonLayout.setVisibility(View.GONE);
			pRecommendLayout.setVisibility(View.VISIBLE);
			// The count is inserted verbatim between the city and the fixed text, so city "X" with
			// usercount "12" yields "X约有12位球友在约球".
			userCountTV.setText(city+ "约有" + model.usercount + "位球友在约球");
			// Clearing first stops a recycled row from stacking the recommendation views of
			// earlier binds.
			recommendLayout.removeAllViews();
			int recommendSize = model.recommendList.size();
			if (recommendSize>0) {
				// recommendList must be non-null. Every bind builds a fresh
				// PlayerRecommendItemView for each entry, in list order, and an empty list leaves
				// the strip blank.
				for (int i = 0; i < recommendSize; i++) {
					Player_Tuijian tuijian = model.recommendList.get(i);
					PlayerRecommendItemView recommendItemView = new PlayerRecommendItemView(getContext());
					recommendItemView.bind(tuijian);
					recommendLayout.addView(recommendItemView, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
 			
		}
	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		// pCommonLayout opens the profile of the bound player, keyed by username. findMoreLayout
		// opens the search screen with no extras.
		switch (v.getId()) {
		case R.id.pCommonLayout:
			Intent intent = new Intent(getContext(), OtherInfoActivity.class);
			intent.putExtra("username", model.username);
			getContext().startActivity(intent);
			break;
		case R.id.findMoreLayout:
			Intent moreIntent = new Intent(getContext(),IsFindTaActivity.class);
			getContext().startActivity(moreIntent);
			break;
		default:
			break;
		}
	}
 }
