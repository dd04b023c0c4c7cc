/*
 * Renders one MoneyRecodeSM record as a row: a category icon, the remark as a title, a time label,
 * the amount, and a status text. The constructor inflates the layout into this FrameLayout and
 * caches its child views. bind can then be called again on a recycled row without further lookups.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

public class CdRecodeItemView extends FrameLayout{

	private ImageView cdTypeIV;
	private TextView cdTitleTV;
	private TextView cdTimeTV;
	private TextView cdMoneyTV;
	private TextView cdStateTV;

	/**
	 * Last record passed to bind.
	 */
	private MoneyRecodeSM model;

	public CdRecodeItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_recode_cd, this);
		init();
	}

	private void init(){
		cdTypeIV = (ImageView) findViewById(R.id.cdTypeIV);
		cdTitleTV = (TextView) findViewById(R.id.cdTitleTV);
		cdTimeTV = (TextView) findViewById(R.id.cdTimeTV);
		cdMoneyTV = (TextView) findViewById(R.id.cdMoneyTV);
		cdStateTV = (TextView) findViewById(R.id.cdStateTV);
	}

	/**
	 * bind expects a MoneyRecodeSM; cType and status are compared with equals, so both must be
	 * non-null.
	 */
	public void bind(Object data){
		model = (MoneyRecodeSM) data;

		// cType "0" to "3" each pick a tag icon; other values clear it.
		if(model.cType.equals("0")){
			cdTypeIV.setBackgroundResource(R.drawable.tag_ground_icon);
		}else if(model.cType.equals("1")){
			cdTypeIV.setBackgroundResource(R.drawable.tag_trainer_icon);
		}else if(model.cType.equals("2")){
			cdTypeIV.setBackgroundResource(R.drawable.tag_active_icon);
		}else if(model.cType.equals("3")){
			cdTypeIV.setBackgroundResource(R.drawable.tag_course_icon);
		}else{
			// Passing 0 removes any background left on a recycled row by an earlier record.
			cdTypeIV.setBackgroundResource(0);
		}
		cdTitleTV.setText(model.remark);
		// The date is shown after a fixed "Time:" prefix.
		cdTimeTV.setText("时间："+model.date);
		cdMoneyTV.setText(model.money);
		// Status "0" reads "processing" and "1" reads "cancellation succeeded". Every other value,
		// not only a specific failure code, reads "cancellation failed".
		if(model.status.equals("0")){
			cdStateTV.setText("处理中");
		}else if(model.status.equals("1")){
			cdStateTV.setText("撤单成功");
		}else{
			cdStateTV.setText("撤单失败");
		}
	}

}
