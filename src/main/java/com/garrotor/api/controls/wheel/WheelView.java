/*
 * Draws a vertical picker wheel that shows text from a WheelAdapter around a centred current item,
 * and lets the user drag or fling it. Touch moves and Scroller steps both feed doScroll. doScroll
 * adds pixels to scrollingOffset and turns each full itemHeight into a change of currentItem
 * through setCurrentItem, so listeners hear every step. When a drag ends without a fling, or a
 * fling finishes in computeScroll, finishScrolling snaps the leftover offset to the nearest item.
 * onDraw reads only currentItem and scrollingOffset, and wraps indexes when the wheel is cyclic.
 */
package com.garrotor.api.controls.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 visibleItems 个条目，中间一项为当前项，可拖动、快速滑动，循环或不循环
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;
	private static final int TEXT_SIZE_SP = 18;
	private static final int DEF_WIDTH_DP = 80;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic;

	/**
	 * Row height in pixels (40dp times density). It sets both the measured height per visible row
	 * and the scroll step that changes the current item.
	 */
	private int itemHeight;
	// 当前项相对中间位置的偏移（像素），拖动时累积，满一项即换当前项
	private int scrollingOffset;
	private float lastTouchY;
	/**
	 * The Scroller's Y from the previous computeScroll, so only the change since then reaches
	 * doScroll; it is reset to 0 before each fling.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	private Paint textPaint;
	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 更换数据，保留当前项下标；不循环时若超出新数据范围则移到最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only a non-cyclic wheel is clamped. With an empty adapter, setCurrentItem returns early
		// and the old index stays.
		if (adapter != null && !isCyclic && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项；越界时循环模式取模，否则忽略。当前项改变时通知 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Also wraps negatives: with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11, and 13 gives
			// 1.
			index = (index % count + count) % count;
		}
		// Listeners fire only on a real change, and the offset resets so the new item is drawn
		// centred.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLineColor(String color) {
		linePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (DEF_WIDTH_DP * getResources().getDisplayMetrics().density);
		if (adapter != null && adapter.getMaximumLength() > 0) {
			// Treats each character as one text-size wide, so ten characters at 48px text ask for
			// 480px.
			width = Math.max(width, (int) (adapter.getMaximumLength() * textPaint.getTextSize()));
		}
		// Height fits exactly visibleItems rows plus padding, so with the default 5 the current
		// item sits in the middle row.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Ascent is negative, so this shift puts the vertical middle of the glyphs on the
			// row's y.
			float baseline = -(fm.ascent + fm.descent) / 2;
			// One extra row beyond each edge is drawn so text sliding in during a scroll is
			// already there; with 5 visible rows, i runs from -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (isCyclic) {
					index = (index % count + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				// Each row sits i rows from the centre, shifted by scrollingOffset; a positive
				// offset moves all text down.
				canvas.drawText(text, centerX, centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
			}
		}
		// The two lines frame the centre row, one half-row above and one half-row below the
		// middle.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// The tracker lives from the first event until UP or CANCEL, where it is recycled and
		// cleared.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the gesture once a touch starts here.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are scrolled; advancing lastTouchY by delta keeps the fractional
			// remainder for the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives pixels per second, the same unit as the scaled minimum fling
			// velocity.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// The fling starts at 0 with huge bounds so the Scroller itself never clamps;
				// doScroll enforces the wheel's ends.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs during drawing. It feeds the Scroller's movement since the last frame and keeps
		// invalidating until the fling ends.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				invalidate();
			}
		}
	}

	/** 按手指移动的距离滚动，每满一项高度换一次当前项；不循环时到头即停 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		// Integer division truncates toward zero, so the remainder keeps the drag's sign. With
		// itemHeight 120 and offset 250, steps is 2, currentItem drops by 2 and 10px remain.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		int offset = scrollingOffset - steps * itemHeight;
		// Past either end of a non-cyclic list, the wheel pins to that end item, drops the
		// remainder and stops any fling.
		if (!isCyclic && (pos < 0 || pos >= count)) {
			pos = pos < 0 ? 0 : count - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		// setCurrentItem zeroes scrollingOffset, so the remainder must be written back after it.
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/** 停止时对齐到最近的一项 */
	private void finishScrolling() {
		// More than half a row off snaps on to the next item. With itemHeight 120 and offset 70,
		// doScroll(50) brings the offset to 120, one whole step back.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		// Otherwise the remainder is dropped, snapping back to the current item.
		scrollingOffset = 0;
		invalidate();
	}
}
