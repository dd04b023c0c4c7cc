/*
 * Renders one bound card record as a tappable tile. The constructor inflates the layout and wires
 * the tile's root to this view's own click handlers, so setData can be called any time afterwards
 * to fill it. setData picks a bank name label and a background drawable from the record's type
 * code, then shows its mold and accountno fields. Taps and long presses are forwarded, with this
 * view as argument, to listeners the owner sets, and those listeners can read the record back
 * through getData.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.YhkRecodeClickListener;
import com.ixtaro.tennis.controls.listener.YhkRecodeLongClickListener;
import com.ixtaro.tennis.sm.TxBindRecodeSM;

public class YhkRecodeView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener {
	
	private RelativeLayout yhkRecodeLayout;
	private TextView bankNameTV;
	private TextView cardTypeTV;
	private TextView cardNumTV;
	private TxBindRecodeSM data;
	private YhkRecodeClickListener listener;
	private YhkRecodeLongClickListener longListener;
	
	public YhkRecodeView(Context context) {
		super(context);
		init();
		
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_yhk_recode, this);
		yhkRecodeLayout = (RelativeLayout) findViewById(R.id.yhkRecodeLayout);
		bankNameTV = (TextView) findViewById(R.id.bankNameTV);
		cardTypeTV = (TextView) findViewById(R.id.cardTypeTV);
		cardNumTV = (TextView) findViewById(R.id.cardNumTV);
		// Both handlers sit on the inner root layout, so only taps that reach that layout are
		// reported.
		yhkRecodeLayout.setOnClickListener(YhkRecodeView.this);
		yhkRecodeLayout.setOnLongClickListener(YhkRecodeView.this);
	}
	
	public TxBindRecodeSM getData() {
		return data;
	}

	public void setData(TxBindRecodeSM data) {
		this.data = data;
		// Null data or a null type throws NullPointerException here. Type codes "0" to "7" each
		// choose one label and one background; any other code matches no branch and leaves the
		// label and background as they were. For example, a tile first set with type "3" and then
		// with type "9" keeps the "3" label and background.
		if(data.type.equals("0")){
			bankNameTV.setText("中国建设银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_jianhang);
		}else if(data.type.equals("1")){
			bankNameTV.setText("中国工商银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_gonghang);
		}else if(data.type.equals("2")){
			bankNameTV.setText("中国农业银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_nonghang);
		}else if(data.type.equals("3")){
			bankNameTV.setText("中国银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_zhonghang);
		}else if(data.type.equals("4")){
			bankNameTV.setText("交通银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_jiaohang);
		}else if(data.type.equals("5")){
			bankNameTV.setText("招商银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_zhaohang);
		}else if(data.type.equals("6")){
			bankNameTV.setText("广发银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_guangfa);
		}else if(data.type.equals("7")){
			bankNameTV.setText("浦发银行");
			yhkRecodeLayout.setBackgroundResource(R.drawable.bank_back_pufa);
		}
		// These two fields are filled whatever the type code is.
		cardTypeTV.setText(data.mold);
		cardNumTV.setText(data.accountno);
	}
	
	public YhkRecodeClickListener getListener() {
		return listener;
	}

	public void setListener(YhkRecodeClickListener listener) {
		this.listener = listener;
	}

	public YhkRecodeLongClickListener getLongListener() {
		return longListener;
	}

	public void setLongListener(YhkRecodeLongClickListener longListener) {
		this.longListener = longListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yhkRecodeLayout:
			if(listener!=null){
				listener.yhkRecodeClick(YhkRecodeView.this);
			}
			break;
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.yhkRecodeLayout:
			if(longListener!=null){
				longListener.yhkRecodeLongClick(YhkRecodeView.this);
			}
			break;
		}
		// Returning true consumes the long press, so Android does not also deliver a click for the
		// same gesture, even when no long listener is set.
		return true;
	}

}
