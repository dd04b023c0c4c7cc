/*
 * Shows one pushed activity or course as a list row and opens its detail screen when tapped. The
 * constructor inflates the row layout, and init caches the child views, registers the click
 * listener and loads the two text colours. bind then styles the row by its flag and kind and fills
 * in the text. onClick reads the last bound model, so bind must run before the row can be tapped.
 * On a tap it builds a Bundle with the activity id, a user name and the kind, and starts
 * ActiveDetail_TaActivity with it.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_TaActivity;
import com.ixtaro.tennis.sm.PushActiveSM;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;

public class TaPushActivesItemView extends FrameLayout implements View.OnClickListener {

	private PushActiveSM model;
	private TextView activeNameTV;
	private TextView activeTimeLeftTV;
	private TextView activeTimeTV;
	private TextView activeAddressLeftTV;
	private TextView activeAddressTV;
	private TextView activeMoneyLeftTV;
	private TextView activeMoneyTV;
	private TextView activeLimitTV;
	private TextView isTimeOutTV;
	private RelativeLayout pushActiveItemLayout;
	
	/**
	 * Resolved once in init and reused on every bind: black for running items and gray for ended
	 * ones.
	 */
	private int useColor;
	private int unUseColor;
	
	public TaPushActivesItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_ta_push_actives, this);
		init();
	}

	private void init() {
		activeNameTV = (TextView)this.findViewById(R.id.activeNameTV);
		activeTimeLeftTV = (TextView)this.findViewById(R.id.activeTimeLeftTV);
		activeTimeTV = (TextView)this.findViewById(R.id.activeTimeTV);
		activeAddressLeftTV = (TextView)this.findViewById(R.id.activeAddressLeftTV);
		activeAddressTV = (TextView)this.findViewById(R.id.activeAddressTV);
		activeMoneyLeftTV = (TextView)this.findViewById(R.id.activeMoneyLeftTV);
		activeMoneyTV = (TextView)this.findViewById(R.id.activeMoneyTV);
		activeLimitTV = (TextView)this.findViewById(R.id.activeLimitTV);
		isTimeOutTV = (TextView)this.findViewById(R.id.isTimeOutTV);
		pushActiveItemLayout = (RelativeLayout)this.findViewById(R.id.pushActiveItemLayout);
		pushActiveItemLayout.setOnClickListener(this);
		
		useColor = getContext().getResources().getColor(R.color.black);
		unUseColor = getContext().getResources().getColor(R.color.gray);
	}

	
	/**
	 * Flag "0" marks a running item with the white background, black text and a red status label.
	 * Every other flag gets the gray background, gray text and the ended label. Flag, aType and
	 * money must be non-null because equals is called on them.
	 */
	public void bind(Object data) {
		model = (PushActiveSM) data;
		if(model.flag.equals("0")){// 0：进行中，其他：已结束
			pushActiveItemLayout.setBackgroundResource(R.drawable.active_bai);
			activeNameTV.setTextColor(useColor);
			activeTimeTV.setTextColor(useColor);
			activeAddressTV.setTextColor(useColor);
			activeMoneyTV.setTextColor(useColor);
			activeLimitTV.setTextColor(useColor);
			isTimeOutTV.setTextColor(getContext().getResources().getColor(R.color.red));
			isTimeOutTV.setText("进行中");
		}else{
			pushActiveItemLayout.setBackgroundResource(R.drawable.active_hui);
			activeNameTV.setTextColor(unUseColor);
			activeTimeTV.setTextColor(unUseColor);
			activeAddressTV.setTextColor(unUseColor);
			activeMoneyTV.setTextColor(unUseColor);
			activeLimitTV.setTextColor(unUseColor);
			isTimeOutTV.setTextColor(getContext().getResources().getColor(R.color.gray));
			isTimeOutTV.setText("已结束");
		}
		
		if(model.aType.equals("0")){//0:活动，1：课程
			activeTimeLeftTV.setText("活动时间：");
			activeAddressLeftTV.setText("活动地点：");
			activeMoneyLeftTV.setText("活动费用：");
		}else{
			activeTimeLeftTV.setText("课程时间：");
			activeAddressLeftTV.setText("课程地点：");
			activeMoneyLeftTV.setText("课程费用：");
		}
		activeNameTV.setText(model.title);
		activeTimeTV.setText(model.time);
		activeAddressTV.setText(model.address);
		
		// A money value of exactly "0" shows the treat label instead of a price. Otherwise the
		// price is formatted, so "50" becomes "￥50/人".
		if(model.money.equals("0"))
			activeMoneyTV.setText("我请客");
		else
			activeMoneyTV.setText("￥"+model.money+"/人");
		
		// Shows the chosen count over the cap, so select 3 and limit 10 give "3/10".
		activeLimitTV.setText(model.select+"/"+model.limit);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pushActiveItemLayout:
			Bundle bundle = new Bundle();
			bundle.putString("activityId", model.acId);
			// A real account sends its own user name. Otherwise isThird chooses a prefixed
			// third-party id: 0 uses the mSina UID and 1 the mTencent open id. 2 gives "2#" plus
			// the saved token's openid and unionid joined by "#". Any other isThird value leaves
			// username out of the bundle.
			if(AppContext.isReal){
				bundle.putString("username", AppContext.CurrentUser.getUserName());
			}else{
				if(AppContext.isThird == 0){
					bundle.putString("username", "0#"+YD8API.mSina.getUID());
				}else if(AppContext.isThird == 1){
					bundle.putString("username", "1#"+YD8API.mTencent.getOpenId());
				}else if(AppContext.isThird == 2){
					WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(getContext(),0);
					bundle.putString("username", "2#"+weixinSM.openid+"#"+weixinSM.unionid);
				}
			}
			// Any aType other than "0" is sent as 1, so the detail screen receives only 0 or 1.
			if(model.aType.equals("0")){//0:活动，1：课程
				bundle.putInt("aType", 0);
			}else{
				bundle.putInt("aType", 1);
			}
			
			Intent intent = new Intent(getContext(),ActiveDetail_TaActivity.class);
			// The whole bundle travels as one extra under "activeDetail" rather than as separate
			// extras.
			intent.putExtra("activeDetail", bundle);
			getContext().startActivity(intent);
			break;
		}
	}

	
}
