/*
 * Shows the same question rows as QuizAdapter in a RecyclerView and adds methods to replace or
 * append the CommentSM list. Holders look up their four text views once, and onBindViewHolder
 * fills them from the comment at the bound index.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.utils.DateUtil;

import java.util.ArrayList;

/**
 * 趣种提问（RecycleView版本）
 */

public class QuizRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference: setData swaps it and addData appends into it, so the caller's own list is
     * changed too.
     */
    private ArrayList<CommentSM> mBeans;
    private Context context;

    public QuizRvAdapter(final Context context, final ArrayList<CommentSM> mBeans) {
        this.context = context;
        this.mBeans = mBeans;
    }

    /**
     * A null list is ignored and the old rows stay; otherwise the new list is taken and every row
     * is rebound.
     */
    public void setData(ArrayList<CommentSM> datas) {
        if (datas != null) {
            mBeans = datas;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list in place and redraws every row, not just the new ones; a null
     * argument is ignored.
     */
    public void addData(ArrayList<CommentSM> datas) {
        if (datas != null) {
            mBeans.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so edits to it change the adapter's data but are not
     * shown until a notify call.
     */
    public ArrayList<CommentSM> getData() {
        return mBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quiz, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.setPosition(i);
            CommentSM commentSM = mBeans.get(i);

            holder.item_question.setText(commentSM.content);
            holder.item_name.setText(commentSM.userNickName + "的提问");
            // The stored time is passed with a seconds-precision input pattern and a
            // minute-precision output pattern.
            holder.item_time.setText(DateUtil.dateToStamp(commentSM.commentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            if(TextUtils.isEmpty(commentSM.replyContent)){
                holder.item_answer.setText("暂无回答");
            }else{
                holder.item_answer.setText(commentSM.replyContent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private int position;

        private TextView item_question;
        private TextView item_answer;
        private TextView item_name;
        private TextView item_time;

        public ItemViewHolder(View itemView) {
            super(itemView);

            item_question = (TextView) itemView.findViewById(R.id.item_question);
            item_answer = (TextView) itemView.findViewById(R.id.item_answer);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
