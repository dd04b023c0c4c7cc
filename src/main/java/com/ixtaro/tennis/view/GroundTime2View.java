/*
 * Inflates one text label and fills it once with the date string passed to the constructor.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;

public class GroundTime2View extends FrameLayout {
    private TextView time_tv;

    public GroundTime2View(Context context, String date){
        super(context);
        // init must run before setText, because it inflates the layout and assigns time_tv.
        init();
        time_tv.setText(date);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_ground_vtime, this);
        time_tv = (TextView) findViewById(R.id.time_tv);
    }
}
