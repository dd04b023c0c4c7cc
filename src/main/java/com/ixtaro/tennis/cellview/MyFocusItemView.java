/*
 * Renders one followed-user row from a MyRelationSM. The constructor inflates the row layout into
 * this frame and then caches its child views. bind copies the model's name, gender styling, age,
 * user type, city and credit into those views. The model is kept so data() can hand back whatever
 * was last bound.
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

public class MyFocusItemView extends FrameLayout  {

	private MyRelationSM model;
	private TextView nameTV;
	private TextView ageTV;
	private RelativeLayout ageLayout;
	private ImageView ageIV;
	private TextView activeAreaTV;
	private ImageView userTypeIV;

	private ImageView creditTV;
	
	public MyFocusItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_my_focus, this);
		init();
	}

	/**
	 * Must run after inflation, because findViewById only finds children that the layout has
	 * already added to this frame.
	 */
	private void init() {
		nameTV = (TextView) this.findViewById(R.id.nameTV);
		ageTV = (TextView) this.findViewById(R.id.ageTV);
		ageLayout = (RelativeLayout) this.findViewById(R.id.ageLayout);
		ageIV = (ImageView) this.findViewById(R.id.ageIV);
		activeAreaTV = (TextView)this.findViewById(R.id.activeAreaTV);
		userTypeIV = (ImageView)this.findViewById(R.id.userTypeIV);
		creditTV = (ImageView)findViewById(R.id.creditTV);
	}

	
	/**
	 * The argument must be a MyRelationSM or the cast throws. gender and userType must be non-null
	 * because equals is called on them. Gender "0" and "1" pick the girl and boy styling, and any
	 * other value gets the neutral styling.
	 */
	public void bind(Object data) {
		model = (MyRelationSM) data;
		if(TextUtils.isEmpty(model.nickname))
			nameTV.setText("未命名");
		else
			nameTV.setText(model.nickname);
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
		if(model.userType.equals("0")){
			userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
		}else{
			userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
		}
		activeAreaTV.setText(model.city);
		
		// An empty or null credit is passed on as "0", so the credit icon is styled from a value
		// in both branches.
		if(!TextUtils.isEmpty(model.credit))
			CreditUtils.setColorByCredit(model.credit,creditTV);
		else
			CreditUtils.setColorByCredit("0",creditTV);
	}

	public Object data() {
		return model;
	}
}
