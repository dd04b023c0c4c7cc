/*
 * Renders one chat bubble sent by the current user: an optional timestamp, the message text with
 * emoticon codes replaced, a circular avatar, and send-state indicators. bind reads the IMMsg
 * flags on every call. Rebinding the same model after its send state changes therefore refreshes
 * the failure layout and the progress bar.
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.tm.IMMsg;
import com.ixtaro.tennis.utils.DateUtil;
import com.ixtaro.tennis.utils.ImageLoaderFactory;
import com.garrotor.api.utils.Xiao8Emoticon;

public class IM_Msg_MyView extends FrameLayout implements View.OnClickListener {

	private TextView sendTimeTV, myMsgTV;
	private ImageView myIV;
	private LinearLayout sendFailLayout;
	private IMMsg model;
	private ProgressBar loadingPB;
	private Xiao8Emoticon emoticon;

	public IM_Msg_MyView(Context context) {
		super(context);
		// init inflates and finds the views before the emoticon helper exists. Both are ready once
		// the constructor returns, which is before any bind can run.
		init();
		emoticon = new Xiao8Emoticon(context);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_im_msg_my, this);
		sendTimeTV = (TextView) findViewById(R.id.sendTimeTV);
		myMsgTV = (TextView) findViewById(R.id.myMsgTV);
		myIV = (ImageView) findViewById(R.id.myIV);
		sendFailLayout = (LinearLayout) findViewById(R.id.sendFailLayout);
		loadingPB = (ProgressBar) findViewById(R.id.loadingPB);
		myIV.setOnClickListener(this);
	}

	public void bind(Object data) {
		model = (IMMsg) data;
		// The caller decides per message whether the timestamp line takes space; GONE removes it
		// from the layout rather than leaving a blank gap.
		if (!model.isHideTime) {
			sendTimeTV.setVisibility(View.VISIBLE);
			sendTimeTV.setText(DateUtil.getStrDateTimp(model.sendTime));
		}else {
			sendTimeTV.setVisibility(View.GONE);
		}
		myMsgTV.setText(emoticon.replace(model.msgValue));
		ImageLoaderFactory.displayCircleImage(getContext(),model.headUrl, myIV);
		// isSuccess and isSending are checked independently, so a message with isSending true and
		// isSuccess false shows both the failure layout and the progress bar.
		if (model.isSuccess) {
			sendFailLayout.setVisibility(View.GONE);
		} else {
			sendFailLayout.setVisibility(View.VISIBLE);
		}

		if (model.isSending) {
			loadingPB.setVisibility(View.VISIBLE);
		} else {
			loadingPB.setVisibility(View.GONE);
		}

	}

	public Object data() {
		return model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myIV:

			break;

		default:
			break;
		}

	}

}
