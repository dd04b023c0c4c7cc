/*
 * RecyclerView adapter that picks one of two layouts for each Player. Players with a non-empty
 * recommendList use item_tuijianplay with a GroundRTPHolder, and the rest use item_play with a
 * GroundPHolder. getItemViewType decides the type, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder casts by that same type, so the three must stay in step.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.Player;

import java.util.ArrayList;

public class FindPRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Player> mBeans;


    public FindPRVAdapter(Context context, ArrayList<Player> beans) {
        this.context = context;
        this.mBeans = beans;
    }

    public void setData(ArrayList<Player> beans) {
        if (null != beans) {
            this.mBeans = beans;
            this.notifyDataSetChanged();
        }
    }

    public ArrayList<Player> getData() {
        return mBeans;
    }

    public void addData(ArrayList<Player> beans) {
        if (null != beans) {
            this.mBeans.addAll(beans);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 when recommendList has at least one element and 0 otherwise. For example, a
        // player with two recommendations gets type 1. recommendList is read directly, so it must
        // not be null.
        Player player = mBeans.get(position);
        return player.recommendList.size() > 0 ? 1 : 0;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GroundPHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play, parent, false));

        } else {
            return new GroundRTPHolder(context, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tuijianplay, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's own view type is used instead of checking the player again, so the cast
        // always matches the layout the holder was created for.
        if (viewHolder.getItemViewType() == 0) {
            ((GroundPHolder) viewHolder).bind(position, mBeans.get(position));
        } else {
            ((GroundRTPHolder) viewHolder).bind(position, mBeans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
}
