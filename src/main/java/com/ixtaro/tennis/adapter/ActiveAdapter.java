/*
 * Feeds a ListView with ActiveSM rows, each drawn by an ActiveItemView. The view is built only
 * when there is no recycled row to reuse, and its head image view is cached in a ViewHolder tag.
 * getView binds the item and marks whether it belongs to the logged-in user. It then loads the
 * head image through the cached holder. setDataNotify swaps in a new list and redraws.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.cellview.ActiveItemView;
import com.ixtaro.tennis.sm.ActiveSM;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class ActiveAdapter extends BaseAdapter {
    private ArrayList<ActiveSM> actives;
    private Context context;

    public ActiveAdapter(Context context, ArrayList<ActiveSM> actives) {
        super();
        this.context = context;
        this.actives = actives;
    }

    /**
     * The adapter keeps the caller's list itself, not a copy, and getCount reads it directly.
     */
    public void setDataNotify(ArrayList<ActiveSM> actives) {
        this.actives = actives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actives.size();
    }

    @Override
    public Object getItem(int position) {
        return actives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {// 首先判断根view是否已经创建，再来决定是否要填充(注意细节)
            holder = new ViewHolder();

            ActiveItemView cellView = new ActiveItemView(context);
            convertView = cellView;
            holder.img = cellView.headImgIV;
            // The holder rides on the row's tag, so a recycled row gets its image view back
            // without looking it up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActiveSM info = actives.get(position);
        ((ActiveItemView) convertView).bind(info);
        // The check compares the item's username with the current account's login_name: a match
        // passes 0 to setBelong, any other name passes 1.
        if (info.username.equals(MyApplication.getInstance().getUserBean().login_name)) {
            ((ActiveItemView) convertView).setBelong(0);
        } else {
            ((ActiveItemView) convertView).setBelong(1);
        }
        // Appending "" turns a null headImg into the text "null", so the loader always receives a
        // string.
        ImageLoaderFactory.displayNoRoundedImage(info.headImg + "", holder.img,
                R.drawable.default_longbg);
        return convertView;
    }
}
