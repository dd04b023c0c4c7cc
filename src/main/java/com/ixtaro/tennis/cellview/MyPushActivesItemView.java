/*
 * Shows one activity posted by the user as a list row and reacts to taps on it. The constructor
 * inflates the layout and wires it once, and pushActivityType decides which controls the row
 * shows. bind then fills the row from a PushActiveSM and must run before any click, because
 * onClick reads the stored model. A tap on the row opens the activity detail screen. A tap on the
 * checkbox flips the model's selection and adds or removes its acId in the shared
 * AppContext.selectDeleteACList, which gathers the ids picked for deletion.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.sm.PushActiveSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.utils.ToolsUtils;

public class MyPushActivesItemView extends FrameLayout implements View.OnClickListener {
	private TextView activeNameTV;
	// 开始时间
	private TextView activeTimeTV;
	// 结束时间
	private TextView activeEndTimeTV;
	// 地点
	private TextView activeAddressTV;
	// 费用类型
	private TextView activeShowTV;
	// 活动费用
	private TextView activeMoneyTV;
	// 活动限人
	private TextView activeLimitTV;
	// 活动状态
	private TextView isTimeOutTV;

	private LinearLayout activeAddressLayout;
	private RelativeLayout pushActiveItemLayout;
	private ImageView deleteACBtn;
	private ImageView mImageIV;
	/**
	 * Set by bind and read by onClick, so the row holds the last item bound to it.
	 */
	private PushActiveSM model;
	private Context context;

	/**
	 * Fixed at construction: 0 gives the editable layout with the person-limit text, and any other
	 * value gives the ongoing/ended status text without a delete checkbox.
	 */
	private int pushActivityType;

	public MyPushActivesItemView(Context context, boolean isEdit, int pushActivityType) {
		super(context);
		this.context = context;
		this.pushActivityType = pushActivityType;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the parent attaches the layout to this frame, so init can look up
		// the child ids on this view.
		inflater.inflate(R.layout.ui_item_my_push_actives, this);
		init(isEdit);
	}

	private void init(boolean isEdit) {
		activeNameTV = (TextView) this.findViewById(R.id.activeNameTV);
		activeTimeTV = (TextView) this.findViewById(R.id.activeTimeTV);
		activeEndTimeTV = (TextView) this.findViewById(R.id.activeEndTimeTV);
		activeAddressTV = (TextView) this.findViewById(R.id.activeAddressTV);
		activeShowTV = (TextView) this.findViewById(R.id.activeShowTV);
		activeMoneyTV = (TextView) this.findViewById(R.id.activeMoneyTV);
		activeLimitTV = (TextView) this.findViewById(R.id.activeLimitTV);
		isTimeOutTV = (TextView) this.findViewById(R.id.isTimeOutTV);
		pushActiveItemLayout = (RelativeLayout) this.findViewById(R.id.pushActiveItemLayout);
		activeAddressLayout = (LinearLayout) this.findViewById(R.id.activeAddressLayout);
		deleteACBtn = (ImageView) this.findViewById(R.id.deleteACBtn);
		mImageIV = (ImageView) this.findViewById(R.id.imgIV);
		// 类型0可编辑删除并显示限人，其他类型显示活动状态
		if (pushActivityType == 0) {
			if (isEdit) {
				deleteACBtn.setVisibility(View.VISIBLE);
			} else {
				deleteACBtn.setVisibility(View.GONE);
			}
			activeLimitTV.setVisibility(View.VISIBLE);
			isTimeOutTV.setVisibility(View.GONE);
		} else {
			activeLimitTV.setVisibility(View.GONE);
			isTimeOutTV.setVisibility(View.VISIBLE);
			deleteACBtn.setVisibility(View.GONE);
		}
		// Both listeners point to this view, and onClick tells the two apart by view id.
		pushActiveItemLayout.setOnClickListener(this);
		deleteACBtn.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (PushActiveSM) data;
		// flag "0" counts as ongoing and marks the row layout selected; any other value counts as
		// ended and clears the selection.
		if (model.flag.equals("0")) {
			isTimeOutTV.setText(R.string.active_going);
			pushActiveItemLayout.setSelected(true);
		} else {
			isTimeOutTV.setText(R.string.active_end);
			pushActiveItemLayout.setSelected(false);
		}
		String strData = model.time;
		String beginTime = "";
		String endTime = "";
		// time needs a '-' before its first space and another '-' after that space. For example
		// "0601-0603 09:00-11:00" gives strTime "09:00-11:00", beginTime "0601 09:00" and endTime
		// "0603 11:00". A time that isNull rejects leaves both strings empty.
		if (!ToolsUtils.isNull(strData)) {
			String strTime = strData.substring(strData.indexOf(" ") + 1);
			beginTime = strData.substring(0, strData.indexOf("-")) + " " + strTime.substring(0, strTime.indexOf("-"));
			endTime = strData.substring(strData.indexOf("-") + 1, strData.indexOf(" ")) + " " + strTime.substring(strTime.indexOf("-")+1);
		}
		activeNameTV.setText(model.title);
		// Both branches set the start and end times. aType "0" hides the address row, and any
		// other aType shows the address and uses the course fee label.
		if (model.aType.equals("0")) {
			activeTimeTV.setText(context.getResources().getString(R.string.active_start_time, beginTime));
			activeEndTimeTV.setText(context.getResources().getString(R.string.active_end_time, endTime));
			// 如果为活动则隐藏地点
			activeAddressLayout.setVisibility(View.GONE);
			activeShowTV.setText(R.string.active_fee);
		} else {
			activeAddressLayout.setVisibility(View.VISIBLE);
			activeShowTV.setText(R.string.course_fee);
			activeTimeTV.setText(context.getResources().getString(R.string.active_start_time, beginTime));
			activeEndTimeTV.setText(context.getResources().getString(R.string.active_end_time, endTime));
			activeAddressTV.setText(context.getResources().getString(R.string.course_address, model.address));
		}
		// Only the exact string "0" shows the free label. Any other value, "0.00" included, goes
		// through money_char.
		if (model.money.equals("0")) {
			activeMoneyTV.setText(R.string.free);
		} else {
			activeMoneyTV.setText(context.getResources().getString(R.string.money_char, model.money));
		}
		// The check image is redrawn from the model's isSelect, so a reused row matches the item
		// now bound to it.
		if (model.isSelect) {
			deleteACBtn.setImageResource(R.drawable.search_check_select_red);
		} else {
			deleteACBtn.setImageResource(R.drawable.search_check_default);
		}
		// person_sum takes two arguments: the selected count first, then the limit.
		activeLimitTV.setText(context.getResources()
				.getString(R.string.person_sum, model.select, model.limit));
		ImageLoaderFactory.displayImage(context, model.headImg, mImageIV);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pushActiveItemLayout:
			Bundle bundle = new Bundle();
			// The detail screen gets a Bundle stored under the "activeDetail" extra, not as
			// separate extras.
			bundle.putString("activityId", model.acId);
			bundle.putString("username", MyApplication.getInstance().getUserBean().login_name);
			// Any aType other than "0" is sent as 1.
			if (model.aType.equals("0")) {
				bundle.putInt("aType", 0);
			} else {
				bundle.putInt("aType", 1);
			}
			bundle.putString("clubtype", "0");
			bundle.putInt("active_detail_different", 0);
			Intent intent = new Intent(getContext(), ActiveDetail_MyActivity.class);
			intent.putExtra("activeDetail", bundle);
			getContext().startActivity(intent);
			break;
		case R.id.deleteACBtn:
			// The model's flag and the shared id list change together, so a later bind of this
			// model shows the same check state the list holds.
			model.isSelect = model.isSelect ? false : true;
			if (model.isSelect) {
				AppContext.selectDeleteACList.add(model.acId);
				deleteACBtn.setImageResource(R.drawable.search_check_select_red);
			} else {
				AppContext.selectDeleteACList.remove(model.acId);
				deleteACBtn.setImageResource(R.drawable.search_check_default);
			}
			break;
		default:
			break;
		}
	}
}
