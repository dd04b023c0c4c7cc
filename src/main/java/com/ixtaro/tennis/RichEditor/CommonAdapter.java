/*
 * Supplies rows for an Android list view from a list, with every row built from the same layout.
 * getView inflates a row only when no recycled view is offered, stores a new Holder in the row's
 * tag, and takes the Holder back from the tag when the row is reused. It then passes the position,
 * the holder and the item to the subclass's convert, which fills the row.
 */
package com.ixtaro.tennis.RichEditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: subclasses fill a row in convert.
 * setList keeps the list itself, not a copy, and does not refresh; callers call
 * notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private final int mLayoutId;

    public CommonAdapter(Context context, List<T> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    public void setList(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // mList must be set before the list view asks for rows, because a null list throws a
        // NullPointerException here.
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The parent gives the row its layout params, but the row is not attached to it,
            // because the list view attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view always came from this method, so its tag is the Holder set in the
            // other branch.
            holder = (Holder) convertView.getTag();
        }
        convert(position, holder, getItem(position));
        return convertView;
    }

    public abstract void convert(int position, Holder holder, T item);
}
