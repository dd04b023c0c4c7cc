/*
 * Adapts a list of ActiveSM to a RecyclerView through MyBaseRVAdapter. It inflates item_active for
 * each new row and lets ActiveHolder fill that row with the item at its position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.ActiveSM;

import java.util.ArrayList;

public class ActiveRVAdapter extends MyBaseRVAdapter<ActiveSM> {
    public ActiveRVAdapter(Context context, ArrayList<ActiveSM> mBeans) {
        super(context, mBeans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder gets no OnItemClickListener here, so a tap is handled only by ActiveHolder's
        // own launch of the detail screen.
        return new ActiveHolder(context,
                LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.item_active, viewGroup, false));
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ActiveHolder) {
            ActiveHolder itemViewHolder = (ActiveHolder) viewHolder;
            itemViewHolder.bind(position, mBeans.get(position));
        }
    }
}
