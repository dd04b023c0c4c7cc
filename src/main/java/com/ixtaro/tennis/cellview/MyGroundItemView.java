/*
 * Renders one ground as a collapsible row. bind fills in the name and rebuilds one
 * MyGroundAreaItemView child for each entry in model.areas. A tap on the header row then toggles
 * whether those children are shown. The starting expanded or collapsed state comes from model.num.
 * Later taps read the current visibility of the area container, so the switch icon always matches
 * what is on screen.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.MyGroundAreaSM;
import com.ixtaro.tennis.sm.MyGroundSM;

public class MyGroundItemView extends FrameLayout implements OnClickListener{
	private MyGroundSM model;
	private  RelativeLayout myGroundLayout;
	private TextView groundNameTV;
	private ImageView switchIV;
	private LinearLayout myGroundAreaLayout;
	
	public MyGroundItemView(Context context)
	{
		super(context);		
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_my_ground, this);
		init();
	}

	private void init()
	{
		myGroundLayout=(RelativeLayout) findViewById(R.id.myGroundLayout);
		groundNameTV=(TextView) findViewById(R.id.groundNameTV);
		switchIV=(ImageView) findViewById(R.id.switchIV);
		myGroundAreaLayout=(LinearLayout) findViewById(R.id.myGroundAreaLayout);
		
		myGroundLayout.setOnClickListener(this);
	}

	public void bind(Object data) 
	{
        this.model = (MyGroundSM)data;
        
		groundNameTV.setText(model.gName);
		
		int size = model.areas.size();
		// Children are cleared first so that binding the same view again does not append a second
		// copy of the areas.
		myGroundAreaLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			MyGroundAreaSM areaSM=model.areas.get(i);
			MyGroundAreaItemView areaItemView = new MyGroundAreaItemView(getContext(),model.gName);
			areaItemView.bind(areaSM);
			myGroundAreaLayout.addView(areaItemView);
			// Only the last area hides its divider. With three areas, indices 0 and 1 keep a
			// visible divider and index 2 hides it.
			if (i == size - 1) {
				areaItemView.findViewById(R.id.area_line).setVisibility(GONE);
			} else {
				areaItemView.findViewById(R.id.area_line).setVisibility(VISIBLE);
			}
		}
		// A num of 0 starts the row expanded with the up icon; any other value starts it collapsed
		// with the down icon.
		if(model.num==0)
		{
			switchIV.setBackgroundResource(R.drawable.selector_ground_select_up);
			myGroundAreaLayout.setVisibility(View.VISIBLE);
		}else {
			switchIV.setBackgroundResource(R.drawable.selector_ground_select_down);
			myGroundAreaLayout.setVisibility(View.GONE);
		}
			
	}

	public Object data()
	{
        return model;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.myGroundLayout:
			// The toggle reads the container's visibility rather than model.num, so the expanded
			// state is never written back to the model and the next bind resets it.
			if (myGroundAreaLayout.getVisibility()==View.VISIBLE) 
			{
				myGroundAreaLayout.setVisibility(View.GONE);
				switchIV.setBackgroundResource(R.drawable.selector_ground_select_down);
			}else {
				myGroundAreaLayout.setVisibility(View.VISIBLE);
				switchIV.setBackgroundResource(R.drawable.selector_ground_select_up);
			}
			break;

		default:
			break;
		}
	}

	

}
