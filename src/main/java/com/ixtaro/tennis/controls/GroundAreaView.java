/*
 * Shows one bookable court slot as a price tile whose background colour follows its sale state and
 * whose free badge follows its cheap flag. A caller constructs it, calls bind with an AreaSM and
 * registers a GroundAreaListener. Tapping the price text passes this view back to the listener,
 * which can read the bound model through data().
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundAreaListener;
import com.ixtaro.tennis.sm.AreaSM;

/**
 * 选中预订场地
 *
 */
public class GroundAreaView extends FrameLayout implements View.OnClickListener{

	private AreaSM model;
	private GroundAreaListener g_AreaSelectListener;
	
	private TextView areaTV;
	private ImageView freeAreaIV;
	
	public GroundAreaView(Context context) {
		super(context);
		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_ground_area, this);
		
		areaTV=(TextView) findViewById(R.id.areaTV);
		freeAreaIV=(ImageView) findViewById(R.id.freeAreaIV);
		areaTV.setOnClickListener(this);
	}

	/**
	 * Accepts Object but casts to AreaSM, so any other type throws ClassCastException. isSale
	 * values 0, 1 and 2 pick red, green and blue; any other value keeps the background the tile
	 * already had.
	 */
	public void bind(Object data) {
		model = (AreaSM) data;
		if (model.isSale == 0) {
			setChildBackground(R.drawable.g_area_red);
		} else if (model.isSale == 1) {
			setChildBackground(R.drawable.g_area_green);
		} else if (model.isSale == 2) {
			setChildBackground(R.drawable.g_area_blue);
		}
        areaTV.setText(String.valueOf(model.price));
        // The badge shows only when cheap is exactly "0", and cheap must not be null.
        if (model.cheap.equals("0")) {
			freeAreaIV.setVisibility(View.VISIBLE);
		}else {
			freeAreaIV.setVisibility(View.GONE);
		}
	}

	public Object data() {
		return model;
	}

    public void setChildBackground(int resid) {
       areaTV.setBackgroundResource(resid);
    }
    
	public void setG_AreaSelectListener(GroundAreaListener g_AreaSelectListener) {
		this.g_AreaSelectListener = g_AreaSelectListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.areaTV:
			if (g_AreaSelectListener != null) {
				g_AreaSelectListener.selectArea(this);
			}
			break;
		}
	}
}
