/*
 * Builds comment rows in code as CommonCommentView. The listener is set only when a row is first
 * created, and the row keeps it when it is recycled. Each bind fills both the comment and its
 * reply from the TaCommentSM at that position.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.sm.TaCommentSM;

import java.util.ArrayList;

/**
 * 评价列表; a tap on a row's comment goes to the listener with the row view.
 */
public class CommonCommentAdapter extends MyBaseAdapter<TaCommentSM> {

	private Context context;
	private GroundCommetListener listener;

	public CommonCommentAdapter(Context context, ArrayList<TaCommentSM> mBeans, GroundCommetListener listener) {
		super(context, mBeans);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The listener is attached here once, so recycled rows are not given it again.
			convertView = new CommonCommentView(context);
			((CommonCommentView) convertView).setListener(listener);
		}
		CommonCommentView commentView = (CommonCommentView) convertView;
		TaCommentSM comment = beans.get(position);
		commentView.setData(comment.headImg, comment.username, comment.nickname, comment.level, comment.content, comment.time);
		// The reply fields are set for every row, so a recycled row does not show the previous
		// item's reply.
		commentView.setReply(comment.replyContent, comment.replyTime);
		return convertView;
	}
}
