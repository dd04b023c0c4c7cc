/*
 * Draws a vertical index of strings, A to Z and # by default and replaceable through setIndexText,
 * and maps touch height to an index. The touched index lives in choose: onDraw highlights it, and
 * onTouchEvent updates it, notifying the listener and the optional text view only when the index
 * changes.
 */
package com.ixtaro.tennis.cityOut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 右侧字母索引条
 *
 * The letters share the bar's height equally; touching or sliding over one reports it to the
 * listener and shows it in the text view given by setTextView until the finger lifts.
 */
public class SideBar extends View {

	private ArrayList<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * 设置索引字母
	 */
	public void setIndexText(ArrayList<String> indexStrings) {
		letters = indexStrings;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		float singleHeight = (float) getHeight() / letters.size();
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			// Centres each letter in its slot, with the baseline at the slot's middle minus half
			// of ascent plus descent (ascent is negative); for example, a 540 px bar with 27
			// letters gives 20 px slots, and letter 0 is centred at 10 px.
			float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the finger's y to a slot: y 250 on a 540 px bar with 27 letters gives 250/540*27 =
		// 12.5, truncated to 12 ("M"). A finger far enough above or below the bar gives an index
		// outside the list, which the bound check below ignores.
		int c = (int) (event.getY() / getHeight() * letters.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Fires only when the index changes, so sliding within one letter's slot reports that
			// letter once.
			if (c != choose && c >= 0 && c < letters.size()) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters.get(c));
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
