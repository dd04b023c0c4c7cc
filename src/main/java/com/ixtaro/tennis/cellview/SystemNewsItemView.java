/*
 * A system-news cell that shows a message's content and time. Both labels are marked selected
 * while readFlag is "0", and data() returns the last bound model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.SystemNewsSM;

public class SystemNewsItemView extends FrameLayout{
	private TextView contentTV;
	private TextView joinTimeTV;
	private SystemNewsSM model;

	public SystemNewsItemView(Context context) {
		super(context);
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_system_news, this);
		init();
	}

	private void init() {
		contentTV = (TextView)findViewById(R.id.contentTV);
		joinTimeTV = (TextView)findViewById(R.id.timeTV);
	}

	public void bind(Object data){
		// data must be a SystemNewsSM or the cast throws, and a null readFlag would throw on the
		// next line.
		model = (SystemNewsSM) data;
		if(model.readFlag.equals("0")){
			contentTV.setSelected(true);
			joinTimeTV.setSelected(true);
		}else{
			contentTV.setSelected(false);
			joinTimeTV.setSelected(false);
		}
		contentTV.setText(model.content);
		joinTimeTV.setText(model.time);
	}

	public Object data(){
		return model;
	}
}
