/*
 * Lists MoneyRecodeSM records in a ListView, using one XfRecodeItemView per row that is created in
 * code and reused when the list recycles it. Each getView binds the record at that position into
 * the row view.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.XfRecodeItemView;
import com.ixtaro.tennis.sm.MoneyRecodeSM;

import java.util.ArrayList;

/**
 * show the user xf recode
 */
public class XfRecodeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MoneyRecodeSM> xfRecodeLists=new ArrayList<MoneyRecodeSM>();

    public XfRecodeAdapter(Context context, ArrayList<MoneyRecodeSM> xfRecodeSMList) {
        this.context = context;
        // Replaces the initial empty list with the caller's list, so getCount reads the caller's
        // list and needs it non-null.
        this.xfRecodeLists=xfRecodeSMList;
    }

    @Override
    public int getCount() {
        return xfRecodeLists.size();
    }

    @Override
    public Object getItem(int position) {
        return xfRecodeLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null){
            convertView = new XfRecodeItemView(context);
        }

        MoneyRecodeSM moneyRecideSM = xfRecodeLists.get(position);
        ((XfRecodeItemView) convertView).bind(moneyRecideSM);

        return convertView;
    }
}
