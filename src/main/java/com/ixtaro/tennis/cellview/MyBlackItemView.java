/*
 * Fills a list row for one user from a MyRelationSM: the name, an age badge styled by gender, an
 * icon for the user type, the city and a credit icon coloured by CreditUtils. The row handles no
 * clicks, and data() returns the order last bound.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MyRelationSM;
import com.garrotor.api.utils.CreditUtils;

public class MyBlackItemView extends FrameLayout {
	
	/**
	 * Holds the last bound entry, which data() returns; it stays null until bind runs.
	 */
	private MyRelationSM model;
	
	private TextView nameTV;
	private TextView ageTV;
	private RelativeLayout ageLayout;
	private ImageView ageIV;
	private TextView activeAreaTV;
	private ImageView userTypeIV;
	/**
	 * Although named like a text field, it is an ImageView that CreditUtils colours from the
	 * credit value.
	 */
	private ImageView creditTV;

	public MyBlackItemView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_black, this);
		init();
	}
	
	private void init(){
		
		nameTV = (TextView) findViewById(R.id.nameTV);
		ageTV = (TextView) findViewById(R.id.ageTV);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		ageIV = (ImageView) findViewById(R.id.ageIV);
		activeAreaTV = (TextView) findViewById(R.id.activeAreaTV);
		userTypeIV = (ImageView) findViewById(R.id.userTypeIV);
		creditTV = (ImageView) findViewById(R.id.creditTV);
		
	}

	/**
	 * Casts without checking; gender and userType are compared with equals, so a null in either
	 * throws NullPointerException.
	 */
	public void bind(Object data) {
		this.model = (MyRelationSM) data;
		
		
		// An empty or null nickname shows the 未命名 placeholder, so the name is never blank.
		if(TextUtils.isEmpty(model.nickname)){
			nameTV.setText("未命名");
		}else{
			nameTV.setText(model.nickname);
		}
		
		// "0" and "1" choose the girl and boy badge styles; any other gender, including an empty
		// one, gets the neutral style.
		if(model.gender.equals("0")){
			ageLayout.setBackgroundResource(R.drawable.girl_age);
			ageIV.setBackgroundResource(R.drawable.girl_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.girl_color));
		}else if(model.gender.equals("1")){
			ageLayout.setBackgroundResource(R.drawable.boy_age);
			ageIV.setBackgroundResource(R.drawable.boy_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.blue));
		}else{
			ageLayout.setBackgroundResource(R.drawable.secret_age);
			ageIV.setBackgroundResource(R.drawable.secret_gender);
			ageTV.setTextColor(getResources().getColor(R.color.secret_color));
		}
		
		ageTV.setText(model.age);
		
		// "0" shows the player icon; every other userType shows the trainer icon.
		if(model.userType.equals("0")){
			userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
		}else{
			userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
		}
		
		activeAreaTV.setText(model.city);
		
		// An empty or null credit is treated as "0", so the icon is set on every bind.
		if(!TextUtils.isEmpty(model.credit)){
			CreditUtils.setColorByCredit(model.credit, creditTV);
		}else{
			CreditUtils.setColorByCredit("0", creditTV);
		}

		
	}

	public Object data() {
		return model;
	}


	
}
