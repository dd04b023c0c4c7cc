/*
 * Renders one ground comment row from raw strings: the author's head image, name, comment text,
 * time, and a five-slot star rating. A tap on the author image is passed to an optional
 * GroundCommetListener, together with this view. The listener can then read the author's username
 * and nickname through the getters.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.GroundCommetListener;
import com.ixtaro.tennis.utils.ImageLoaderFactory;

public class GroundCommentView extends FrameLayout implements View.OnClickListener{
	private ImageView comUserIV;
	private TextView comUserNameTV;
	private LinearLayout starsLayout;
	private TextView commentTV;
	private TextView comTimeTV;
	/**
	 * Kept from the last setData call so the click listener can tell which author was tapped.
	 */
	private String username;
	private String nickname;

	/**
	 * Optional. When it is null, taps on the author image are ignored.
	 */
	private GroundCommetListener listener;

	public GroundCommentView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_ground_comment, this);
		init();
	}

	private void init(){
		comUserIV = (ImageView) findViewById(R.id.comUserIV);
		comUserNameTV = (TextView) findViewById(R.id.comUserNameTV);
		starsLayout = (LinearLayout) findViewById(R.id.starsLayout);
		commentTV = (TextView) findViewById(R.id.commentTV);
		comTimeTV = (TextView) findViewById(R.id.comTimeTV);
		comUserIV.setOnClickListener(this);
	}

	/**
	 * Each call replaces all shown content, so a recycled view shows nothing from its earlier
	 * comment. level must parse as an integer, or valueOf throws NumberFormatException.
	 */
	public void setData(String imgUrl,String username,String nickName,String level,String comment,String time){
		this.username = username;
		this.nickname = nickName;
		ImageLoaderFactory.displayImage(getContext(),imgUrl, comUserIV);
		comUserNameTV.setText(nickName);
		commentTV.setText(comment);
		comTimeTV.setText(time);

		// For level "4", four filled stars and one empty star are added. Clearing first stops
		// stars piling up across repeated setData calls.
		starsLayout.removeAllViews();
		int levelInt = Integer.valueOf(level);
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

	}

	public GroundCommetListener getListener() {
		return listener;
	}

	public void setListener(GroundCommetListener listener) {
		this.listener = listener;
	}

	/**
	 * Both getters return null until setData has been called.
	 */
	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comUserIV:
			// The view itself is passed so the listener can read the author details stored by
			// setData.
			if(listener!=null)
				listener.g_commentClick(this);
			break;
		default:
			break;
		}
	}

}
