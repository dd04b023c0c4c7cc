/*
 * Shows a vertical list of text items in a scroll view and marks one as selected. Values arrive
 * through setValuesArray or setValuesList, which build one item view per value with the first
 * selected. Tapping an item calls setSelection, which re-marks the items and scrolls to the chosen
 * one. position indexes both valuesList and the layout's children, so the two are expected to line
 * up.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.SingleSelectItemView;
import com.ixtaro.tennis.controls.listener.SingleSelectViewClickListener;

import java.util.ArrayList;

public class SingleSelectListView extends FrameLayout {
	/**** UI component ****/
	private ScrollView singleSelectScrollView;
	private LinearLayout singleSelectLayout;
	// data
	private ArrayList<String> valuesList;
	// 当前的位置
    private int position;
    /**
     * Screen density, used to turn the 41-unit item height into pixels when scrolling.
     */
    private float density;

	public SingleSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public SingleSelectListView(Context context) {
		super(context);
		
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_controls_single_select_list, this);
		
		singleSelectScrollView = (ScrollView)findViewById(R.id.singleSelectScrollView);
		singleSelectLayout = (LinearLayout)findViewById(R.id.singleSelectLayout);
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		density = dm.density;
	}
	
	/**
	 * Copies the array into a new list; a null array is ignored and the current values stay.
	 */
	public void setValuesArray(String[] valuesArray){
		if(valuesArray!=null){
			ArrayList<String> valuesList = new ArrayList<String>();
			int valuesLength = valuesArray.length;
			for(int i=0;i<valuesLength;i++){
				valuesList.add(valuesArray[i]);
			}
			setValuesList(valuesList);
		}
	}
	
	/**
	 * Resets position to 0 to match the first item, which addChildView marks as selected; null
	 * clears the list without touching existing child views.
	 */
	public void setValuesList(ArrayList<String> valuesList) {
		this.valuesList = valuesList;
		if(valuesList!=null){
			position = 0;
			addChildView();
		}
	}
	
	/**
	 * Appends one item per value to singleSelectLayout; existing children are not removed here.
	 */
	private void addChildView(){
		int length = valuesList.size();
		for (int i = 0; i < length; i++) {
			// Copied to a final local so each click listener selects its own row.
			final int index = i;
			SingleSelectItemView  singleSelectItemView = new SingleSelectItemView(getContext());
			singleSelectItemView.setItemText(valuesList.get(i));
			if(i == 0){
				singleSelectItemView.setItemSelect();
			}else{
				singleSelectItemView.setItemUnSelect(); 
			}
			
			singleSelectItemView.setListener(new SingleSelectViewClickListener() {
				
				@Override
				public void onSingleSelectClick(View view) {
					setSelection(index);
				}
			});
			
			singleSelectLayout.addView(singleSelectItemView);
		}
	}
	
	public int getSingleChildCount(){
		return valuesList==null?0:valuesList.size();
	}
	
	/**
	 * Reads the layout child, not the value, so it relies on the children following the list
	 * order.
	 */
	public View getSingleChildAt(int position){
		return valuesList==null?null:singleSelectLayout.getChildAt(position);
	}
	
	/**
	 * Stored even when valuesList is null, so getSelectItemText later reads from that index.
	 */
	public void setSelection(int position){
		this.position = position;
		
		if(valuesList!=null){
			int childCount = getSingleChildCount();
			// Unselects every item first, so only the chosen one ends up selected.
			for(int i=0;i<childCount;i++){
				SingleSelectItemView cellView = (SingleSelectItemView) getSingleChildAt(i);
				cellView.setItemUnSelect();
			}
			
			SingleSelectItemView nowItemView = (SingleSelectItemView) getSingleChildAt(position);
			nowItemView.setItemSelect();
			
			// Posted so the scroll runs after pending layout; for example, density 2 and position
			// 3 scroll to 41 × 2 × 3 = 246 px.
			singleSelectScrollView.post(new Runnable() {
				
				@Override
				public void run() {
					singleSelectScrollView.scrollTo(0, (int)(41*density*SingleSelectListView.this.position));	
				}
			});
		}
		
	}
	
	public String getSelectItemText(){
		// Returns null when no values are set; otherwise returns the text at the last selected
		// position.
		return valuesList == null?null:valuesList.get(position);
	}

}
