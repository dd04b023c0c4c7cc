/*
 * Inflates a read-only summary row for a chosen court slot, showing the AreaSM's site and its
 * one-hour time range.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.AreaSM;
import com.ixtaro.tennis.utils.CommonUtil;

public class GroundSelectAreaView extends FrameLayout  {


    private TextView item_filed;
    private TextView item_time;
    public GroundSelectAreaView(Context context) {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_ground_order2, this);
        item_filed= (TextView) findViewById(R.id.item_filed);
        item_time= (TextView) findViewById(R.id.item_time);
    }


    public void bind(AreaSM model) {
        item_filed.setText(model.site);
        int time = CommonUtil.string2int(model.time);
        // The time is read as an hour and shown as that hour to the next. For example, 9 becomes
        // "9:00-10:00" and 23 gives "23:00-24:00".
        item_time.setText(String.format("%1$d:00-%2$d:00",time,time+1));
    }
}
