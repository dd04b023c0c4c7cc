/*
 * Fills question rows of a list view from CommentSM items held by MyBaseAdapter. Each row shows
 * the question, the asker's nickname, the comment time and either the reply or a placeholder.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.utils.DateUtil;

import java.util.ArrayList;

/**
 * 趣种提问
 */

public class QuizAdapter<T> extends MyBaseAdapter {

    public QuizAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; recycled rows are refilled in place.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_quiz, parent, false);

        TextView item_question = ViewHolder.get(convertView, R.id.item_question);
        TextView item_answer = ViewHolder.get(convertView, R.id.item_answer);
        TextView item_name = ViewHolder.get(convertView, R.id.item_name);
        TextView item_time = ViewHolder.get(convertView, R.id.item_time);
        // beans is untyped, so each entry must be a CommentSM or the cast throws.
        CommentSM commentSM = (CommentSM) beans.get(position);

        item_question.setText(commentSM.content);
        item_name.setText(commentSM.userNickName + "的提问");
        item_time.setText(DateUtil.dateToStamp(commentSM.commentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // TextUtils.isEmpty treats a null reply and an empty reply alike, and both show the
        // no-answer text.
        if(TextUtils.isEmpty(commentSM.replyContent)){
            item_answer.setText("暂无回答");
        }else{
            item_answer.setText(commentSM.replyContent);
        }
        return convertView;
    }
}
