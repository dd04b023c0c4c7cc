/*
 * Renders one Player as a nearby-player row: the name, an age badge styled by gender, a credit
 * image, a note, and the distance. The constructor inflates the layout and caches the child views.
 * bind then fills them from the model and can be called again when the row is reused.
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
import com.ixtaro.tennis.tm.Player;
import com.garrotor.api.utils.CreditUtils;

public class IsFindTaItemView extends FrameLayout{

	private TextView distanceTV;
	private TextView nameTV;
	private TextView ageTV;
	private TextView userNoteTV;
	private RelativeLayout ageLayout;
	private ImageView ageIV;
	private ImageView creditTV;

	private Player model;

	public IsFindTaItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_is_find_ta, this);
		init();
	}

	private void init(){
		distanceTV = (TextView) findViewById(R.id.distanceTV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		ageTV = (TextView) findViewById(R.id.ageTV);
		userNoteTV = (TextView) findViewById(R.id.userNoteTV);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		ageIV = (ImageView) findViewById(R.id.ageIV);
		creditTV = (ImageView) findViewById(R.id.creditTV);
	}

	public void bind(Object data){
		model = (Player) data;

		// A null or empty name shows the placeholder text "未命名" (unnamed).
		if(TextUtils.isEmpty(model.getName())){
			nameTV.setText("未命名");
		}else{
			nameTV.setText(model.getName());
		}
		// "0" selects the girl styling and "1" the boy styling. Every other value uses the neutral
		// styling. gender must not be null, since equals is called on it.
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
		// A missing credit is treated as "0", so the credit image is always reset and a reused row
		// never keeps the previous player's credit.
		if(!TextUtils.isEmpty(model.credit)){
			CreditUtils.setColorByCredit(model.credit, creditTV);
		}else{
			CreditUtils.setColorByCredit("0", creditTV);
		}
		// Detail and distance come from the model's getters as they are, with no formatting here.
		userNoteTV.setText(model.getDetail());
		distanceTV.setText(model.getDistance());
	}

}
