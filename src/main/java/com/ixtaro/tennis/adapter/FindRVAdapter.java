/*
 * RecyclerView adapter showing Ground entries with the item_find_ground2 layout and GroundGHolder,
 * whose holders are created without a click listener. setData swaps the list, addData appends to
 * it, and both skip null input and redraw everything.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.Ground;

import java.util.ArrayList;

public class FindRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Ground> mBeans;


    public FindRVAdapter(Context context, ArrayList<Ground> beans) {
        this.context = context;
        this.mBeans = beans;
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
     * Writes into the list the adapter currently holds, so whoever supplied that list sees the
     * appended items. The constructor does not check its list, so this method and getItemCount
     * rely on it being non-null.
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
        return new GroundGHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder from onCreateViewHolder is a GroundGHolder, so this check always passes.
        if (viewHolder instanceof GroundGHolder) {
            ((GroundGHolder) viewHolder).bind(position, mBeans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
}
