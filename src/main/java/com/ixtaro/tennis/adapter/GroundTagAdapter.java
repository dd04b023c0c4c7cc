/*
 * Adapts a list of GridTagSM items for a grid of tags built on MyBaseAdapter. Each cell shows the
 * item's tagName, and at most one cell, the one at selectIndex, is marked selected. The default of
 * -1 matches no position, so nothing starts selected. setSelectIndex redraws the grid.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.GridTagSM;

import java.util.ArrayList;

public class GroundTagAdapter<T> extends MyBaseAdapter {

    private int selectIndex = -1;

    public GroundTagAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    public void setSelectIndex(int selectIndex){
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectIndex(){
        return selectIndex;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, and only a missing one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gridtag, parent, false);
        }

        TextView tv_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);

        // Every item must be a GridTagSM, because the cast throws ClassCastException for anything
        // else.
        GridTagSM gridTagSM = (GridTagSM) beans.get(position);

        tv_tag.setText(gridTagSM.tagName);
        // The selected state is set on every call, so a recycled view never keeps a stale
        // selection.
        tv_tag.setSelected(selectIndex == position);
        return convertView;
    }
}
