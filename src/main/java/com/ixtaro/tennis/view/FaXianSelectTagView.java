/*
 * Inflates a single clickable label that shows a tag's name and remembers which list position it
 * came from. A parent sets the tag with setTagData and a listener with setListener. Tapping the
 * label hands the whole view back through deleteTag, so the listener can read getTagData and
 * getFromPosition to know what to remove.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.FaXianSelectTagClickListener;
import com.ixtaro.tennis.sm.FaXianTagSM;

public class FaXianSelectTagView extends FrameLayout implements  View.OnClickListener {

    private TextView selectTagTV;
    private FaXianTagSM data;
    private int fromPosition;
    private FaXianSelectTagClickListener listener;



    public FaXianSelectTagView(Context context) {
        super(context);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_view_faxian_select, this);
        initView();
    }

    private void initView() {
        selectTagTV = (TextView) findViewById(R.id.selectTagTV);

        selectTagTV.setOnClickListener(this);
    }

    /**
     * Stores the tag and position even when sm is null; the label text changes only for a non-null
     * tag, so a null keeps the previous name on screen.
     */
    public void setTagData(FaXianTagSM sm, int position) {
        this.data = sm;
        this.fromPosition = position;
        if(sm != null )
        {
            selectTagTV.setText(sm.name);
        }
    }


    public FaXianTagSM getTagData() {
        return data;
    }
    public int getFromPosition() {
        return fromPosition;
    }

    public FaXianSelectTagClickListener getListener() {
        return listener;
    }

    public void setListener(FaXianSelectTagClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.selectTagTV:
                if(listener != null )
                {
                    listener.deleteTag(this);
                }
                break;
        }
    }
}
