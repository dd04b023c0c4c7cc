/*
 * Exercises two of the library's widgets under Robolectric by feeding them synthetic touch events
 * built by event(). The WheelView test drags upward and expects the current item and the changing
 * listener to move from item 0 to item 1. The IListView tests start from listAtTop: a two-row list
 * with top refresh on and a listener that counts onTopRefresh calls in a one-element array. They
 * then pull by different distances to check when the header switches to its release and refreshing
 * states and when a refresh fires.
 */
package com.garrotor.api.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrotor.api.R;
import com.garrotor.api.controls.wheel.ArrayWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The library's own widgets: a plain Application host is enough. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlsTest {

	private static MotionEvent event(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 10 and only y varies; down time and event time are the same uptime, and meta
		// state is 0.
		return MotionEvent.obtain(now, now, action, 10, y, 0);
	}

	@Test
	public void wheelDraggedPastAnItemReportsTheNewCurrentItem() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new ArrayWheelAdapter<String>(new String[]{"1月", "2月", "3月", "4月"}));
		// Each change is recorded as an (old, new) pair; only the first one is checked below.
		final List<int[]> changes = new ArrayList<>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
				changes.add(new int[]{oldValue, newValue});
			}
		});
		// Going from y 200 to 140 drags the wheel 60 pixels upward, which the test expects to pass
		// exactly one item, leaving item 1 current.
		wheel.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
		wheel.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 140));
		wheel.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 140));

		assertEquals(1, wheel.getCurrentItem());
		assertEquals(0, changes.get(0)[0]);
		assertEquals(1, changes.get(0)[1]);
	}

	private IListView listAtTop(final int[] refreshes) {
		IListView list = new IListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
		list.setTopRefresh(true);
		list.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				// A one-element array lets the anonymous listener raise a count the test can read
				// after the touch calls.
				refreshes[0]++;
			}

			@Override
			public void onBottomRefresh() {
			}
		});
		// Calls the list's scroll callback with state 0, the idle state of AbsListView's scroll
		// listener, so each pull starts from a list at rest.
		list.onScrollStateChanged(list, 0);
		return list;
	}

	@Test
	public void listPulledFarEnoughShowsTheHeaderAndRefreshes() {
		int[] refreshes = {0};
		IListView list = listAtTop(refreshes);
		TextView topTV = (TextView) list.findViewById(R.id.topTV);
		// A first move of 20 starts the pull and the jump to 1000 goes far beyond it, so the
		// header label must already read 释放立即刷新 before the finger lifts.
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20));
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1000));
		assertEquals("释放立即刷新", topTV.getText().toString());
		// Lifting at that distance must call onTopRefresh exactly once, switch the label to
		// 正在刷新... and show the topPB progress view.
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 1000));

		assertEquals(1, refreshes[0]);
		assertEquals("正在刷新...", topTV.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.topPB).getVisibility());
	}

	@Test
	public void listPulledTooLittleDoesNotRefresh() {
		int[] refreshes = {0};
		IListView list = listAtTop(refreshes);
		list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
		// A 4-pixel pull is too short: lifting must not call onTopRefresh or leave the header in
		// its refreshing text.
		list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 4));
		list.onTouchEvent(event(MotionEvent.ACTION_UP, 4));

		assertEquals(0, refreshes[0]);
		assertFalse("正在刷新...".equals(((TextView) list.findViewById(R.id.topTV)).getText().toString()));
	}
}
