/*
 * RecyclerView adapter for Ground entries. Each item inflates item_find_ground2 into a
 * GroundGHolder, which is given the optional click listener and is then bound with its position
 * and entry. setData replaces the backing list and addData appends to it; both ignore null and
 * redraw everything with notifyDataSetChanged.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.listener.OnItemClickListener;
import com.ixtaro.tennis.tm.Ground;

import java.util.ArrayList;

public class FindGRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Ground> mBeans;
    /**
     * Stays null when the two-argument constructor is used, and is passed unchanged to every
     * holder that is created.
     */
    private OnItemClickListener<Ground> onItemClickListener;

    public FindGRVAdapter(Context context, ArrayList<Ground> beans) {
        this.context = context;
        this.mBeans = beans;
    }

    public FindGRVAdapter(Context context, ArrayList<Ground> beans, OnItemClickListener<Ground> onItemClickListener) {
        this.context = context;
        this.mBeans = beans;
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(ArrayList<Ground> beans) {
        if (null != beans) {
            this.mBeans = beans;
            this.notifyDataSetChanged();
        }
    }

    public ArrayList<Ground> getData() {
        return mBeans;
    }

    /**
     * Appends into the current list object itself. A list passed earlier to the constructor or to
     * setData is therefore changed too, and getData returns that same list.
     */
    public void addData(ArrayList<Ground> beans) {
        if (null != beans) {
            this.mBeans.addAll(beans);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_find_ground2, viewGroup, false);
        return new GroundGHolder(context, itemView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GroundGHolder) {
            ((GroundGHolder) viewHolder).bind(position, mBeans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
}
