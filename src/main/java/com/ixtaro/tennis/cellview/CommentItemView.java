/*
 * Renders one TaCommentSM as a comment row: the author's name, the time, a five-slot star rating,
 * and the text. A tap on the author's image opens OtherInfoActivity for that author. bind must run
 * before any tap, because onClick reads the last bound model.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.sm.TaCommentSM;

public class CommentItemView extends FrameLayout implements View.OnClickListener {

	/**
	 * Public, so code outside the row can reach the author's image view.
	 */
	public ImageView commentUserIV;
	private TextView commentUserNameTV;
	private TextView commentTimeTV;
	private LinearLayout starsLayout;
	private TextView commentTextTV;

	private TaCommentSM model;

	public CommentItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_ta_comment, this);
		init();
	}

	private void init(){
		commentUserIV = (ImageView) findViewById(R.id.commentUserIV);
		commentUserNameTV = (TextView) findViewById(R.id.commentUserNameTV);
		commentTimeTV = (TextView) findViewById(R.id.commentTimeTV);
		starsLayout = (LinearLayout) findViewById(R.id.starsLayout);
		commentTextTV = (TextView) findViewById(R.id.commentTextTV);

		// This view is the click handler for the author image, and onClick dispatches on the view
		// id.
		commentUserIV.setOnClickListener(this);
	}

	public void bind(Object data){
		model = (TaCommentSM) data;

		commentUserNameTV.setText(model.nickname);
		commentTimeTV.setText(model.time);
		// Old stars are removed first. Otherwise a recycled row would keep the previous comment's
		// stars and add new ones after them.
		starsLayout.removeAllViews();
		// level must be a decimal integer, or valueOf throws. For level "3", three filled and two
		// empty stars are added, five in all. A level above 5 gives that many filled stars, since
		// the empty-star loop then runs zero times.
		int levelInt = Integer.valueOf(model.level);
		for(int i = 0;i<levelInt;i++){
			ImageView starImage = new ImageView(getContext());
			starImage.setImageResource(R.drawable.comment_yes);
			starsLayout.addView(starImage);
		}
		for(int i = 0;i<5-levelInt;i++){
			ImageView starImage = new ImageView(getContext());
			starImage.setImageResource(R.drawable.comment_no);
			starsLayout.addView(starImage);
		}
		commentTextTV.setText(model.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentUserIV:
			// Passes the author's display name and username to OtherInfoActivity under the keys
			// "nickName" and "username".
			Intent userIntent = new Intent(getContext(),OtherInfoActivity.class);
			userIntent.putExtra("nickName", model.nickname);
			userIntent.putExtra("username", model.username);
			getContext().startActivity(userIntent);
			break;
		default:
			break;
		}
	}

}
