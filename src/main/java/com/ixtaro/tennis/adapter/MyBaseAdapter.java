/*
 * Base for adapters whose subclasses create rows in getExView. getView passes every call straight
 * through to getExView. The list given here backs getCount and getItem until setData replaces it.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Holds the row list and an inflater; subclasses build each row in getExView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected ArrayList<T> beans;

    public MyBaseAdapter(Context context, ArrayList<T> beans) {
        this.mInflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    /**
     * The new list replaces the old one, and the list view is told to rebuild its rows right away.
     */
    public void setData(ArrayList<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, so callers cast the item to the row type.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
