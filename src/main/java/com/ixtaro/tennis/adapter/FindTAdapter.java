/*
 * Fills an AdapterView with Train entries. Each row is a Find_Train_ItemView bound to its entry,
 * and the entry's image URL is drawn as a circle into the row's imgIV view. setMata replaces the
 * list and redraws, and a null list makes the adapter report zero rows.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.Find_Train_ItemView;
import com.ixtaro.tennis.tm.Train;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class FindTAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Train> ftLists;

    public FindTAdapter(Context context, ArrayList<Train> ftLists) {
        this.context = context;
        this.ftLists = ftLists;
    }

    public void setMata(ArrayList<Train> ftLists) {
        this.ftLists = ftLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ftLists == null ? 0 : ftLists.size();
    }

    @Override
    public Object getItem(int position) {
        return ftLists == null ? null : ftLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // When a row is first made, its imgIV view is found and stored in a ViewHolder tag.
        // Recycled rows read it back from the tag instead of searching the view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new Find_Train_ItemView(context);
            holder.img = (ImageView) convertView.findViewById(R.id.imgIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is reloaded on every call because a reused row may have shown another train.
        final Train find_train_item = ftLists.get(position);
        ((Find_Train_ItemView) convertView).bind(find_train_item);
        String imgUrl = find_train_item.getImgUrl();
        ImageLoaderFactory.displayCircleImage(context, imgUrl, holder.img);
        return convertView;
    }
}
