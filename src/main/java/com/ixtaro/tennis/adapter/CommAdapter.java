/*
 * Backs a ListView with CommentSM items, each drawn by a CommonCommentView. A new view is created
 * only when there is none to recycle, and every call rebinds it. setData swaps the list and
 * addData appends to the held one; both trigger a redraw.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.sm.CommentSM;

import java.util.ArrayList;

public class CommAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CommentSM> mBeans;

    public CommAdapter(Context context, ArrayList<CommentSM> mBeans) {
        super();
        this.context = context;
        this.mBeans = mBeans;
    }

    public void setData(ArrayList<CommentSM> mBeans) {
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    /**
     * Appends into the held list, so the list passed earlier to the constructor or to setData
     * grows as well.
     */
    public void addData(ArrayList<CommentSM> mBeans) {
        this.mBeans.addAll(mBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public CommentSM getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {// 首先判断根view是否已经创建，再来决定是否要填充(注意细节)
            convertView = new CommonCommentView(context);
        }
        // Binding also runs for recycled views, so a reused view is always overwritten with the
        // current row's comment.
        CommentSM info = mBeans.get(position);
        ((CommonCommentView) convertView).bind(info);

        return convertView;
    }


}
