/*
 * Renders one conversation row in a message list from a ContractsPerson: avatar, name, last
 * message, its time, a send-failure label and a new-message badge. The constructor inflates the
 * layout, caches the views and creates the emoticon converter; bind fills the views from the
 * model, which data then returns.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.ContractsPerson;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.utils.Xiao8Emoticon;

public class ContractsView extends FrameLayout {

	public ImageView contractIV, haveNewIV;
	private TextView nickNameTV, sendfailTV, newTimeTV;
	private TextView newMsgTV; // 微聊

	private ContractsPerson model;
	private Xiao8Emoticon emoticon;

	public ContractsView(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ui_item_im_contracts, this);
		init();
		emoticon=new Xiao8Emoticon(context);
	}

	public void bind(Object data) {
		model = (ContractsPerson) data;
		// type "0" uses a fixed display name and a bundled drawable instead of the model's
		// nickname and image URL.
		if (model.type.equals("0")) {
			nickNameTV.setText("韵动8小秘书");
			contractIV.setImageResource(R.drawable.news_secretary);
		} else {
			nickNameTV.setText(model.nickName);
			ImageLoaderFactory.displayCircleImage(getContext(), model.imgUrl, contractIV);
		}
		// Only 0 hides the failure label, and below only 0 hides the new badge; any other value
		// shows them.
		if (model.msgIsSuccess == 0) {
			sendfailTV.setVisibility(View.GONE);
		} else {
			sendfailTV.setVisibility(View.VISIBLE);
		}
		
		
		
		// The message text passes through the emoticon converter before display.
		newMsgTV.setText(emoticon.replace(model.msg));
		newTimeTV.setText(DateUtil.getStrDateTimp(model.updateTime));
		
		if (model.isHaveNew == 0) {
			haveNewIV.setVisibility(View.GONE);
		} else {
			haveNewIV.setVisibility(View.VISIBLE);
		}
	}

	public Object data() {
		return model;
	}

	private void init() {
		contractIV = (ImageView) findViewById(R.id.contractIV);
		haveNewIV = (ImageView) findViewById(R.id.haveNewIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		sendfailTV = (TextView) findViewById(R.id.sendfailTV);
		newMsgTV = (TextView) findViewById(R.id.newMsgTV);
		newTimeTV = (TextView) findViewById(R.id.newTimeTV);
	}

}
