/*
 * Shows one bound account record as a tile with just its account number, using the same
 * TxBindRecodeSM type as the card tiles. setData stores the record and fills the text. Tap and
 * long press each pass this view to their own optional listener, which can read the record through
 * getData().
 */
package com.ixtaro.tennis.controls;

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

public class ZfbRecodeView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener{
	
	private RelativeLayout zfbRecodeLayout;
	private TextView zfbAccountTV;

	private TxBindRecodeSM data;
	
	private ZfbRecodeClickListener listener;
	private ZfbRecodeLongClickListener longListener;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public ZfbRecodeView(Context context) {
		super(context);
		// init() inflates the layout and wires both handlers on the tile, so setData can run right
		// after construction.
		init();
	}
	
	private void init(){
		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_zfb_recode, this);
		
		zfbRecodeLayout=(RelativeLayout) this.findViewById(R.id.zfbRecodeLayout);
		zfbAccountTV=(TextView) this.findViewById(R.id.zfbAccountTV);
		
		zfbRecodeLayout.setOnClickListener(this);
		zfbRecodeLayout.setOnLongClickListener(this);
	}
	
	/**
	 * data must not be null. getData() returns null until this is called.
	 */
	public void setData(TxBindRecodeSM data) {
		this.data = data;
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
			// A tile with no click listener ignores taps.
			if (listener!=null) {
				listener.zfbRecodeClick(ZfbRecodeView.this);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.zfbRecodeLayout:
			if (longListener!=null) {
				longListener.zfbRecodeLongClick(ZfbRecodeView.this);
			}
			break;
		}
		// The long press is always consumed, even with no long listener, so Android does not
		// follow it with a click on the tile.
		return true;
	}
}
