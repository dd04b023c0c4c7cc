/*
 * Renders one trainer row from a Train model: the name with a placeholder, age and gender badge,
 * two flag badges, the city, a rating percentage, and either an hourly price or a negotiable
 * label. Views are looked up once in init. Every bind call overwrites every field it touches, so a
 * recycled row shows nothing from its previous model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.Train;
import com.ixtaro.tennis.utils.ToolsUtils;

public class Find_Train_ItemView extends FrameLayout {
	private TextView priceTV, nameTV, ageTV, activeAreaTV, commentTV,rzIV,qyIV;
	private LinearLayout ageLayout;
	private ImageView ageIV;
	private Train model;

	public Find_Train_ItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_find_train, this);
		init();
	}

	private void init() {
		priceTV = (TextView) findViewById(R.id.trainerPriceTV);
		nameTV = (TextView) findViewById(R.id.trainerNameTV);
		ageLayout = (LinearLayout) findViewById(R.id.trainerAgeLayout);
		ageIV = (ImageView) findViewById(R.id.trainerAgeIV);
		rzIV = (TextView) findViewById(R.id.trainerRzIV);
		qyIV = (TextView) findViewById(R.id.trainerQyIV);
		ageTV = (TextView) findViewById(R.id.trainerAgeTV);
		activeAreaTV = (TextView) findViewById(R.id.trainerActiveAreaTV);
		commentTV = (TextView) findViewById(R.id.trainerCommentTV);
  		// The user-type label is hidden here and bind never touches it, so it stays gone on every
  		// row.
  		TextView userTypeTV = (TextView) findViewById(R.id.trainerUserTypeTV);
		userTypeTV.setVisibility(View.GONE);
	}

	public void bind(Object data) {
		model = (Train) data;
		if (TextUtils.isEmpty(model.getName())) {
			nameTV.setText("未填");
		} else {
			nameTV.setText(model.getName());
		}
		ageTV.setText(model.getAge());
		ToolsUtils.setSex(model.getGender(),ageLayout,ageIV);
		// Each badge shows only when its flag is the string "0". Both flags must be non-null
		// because equals is called on them.
		if (model.getCertificated().equals("0")) {
			rzIV.setVisibility(View.VISIBLE);
		}else {
			rzIV.setVisibility(View.GONE);
		}
		if (model.getContractflag().equals("0")) {
			qyIV.setVisibility(View.VISIBLE);
		}else {
			qyIV.setVisibility(View.GONE);
		}
		activeAreaTV.setText(model.getCity());
		// An empty comment shows "100%". Otherwise the fraction is scaled and truncated by the int
		// cast: "0.876" becomes 87.6, which is shown as "87%". Text that is not a number throws
		// NumberFormatException.
		if (TextUtils.isEmpty(model.getComment())) {
			commentTV.setText("100%");
		}else {
			int comment = (int) (Double.valueOf(model.getComment())*100);
			commentTV.setText(comment+"%");
		}
		
		// A fee that is empty, or that parses to zero or less, shows the negotiable label.
		// Otherwise the raw string is wrapped, so "150" shows as "¥150/小时".
		if (!TextUtils.isEmpty(model.getFeelevel())) {
			if (Double.valueOf(model.getFeelevel()) <= 0) {
				priceTV.setText("面议");
			}else {
				priceTV.setText("¥" + model.getFeelevel() + "/小时");
			}
		}else {
			priceTV.setText("面议");
		}
	}

	public Object data() {
		return model;
	}

}
