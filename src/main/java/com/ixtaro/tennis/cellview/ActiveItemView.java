/*
 * Renders one activity entry from an ActiveSM into the ui_item_active layout and opens the
 * activity detail screen when tapped. The constructor inflates the layout, and init then sizes the
 * content area and caches the child views, so bind can be called repeatedly on the same instance
 * to show different models. bind keeps the model in a field, and goDetail reads that field to
 * build the Intent, so bind must run before the first tap.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ToolsUtils;

public class ActiveItemView extends FrameLayout implements OnClickListener {

	public ImageView headImgIV, aTypeIV;
	private TextView active_type, createNameTV, timeTV, addressTV, limitTV, moneyTV, userNameTV, mTvOrganization,
			tjActivePriceTV;

	private ActiveSM model;
	private TextView hasFiledIV;

	private int belongTo;
	private LinearLayout activeItemLayout;
	/**
	 * Captured once in init, before any bind can clear them, so an organiser-type bind can put
	 * back the icons that an earlier initiator-type bind removed.
	 */
	private Drawable[] userNameDrawables;

	public ActiveItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_active, this);
		init();
	}

	private void init() {
		int screenWidth = MyApplication.getInstance().screenWidth;
		int jlDimens = (int) getResources().getDimension(R.dimen.dimen9);

		RelativeLayout mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		// 保持图片宽高比例
		int contentY = (screenWidth - jlDimens * 2) * 140 / 342;
		// contentY is the height that keeps a 342:140 width-to-height ratio across the screen
		// width minus a dimen9 margin on each side; for a 1080 px screen and a 27 px margin, (1080
		// - 54) * 140 / 342 = 420. The params are replaced only when that exceeds the inflated
		// height, so the area can grow but never shrinks below the XML value.
		int height = mRlContent.getLayoutParams().height;
		if (contentY > height) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, contentY);
			mRlContent.setLayoutParams(params);
		}

		headImgIV = (ImageView) findViewById(R.id.headImgIV);
		hasFiledIV = (TextView) findViewById(R.id.hasFiledIV);
		aTypeIV = (ImageView) findViewById(R.id.aTypeIV);
		mTvOrganization = (TextView) findViewById(R.id.tv_organization);

		userNameTV = (TextView) findViewById(R.id.userNameTV);
		userNameDrawables = userNameTV.getCompoundDrawables();
		createNameTV = (TextView) findViewById(R.id.createNameTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		addressTV = (TextView) findViewById(R.id.addressTV);
		limitTV = (TextView) findViewById(R.id.limitTV);
		moneyTV = (TextView) findViewById(R.id.moneyTV);
		active_type = (TextView) findViewById(R.id.active_type_tv);
		tjActivePriceTV = (TextView) findViewById(R.id.tjActivePriceTV);
		activeItemLayout = (LinearLayout) findViewById(R.id.activeItemLayout);

		// The whole row and the avatar lead to the same detail screen through onClick.
		activeItemLayout.setOnClickListener(this);
		headImgIV.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (ActiveSM) data;
		// aType "0" hides the type badge and shows hasFiledIV only when hasFiled is also "0"; any
		// other aType shows the badge and always hides hasFiledIV.
		if (model.aType.equals("0")) {
			aTypeIV.setVisibility(View.GONE);

			if (model.hasFiled.equals("0")) {
				hasFiledIV.setVisibility(View.VISIBLE);
			} else {
				hasFiledIV.setVisibility(View.GONE);
			}
		} else {
			aTypeIV.setVisibility(View.VISIBLE);
			hasFiledIV.setVisibility(View.GONE);
		}
		active_type.setText(model.title);
		String createName = model.createName;
		// clubtype "0" labels the creator as initiator with no icon; any other value labels them
		// as organiser and restores the icons saved in userNameDrawables.
		if (model.clubtype.equals("0")) {
			// ------------------------------- 发起人 -------------------------------------
			userNameTV.setText("[发起人]" + createName);
			userNameTV.setCompoundDrawables(null, null, null, null);
		} else {
			// ------------------------------- 主办方 -------------------------------------
			userNameTV.setText("[主办方]" + createName);
			userNameTV.setCompoundDrawables(userNameDrawables[0], userNameDrawables[1], userNameDrawables[2],
					userNameDrawables[3]);
		}

		// Shows the selected count over the limit, e.g. select 3 and limit 8 give "3/8".
		createNameTV.setText(model.select + "/" + model.limit);

		String time = model.time;
		// A range holds two timestamps joined by 至; each half is parsed with dateFormatMDHm,
		// reformatted with dateFormatMD, and the halves are joined with "-". Only the first two
		// parts of the split are used.
		if (time.contains("至")) {
			String[] times = time.split("至");
			String startTime = times[0];
			String endTime = times[1];
			startTime = DateUtil.getStringByFormat(DateUtil.getDateByFormat(startTime, DateUtil.dateFormatMDHm),
					DateUtil.dateFormatMD);
			endTime = DateUtil.getStringByFormat(DateUtil.getDateByFormat(endTime, DateUtil.dateFormatMDHm),
					DateUtil.dateFormatMD);
			timeTV.setText(startTime + "-" + endTime);
		} else {
			time = DateUtil.getStringByFormat(DateUtil.getDateByFormat(time, DateUtil.dateFormatMDHm),
					DateUtil.dateFormatMD);
			timeTV.setText(time);
		}

		String cityName = model.cityName;
		String countyName = model.countyName;

		// A non-empty name loses its final character before city and county are joined, e.g. "ABC"
		// becomes "AB"; a null or empty name becomes "", so a missing county leaves just the
		// trimmed city.
		if (!ToolsUtils.isNull(cityName)) {
			cityName = cityName.substring(0, cityName.length() - 1);
		} else {
			cityName = "";
		}
		if (!ToolsUtils.isNull(countyName)) {
			countyName = countyName.substring(0, countyName.length() - 1);
		} else {
			countyName = "";
		}
		addressTV.setText(cityName + countyName);
		limitTV.setText("");
		// model.money must parse as a double; zero shows the free label, otherwise the double's
		// string form is used, so "25" renders as "¥25.0/人".
		double money = Double.valueOf(model.money);
		if (money == 0) {
			tjActivePriceTV.setText("免费");
		} else {
			tjActivePriceTV.setText("¥" + money + "/人");
		}
	}

	public Object data() {
		return model;
	}

	public void setBelong(int belongTo) {
		this.belongTo = belongTo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImgIV: {
			goDetail();
			break;
		}
		case R.id.activeItemLayout: {
			goDetail();
		}
		}
	}

	/**
	 * The extras go into a Bundle stored under the "activeDetail" key rather than as top-level
	 * Intent extras; aType is turned from the model's string into int 0 or 1 with the same "0"
	 * test that bind uses.
	 */
	private void goDetail() {
		Bundle bundle = new Bundle();
		bundle.putString("activityId", model.activityId);
		bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
		if (model.aType.equals("0")) {
			bundle.putInt("aType", 0);
		} else {
			bundle.putInt("aType", 1);
		}
		bundle.putString("clubtype", model.clubtype);
		bundle.putInt("active_detail_different", 0);
		Intent intent = new Intent(getContext(), ActiveDetail_MyActivity.class);
		intent.putExtra("activeDetail", bundle);
		getContext().startActivity(intent);

	}
}
