/*
 * Lists CommentSM items in a RecyclerView, using a CommonCommentView as each row. Each view is
 * wrapped in a holder that stores nothing else. onCreateViewHolder builds the view directly
 * instead of inflating a layout. onBindViewHolder binds the comment through the holder's itemView.
 * setData replaces the list, addData appends to it, and both ignore null input.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.sm.CommentSM;

import java.util.ArrayList;

public class CommRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CommentSM> mBeans;
    public CommRvAdapter(Context context, ArrayList<CommentSM> mBeans){
        this.context = context;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<CommentSM> mBeans){
        if(mBeans != null){
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the held list itself. Changes made through it do not notify the adapter, so the
     * caller must trigger the redraw.
     */
    public ArrayList<CommentSM> getData() {
        return mBeans;
    }

    public void addData(ArrayList<CommentSM> mBeans) {
        if (mBeans != null) {
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each holder gets its own comment view, which RecyclerView reuses for later positions
        // through onBindViewHolder.
        return new ItemViewHolder(new CommonCommentView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof ItemViewHolder){
            CommentSM bean = mBeans.get(position);
           ((CommonCommentView)viewHolder.itemView).bind(bean);
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * The holder keeps no view references of its own; the bind step reaches the comment view
     * through itemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View rootView) {
            super(rootView);
        }
    }
}
