/*
 * A cell for one money record. cType selects the tag's background, text colour and label, plus the
 * icon. The remark fills the title, the date gets a prefix, and the amount is formatted through
 * the money string resource. bind must receive a MoneyRecodeSM, or the cast throws.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

public class XfRecodeItemView extends FrameLayout{
	private Context mContext;
	/**
	 * xfTypeIV is a TextView used as the coloured type tag, despite its suffix.
	 */
	private TextView xfTypeIV,xfTitleTV,xfTimeTV,xfMoneyTV;
	private ImageView mIvIcon;
	
	private MoneyRecodeSM model;
	
	public XfRecodeItemView(Context context) {
		super(context);
		mContext = context;
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_recode_xf, this);
		init();
	}

	private void init() {
		xfTypeIV = (TextView) findViewById(R.id.xfTypeIV);
		xfTitleTV = (TextView)findViewById(R.id.xfTitleTV);
		xfTimeTV = (TextView)findViewById(R.id.xfTimeTV);
		xfMoneyTV = (TextView)findViewById(R.id.xfMoneyTV);
		
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
	}

	public void bind(Object data){
		model = (MoneyRecodeSM) data;
		
		// cType is compared as a string against "0" to "3". Any other value, or an unmatched one,
		// skips every branch, so the tag and icon keep whatever this view last showed (the layout
		// defaults on first bind). A null cType throws here.
		if (model.cType.equals("0")) {
			// 找场地
			xfTypeIV.setBackgroundResource(R.drawable.shape_blue_simple_stroke);
			xfTypeIV.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
			xfTypeIV.setText(R.string.find_space);
			mIvIcon.setImageResource(R.drawable.billing_details_space);
		} else if(model.cType.equals("1")) {
			// 找教练
			xfTypeIV.setBackgroundResource(R.drawable.shape_green_simple_stroke);
			xfTypeIV.setTextColor(mContext.getResources().getColor(R.color.text_simple_my_green));
			xfTypeIV.setText(R.string.coach);
			mIvIcon.setImageResource(R.drawable.billing_details_coach);
		} else if(model.cType.equals("2")) {
			// 找活动
			xfTypeIV.setBackgroundResource(R.drawable.shape_orange_simple_stroke);
			xfTypeIV.setTextColor(mContext.getResources().getColor(R.color.text_simple_orange_color));
			xfTypeIV.setText(R.string.find_activity);
			mIvIcon.setImageResource(R.drawable.billing_details_activity);
		} else if(model.cType.equals("3")) {
			// 找课程
			xfTypeIV.setBackgroundResource(R.drawable.shape_orange_simple_stroke);
			xfTypeIV.setTextColor(mContext.getResources().getColor(R.color.text_simple_orange_color));
			xfTypeIV.setText(R.string.find_curriculum);
			mIvIcon.setImageResource(R.drawable.billing_details_curriculum);
		} 
		xfTitleTV.setText(model.remark);
		// The prefix literal is joined directly to the date string, which is shown as stored.
		xfTimeTV.setText("时间：" + model.date);
		// model.money is passed as the format argument of the money string resource.
		xfMoneyTV.setText(mContext.getResources().getString(R.string.money, model.money));
	}
}
