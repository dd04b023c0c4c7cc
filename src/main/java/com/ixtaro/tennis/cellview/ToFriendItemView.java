/*
 * Renders one selectable friend row from a FocusPerson and lets the user tick it. bind fills in
 * the name, gender-styled age, user type and note, and copies the model's selection into isSelect.
 * Each tap on the check button flips isSelect, writes it back to the model and swaps the checkbox
 * image. This keeps the model as the record of which rows are chosen.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.FocusPerson;

public class ToFriendItemView extends FrameLayout implements View.OnClickListener {

	private FocusPerson model;

	private TextView nicknameTV;
	private RelativeLayout ageLayout;
	private ImageView ageIV;
	private TextView ageTV;
	private TextView userNoteTV;
	private ImageView userTypeIV;
	private Button selectToBtn;
	/**
	 * Read from the model on bind, and flipped by button taps.
	 */
	private boolean isSelect = false;
	
	public ToFriendItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflates the row layout into this frame before looking up children, because findViewById
	 * only finds views that have already been added.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_to_friend, this);
		nicknameTV = (TextView) findViewById(R.id.nicknameTV);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		ageIV = (ImageView) findViewById(R.id.ageIV);
		ageTV = (TextView) findViewById(R.id.ageTV);
		userNoteTV = (TextView) findViewById(R.id.userNoteTV);
		userTypeIV = (ImageView) findViewById(R.id.userTypeIV);
		selectToBtn = (Button)findViewById(R.id.selectToBtn);
		selectToBtn.setOnClickListener(this);
	}

	
	/**
	 * Gender "0" and "1" pick the girl and boy styling, and anything else gets the neutral style.
	 * Type "0" shows the player icon and any other type shows the trainer icon. Gender and type
	 * must be non-null because equals is called on them.
	 */
	public void bind(Object data) {
		model = (FocusPerson) data;
		nicknameTV.setText(model.getNickName());
		if(model.getGender().equals("0")){
			ageLayout.setBackgroundResource(R.drawable.girl_age);
			ageIV.setBackgroundResource(R.drawable.girl_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.girl_color));
		}else if(model.getGender().equals("1")){
			ageLayout.setBackgroundResource(R.drawable.boy_age);
			ageIV.setBackgroundResource(R.drawable.boy_gender_bai);
			ageTV.setTextColor(getResources().getColor(R.color.blue));
		}else{
			ageLayout.setBackgroundResource(R.drawable.secret_age);
			ageIV.setBackgroundResource(R.drawable.secret_gender);
			ageTV.setTextColor(getResources().getColor(R.color.secret_color));
		}
		ageTV.setText(model.getAge());
		if(model.getType().equals("0")){
			userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
		}else{
			userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
		}
		userNoteTV.setText(model.getUserNote());
		// Reading the selection from the model on every bind means a row bound to a new item shows
		// that item's tick, not one left over from an earlier item.
		isSelect = model.isSelect();
		selectToBtn.setBackgroundResource(isSelect ? R.drawable.checkbox_s : R.drawable.checkbox);
	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectToBtn:
			isSelect = !isSelect;
			// Writing back to the model lets the selection survive a later bind, since bind reads
			// it again.
			model.setIsSelect(isSelect);
			if(isSelect){
				selectToBtn.setBackgroundResource(R.drawable.checkbox_s);
			}else{
				selectToBtn.setBackgroundResource(R.drawable.checkbox);
			}
			break;
		}
	}
}
