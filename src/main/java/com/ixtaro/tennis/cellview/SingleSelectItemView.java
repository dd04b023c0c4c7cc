/*
 * A selectable list item showing one label, with a selected look (cyan_zi colour, 15sp) and an
 * unselected look (gray, 12sp). Taps on the inner layout go to the listener, which receives this
 * view itself.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.SingleSelectViewClickListener;

public class SingleSelectItemView extends FrameLayout implements View.OnClickListener{
	private LinearLayout singleSelectItemLayout;
	private TextView singleTV;
	
	private SingleSelectViewClickListener listener;
	private int selectColor;
	private int unSelectColor;
	
	public SingleSelectItemView(Context context) {
		super(context);
		init();
	}
	private void init() {
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_single_select, this);
		
		singleSelectItemLayout = (LinearLayout) findViewById(R.id.singleSelectItemLayout);
		singleTV = (TextView) findViewById(R.id.singleTV);
		
		// The click listener is on the inflated inner layout, not on this FrameLayout, which is
		// why onClick matches that layout's id.
		singleSelectItemLayout.setOnClickListener(this);
		
		// Both colours are resolved once here, so the select and unselect calls only apply cached
		// ints.
		selectColor = getContext().getResources().getColor(R.color.cyan_zi);
		unSelectColor = getContext().getResources().getColor(R.color.gray);
	}
	public void setItemSelect(){
		singleTV.setTextColor(selectColor);
		// setTextSize(float) takes scaled pixels, so 15 and 12 are sp values.
		singleTV.setTextSize(15);
	}
	public void setItemUnSelect(){
		singleTV.setTextColor(unSelectColor);
		singleTV.setTextSize(12);
	}
	public void setItemText(String s){
		singleTV.setText(s);
	}
	public SingleSelectViewClickListener getListener() {
		return listener;
	}
	public void setListener(SingleSelectViewClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.singleSelectItemLayout:
			// setListener must be called before the first tap, because the listener is null by
			// default and this call would throw.
			listener.onSingleSelectClick(this);
			break;
		}
	}

}
