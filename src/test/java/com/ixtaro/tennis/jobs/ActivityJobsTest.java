/*
 * Drives the app's activity and course screens through AppDriver as a logged-in user would, then
 * checks what the screens show and what the Backend tables hold. Helpers open tab 1 and find its
 * pages, open list rows, reach the 我的 lists, fill the publish forms and press publish. Each test
 * starts from AppTest's reset backend data and ends with AppDriver.closeAll. The menu field keeps
 * the menu screen between helpers, so openItem, toMenu plus login, or ownActivityDetail must set
 * it before plus or mine use it. Waits go through AppDriver.waitUntil, which also moves the app's
 * clock.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.entity.UploadImg;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.EditActiveActivity;
import com.ixtaro.tennis.activity.EditCourseActivity;
import com.ixtaro.tennis.activity.OrderClubActiveDetailActivity;
import com.ixtaro.tennis.activity.PushActiveActivity;
import com.ixtaro.tennis.activity.PushCourseActivity;
import com.ixtaro.tennis.cityOut.HotCityBean;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.active.MyActFragment;
import com.ixtaro.tennis.fragment.active.MyCouFragment;
import com.ixtaro.tennis.fragment.active.MyPublishActFragment;
import com.ixtaro.tennis.fragment.active.MyPublishCouFragment;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import com.alibaba.fastjson.JSONObject;

import backend.Backend;
import backend.Db;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Activities and courses: browse, detail and join, publish, edit, my lists. */
public class ActivityJobsTest extends AppTest {

	/**
	 * Leaving the app ends its process and with it the screens' request watchdogs (BaseActivity's 20 s timeout
	 * threads); left running, one whose reply went to a later screen would time out in a later test and drop
	 * the shared socket connection under it.
	 */
	/** The list of tab 1's page for aType "2" (activities) or "3" (courses). */
	private static SwipeRecyclerView page(String aType) {
		// Looks through the child fragments of the static ActiveFragment2 instance for the one
		// whose aType argument matches; null entries are skipped, and each fragment is expected to
		// carry arguments.
		for (Fragment f : ActiveFragment2.getInstance().getChildFragmentManager().getFragments()) {
			if (f != null && aType.equals(f.getArguments().getString("aType"))) {
				return (SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout);
			}
		}
		// Reached when tab 1 has not yet built the page, for instance if the tab was never opened.
		throw new AssertionError("no page " + aType);
	}

	private static Activity toTab(int tab) throws Exception {
		// toMenu goes from the launcher past the guide pages; the 300 ms wait with a condition
		// that stays false only lets the tab's fragments load and post their work.
		Activity menu = AppDriver.toMenu();
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(tab).performClick();
		AppDriver.waitUntil(() -> false, 300);
		return menu;
	}

	private static String rows(SwipeRecyclerView list) {
		// Only views that are visible inside the RecyclerView count, so a row scrolled out of view
		// is absent from the result.
		return AppDriver.visibleTexts(list.getRecyclerView());
	}

	/** Taps the hot city of that name on the city picker. */
	private static void pickCity(Activity cities, String name) {
		GridView grid = (GridView) cities.findViewById(R.id.gv_hot_city);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Matches on HotCityBean.cname; the grid's item listener gets a null view and i as
			// both position and id.
			if (name.equals(((HotCityBean) grid.getAdapter().getItem(i)).cname)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no hot city " + name);
	}

	private static String screenText(Activity a) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	private static String dialogText() {
		// Empty when no dialog is showing, so a contains check fails plainly instead of throwing.
		return AppDriver.dialog() == null ? "" : AppDriver.visibleTexts(AppDriver.dialog().getWindow().getDecorView());
	}

	/** The menu the test went through. */
	private Activity menu;

	/** Logged in, on tab 1, the activity row with this title opened. */
	private Activity openActivity(String phone, String pwd, String title) throws Exception {
		return openItem(phone, pwd, "2", title);
	}

	/** Logged in, on tab 1, the row with this title of the page for aType "2" (activities) or "3" (courses) opened. */
	private Activity openItem(String phone, String pwd, String aType, String title) throws Exception {
		// Stored in the field so later helpers such as mine and plus start from the same menu
		// screen.
		menu = AppDriver.toMenu();
		AppDriver.login(menu, phone, pwd);
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(1).performClick();
		// Gives the tab 300 ms to create its pages before page looks them up.
		AppDriver.waitUntil(() -> false, 300);
		SwipeRecyclerView list = page(aType);
		// Rows arrive over the network, so the title is awaited before the tap; clickRow only sees
		// rows already laid out.
		assertTrue(AppDriver.waitUntil(() -> rows(list).contains(title), 5000));
		clickRow(list, title);
		// The row tap starts the detail from the menu activity, which next picks up and creates.
		Activity detail = AppDriver.next(menu, 2000);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains(title), 5000));
		return detail;
	}

	/** Opens the row of the list that shows title, as a tap on it would. */
	private static void clickRow(SwipeRecyclerView list, String title) {
		RecyclerView rv = list.getRecyclerView();
		for (int i = 0; i < rv.getChildCount(); i++) {
			View row = rv.getChildAt(i);
			if (AppDriver.findText(row, title) != null) {
				// Some rows put their listener on the inner rootview_ll; that view is clicked when
				// it has a listener, otherwise the whole row.
				View inner = row.findViewById(R.id.rootview_ll);
				(inner != null && inner.hasOnClickListeners() ? inner : row).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + title + ": " + rows(list));
	}

	/** The list of the pager page (a fragment of the screen) of this class. */
	private static SwipeRecyclerView pageOf(Activity screen, Class<?> fragment) {
		// Uses the screen's own support fragment manager, unlike page, which looks in
		// ActiveFragment2's child manager; the first fragment of the class wins.
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f)) {
				return (SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout);
			}
		}
		throw new AssertionError("no page " + fragment.getSimpleName());
	}

	/** From the menu, tab 3 ("我的") and one of its rows (ll_activity, ll_course). */
	private static Activity mine(Activity menu, int row) throws Exception {
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// 1500 ms lets the 我的 tab load before its row is clicked; the screen the row starts is
		// given 300 ms more to load.
		AppDriver.waitUntil(() -> false, 1500);
		AppDriver.click(menu, row);
		Activity screen = AppDriver.next(menu, 2000);
		AppDriver.waitUntil(() -> false, 300);
		return screen;
	}

	/** The user leaves top (finished) and is back on below, which the system stops and restarts. */
	@SuppressWarnings("unchecked")
	private static void back(Activity top, Activity below) throws Exception {
		// AppDriver.back destroys top, hands its result to below and restarts below; the extra 200
		// ms lets below's reload run.
		AppDriver.back(top, below);
		AppDriver.waitUntil(() -> false, 200);
	}

	private static void clickInDialog(String text) {
		// Needs a showing dialog: with none, dialog() is null and the call throws.
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), text);
	}

	/** Tab 1's "+" on the page (0 activities, 1 courses); the screen it opens. */
	private Activity plus(int pageIndex) throws Exception {
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(1).performClick();
		AppDriver.waitUntil(() -> false, 300);
		// The pager is switched directly on the fragment; the waits let the title bar's rightIV
		// match the page before it is clicked.
		ActiveFragment2.getInstance().mViewPager.setCurrentItem(pageIndex);
		AppDriver.waitUntil(() -> false, 300);
		AppDriver.click(menu, R.id.rightIV);
		Activity push = AppDriver.next(menu, 2000);
		AppDriver.waitUntil(() -> false, 300);
		return push;
	}

	/** "+ photo" -> "相册": the gallery hands back one picture, a PNG on the device. */
	private static void addPhoto(Activity push) throws Exception {
		// Opens the photo popup and its album button, which must start ImageGridActivity; the
		// picker never runs, and its result is handed straight back with receiveResult.
		AppDriver.click(push, R.id.take_active_photo);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.photoAlbumBtn).performClick();
		Intent gallery = shadowOf(push).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), gallery.getComponent().getClassName());
		// A 64x48 PNG written to the cache directory gives the app a real file to read; nanoTime
		// keeps the names of separate calls apart.
		File png = new File(push.getCacheDir(), "court" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageItem item = new ImageItem();
		item.path = png.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		shadowOf(push).receiveResult(gallery, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		// Lets the app load the picked file and show it in its photo list before the caller
		// checks.
		AppDriver.waitUntil(() -> false, 100);
	}

	/** Picks next year's January day at hour:00 on the time wheels the layout's tap opens. */
	private static void pickTime(Activity screen, int layout, int day, int hour) {
		// Year item 1 with month item 0 gives next year's January; the day wheel is 0-based, so
		// day 10 is item 9, the hour item is the hour, and the minute is 0. pickTime(push, layout,
		// 10, 21) thus shows as next year's -01-10 21:00.
		AppDriver.click(screen, layout);
		Dialog d = AppDriver.dialog();
		((WheelView) d.findViewById(R.id.yearWheelView)).setCurrentItem(1);
		((WheelView) d.findViewById(R.id.monthWheelView)).setCurrentItem(0);
		((WheelView) d.findViewById(R.id.dayWheelView)).setCurrentItem(day - 1);
		((WheelView) d.findViewById(R.id.hourWheelView)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.minuteWheelView)).setCurrentItem(0);
		// The OK button applies the pick; a pick that breaks the start/end order is refused there
		// with a toast and leaves the shown time as it was.
		d.findViewById(R.id.selectOkBtn).performClick();
	}

	/** Presses the title bar's "发布" and returns the point dialog's text. */
	private static String publish(Activity push) {
		AppDriver.click(push, R.id.rightLayout);
		// The check's dialog text is read and the dialog dismissed, so the next press shows a
		// fresh one; an empty string means no dialog showed.
		String text = dialogText();
		if (AppDriver.dialog() != null) {
			AppDriver.dialog().dismiss();
		}
		return text;
	}

	/** On the address dialog the layout's tap opens: the first city (上海市, turned to as a user would), its first district. */
	private static void pickAddress(Activity screen, int layout, String street) throws Exception {
		AppDriver.click(screen, layout);
		// The address dialog appears after its city data loads, so the wait is for the city wheel
		// itself, not just any dialog.
		assertTrue(AppDriver.waitUntil(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.cityWheelView) != null, 5000));
		// The city wheel goes to item 1 and back to 0, changing twice as a turning user would and
		// ending on the first city, 上海市; the tests then expect 黄浦区 before the typed street.
		Dialog address = AppDriver.dialog();
		((WheelView) address.findViewById(R.id.cityWheelView)).setCurrentItem(1);
		((WheelView) address.findViewById(R.id.cityWheelView)).setCurrentItem(0);
		((EditText) address.findViewById(R.id.et_full_adress)).setText(street);
		address.findViewById(R.id.selectOkBtn).performClick();
	}

	/** count public activities in 上海, older than the seeds, titled 练习赛01.. from number first on. */
	private static void addActivities(int first, int count) {
		// The index is padded to two digits, so i = 1 gives activityId "901", title 练习赛01 and
		// minute 01 of createTime. As the number is also the minute, it must stay under 60; the
		// calls here reach 50.
		for (int i = first; i < first + count; i++) {
			String n = String.format("%02d", i);
			Backend.table("activities").insert(Db.obj("activityId", "9" + n, "aType", "0", "clubtype", "0", "title", "练习赛" + n,
					"username", "13800000001", "createName", "张伟", "city", "上海市", "cityName", "上海市", "countyName", "徐汇区",
					"money", "0", "limit", "4", "isPrivate", "1", "sdate", "2027-02-01", "edate", "2027-02-01", "stime", "09:00",
					"etime", "11:00", "createTime", "2026-10-01 00:" + n + ":00"));
		}
	}

	/** The user flings the list to its end. */
	private static void flingToEnd(SwipeRecyclerView list) {
		// 100000 pixels exceed any list height here, so the list lands on its last row and its
		// footer.
		list.getRecyclerView().scrollBy(0, 100000);
	}

	@Test
	public void browseListsTheCitysActivitiesAndCoursesFollowsTheCityAndSearchAndOpensARow() throws Exception {
		// The first page must show two 上海 activities and not 朝阳周末约球, which appears only once 北京市
		// is picked.
		Activity menu = toTab(1);
		SwipeRecyclerView acts = page("2");
		assertTrue(AppDriver.waitUntil(() -> rows(acts).contains("周末双打约球"), 5000));
		String shown = rows(acts);
		assertTrue(shown, shown.contains("周末双打约球") && shown.contains("浦东红土俱乐部月赛") && !shown.contains("朝阳周末约球"));
		assertTrue(AppDriver.waitUntil(() -> rows(page("3")).contains("少儿网球启蒙班"), 5000));

		AppDriver.click(menu, R.id.city_ll);
		Activity cities = AppDriver.next(menu, 2000);
		assertTrue(AppDriver.waitUntil(() -> ((GridView) cities.findViewById(R.id.gv_hot_city)).getAdapter().getCount() > 1, 5000));
		pickCity(cities, "北京市");
		// The city picker's result is handed to the menu by hand, since the picker is only
		// finished and not left through back.
		shadowOf(menu).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertTrue(AppDriver.waitUntil(() -> rows(acts).contains("朝阳周末约球") && !rows(acts).contains("周末双打约球"), 5000));

		// The center search box opens a filter screen; its rightTV search starts a result screen
		// that loads its own list.
		AppDriver.click(menu, R.id.rel_center);
		Activity filter = AppDriver.next(menu, 2000);
		AppDriver.type(filter, R.id.et_search, "启蒙");
		AppDriver.click(filter, R.id.rightTV);
		Activity found = AppDriver.next(filter, 2000);
		SwipeRecyclerView result = (SwipeRecyclerView) found.findViewById(R.id.swipeRefreshLayout);
		assertTrue(AppDriver.waitUntil(() -> rows(result).contains("少儿网球启蒙班"), 5000));
		// Only the 启蒙 course may match; a row with 提高班 or 双打 would mean the keyword was not
		// applied.
		assertFalse(rows(result), rows(result).contains("提高班") || rows(result).contains("双打"));

		clickRow(result, "少儿网球启蒙班");
		Activity detail = AppDriver.next(found, 2000);
		assertTrue(detail instanceof ActiveDetail_MyActivity);
		// The detail screen for a course must say 课程详情 and show the course's coach.
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("王芳教练") && screenText(detail).contains("课程详情"), 5000));
	}

	/** Taps the tag at position of the filter's tag grid. */
	private static void tapTag(Activity filter, int grid, int position) {
		// Passes the grid's child at that position as the clicked view, so the position must be
		// laid out on screen.
		GridView tags = (GridView) filter.findViewById(grid);
		tags.performItemClick(tags.getChildAt(position), position, position);
	}

	@Test
	public void theFilterSendsTheCourseTypeOnceTheCourseRowHidesTheCourtTag() throws Exception {
		Activity menu = toTab(1);
		AppDriver.click(menu, R.id.rel_center);
		Activity filter = AppDriver.next(menu, 2000);
		// Tag 1 of the court grid and then tag 1 of the type grid; choosing that type hides
		// ll_ground, and the search screen must then receive aType "3".
		tapTag(filter, R.id.grid_ground, 1);
		tapTag(filter, R.id.grid_leixin, 1);
		assertEquals(View.GONE, filter.findViewById(R.id.ll_ground).getVisibility());
		AppDriver.click(filter, R.id.rightTV);
		assertEquals("3", AppDriver.next(filter, 2000).getIntent().getStringExtra("aType"));
	}

	@Test
	public void joinAnActivitySeeItUnderJoinedAndQuitIt() throws Exception {
		// Logged in as a user who is not the organiser: the join button reads 报名参加 and the owner's
		// edit button rightLayout_align_right stays hidden.
		Activity detail = openActivity("13800000002", "123456", "周末双打约球");
		assertEquals("报名参加", ((TextView) detail.findViewById(R.id.toJoinBtn)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.rightLayout_align_right).getVisibility());
		// The organiser's avatar opens their profile with the organiser's username; coming back
		// restarts the detail, so its title is awaited again before joining.
		AppDriver.click(detail, R.id.userImgIV);
		Activity organiser = AppDriver.next(detail, 2000);
		assertEquals("13800000001", organiser.getIntent().getStringExtra("username"));
		back(organiser, detail);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("周末双打约球"), 5000));
		AppDriver.click(detail, R.id.toJoinBtn);
		assertTrue(AppDriver.waitUntil(() -> "报名成功".equals(AppDriver.toast()), 5000));
		// After joining, the count reads 3/8 and the joiner's nickname is on the member list; the
		// button turns into 退出报名.
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("王芳教练") && screenText(detail).contains("3/8"), 5000));
		assertEquals("退出报名", ((TextView) detail.findViewById(R.id.toJoinBtn)).getText().toString());

		// Finishing the detail leaves the menu on top, so mine can open the joined-activity list
		// from it.
		detail.finish();
		Activity mine = mine(menu, R.id.ll_activity);
		SwipeRecyclerView joined = pageOf(mine, MyActFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(joined).contains("周末双打约球"), 5000));
		// The joined page lists only what this user joined, not the club activity.
		assertFalse(rows(joined).contains("浦东红土俱乐部月赛"));

		clickRow(joined, "周末双打约球");
		Activity again = AppDriver.next(mine, 2000);
		assertTrue(AppDriver.waitUntil(() -> "退出报名".equals(((TextView) again.findViewById(R.id.toJoinBtn)).getText().toString()), 5000));
		AppDriver.click(again, R.id.toJoinBtn);
		// Quitting first asks for confirmation; 确定 must bring back 报名参加 and take the user off the
		// member list.
		assertTrue(dialogText(), dialogText().contains("是否退出该项目"));
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "确定");
		assertTrue(AppDriver.waitUntil(() -> "退出成功".equals(AppDriver.toast()), 5000));
		assertTrue(AppDriver.waitUntil(() -> "报名参加".equals(((TextView) again.findViewById(R.id.toJoinBtn)).getText().toString()), 5000));
		assertFalse(screenText(again).contains("王芳教练"));
	}

	@Test
	public void aPaidClubActivityAsksForAGroupAndLeavesAnUnpaidOrder() throws Exception {
		// A paid club activity shows its fee per person and 主办方; remindLayout stays hidden until
		// the order made below exists.
		Activity detail = openActivity("13800000002", "123456", "浦东红土俱乐部月赛");
		assertTrue(screenText(detail), screenText(detail).contains("120元/人") && screenText(detail).contains("主办方"));
		assertEquals(View.GONE, detail.findViewById(R.id.remindLayout).getVisibility());
		AppDriver.click(detail, R.id.userImgIV);
		// For a club organiser the avatar opens nothing and only shows this toast.
		assertEquals("主办方不可进入", AppDriver.toast());
		AppDriver.click(detail, R.id.toJoinBtn);
		assertTrue(AppDriver.waitUntil(() -> dialogText().contains("选择分组"), 5000));
		((View) AppDriver.findText(AppDriver.dialog().getWindow().getDecorView(), "女子单打").getParent()).performClick();
		// The group is picked by clicking the parent row of its 女子单打 label and then OK; the order
		// screen follows within 5 s.
		AppDriver.dialog().findViewById(R.id.selectOkBtn).performClick();
		Activity order = AppDriver.next(detail, 5000);
		assertTrue(order instanceof OrderClubActiveDetailActivity);
		// The order row must be unpaid, status "0", for 120, and the join must record
		// projectgroupId "2" for the group picked.
		JSONObject row = Backend.table("orders").find("orderId", order.getIntent().getStringExtra("orderId"));
		assertEquals("0", row.getString("status"));
		assertEquals("120", row.getString("orderExpense"));
		assertEquals("2", Backend.table("joins").find("username", "13800000002").getString("projectgroupId"));
		back(order, detail);
		// Back on the detail, the now-visible remindLayout must lead to the same order, matched by
		// orderUID.
		assertTrue(AppDriver.waitUntil(() -> detail.findViewById(R.id.remindLayout).getVisibility() == View.VISIBLE, 5000));
		AppDriver.click(detail, R.id.remindLayout);
		assertEquals(row.getString("orderUID"), AppDriver.next(detail, 2000).getIntent().getStringExtra("orderUID"));
	}

	@Test
	public void inviteNeedsAChosenFriendWhoThenGetsANotice() throws Exception {
		Activity detail = openActivity("13800000001", "123456", "浦东红土俱乐部月赛");
		AppDriver.click(detail, R.id.toFriend_myBtn);
		Activity friends = AppDriver.next(detail, 2000);
		ListView list = (ListView) friends.findViewById(R.id.toFriendListView);
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null && AppDriver.visibleTexts(list).contains("王芳教练"), 5000));
		// Submitting with no friend chosen shows a dialog and must write no systemNews notice.
		AppDriver.click(friends, R.id.rightLayout);
		assertTrue(dialogText(), dialogText().contains("尚未选择要邀请的好友"));
		assertEquals(0, Backend.table("systemNews").count(n -> "13800000002".equals(n.getString("username"))));

		AppDriver.dialog().dismiss();
		// Climbs from the nickname label to the ListView's direct child, so goIV is found within
		// that row only.
		View row = AppDriver.findText(list, "王芳教练");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.goIV).performClick();
		AppDriver.click(friends, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(() -> "邀请成功，对方已收到您的邀请".equals(AppDriver.toast()), 5000));
		JSONObject notice = Backend.table("systemNews").find("username", "13800000002");
		// The notice must point at the activity through targetId and name it in its content.
		assertEquals("102", notice.getString("targetId"));
		assertTrue(notice.getString("content"), notice.getString("content").contains("浦东红土俱乐部月赛"));
	}

	@Test
	public void aJoinedCourseIsSignedInAfterConfirming() throws Exception {
		Activity detail = openItem("13800000001", "123456", "3", "少儿网球启蒙班");
		assertTrue(screenText(detail), screenText(detail).contains("12节") && screenText(detail).contains("6-12岁儿童"));
		// item_sign opens the sign-in list of the course's members.
		AppDriver.click(detail, R.id.item_sign);
		Activity sign = AppDriver.next(detail, 2000);
		ListView list = (ListView) sign.findViewById(R.id.mListView);
		assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("张伟"), 5000));
		// Nobody has signed in yet; after 确定 the list must show a first sign-in.
		assertFalse(AppDriver.visibleTexts(list).contains("已签到"));
		AppDriver.click(sign, R.id.item_yuyue);
		assertTrue(dialogText(), dialogText().contains("您确定签到吗？"));
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "确定");
		assertTrue(AppDriver.waitUntil(() -> "签到成功".equals(AppDriver.toast()), 5000));
		assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("已签到1次"), 5000));
	}

	@Test
	public void publishAnActivityOnABookedCourtAndSeeItListedAndUnderPublished() throws Exception {
		// A court booked for a week ahead, on an order of this user, gives the court picker a row;
		// the date uses the same yyyy-MM-dd format the screen later shows.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
		Backend.table("orders").insert(Db.obj("orderId", "501", "account", "13800000001", "orderType", "9", "status", "1"));
		Backend.table("bookings").insert(Db.obj("timebucketid", "11_102", "stadiumId", "1", "fieldId", "11", "site", "1号场",
				"date", day, "time", "09:00-10:00", "account", "13800000001", "orderId", "501"));
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		Activity push = plus(0);
		assertTrue(push instanceof PushActiveActivity);
		AppDriver.type(push, R.id.active_titleED, "周日混双练习");

		AppDriver.click(push, R.id.rl_select_ground);
		Activity courts = AppDriver.next(push, 2000);
		assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(courts.getWindow().getDecorView(), "场地：1号场") != null, 5000));
		View court = AppDriver.findText(courts.getWindow().getDecorView(), "场地：1号场");
		// Climbs from the court label to the nearest view holding selectAreaBtn, which is that
		// court's row.
		while (court.findViewById(R.id.selectAreaBtn) == null) {
			court = (View) court.getParent();
		}
		court.findViewById(R.id.selectAreaBtn).performClick();
		AppDriver.click(courts, R.id.rightLayout);
		// Confirming finishes the court picker; back then hands its result to the publish screen.
		assertTrue(courts.isFinishing());
		back(courts, push);
		// The booked slot 09:00-10:00 fills the start as the day and 9:00, with no leading zero on
		// the hour.
		assertEquals(day + " 9:00", ((TextView) push.findViewById(R.id.activeDateTV)).getText().toString());

		AppDriver.click(push, R.id.activeLimitLayout);
		// Accepts the limit dialog's default value.
		AppDriver.dialog().findViewById(R.id.selectOkBtn).performClick();
		AppDriver.type(push, R.id.perMoneyED, "30");
		addPhoto(push);
		assertEquals(View.VISIBLE, push.findViewById(R.id.active_recycle).getVisibility());
		// photos is read by reflection to get the bytes the app will upload, which are compared
		// below with what the backend serves at headImg.
		Field photos = PushActiveActivity.class.getDeclaredField("photos");
		photos.setAccessible(true);
		byte[] sent = ((UploadImg) ((List<?>) photos.get(push)).get(0)).getContent();
		AppDriver.click(push, R.id.rightLayout);
		// Publishing asks whether the publisher joins; 是，我参加 makes them the first member, shown as
		// 1/ on the detail.
		assertTrue(dialogText(), dialogText().contains("您本人是否参与该活动？"));
		clickInDialog("是，我参加");
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		Activity detail = AppDriver.next(push, 2000);
		assertTrue(detail instanceof ActiveDetail_MyActivity);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("周日混双练习"), 5000));
		String shown = screenText(detail);
		assertTrue(shown, shown.contains("30元/人") && shown.contains("上海市徐汇区龙腾大道2350号") && shown.contains("1/"));
		JSONObject stored = Backend.table("activities").find("title", "周日混双练习");
		assertEquals(1, stored.getJSONArray("srcImgArray").size());
		try (InputStream served = new URL(stored.getString("headImg")).openStream()) {
			assertArrayEquals(sent, served.readAllBytes());
		}

		detail.finish();
		SwipeRecyclerView acts = page("2");
		// The list is set refreshing and must then show the new activity without leaving the tab.
		acts.setRefreshing(true);
		assertTrue(AppDriver.waitUntil(() -> rows(acts).contains("周日混双练习"), 5000));
		Activity mine = mine(menu, R.id.ll_activity);
		SwipeRecyclerView published = pageOf(mine, MyPublishActFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(published).contains("周日混双练习"), 5000));
		assertFalse(rows(published).contains("浦东红土俱乐部月赛"));
	}

	@Test
	public void publishingAnActivityChecksItsFieldsInOrderAndKeepsTheDraft() throws Exception {
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		Activity push = plus(0);
		// Each press must name the first field still missing; filling that field moves the message
		// on to the next one.
		assertTrue(publish(push).contains("活动名称不能为空"));
		AppDriver.type(push, R.id.active_titleED, "夜场单打");
		assertTrue(publish(push).contains("活动日期不能为空"));

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		// Start at day 10 19:00; an end at 18:00 the same day is refused with a toast and leaves
		// the end text empty, while 21:00 is accepted.
		pickTime(push, R.id.activeDateLayout, 10, 19);
		pickTime(push, R.id.activeDateLayout1, 10, 18);
		assertEquals("开始时间不能超过结束时间", AppDriver.toast());
		assertEquals("", ((TextView) push.findViewById(R.id.activeDateTV1)).getText().toString());
		pickTime(push, R.id.activeDateLayout1, 10, 21);
		assertEquals(year + "-01-10 21:00", ((TextView) push.findViewById(R.id.activeDateTV1)).getText().toString());
		assertTrue(publish(push).contains("活动地点不能为空"));

		pickAddress(push, R.id.rl_active_address, "南京东路100号球场");
		assertEquals("上海市黄浦区南京东路100号球场", ((TextView) push.findViewById(R.id.active_addressED)).getText().toString());
		assertTrue(publish(push).contains("请选择限制人数"));

		AppDriver.click(push, R.id.activeLimitLayout);
		AppDriver.dialog().findViewById(R.id.selectOkBtn).performClick();
		// The fee must be given and above 0; none of the refused presses stores an activity.
		assertTrue(publish(push).contains("AA制单人费用不能为空"));
		AppDriver.type(push, R.id.perMoneyED, "0");
		assertTrue(publish(push).contains("AA制单人费用必须大于0"));
		assertEquals(0, Backend.table("activities").count(a -> "夜场单打".equals(a.getString("title"))));
		addPhoto(push);
		RecyclerView photos = (RecyclerView) push.findViewById(R.id.active_recycle);
		assertTrue(AppDriver.waitUntil(() -> photos.getChildCount() == 1, 2000));
		// Tapping the photo opens its viewer; its delete finishes the viewer, and once its result
		// reaches the publish screen the photo list is hidden.
		photos.getChildAt(0).performClick();
		Activity photo = AppDriver.next(push, 2000);
		AppDriver.click(photo, R.id.delete_lay);
		assertTrue(photo.isFinishing());
		shadowOf(push).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		back(photo, push);
		assertEquals(View.GONE, photos.getVisibility());
		// The preview must show the draft's title and address before anything is stored.
		AppDriver.click(push, R.id.rightLayout_align_right);
		Activity preview = AppDriver.next(push, 2000);
		assertTrue(screenText(preview), screenText(preview).contains("夜场单打") && screenText(preview).contains("上海市黄浦区南京东路100号球场"));
		back(preview, push);

		// Leaving through leftLayout asks about the draft; 取消 keeps it, so the next + opens with
		// the title and fee typed before.
		AppDriver.click(push, R.id.leftLayout);
		assertTrue(dialogText(), dialogText().contains("是否清除草稿？"));
		clickInDialog("取消");
		back(push, menu);
		Activity again = plus(0);
		assertTrue(AppDriver.waitUntil(() -> "夜场单打".equals(((TextView) again.findViewById(R.id.active_titleED)).getText().toString()), 2000));
		assertEquals("0", ((TextView) again.findViewById(R.id.perMoneyED)).getText().toString());
	}

	@Test
	public void aCoachPublishesACourseAfterItsChecksAndFindsItUnderPublished() throws Exception {
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000002", "123456");
		// A coach's course page has the +; publish checks the name, the fee, the target group and
		// the backup phone's format in turn.
		Activity push = plus(1);
		assertTrue(push instanceof PushCourseActivity);
		assertTrue(publish(push).contains("课程名称不能为空"));
		AppDriver.type(push, R.id.active_titleED, "青少年寒假集训");
		pickTime(push, R.id.courseStartDateLayout, 5, 9);
		pickTime(push, R.id.courseEndDateLayout, 25, 11);
		pickAddress(push, R.id.course_addressLayout, "南京东路100号球场");
		AppDriver.click(push, R.id.courseLimitLayout);
		AppDriver.dialog().findViewById(R.id.selectOkBtn).performClick();
		assertTrue(publish(push).contains("请输入单次课程费用"));
		AppDriver.type(push, R.id.course_moneyED, "150");
		assertTrue(publish(push).contains("培训对象不能为空"));
		AppDriver.type(push, R.id.course_objectED, "8-14岁");
		AppDriver.type(push, R.id.courseNumED, "10");
		AppDriver.type(push, R.id.course_telED, "12345");
		// A 5-digit backup phone is refused; an 11-digit one passes and publishing goes through.
		assertTrue(publish(push).contains("教练备用电话格式不正确"));
		AppDriver.type(push, R.id.course_telED, "13900000000");
		AppDriver.click(push, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		Activity detail = AppDriver.next(push, 2000);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("青少年寒假集训"), 5000));
		String shown = screenText(detail);
		// The detail must show the session count, fee, target group, address and both phones
		// joined by ';'.
		assertTrue(shown, shown.contains("课程详情") && shown.contains("10节") && shown.contains("8-14岁")
				&& shown.contains("150元/人") && shown.contains("上海市黄浦区南京东路100号球场") && shown.contains("13800000002;13900000000"));

		detail.finish();
		Activity mine = mine(menu, R.id.ll_course);
		// For a coach the tl tab strip shows, with a published page beside the joined one.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tl).getVisibility());
		SwipeRecyclerView published = pageOf(mine, MyPublishCouFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(published).contains("青少年寒假集训"), 5000));
		assertTrue(rows(published).contains("少儿网球启蒙班"));
	}

	@Test
	public void aRefusedStartOrEndPickLeavesTheShownTimesToBePublished() throws Exception {
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000002", "123456");
		Activity push = plus(1);
		AppDriver.type(push, R.id.active_titleED, "冬季周末提高班");
		pickTime(push, R.id.courseStartDateLayout, 5, 9);
		pickTime(push, R.id.courseEndDateLayout, 25, 11);
		// A start on day 26, after the end on day 25, and an end on day 4, before the start on day
		// 5, are both refused; the stored times stay those of the accepted picks, 09:00 and 11:00.
		pickTime(push, R.id.courseStartDateLayout, 26, 15);
		assertEquals("开始时间不能超过结束时间", AppDriver.toast());
		pickTime(push, R.id.courseEndDateLayout, 4, 8);
		assertEquals("开始时间不能超过结束时间", AppDriver.toast());
		pickAddress(push, R.id.course_addressLayout, "南京东路100号球场");
		AppDriver.click(push, R.id.courseLimitLayout);
		AppDriver.dialog().findViewById(R.id.selectOkBtn).performClick();
		AppDriver.type(push, R.id.course_moneyED, "150");
		AppDriver.type(push, R.id.course_objectED, "8-14岁");
		AppDriver.click(push, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		JSONObject stored = Backend.table("activities").find("title", "冬季周末提高班");
		assertEquals("09:00", stored.getString("stime"));
		assertEquals("11:00", stored.getString("etime"));
	}

	/** Logs in as 孙丽 and opens her published activity 朝阳周末约球, waiting for its edit button. */
	private Activity ownActivityDetail() throws Exception {
		// Logs in as the activity's publisher and opens it from the published list; the edit
		// button showing marks the detail as the owner's.
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000006", "888888");
		Activity mine = mine(menu, R.id.ll_activity);
		SwipeRecyclerView published = pageOf(mine, MyPublishActFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(published).contains("朝阳周末约球"), 5000));
		clickRow(published, "朝阳周末约球");
		Activity detail = AppDriver.next(mine, 2000);
		assertTrue(AppDriver.waitUntil(() -> detail.findViewById(R.id.rightLayout_align_right).getVisibility() == View.VISIBLE, 5000));
		return detail;
	}

	@Test
	public void theOwnerEditsAnActivityWithTheDateOrderChecks() throws Exception {
		Activity detail = ownActivityDetail();
		AppDriver.click(detail, R.id.rightLayout_align_right);
		Activity edit = AppDriver.next(detail, 2000);
		assertTrue(edit instanceof EditActiveActivity);
		assertTrue(AppDriver.waitUntil(() -> "朝阳周末约球".equals(((TextView) edit.findViewById(R.id.active_titleED)).getText().toString()), 2000));

		// Each refused pick has its own toast: a start at 18:00 on day 10, then an end on day 9,
		// then an end at 14:00 on day 10. Start 15:00 and end 18:00 on day 10 are accepted.
		pickTime(edit, R.id.activeDateLayout, 10, 18);
		assertEquals("开始时间不能大于结束时间", AppDriver.toast());
		pickTime(edit, R.id.activeDateLayout, 10, 15);
		pickTime(edit, R.id.activeDateLayout1, 9, 17);
		assertEquals("结束日期不能小于开始日期", AppDriver.toast());
		pickTime(edit, R.id.activeDateLayout1, 10, 14);
		assertEquals("结束时间不能小于开始时间", AppDriver.toast());
		pickTime(edit, R.id.activeDateLayout1, 10, 18);
		AppDriver.type(edit, R.id.active_titleED, "朝阳周日约球");
		AppDriver.click(edit, R.id.rightLayout);
		// 不，我代发 publishes without the owner joining; the edit screen finishes once the save
		// succeeds.
		clickInDialog("不，我代发");
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		assertTrue(edit.isFinishing());
		back(edit, detail);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("朝阳周日约球"), 5000));
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		// The detail shows the new title and the day with both hours, as next year's -01-10
		// 15:00-18:00.
		assertTrue(screenText(detail), screenText(detail).contains(year + "-01-10 15:00-18:00"));
	}

	@Test
	public void theOwnerEditsAnActivityIntoAnAAFeeWithDecimals() throws Exception {
		Activity detail = ownActivityDetail();
		AppDriver.click(detail, R.id.rightLayout_align_right);
		Activity edit = AppDriver.next(detail, 2000);
		assertTrue(AppDriver.waitUntil(() -> "朝阳周末约球".equals(((TextView) edit.findViewById(R.id.active_titleED)).getText().toString()), 2000));
		pickTime(edit, R.id.activeDateLayout, 10, 15);
		pickTime(edit, R.id.activeDateLayout1, 10, 18);
		((CheckBox) edit.findViewById(R.id.isPayFee)).setChecked(true);
		// Checking isPayFee turns on the AA fee; 12.5 must be stored as typed, with its decimals.
		AppDriver.type(edit, R.id.perMoneyED, "12.5");
		AppDriver.click(edit, R.id.rightLayout);
		clickInDialog("不，我代发");
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		assertEquals("12.5", Backend.table("activities").find("activityId", "103").getString("money"));
	}

	@Test
	public void aPlayerHasNoPublishingOnTheCoursePageAndOnlyJoinedCourses() throws Exception {
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(1).performClick();
		AppDriver.waitUntil(() -> false, 300);
		ActiveFragment2.getInstance().mViewPager.setCurrentItem(1);
		// For this user the + is hidden on the course page, index 1, and shown on the activity
		// page, index 0.
		assertEquals(View.GONE, menu.findViewById(R.id.rightIV).getVisibility());
		ActiveFragment2.getInstance().mViewPager.setCurrentItem(0);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.rightIV).getVisibility());

		Activity mine = mine(menu, R.id.ll_course);
		// Without tl the course list has a single page, the joined courses, which must show the
		// course with its coach and venue.
		assertEquals(View.GONE, mine.findViewById(R.id.tl).getVisibility());
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewPager)).getAdapter().getCount());
		SwipeRecyclerView joined = pageOf(mine, MyCouFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(joined).contains("少儿网球启蒙班"), 5000));
		assertTrue(rows(joined), rows(joined).contains("王芳教练") && rows(joined).contains("徐汇滨江网球中心"));
		assertFalse(rows(joined).contains("成人网球提高班"));
	}

	@Test
	public void theActivityListAsksForMoreOnlyAtItsEndAndNotWhileLoadingAndAnEmptyPageEndsPaging() throws Exception {
		// Twenty added activities put more than one page in this city; the first load shows 15
		// rows plus the footer, hence 15 + 1.
		addActivities(1, 20);
		toTab(1);
		SwipeRecyclerView acts = page("2");
		RecyclerView rv = acts.getRecyclerView();
		assertTrue(AppDriver.waitUntil(() -> rv.getAdapter().getItemCount() == 15 + 1, 5000));
		// A small scroll away from the end must not ask for more, so the count stays 15 + 1.
		rv.scrollBy(0, 10);
		AppDriver.waitUntil(() -> false, 1000);
		assertEquals(15 + 1, rv.getAdapter().getItemCount());

		flingToEnd(acts);
		// At the end the footer reads 正在加载...; reaching the end again while that load runs must
		// not start a second one, so the count grows once, to 22 + 1.
		assertTrue(rows(acts), rows(acts).endsWith("正在加载... |"));
		rv.scrollBy(0, -50);
		flingToEnd(acts);
		assertTrue(AppDriver.waitUntil(() -> rv.getAdapter().getItemCount() == 22 + 1, 5000));
		AppDriver.waitUntil(() -> false, 1000);
		rv.scrollToPosition(22);
		AppDriver.waitUntil(() -> false, 200);
		// The oldest added, 练习赛01, is now last, and the footer returns to 上拉加载更多.
		assertTrue(rows(acts), rows(acts).contains("练习赛01 |") && rows(acts).endsWith("上拉加载更多 |"));

		rv.scrollBy(0, -50);
		flingToEnd(acts);
		// The next request returns no rows, so the footer says 没有更多了; after that, scrolling to the
		// end fetches nothing, even with 30 new activities, and the count stays 22 + 1.
		assertTrue(AppDriver.waitUntil(() -> rows(acts).endsWith("没有更多了 |"), 5000));
		addActivities(21, 30);
		rv.scrollBy(0, -50);
		flingToEnd(acts);
		AppDriver.waitUntil(() -> false, 1000);
		assertEquals(22 + 1, rv.getAdapter().getItemCount());
	}

	@Test
	public void theCoachEditsACourseAndTheNewDatesAreSent() throws Exception {
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000003", "654321");
		Activity mine = mine(menu, R.id.ll_course);
		SwipeRecyclerView published = pageOf(mine, MyPublishCouFragment.class);
		assertTrue(AppDriver.waitUntil(() -> rows(published).contains("成人网球提高班"), 5000));
		clickRow(published, "成人网球提高班");
		Activity detail = AppDriver.next(mine, 2000);
		assertTrue(AppDriver.waitUntil(() -> detail.findViewById(R.id.rightLayout_align_right).getVisibility() == View.VISIBLE, 5000));
		AppDriver.click(detail, R.id.rightLayout_align_right);
		Activity edit = AppDriver.next(detail, 2000);
		assertTrue(edit instanceof EditCourseActivity);
		assertTrue(AppDriver.waitUntil(() -> screenText(edit).contains("有一定基础的成人"), 2000));
		// An end on day 10 is refused against the course's current start; start 15:00 on day 10
		// and end 17:00 on day 20 are then accepted.
		pickTime(edit, R.id.courseEndDateLayout, 10, 20);
		assertEquals("结束日期不能小于开始日期", AppDriver.toast());
		pickTime(edit, R.id.courseStartDateLayout, 10, 15);
		pickTime(edit, R.id.courseEndDateLayout, 20, 17);
		AppDriver.type(edit, R.id.active_titleED, "成人网球进阶班");
		AppDriver.type(edit, R.id.course_telED, "17712345678");
		AppDriver.click(edit, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(() -> "发布成功".equals(AppDriver.toast()), 5000));
		back(edit, detail);
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		assertTrue(AppDriver.waitUntil(() -> screenText(detail).contains("成人网球进阶班"), 5000));
		assertTrue(screenText(detail), screenText(detail).contains(year + "-01-10 15:00-17:00"));
		// The detail shows the first day with its hours, while the stored edate must carry the
		// last day, day 20.
		assertEquals(year + "-01-20", Backend.table("activities").find("activityId", "202").getString("edate"));
	}
}
