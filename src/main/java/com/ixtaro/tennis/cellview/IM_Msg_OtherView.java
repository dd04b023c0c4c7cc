/*
 * Renders one chat bubble from another user: an optional timestamp, the text with emoticon codes
 * replaced, and a circular avatar. Tapping the avatar opens the sender's profile. bind must run
 * before a click, because onClick reads the username of the last bound message.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.tm.IMMsg;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.utils.Xiao8Emoticon;

public class IM_Msg_OtherView extends FrameLayout implements View.OnClickListener {
	private TextView sendTimeTV, otherMsgTV;
	private ImageView otherIV;
	private IMMsg model;
	private Xiao8Emoticon emoticon;

	public IM_Msg_OtherView(Context context) {
		super(context);
		init();
		emoticon = new Xiao8Emoticon(context);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_im_msg_other, this);
		sendTimeTV = (TextView) findViewById(R.id.sendTimeTV);
		otherMsgTV = (TextView) findViewById(R.id.otherMsgTV);
		otherIV = (ImageView) findViewById(R.id.otherIV);
		otherIV.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (IMMsg) data;
		// Hidden timestamps use GONE so consecutive bubbles sit together without an empty line.
		if (!model.isHideTime) {
			sendTimeTV.setVisibility(View.VISIBLE);
			sendTimeTV.setText(DateUtil.getStrDateTimp(model.sendTime));
		}else {
			sendTimeTV.setVisibility(View.GONE);
		}
		otherMsgTV.setText(emoticon.replace(model.msgValue));
		ImageLoaderFactory.displayCircleImage(getContext(), model.headUrl,
				otherIV);
	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.otherIV:
			// The sender's username is passed under the "username" extra, the same key the other
			// row views use to open this profile screen.
			Intent intent = new Intent(getContext(), OtherInfoActivity.class);
			intent.putExtra("username", model.username);
			getContext().startActivity(intent);
			break;
		default:
			break;
		}
	}
}
