/*
 * Keeps a clear icon in the right compound-drawable slot in step with the text: a TextWatcher
 * refreshes the slot after every edit, and onTouchEvent treats a finger lifted inside the right
 * padding area as a tap on the icon.
 */
package com.ixtaro.tennis.cityOut.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框
 *
 * The clear icon shows at the right end while there is text; a tap on it empties the field.
 */
public class EditTextWithDel extends EditText {

	private Drawable imgClear;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgClear = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) getTextSize();
		// setCompoundDrawables draws with the bounds already on the drawable, so the icon is given
		// a square as wide as the text size in pixels.
		imgClear.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		setDrawable();
	}

	private void setDrawable() {
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are read back and kept, so only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? imgClear : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
