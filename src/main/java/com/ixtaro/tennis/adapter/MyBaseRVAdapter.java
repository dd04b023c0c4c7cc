/*
 * Generic RecyclerView adapter base that keeps a typed list and an optional click listener, and
 * leaves holder creation and binding to subclasses through getViewHolder and onBindView. setData
 * replaces the list, addData appends to it in place, and both redraw every row; a null argument to
 * either is ignored.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixtaro.tennis.listener.OnItemClickListener;

import java.util.ArrayList;

public abstract class MyBaseRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected ArrayList<T> mBeans;
    /**
     * Kept for subclasses to call. The base class never invokes it, and it stays null until
     * setOnItemClickListener is called.
     */
    protected OnItemClickListener<T> onItemClickListener;

    public MyBaseRVAdapter(Context context, ArrayList<T> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(ArrayList<T> mBeans) {
        if (mBeans == null)
            return;
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mBeans;
    }

    public void addData(ArrayList<T> mBeans) {
        if (mBeans == null)
            return;
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return getViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindView(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read here directly.
        return mBeans.size();
    }

    protected abstract RecyclerView.ViewHolder getViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void onBindView(RecyclerView.ViewHolder viewHolder, int position);
}
