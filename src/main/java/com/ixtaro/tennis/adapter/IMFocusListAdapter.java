/*
 * Builds list rows for followed people from FocusPerson entries. Each row shows the nickname, with
 * the search keyword picked out in red, plus an age badge styled by gender, a player or trainer
 * icon, a note and a head image. Only the head ImageView is cached in the row's ViewHolder tag.
 * The other child views are looked up again on every getView call.
 */
package com.ixtaro.tennis.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.FocusPerson;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.entity.ViewHolder;

import java.util.ArrayList;

public class IMFocusListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FocusPerson> focusLists;
	/**
	 * Search text to highlight in nicknames; null or empty turns highlighting off.
	 */
	private String keyword;

	public IMFocusListAdapter(Context context,ArrayList<FocusPerson> focusLists,String keyword) {
		this.context = context;
		this.focusLists = focusLists;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return focusLists.size();
	}

	@Override
	public Object getItem(int position) {
		return focusLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of a row: inflate the layout and stash the head image view in a tag, so a
		// recycled row skips that lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.ui_item_focus, null); 
			holder.img = (ImageView) convertView.findViewById(R.id.headImgIV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView nickNameTV = (TextView) convertView.findViewById(R.id.nickNameTV);
		ImageView userTypeIV = (ImageView) convertView.findViewById(R.id.userTypeIV);
		RelativeLayout ageLayout = (RelativeLayout) convertView.findViewById(R.id.ageLayout);
		ImageView ageIV = (ImageView) convertView.findViewById(R.id.ageIV);
		TextView ageTV = (TextView) convertView.findViewById(R.id.ageTV);
		TextView userNoteTV = (TextView) convertView.findViewById(R.id.userNoteTV);
		
		FocusPerson person = focusLists.get(position);
		String nickName = person.getNickName();
		// Only the first match is coloured, because indexOf returns the earliest position. For
		// example, nickname "tennisfan" with keyword "fan" gives index 6 and length 3, so
		// characters 6 to 9 turn red. The span is exclusive at both ends, so text inserted at its
		// edges later is not coloured.
		if(!TextUtils.isEmpty(keyword)){
			if(nickName.contains(keyword)){
				int index = nickName.indexOf(keyword);
				int length = keyword.length();
				SpannableString msp = new SpannableString(nickName);
			    msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),index,index+length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nickNameTV.setText(msp);
			}else{
				nickNameTV.setText(nickName);
			}
		}else{
			nickNameTV.setText(nickName);
		}
		
		// Gender "0" gets the girl styling and "1" the boy styling. Any other value, including an
		// empty string, falls through to the neutral styling.
		if(person.getGender().equals("0")){
			ageLayout.setBackgroundResource(R.drawable.girl_age);
			ageIV.setBackgroundResource(R.drawable.girl_gender_bai);
			ageTV.setTextColor(context.getResources().getColor(R.color.girl_color));
		}else if(person.getGender().equals("1")){
			ageLayout.setBackgroundResource(R.drawable.boy_age);
			ageIV.setBackgroundResource(R.drawable.boy_gender_bai);
			ageTV.setTextColor(context.getResources().getColor(R.color.blue));
		}else{
			ageLayout.setBackgroundResource(R.drawable.secret_age);
			ageIV.setBackgroundResource(R.drawable.secret_gender);
			ageTV.setTextColor(context.getResources().getColor(R.color.secret_color));
		}
		ageTV.setText(person.getAge());
		
		// Type "0" shows the player icon. Every other value shows the trainer icon.
		if(person.getType().equals("0")){
			userTypeIV.setBackgroundResource(R.drawable.user_player_icon);
		}else{
			userTypeIV.setBackgroundResource(R.drawable.user_trainer_icon);
		}
		
		userNoteTV.setText(person.getUserNote());
		
		String imgUrl = person.getImgUrl();
		// The image is loaded into the cached holder view, which belongs to this row whether the
		// row is new or recycled.
		ImageLoaderFactory.displayImage(context,imgUrl,holder.img);
		return convertView;
	}

}
