/*
 * A person cell that shows a circular avatar and a name. Tapping the avatar opens
 * OtherInfoActivity for the stored username, but only if a four-argument bind turned clicking on.
 * Both bind overloads set the username and canClick fields that onClick reads later.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class SmartPersonView extends FrameLayout implements View.OnClickListener{
	private ImageView ui_img;
	private TextView ui_name;
	private LinearLayout ui_layout;
	private String username;
	/**
	 * This is false by default, so a view bound only through the three-argument bind never
	 * navigates.
	 */
	private boolean canClick=false;
	
	public SmartPersonView(Context context) {
		super(context);
		init();
	}
	private void init() {
		((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_smartcoach, this);
	
		ui_img = (ImageView)findViewById(R.id.ui_img);
		ui_name = (TextView)findViewById(R.id.ui_name);
		
		ui_img.setOnClickListener(this);

	}
	
	/**
	 * This overload leaves canClick untouched, so a reused view keeps whatever value an earlier
	 * four-argument bind set.
	 */
	public void bind(String username,String photoImg,String name){
		ImageLoaderFactory.displayCircleImage(getContext(), photoImg, ui_img);
        ui_name.setText(name);
		this.username = username;
	}
	public void bind(String username,String photoImg,String name,boolean canClick){
		ImageLoaderFactory.displayCircleImage(getContext(), photoImg, ui_img);
        ui_name.setText(name);
		this.username = username;
		this.canClick=canClick;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_img:
			// When canClick is false, the tap is consumed and does nothing.
			if(canClick){
				Intent intent = new Intent(getContext(), OtherInfoActivity.class);
				intent.putExtra("username", username);
				getContext().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
}
