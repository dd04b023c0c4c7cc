/*
 * Shows one collected ground with its name, address and a percentage rating. It runs in one of two
 * modes: an edit mode that exposes a delete button, or a normal mode where tapping the row acts on
 * it. The mode is fixed at construction. Both actions are passed to a MyInterestGroundListener
 * with this view, so the owner can get the Ground back from data().
 */
package com.ixtaro.tennis.cellview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.MyInterestGroundListener;
import com.ixtaro.tennis.tm.Ground;

public class MyInterestGroundItemView extends FrameLayout implements
		OnClickListener {
	private LinearLayout interestGroudItemLayout;
	private TextView nameTV, addressTV, commentTV;
	private Button deleteBtn;
	private boolean isEdit;// 编辑状态
	private MyInterestGroundListener listener;
	private Ground model;

	public MyInterestGroundItemView(Context context, boolean isEdit) {
		super(context);
		this.isEdit = isEdit;
		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ui_item_my_interest_ground, this);
		init();
	}

	private void init() {
		interestGroudItemLayout = (LinearLayout) findViewById(R.id.interestGroudItemLayout);
		nameTV = (TextView) findViewById(R.id.nameTV);
		addressTV = (TextView) findViewById(R.id.addressTV);
		commentTV = (TextView) findViewById(R.id.commentTV);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);

		deleteBtn.setOnClickListener(this);

		// In edit mode the row gets no click listener, so only the delete button reacts. In normal
		// mode the delete button is hidden.
		if (isEdit) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			interestGroudItemLayout.setOnClickListener(this);
			deleteBtn.setVisibility(View.GONE);
		}

	}

	public void bind(Object data) {
		this.model = (Ground) data;

		nameTV.setText(model.getName());
		addressTV.setText(model.getAddress());
		// An empty or null rating is shown as 100%. Otherwise the string is read as a fraction and
		// truncated: "0.856" gives 85.6, which is cast to 85 and shown as "85%". A value that is
		// not a number throws NumberFormatException.
		if (TextUtils.isEmpty(model.getComment())) {
			commentTV.setText("100%");
		} else {
			int comment = (int) (Float.valueOf(model.getComment()) * 100);
			commentTV.setText(comment + "%");
		}
	}

	public Object data() {
		return model;
	}

	public MyInterestGroundListener getListener() {
		return listener;
	}

	public void setListener(MyInterestGroundListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteBtn:
			if (listener != null) {
				listener.deleteCollect(this);
			}
			break;
		case R.id.interestGroudItemLayout:
			if (listener != null) {
				listener.groundText(this);
			}
			break;

		default:
			break;
		}
	}

}
