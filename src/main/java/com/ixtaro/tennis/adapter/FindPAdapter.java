/*
 * Fills an AdapterView with Player entries. Each row is a Find_Player_ItemView built with the city
 * string and bound to its player, and the player's image is drawn as a circle into the row's imgIV
 * view through displayCircleImage. The ViewHolder stored in each row's tag caches that image view,
 * so recycled rows skip the lookup.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.Find_Player_ItemView;
import com.ixtaro.tennis.tm.Player;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

/**
 * 品牌球员的适配器
 *
 */

public class FindPAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Player> ftLists;

    /**
     * Given to each new row view. It stays null when the two-argument constructor is used.
     */
    private String nowCity;

    public FindPAdapter(Context context, ArrayList<Player> ftLists, String nowCity) {
        this.context = context;
        this.ftLists = ftLists;
        this.nowCity = nowCity;
    }

    public FindPAdapter(Context context, ArrayList<Player> ftLists) {
        this.context = context;
        this.ftLists = ftLists;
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
        // A recycled row keeps the city it was built with. On reuse, only the player binding and
        // the image are refreshed.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new Find_Player_ItemView(context,nowCity);
            holder.img = (ImageView) convertView.findViewById(R.id.imgIV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Player ftList = ftLists.get(position);
        ((Find_Player_ItemView) convertView).bind(ftList);
        String imgUrl = ftList.getImgUrl();
        ImageLoaderFactory.displayCircleImage(context, imgUrl, holder.img);
        return convertView;
    }
}
