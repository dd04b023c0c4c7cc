/*
 * Renders one field of a venue: the field name plus a row of time-slot views built from a JSON
 * object. bind reads the name, the fid and the siteStatus array. It turns each array entry into an
 * AreaSM carrying its position data and appends a GroundArea2View that reports selections to the
 * listener given at construction. getAreaView then lets callers reach a slot view by its index.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundAreaListener;
import com.ixtaro.tennis.sm.AreaSM;
import com.ixtaro.tennis.view.GroundArea2View;

public class GroundFiledView extends FrameLayout {

	private TextView item_filed;
	private LinearLayout item_filedcontent;
	private GroundAreaListener g_AreaSelectListener;
	private Context mContext;

	public GroundFiledView(Context context,
			GroundAreaListener g_AreaSelectListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_groundfiled, this);
		mContext = context;
		this.g_AreaSelectListener = g_AreaSelectListener;
		init();
	}

	/**
	 * position is the index of this field among its siblings; it is copied into every slot as
	 * parentP so a selection can be traced back to this row.
	 */
	public void bind(JSONObject jsonObject, int position) {
		String name = jsonObject.getString("name");
		String areaId = jsonObject.getString("fid");
		item_filed.setText(name);
		JSONArray areaArray = jsonObject.getJSONArray("siteStatus");
		// Clearing first lets the same view be rebound without leftover slots.
		item_filedcontent.removeAllViews();
		for (int i = 0; i < areaArray.size(); i++) {
			JSONObject areaObj = areaArray.getJSONObject(i);
			String timebucketid = areaObj.getString("timebucketid");
			// flag, discountprice and price are parsed from strings, so a missing or non-numeric
			// value throws and stops the rest of the row from being built.
			int isSale = Integer.valueOf(areaObj.getString("flag"));
			double discountprice = Double.valueOf(areaObj
					.getString("discountprice"));
			double price = Double.valueOf(areaObj.getString("price"));
			String discounttype = areaObj.getString("discounttype");
			String cheap = areaObj.getString("cheap");
			String time = areaObj.getString("time");
			String memberflag = areaObj.getString("memberflag");
			AreaSM areaSM = new AreaSM(areaId, timebucketid, name, time, price,
					discountprice, cheap, discounttype, isSale);
			// currentP and totalP give each slot its index and the row length; for example, the
			// third of five slots gets currentP 2 and totalP 5.
			areaSM.currentP = i;
			areaSM.totalP = areaArray.size();
			areaSM.parentP = position;
			areaSM.memberflag = memberflag;
			GroundArea2View groundArea2View = new GroundArea2View(mContext,
					g_AreaSelectListener);
			groundArea2View.bind(areaSM);
 			item_filedcontent.addView(groundArea2View);
		}

	}

	/**
	 * Indexes follow siteStatus order because slots are appended in array order. An index outside
	 * the row makes getChildAt return null, and that null is returned.
	 */
	public GroundArea2View getAreaView(int position) {
		return (GroundArea2View) item_filedcontent.getChildAt(position);
	}

	private void init() {
		item_filed = (TextView) findViewById(R.id.item_filed);
		item_filedcontent = (LinearLayout) findViewById(R.id.item_filedcontent);

	}

}
