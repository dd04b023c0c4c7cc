/*
 * Feeds an AdapterView with MoneyRecodeSM records from a list the caller supplies. Each row is a
 * CzRecodeItemView built with the adapter's type, and getView rebinds recycled rows to the record
 * at their position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.CzRecodeItemView;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

import java.util.ArrayList;

/**
 * 交易记录的适配器
 *
 */

public class CzRecodeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MoneyRecodeSM> czRecodeLists = new ArrayList<>();
    /**
     * Every new CzRecodeItemView gets this value, so all rows of one adapter share it and showing
     * a different type needs a new adapter.
     */
    private int type;

    public CzRecodeAdapter(Context context, ArrayList<MoneyRecodeSM> czRecodeLists, int type) {
        this.context = context;
        this.czRecodeLists = czRecodeLists;
        this.type = type;
    }

    @Override
    public int getCount() {
        return czRecodeLists.size();
    }

    @Override
    public Object getItem(int position) {
        return czRecodeLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is constructed. A recycled convertView is taken to be a
        // CzRecodeItemView and is simply rebound to the record at this position.
        if (convertView == null) {
            convertView = new CzRecodeItemView(context, type);
        }
        MoneyRecodeSM czRecideSM = czRecodeLists.get(position);
        ((CzRecodeItemView) convertView).bind(czRecideSM);
        return convertView;
    }
}
