package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtaro.tennis.cellview.CommonCommentView;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.sm.TaCommentSM;

import java.util.ArrayList;

/**
 * 评价列表; a tap on a row's comment goes to the listener with the row view.
 */
public class CommonCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TaCommentSM> mBeans;
	private GroundCommetListener listener;

	public CommonCommentAdapter(Context context, ArrayList<TaCommentSM> mBeans, GroundCommetListener listener) {
		this.context = context;
		this.mBeans = mBeans;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new CommonCommentView(context);
			((CommonCommentView) convertView).setListener(listener);
		}
		CommonCommentView commentView = (CommonCommentView) convertView;
		TaCommentSM comment = mBeans.get(position);
		commentView.setData(comment.headImg, comment.username, comment.nickname, comment.level, comment.content, comment.time);
		commentView.setReply(comment.replyContent, comment.replyTime);
		return convertView;
	}
}
