/*
 * Shows one tappable text tag whose width is a fifth of the screen width, and reports taps to a
 * listener. It passes itself, so the receiver can read its text and an integer type set by the
 * caller.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.listener.DeleteTagClickListener;

/***
 * 可删除的标签
 *
 */
public class TextDeleteView extends FrameLayout implements View.OnClickListener {

	/**
	 * Caller-defined category, only stored and returned here.
	 */
	private int deleteType;
	private TextView text_delete;
	private DeleteTagClickListener listener;

	public TextDeleteView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_controls_text_delete, this);

		text_delete = (TextView) findViewById(R.id.text_delete);
		text_delete.setOnClickListener(this);

		/******* 宽度为屏幕宽度的五分之一 ********/
		WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Reads the full display metrics from the window manager rather than from resources.
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams textParams = text_delete.getLayoutParams();
		// Example: a display 1080 px wide gives a tag 216 px wide; the height follows the text.
		textParams.width = dm.widthPixels / 5;
		textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Set back on the view so the changed width takes effect at the next layout.
		text_delete.setLayoutParams(textParams);
	}

	public void setText(String text) {
		text_delete.setText(text);
	}

	public String getText() {
		return text_delete.getText().toString();
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public DeleteTagClickListener getListener() {
		return listener;
	}

	public void setListener(DeleteTagClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_delete:
			if (listener != null) {
				// Hands over this view, so the receiver can pick the tag to remove by getText or
				// getDeleteType.
				listener.deleteTagClick(this);
			}
			break;
		default:
			break;
		}
	}

}
