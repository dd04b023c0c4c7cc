/*
 * Shows one bookable court and time slot, from a MyGroundAreaSM, as a row with a toggle button.
 * The selection lives in the static list AppContext.selectGroundTM.myGroundAreas, which every row
 * shares. bind reads that list to set the toggle state and its icon. onClick adds or removes this
 * slot, and refuses to add while any slot is already selected, so this view never adds a second
 * entry.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MyGroundAreaSM;

/**
 * 
 * 类描述：我能提供场次
 *
 */
public class MyGroundAreaItemView extends FrameLayout implements View.OnClickListener {

	/**
	 * Last bound slot; onClick adds or removes this same object from the shared list.
	 */
	private MyGroundAreaSM model;
	
	private TextView areaNameTV;
	private TextView areaTimeTV;
	private Button selectAreaBtn;
	
	/**
	 * Per-view toggle state; bind sets it and the button background from the shared list.
	 */
	private boolean isSelect = false;
	
	private String myGroundName;

	public MyGroundAreaItemView(Context context,String myGroundName) {
		super(context);
		this.myGroundName = myGroundName;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_ground_area, this);
		init();
	}

	private void init() {
		areaNameTV = (TextView) findViewById(R.id.areaNameTV);
		areaTimeTV = (TextView) findViewById(R.id.areaTimeTV);
		selectAreaBtn = (Button) findViewById(R.id.selectAreaBtn);
		selectAreaBtn.setOnClickListener(this);
	}

	public void bind(Object data) {
		this.model = (MyGroundAreaSM) data;
		
		areaNameTV.setText("场地：" + model.site);
		areaTimeTV.setText("时间：" + model.time);
		// Membership is tested with List.contains, so it relies on MyGroundAreaSM.equals; a slot
		// selected in another row instance still shows as selected here.
		isSelect = AppContext.selectGroundTM.myGroundAreas.contains(model);
		selectAreaBtn.setBackgroundResource(isSelect ? R.drawable.search_check_select : R.drawable.search_check_default);

	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.selectAreaBtn:
			// The state is flipped first and then either added or removed; the rejected case
			// resets it so it matches the unchanged list.
			isSelect = !isSelect;
			if(isSelect){
				// Any entry already in the shared list blocks the add and shows a toast; for
				// example, with one slot selected, tapping a second one leaves the list at one
				// entry.
				if(AppContext.selectGroundTM.myGroundAreas.size() > 0){
					Toast.makeText(getContext(), "先取消别的场馆片次", Toast.LENGTH_SHORT).show();
					// selection was rejected, so this item stays unselected
					isSelect = false;
					return;
				}
				AppContext.selectGroundTM.myGroundAreas.add(model);
				selectAreaBtn.setBackgroundResource(R.drawable.search_check_select);
			}else{
				// remove also uses equals and takes out the first matching entry.
				AppContext.selectGroundTM.myGroundAreas.remove(model);
				selectAreaBtn.setBackgroundResource(R.drawable.search_check_default);
			}
			
			break;
		default:
			break;
		}
		
		
	}

	
}
