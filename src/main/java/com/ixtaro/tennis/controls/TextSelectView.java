/*
 * Wraps one inflated TextView as a clickable tag. Text and colour calls pass straight through to
 * the inner view. A tap on it is forwarded to the registered SelectTagClickListener with this
 * whole view as the argument, so one listener shared by many tags can tell them apart through
 * getText or getSelectType.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.SelectTagClickListener;

public class TextSelectView extends FrameLayout implements View.OnClickListener {
    private TextView text_select;
    /**
     * Plain integer kept only for the listener to read back; the view itself never acts on it.
     */
    private int selectType;
    private SelectTagClickListener listener;

    public TextSelectView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_controls_text_select, this);
        text_select = (TextView) findViewById(R.id.text_select);
        text_select.setOnClickListener(this);
    }

    public void setText(String string) {
        text_select.setText(string);
    }

    public String getText() {
        return text_select.getText().toString();
    }


    public void setTextColor(int color) {
        text_select.setTextColor(color);
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public SelectTagClickListener getListener() {
        return listener;
    }

    public void setListener(SelectTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the inner text view has this handler, so any other id falls to default. With no
        // listener set, the tap is ignored.
        switch (v.getId()) {
            case R.id.text_select:
                if (listener != null) {
                    listener.selectTagClick(this);
                }
                break;
            default:
                break;
        }
    }
}
