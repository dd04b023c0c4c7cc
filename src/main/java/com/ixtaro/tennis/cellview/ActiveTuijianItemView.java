/*
 * Shows one recommended activity from an ActiveTuijianSM in the ui_item_active_tuijian layout and
 * starts the activity detail screen when the cell is tapped. init inflates the layout, caches the
 * child views and installs the click handler; setData stores the model that goDetail later reads,
 * so setData must run before the first tap.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.controls.listener.ActiveTuijianListener;
import com.ixtaro.tennis.sm.ActiveTuijianSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class ActiveTuijianItemView extends FrameLayout {

	private RelativeLayout tjActiveItemLayout;
	private ImageView tjHeadImgIV, aTypeIV;
	private TextView tjActiveTitleTV, tjActiveTimeTV, tjActiveAddressTV, tjActivePriceTV;
	private ImageView hasFiledIV;
	private TextView active_type_tv;
	private ActiveTuijianSM data;

	private TextView limitNameTV;// 名额信息

	public ActiveTuijianItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_active_tuijian, this);

		tjActiveItemLayout = (RelativeLayout) this.findViewById(R.id.tjActiveItemLayout);
		tjHeadImgIV = (ImageView) this.findViewById(R.id.tjHeadImgIV);
		tjActiveTitleTV = (TextView) this.findViewById(R.id.tjActiveTitleTV);
		tjActiveTimeTV = (TextView) this.findViewById(R.id.tjActiveTimeTV);
		tjActiveAddressTV = (TextView) this.findViewById(R.id.tjActiveAddressTV);
		tjActivePriceTV = (TextView) this.findViewById(R.id.tjActivePriceTV);
		active_type_tv = (TextView) this.findViewById(R.id.active_type_tv);
		limitNameTV = (TextView) findViewById(R.id.limitNameTV);
		hasFiledIV = (ImageView) findViewById(R.id.hasFiledIV);
		aTypeIV = (ImageView) findViewById(R.id.aTypeIV);

		// The handler sits on the root view itself, so a tap anywhere in the cell opens the
		// detail.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goDetail();
			}
		});
	}

	public void setData(Object sm) {
		data = (ActiveTuijianSM) sm;
		ImageLoaderFactory.displayAngleImage(getContext(), data.headImg, tjHeadImgIV, 0);

		active_type_tv.setText(data.title);
		// The title fills both active_type_tv and tjActiveTitleTV; concatenating with "" turns a
		// null title or limit into the text "null".
		tjActiveTitleTV.setText("" + data.title);
		limitNameTV.setText("" + data.limit);
		// aType "0" hides both the type badge and hasFiledIV; any other value shows the badge and
		// leaves hasFiledIV as it was.
		if (data.aType.equals("0")) {
			aTypeIV.setVisibility(View.GONE);
			hasFiledIV.setVisibility(View.GONE);
		} else {
			aTypeIV.setVisibility(View.VISIBLE);
		}
		tjActiveTimeTV.setText("" + data.time);
		tjActiveAddressTV.setText("" + data.address);
		// A null or empty price and a price of zero both show the treat label; otherwise the
		// parsed double is shown, e.g. "30" gives "¥30.0/人". A non-numeric price makes parseDouble
		// throw.
		if (data.price != null && !"".equals(data.price)) {
			double price = Double.parseDouble(data.price);
			if (price == 0) {
				tjActivePriceTV.setText("Ta请客");
			} else {
				tjActivePriceTV.setText("¥" + price + "/人");
			}
		} else {
			tjActivePriceTV.setText("Ta请客");
		}
	}

	public Object getData() {
		return data;
	}

	private ActiveTuijianListener listener;

	public ActiveTuijianListener getListener() {
		return listener;
	}

	public void setListener(ActiveTuijianListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the same "activeDetail" bundle as the plain activity cell, taking the id from acId
	 * and mapping aType "0" to 0 and any other value to 1.
	 */
	private void goDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("activityId", data.acId);
		bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
		if (data.aType.equals("0")) {
			bundle.putInt("aType", 0);
		} else {
			bundle.putInt("aType", 1);
		}
		bundle.putString("clubtype", data.clubtype);
		bundle.putInt("active_detail_different", 0);
		Intent intent = new Intent(getContext(), ActiveDetail_MyActivity.class);
		intent.putExtra("activeDetail", bundle);
		getContext().startActivity(intent);

	}

}
