/*
 * Renders one user comment with avatar, nickname, time, a five-slot star rating and an optional
 * reply, and reports taps on the comment block to a GroundCommetListener. bind unpacks a CommentSM
 * into setData and setReply, which can also be called directly with raw strings. setData keeps the
 * user name and nickname in fields so the listener can read them from the view passed back on
 * click.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.sm.CommentSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.ixtaro.tennis.vp.DensityUtil;

public class CommonCommentView extends FrameLayout implements OnClickListener {

	private Context mContext;
	private ImageView comUserIV;
	private TextView comUserNameTV, comTimeTV; // 评论人/时间
	private TextView commentTV; // 评论内容
	private TextView replyTV, replyTimeTV; // 回复内容
	private LinearLayout starsLayout;
	private LinearLayout replyll;
	private GroundCommetListener listener;

	private View line_comm;

	public CommonCommentView(Context context) {
		super(context);
		this.mContext = context;
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_ground_comment, this);
		init();
	}

	private void init() {
		LinearLayout ll_comment=(LinearLayout) this.findViewById(R.id.ll_comment);
		comUserIV = (ImageView) this.findViewById(R.id.comUserIV);
		comUserNameTV = (TextView) this.findViewById(R.id.comUserNameTV);
		starsLayout = (LinearLayout) this.findViewById(R.id.starsLayout);
		replyll = (LinearLayout) this.findViewById(R.id.replyll);
		commentTV = (TextView) this.findViewById(R.id.commentTV);
		comTimeTV = (TextView) this.findViewById(R.id.comTimeTV);
		replyTV = (TextView) this.findViewById(R.id.replyTV);
		replyTimeTV = (TextView) this.findViewById(R.id.replyTimeTV);
		line_comm=this.findViewById(R.id.line_commm);
		ll_comment.setOnClickListener(this);
	}
	/**
	 * Shows or hides the divider; does nothing when the divider view was not found in the layout.
	 */
	public void setLineVisibility(boolean misibility){
		if(line_comm!=null){
			line_comm.setVisibility(misibility?View.VISIBLE:View.GONE);
		}
	}
	public void bind(CommentSM commentSM) {
		// Both times are passed with an input pattern that has seconds and an output pattern
		// without them, so the view shows them to the minute.
		setData(commentSM.photos, commentSM.userName, commentSM.userNickName, commentSM.status, commentSM.content,
				DateUtil.dateToStamp(commentSM.commentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		setReply(commentSM.replyContent,
				DateUtil.dateToStamp(commentSM.replyTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
	}

	public void setData(String imgUrl, String username, String nickName, String level, String comment, String time) {

		this.username = username;
		this.nickname = nickName;
		ImageLoaderFactory.displayCircleImage(getContext(), imgUrl, comUserIV);

		comUserNameTV.setText(nickName);
		commentTV.setText(comment);
		comTimeTV.setText(time);

		// Clears the stars from any earlier call so that rebinding does not append to them.
		starsLayout.removeAllViews();
		// The level is parsed with 1 as the fallback; the first loop adds levelInt filled stars
		// and the second 5 - levelInt empty ones, so "3" gives three filled and two empty. A level
		// above 5 skips the empty loop and shows more than five filled stars.
		int levelInt = CommonUtil.string2int(level, 1);
		for (int i = 0; i < levelInt; i++) {
			ImageView starImage = new ImageView(getContext());
			LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(12),
					DensityUtil.dip2px(12));
			starLayoutParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.dimen1), 0);
			starImage.setLayoutParams(starLayoutParams);
			starImage.setImageResource(R.drawable.star_2icon);
			starsLayout.addView(starImage);
		}
		for (int i = 0; i < 5 - levelInt; i++) {
			ImageView starImage = new ImageView(getContext());
			starImage.setImageResource(R.drawable.star_0icon);
			LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(12),
					DensityUtil.dip2px(12));
			starLayoutParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.dimen1), 0);
			starImage.setLayoutParams(starLayoutParams);
			starsLayout.addView(starImage);
		}

	}

	public void setReply(String replyContent,String replyTime) {
		// An empty or null reply hides the whole reply block; otherwise its content and time fill
		// it.
		if (!TextUtils.isEmpty(replyContent)) {
			replyll.setVisibility(View.VISIBLE);
			replyTV.setText(replyContent);
			replyTimeTV.setText(replyTime);
		} else {
			replyll.setVisibility(View.GONE);
		}
	}

	public GroundCommetListener getListener() {
		return listener;
	}

	public void setListener(GroundCommetListener listener) {
		this.listener = listener;
	}

	/**
	 * Set only by setData, so both stay null until the first bind.
	 */
	private String username;
	private String nickname;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_comment:
			if (listener != null) {
				listener.g_commentClick(this);
			}
			break;
		}
	}

}
