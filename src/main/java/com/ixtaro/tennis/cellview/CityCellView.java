/*
 * A single city button for a city picker: it shows the given name, switches between selected and
 * unselected styles on request and forwards taps to a CityClickListener. The click does not change
 * the style itself; the listener must call setChildSelect or setChildUnSelect.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.CityClickListener;

public class CityCellView extends FrameLayout implements OnClickListener {

	private Button cityBtn;
	private CityClickListener listener;
	private int unSelectColor;
	private int selectColor;

	public CityCellView(Context context, String cityName) {
		super(context);
		init(cityName);
	}

	private void init(String cityName) {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_city, this);
		cityBtn = (Button) this.findViewById(R.id.cityBtn);
		cityBtn.setOnClickListener(this);
		cityBtn.setText(cityName);
		// Both text colours are resolved once here, so the select and unselect calls only apply
		// stored values.
		selectColor = this.getContext().getResources().getColor(R.color.white);
		unSelectColor = this.getContext().getResources().getColor(R.color.gray);
	}
	
	public void setListener(CityClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the button text, which is the name passed to the constructor.
	 */
	public String getCityName(){
		return cityBtn.getText().toString();
	}
	
	public void setChildSelect(){
		cityBtn.setBackgroundResource(R.drawable.city_select);
		cityBtn.setTextColor(selectColor);
	}

	public void setChildUnSelect(){
		cityBtn.setBackgroundResource(R.drawable.city_unselect);
		cityBtn.setTextColor(unSelectColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityBtn:
			if (listener != null) {
				listener.cityClick(this);
			}
			break;
		}

	}

}
