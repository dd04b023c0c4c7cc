/*
 * Collects up to six digits from the soft keyboard into a StringBuilder and draws them as dots in
 * six equal boxes. A touch focuses the view and asks the input method to show.
 * onCreateInputConnection requests a numeric password keyboard, and onKeyDown turns digit, delete
 * and enter keys into edits of the buffer. Each edit redraws the view and reports the new text to
 * the PasswordListener, with an extra call when the sixth digit arrives.
 */
package com.ixtaro.tennis.vp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-digit code entry: a row of boxes showing a dot per digit typed. Digits come from the number
 * keyboard; delete removes the last one.
 */
public class PasswordView extends View {

    /**
     * Number of boxes drawn and the most digits kept. It also sets the default height to one box
     * width.
     */
    private static final int PASSWORD_LENGTH = 6;

    public interface PasswordListener {
        /** Called after every digit typed or deleted. */
        void passwordChange(String changeText);

        /** Called when the sixth digit is typed. */
        void passwordComplete(String password);

        /** Called on the keyboard's enter key, with whether all six digits are there. */
        void keyEnterPress(String password, boolean isComplete);
    }

    /**
     * Digits typed so far, oldest first. Its length stays between 0 and PASSWORD_LENGTH because
     * onKeyDown checks the length before appending or deleting.
     */
    private final StringBuilder password = new StringBuilder();
    private PasswordListener passwordListener;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(0xffcccccc);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xff333333);
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture on this view. Only the down
        // event asks for focus and the keyboard, and showSoftInput needs the view focused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // The non-editable BaseInputConnection keeps no text buffer, so keyboard input arrives in
        // onKeyDown as key events.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (password.length() < PASSWORD_LENGTH) {
                // Key codes 0 to 9 are consecutive, so KEYCODE_7 minus KEYCODE_0 gives 7 and the
                // character '7' is appended. Once six digits are held, further digits are
                // swallowed with no change and no callback.
                password.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                onPasswordChanged();
                // Fires after passwordChange, and only on the step from five digits to six, since
                // a seventh is never appended.
                if (password.length() == PASSWORD_LENGTH && passwordListener != null) {
                    passwordListener.passwordComplete(password.toString());
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete on an empty buffer is still consumed, but fires no callback.
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                onPasswordChanged();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (passwordListener != null) {
                passwordListener.keyEnterPress(password.toString(), password.length() == PASSWORD_LENGTH);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onPasswordChanged() {
        invalidate();
        if (passwordListener != null) {
            passwordListener.passwordChange(password.toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height follows an exact size from the layout; otherwise the boxes come out square. A
        // width of 600 px gives a height of 100 px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / PASSWORD_LENGTH;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / PASSWORD_LENGTH;
        float height = getHeight();
        // Strokes straddle the rectangle edge, so pulling each side in by half the stroke width
        // keeps the whole outline inside its box.
        float inset = boxPaint.getStrokeWidth() / 2;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float left = i * boxWidth;
            canvas.drawRect(left + inset, inset, left + boxWidth - inset, height - inset, boxPaint);
            if (i < password.length()) {
                // The dot is centred in its box with a radius of one eighth of the box's shorter
                // side; a 100 by 100 box gets a 12.5 px dot.
                canvas.drawCircle(left + boxWidth / 2, height / 2, Math.min(boxWidth, height) / 8, dotPaint);
            }
        }
    }
}
