/*
 * Adds a value on the right and an optional one-pixel bottom line to a TextView title row. onDraw
 * lets the superclass paint the title first, then draws rightText right-aligned at the right
 * padding edge, then the line if it is enabled. Both setters only change state and call
 * invalidate, so a change appears on the next draw. The right text takes no space in measurement
 * or layout.
 */
package com.ixtaro.tennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A settings row: its own text is the title on the left; setRightTv adds a value on the right and
 * setBottomLine a one-pixel line along the bottom.
 */
public class CustomTextView extends TextView {

    private String rightText = "";
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private boolean showBottomLine = false;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty colour keeps the title's text colour.
     */
    public void setRightTv(String text, String color) {
        // null is stored as "", which onDraw treats as nothing to draw.
        rightText = text == null ? "" : text;
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException for others. The empty case copies the current text colour now,
        // so a later change to the title colour is not followed.
        rightPaint.setColor(TextUtils.isEmpty(color) ? getCurrentTextColor() : Color.parseColor(color));
        invalidate();
    }

    public void setBottomLine(String color) {
        // The colour string is parsed at once, so an invalid value throws here and the line stays
        // disabled.
        linePaint.setColor(Color.parseColor(color));
        showBottomLine = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(rightText)) {
            // Copied on every draw so the value follows any setTextSize on the title.
            rightPaint.setTextSize(getTextSize());
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            Paint.FontMetrics fm = rightPaint.getFontMetrics();
            // Centres the text vertically: top is negative and bottom positive, so this is half
            // the height minus the midpoint of the two. For example, height 100 with top -30 and
            // bottom 8 gives (100 - 8 + 30) / 2 = 61.
            float baseline = (getHeight() - fm.bottom - fm.top) / 2;
            // With Align.RIGHT the x coordinate is where the text ends, so the value ends at the
            // right padding edge.
            canvas.drawText(rightText, getWidth() - getPaddingRight(), baseline, rightPaint);
        }
        if (showBottomLine) {
            // A band one pixel high from getHeight() - 1 to getHeight(), drawn after the text so
            // it lies on top.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
