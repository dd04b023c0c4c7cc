/*
 * Decides for each gesture whether the refresh layout may intercept touches. It remembers where
 * the touch went down. Once the finger has moved sideways past the touch slop and further than it
 * moved vertically, the gesture is marked horizontal and interception is refused until it ends, so
 * children keep the drag; otherwise the base class decides.
 */
package com.ixtaro.tennis.vp;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh that leaves mostly horizontal drags to its children (a banner or pager inside
 * it keeps swiping sideways).
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The system touch slop in pixels, the distance a finger must move before the movement counts
     * as a drag.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal, it never goes back to the base class before
                // up or cancel.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a 16 px slop, a move of 30 px across and 10 px down counts as horizontal,
                // while 30 px across and 40 px down stays with the base class.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared at the end of the gesture as well as on down.
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
