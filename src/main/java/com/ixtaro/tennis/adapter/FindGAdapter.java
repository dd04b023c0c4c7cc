/*
 * Shows Ground entries in an AdapterView. Each row is a Find_Ground_ItemView that binds the
 * entry's fields, while the adapter itself loads the entry's image URL into the row's imgIV view
 * through ImageLoaderFactory. sMdata swaps in a whole new list and redraws, and a null list counts
 * as zero rows.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.Find_Ground_ItemView;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

/**
 * 品牌商家的适配器
 *
 */

public class FindGAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Ground> ftLists;

    public FindGAdapter(Context context, ArrayList<Ground> ftLists) {
        this.context = context;
        this.ftLists = ftLists;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next redraw.
     */
    public void sMdata(ArrayList<Ground> ftLists) {
        this.ftLists = ftLists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ftLists == null ? 0 : ftLists.size();
    }

    @Override
    public Ground getItem(int position) {
        return ftLists == null ? null : ftLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Ground find_ground_item = ftLists.get(position);
        final ViewHolder holder;
        // The imgIV lookup is cached once in the row's ViewHolder tag, so recycled rows skip
        // findViewById. The image is still reloaded on every call because a reused row may now
        // show a different entry.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new Find_Ground_ItemView(context);
            holder.img = (ImageView) convertView.findViewById(R.id.imgIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((Find_Ground_ItemView) convertView).bind(find_ground_item);
        String imgurl = find_ground_item.getImgUrl();
        ImageLoaderFactory.displayImage(context, imgurl, holder.img);
        return convertView;
    }
}
