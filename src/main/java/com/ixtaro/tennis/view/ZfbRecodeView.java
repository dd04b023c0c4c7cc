/*
 * Renders one linked account record as a tile that shows only its accountno. The constructor
 * inflates the layout and wires the root layout's tap and long-press handlers, after which setData
 * fills the text. Both gestures are forwarded, with this view as argument, to optional listeners
 * that can read the record back through getData.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.ZfbRecodeClickListener;
import com.ixtaro.tennis.controls.listener.ZfbRecodeLongClickListener;
import com.ixtaro.tennis.sm.TxBindRecodeSM;

public class ZfbRecodeView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener {

	private RelativeLayout zfbRecodeLayout;
	private TextView zfbAccountTV;
	
	private TxBindRecodeSM data;
	private ZfbRecodeClickListener listener;
	private ZfbRecodeLongClickListener longListener;
	
	public ZfbRecodeView(Context context) {
		super(context);
		init();
	}

	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_zfb_recode, this);
		zfbRecodeLayout = (RelativeLayout) findViewById(R.id.zfbRecodeLayout);
		zfbAccountTV = (TextView) findViewById(R.id.zfbAccountTV);
		zfbRecodeLayout.setOnClickListener(ZfbRecodeView.this);
		zfbRecodeLayout.setOnLongClickListener(ZfbRecodeView.this);
	}
	
	public void setData(TxBindRecodeSM data) {
		this.data = data;
		// A null record throws NullPointerException here, after it has already been stored.
		zfbAccountTV.setText(data.accountno);
	}

	public TxBindRecodeSM getData() {
		return data;
	}
	
	public ZfbRecodeClickListener getListener() {
		return listener;
	}

	public void setListener(ZfbRecodeClickListener listener) {
		this.listener = listener;
	}

	public ZfbRecodeLongClickListener getLongListener() {
		return longListener;
	}

	public void setLongListener(ZfbRecodeLongClickListener longListener) {
		this.longListener = longListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zfbRecodeLayout:
			// Without a listener the tap is ignored.
			if(listener!=null){
				listener.zfbRecodeClick(ZfbRecodeView.this);
			}
			break;
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.zfbRecodeLayout:
			if(longListener!=null){
				longListener.zfbRecodeLongClick(ZfbRecodeView.this);
			}
			break;
		}
		// Returning true consumes the long press even when no long listener is set, so no click is
		// delivered for that gesture.
		return true;
	}
}
