/*
 * Drives the court features of the app end to end against the Backend tables: listing and sorting
 * on the find tab, switching city, searching, the court detail and its sub-screens, favourites,
 * and booking and paying for slots. Every test starts with findTab, which reaches the menu,
 * optionally logs in, and waits for court rows. The private helpers then chain screens:
 * courtDetail searches and opens a court, bookingGrid opens its slot grid, tapCell picks slots,
 * and submit and payByBalance drive the pay screen. The results are checked on screen and, through
 * Backend.table, in the stored orders and user balances.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import com.ixtaro.tennis.client.ClientFactory;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.YD8Server;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.CitySelect3Activity;
import com.ixtaro.tennis.activity.GroundAreaActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.GroundMoreCommentActivity;
import com.ixtaro.tennis.activity.GroundPayResultActivity2;
import com.ixtaro.tennis.activity.GroundPositionActivity;
import com.ixtaro.tennis.activity.GroundVideoActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.MyInterestedGroundActivity;
import com.ixtaro.tennis.activity.MyOrder2Activity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.activity.PublicPay2Activity;
import com.ixtaro.tennis.activity.find.GroundSearchActivity;
import com.ixtaro.tennis.cellview.GroundFiledView;
import com.ixtaro.tennis.controls.IImage;
import com.ixtaro.tennis.controls.VideoImage;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.fragment.find.Find_GroundFragment;
import com.ixtaro.tennis.sm.AreaSM;
import com.ixtaro.tennis.tm.Ground;
import com.ixtaro.tennis.view.GroundArea2View;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Courts: browse, sort, city and search, detail and favourites, book and pay. */
public class CourtJobsTest extends AppTest {

	/** Does the action and waits for the toast it brings. */
	private static void toastAfter(Runnable action, String text) throws Exception {
		// Clearing the recorded toasts first means a toast with the same text from an earlier step
		// cannot satisfy the wait, and the failure message then shows the toast that did appear.
		ShadowToast.reset();
		action.run();
		assertTrue("toast " + text + ", got " + AppDriver.toast(), AppDriver.waitToast(text, 5000));
	}

	/**
	 * Assumes the id names a TextView on the screen; any other view type fails with a
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static RecyclerView list(View root) {
		// The swipeRefreshLayout id holds a SwipeRecyclerView, and the rows live in the
		// RecyclerView inside it, which is what the tests scroll and read.
		return ((SwipeRecyclerView) root.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
	}

	/** The menu on the find tab, its court page loaded. */
	private static Activity findTab(String phone, String password) throws Exception {
		// A null phone leaves the user logged out; callers then pass null for the password as
		// well.
		Activity menu = AppDriver.toMenu();
		if (phone != null) {
			AppDriver.login(menu, phone, password);
		}
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(2).performClick();
		// The result of this wait is not asserted; courtList below fails instead if the court page
		// never arrived.
		AppDriver.waitUntil(() -> FindFragment2.getInstance().getChildFragmentManager().getFragments() != null, 3000);
		RecyclerView courts = courtList();
		// The court list loads asynchronously, so at least one row must arrive before tests read
		// the first name.
		assertTrue(AppDriver.waitUntil(() -> courts.getAdapter().getItemCount() > 0, 5000));
		return menu;
	}

	private static RecyclerView courtList() {
		// Scans the find tab's child fragments for the court page; other pages on the tab are
		// skipped.
		for (Fragment f : FindFragment2.getInstance().getChildFragmentManager().getFragments()) {
			if (f instanceof Find_GroundFragment) {
				return list(f.getView());
			}
		}
		throw new AssertionError("no court page");
	}

	/** The name on the first row once the list shows rows (other than before). */
	private static String firstCourt(RecyclerView courts, String before) throws Exception {
		// A one-element array lets the lambda hand the read name back out, since a lambda cannot
		// assign a local variable.
		String[] name = new String[1];
		AppDriver.waitUntil(() -> {
			View row = courts.getChildAt(0);
			name[0] = row == null ? null : ((TextView) row.findViewById(R.id.itemName)).getText().toString();
			// Passing the previous first name keeps the wait going while the stale row is still
			// shown, so a reload after sorting or a city change is actually seen; with null any
			// row counts.
			return name[0] != null && !name[0].equals(before);
		}, 5000);
		// The wait's outcome is ignored, so on timeout this returns whatever was last read and the
		// caller's assertEquals reports it.
		return name[0];
	}

	/** From the find tab: search the keyword, open the first court found, its detail loaded. */
	private static Activity courtDetail(Activity menu, String keyword) throws Exception {
		// rel_center is the search bar on the find tab; tapping it opens the search screen.
		AppDriver.tap(FindFragment2.getInstance().getView().findViewById(R.id.rel_center));
		Activity search = AppDriver.next(menu, 2000);
		assertTrue(search instanceof GroundSearchActivity);
		AppDriver.type(search, R.id.et_search, keyword);
		AppDriver.click(search, R.id.rightTV);
		RecyclerView found = list(search.getWindow().getDecorView());
		assertTrue(AppDriver.waitUntil(() -> found.getChildAt(0) != null, 5000));
		// Only the first result is opened, so the keyword must put the wanted court first.
		AppDriver.tap(found.getChildAt(0).findViewById(R.id.rootview_ll));
		Activity detail = AppDriver.next(search, 2000);
		assertTrue(detail instanceof GroundDetailActivity2);
		// The detail fills in after a request; checking the name for the keyword confirms the
		// right court loaded.
		assertTrue(AppDriver.waitUntil(() -> text(detail, R.id.groundNameTV).contains(keyword), 5000));
		return detail;
	}

	/** 在线预订 on the detail: the booking grid, loaded. */
	private static Activity bookingGrid(Activity detail) throws Exception {
		AppDriver.click(detail, R.id.dingonline);
		Activity area = AppDriver.next(detail, 2000);
		assertTrue(area instanceof GroundAreaActivity);
		ViewGroup fields = (ViewGroup) area.findViewById(R.id.groundFiledLayout);
		// The grid has no rows until the slots for the day arrive.
		assertTrue(AppDriver.waitUntil(() -> fields.getChildCount() > 0, 5000));
		return area;
	}

	/** The cell of the field (its row in the grid) at the hour; the court sells from firstHour. */
	private static GroundArea2View cellView(Activity area, int field, int hour, int firstHour) {
		GroundFiledView row = (GroundFiledView) ((ViewGroup) area.findViewById(R.id.groundFiledLayout)).getChildAt(field);
		// Cells are indexed from the court's first selling hour: with firstHour 9, hour 19 is cell
		// 10, and with firstHour 8, hour 8 is cell 0.
		return row.getAreaView(hour - firstHour);
	}

	private static AreaSM cell(Activity area, int field, int hour, int firstHour) {
		// Reads the cell's bound AreaSM, used to see whether a slot is still for sale.
		return (AreaSM) cellView(area, field, hour, firstHour).data();
	}

	private static void tapCell(Activity area, int field, int hour, int firstHour) {
		AppDriver.tap(cellView(area, field, hour, firstHour).findViewById(R.id.item_layout));
	}

	/** Submits the grid's picks; the pay screen of the new order, loaded. */
	private static Activity submit(Activity area, String balance) throws Exception {
		// The submit id is spelled sumbitTV in the layout and has to be used as it stands.
		AppDriver.click(area, R.id.sumbitTV);
		Activity pay = AppDriver.next(area, 5000);
		assertTrue(pay instanceof PublicPay2Activity);
		// The balance is shown with a yen sign, so a balance of "500.00" must read "¥500.00";
		// waiting for it also means the order's pay data has loaded.
		assertTrue(AppDriver.waitUntil(() -> text(pay, R.id.balance).equals("¥" + balance), 5000));
		return pay;
	}

	/** 支付 by balance with the pay password. */
	private static void payByBalance(Activity pay, String password) throws Exception {
		AppDriver.click(pay, R.id.orderPay);
		// Paying by balance raises a password dialog, which must be open by the time it is read
		// here.
		Dialog psw = AppDriver.dialog();
		((EditText) psw.findViewById(R.id.surePswET)).setText(password);
		AppDriver.tap(psw.findViewById(R.id.surePswBtn));
	}

	private static String status(String orderId) {
		// Reads an order's status column straight from the Backend orders table; the tests read
		// "1" after payment and "0" while unpaid.
		return Backend.table("orders").find("orderId", orderId).getString("status");
	}

	@Test
	public void courtsOfTheCityAreListedSortedByHeatReloadedForAnotherCityAndFoundBySearch() throws Exception {
		Activity menu = findTab(null, null);
		RecyclerView courts = courtList();
		View find = FindFragment2.getInstance().getView();
		// With the default order this court comes first.
		assertEquals("静安体育中心网球场", firstCourt(courts, null));
		AppDriver.tap(find.findViewById(R.id.rightIV));
		// rightIV opens the sort dialog and itemrl2 is its second option, the heat order per the
		// test name.
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.itemrl2));
		assertEquals("徐汇滨江网球中心", firstCourt(courts, "静安体育中心网球场"));

		AppDriver.tap(find.findViewById(R.id.city_ll));
		Activity cities = AppDriver.next(menu, 2000);
		assertTrue(cities instanceof CitySelect3Activity);
		GridView hot = (GridView) cities.findViewById(R.id.gv_hot_city);
		assertTrue(AppDriver.waitText(hot, "北京市", 5000));
		AppDriver.tapRow(hot, "北京市");
		// The city screen's result has to be delivered to the menu by hand, so the find tab sees
		// the chosen city and reloads.
		shadowOf(menu).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("朝阳公园网球中心", firstCourt(courts, "徐汇滨江网球中心"));
		assertEquals("北京市", ((TextView) find.findViewById(R.id.cityTV)).getText().toString());

		AppDriver.tap(find.findViewById(R.id.rel_center));
		Activity search = AppDriver.next(menu, 2000);
		// Searching before anything is typed must only raise a toast and start no request.
		toastAfter(() -> AppDriver.click(search, R.id.rightTV), "搜索内容不能为空");
		AppDriver.type(search, R.id.et_search, "网球");
		AppDriver.click(search, R.id.rightTV);
		RecyclerView found = list(search.getWindow().getDecorView());
		assertTrue(AppDriver.waitUntil(() -> found.getAdapter().getItemCount() >= 4, 5000));
		// Scrolling far past the end makes the list load its further pages until the footer text
		// "没有更多了" shows.
		found.scrollBy(0, 100000);
		assertTrue(AppDriver.waitText(found, "没有更多了", 5000));
		// A keyword with no match raises a toast rather than an empty list.
		toastAfter(() -> {
			AppDriver.type(search, R.id.et_search, "羽毛球");
			AppDriver.click(search, R.id.rightTV);
		}, "暂无匹配数据,请重新搜索");
	}

	@Test
	public void aFavouriteCourtIsListedUnderMyFavouritesAndCanBeDroppedThere() throws Exception {
		Activity menu = findTab("13800000001", "123456");
		Activity detail = courtDetail(menu, "浦东");
		// Starting from "收藏" proves this user has not yet collected this court; the three taps
		// toggle it on, off and on again.
		assertEquals("收藏", text(detail, R.id.collectTV));
		toastAfter(() -> AppDriver.click(detail, R.id.groundCollectBtn), "收藏成功");
		assertEquals("已收藏", text(detail, R.id.collectTV));
		toastAfter(() -> AppDriver.click(detail, R.id.groundCollectBtn), "取消收藏成功");
		assertEquals("收藏", text(detail, R.id.collectTV));
		toastAfter(() -> AppDriver.click(detail, R.id.groundCollectBtn), "收藏成功");

		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// The condition never holds, so this only lets the tab settle for one second.
		AppDriver.waitUntil(() -> false, 1000);
		AppDriver.click(menu, R.id.ll_collect);
		Activity favourites = AppDriver.next(menu, 2000);
		assertTrue(favourites instanceof MyInterestedGroundActivity);
		ListView list = (ListView) favourites.findViewById(R.id.myInterestGroundListView);
		// The list must hold exactly these two courts in this order, the second one being already
		// a favourite.
		assertTrue(AppDriver.waitUntil(() -> "浦东源深网球馆,徐汇滨江网球中心".equals(names(list)), 5000));

		// rightLayout puts the list into the mode that shows delete buttons.
		AppDriver.click(favourites, R.id.rightLayout);
		View row = AppDriver.findText(favourites.getWindow().getDecorView(), "浦东源深网球馆");
		// Walks up from the name's text view to the ancestor that holds its delete button, which
		// is that court's row.
		while (row.findViewById(R.id.deleteBtn) == null) {
			row = (View) row.getParent();
		}
		View drop = row.findViewById(R.id.deleteBtn);
		toastAfter(drop::performClick, "操作成功");
		// After the delete only the other court may remain.
		assertTrue(AppDriver.waitUntil(() -> "徐汇滨江网球中心".equals(names(list)), 5000));
	}

	/** The courts a list of them holds, in order. */
	private static String names(ListView list) {
		// Joins the names of the Ground items with commas, skipping other items; an empty or
		// adapterless list gives "".
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Ground) {
				out.append(out.length() > 0 ? "," : "").append(((Ground) item).getName());
			}
		}
		return out.toString();
	}

	@Test
	public void theDetailShowsTheCourtAndOpensItsMapCommentsGalleryVideosAndCoach() throws Exception {
		Activity menu = findTab("13800000001", "123456");
		Activity detail = courtDetail(menu, "浦东");
		String shown = AppDriver.visibleTexts(detail.getWindow().getDecorView());
		// Checks that the address, facilities, comment count, comment text, coach and course all
		// made it onto the detail screen.
		assertTrue(shown, shown.contains("上海市浦东新区源深路655号") && shown.contains("停车场") && shown.contains("球友点评(1)")
				&& shown.contains("红土场维护得好，教练专业") && shown.contains("刘洋教练") && shown.contains("成人网球提高班"));

		AppDriver.click(detail, R.id.groundAddressll);
		Activity map = AppDriver.next(detail, 2000);
		assertTrue(map instanceof GroundPositionActivity);
		// The position screen must show one marker, placed at the court's latitude.
		List<Marker> markers = ((MapView) map.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(31.2291, markers.get(0).getPosition().latitude, 1e-6);

		AppDriver.click(detail, R.id.moreCommIV);
		Activity comments = AppDriver.next(detail, 2000);
		assertTrue(comments instanceof GroundMoreCommentActivity);
		assertTrue(AppDriver.waitText(comments.getWindow().getDecorView(), "红土场维护得好，教练专业", 5000));

		ViewGroup images = (ViewGroup) detail.findViewById(R.id.imgLayout);
		// The image strip holds the video entry first and a photo second; the taps below rely on
		// that order.
		assertTrue(images.getChildAt(0) instanceof VideoImage && images.getChildAt(1) instanceof IImage);
		AppDriver.tap(images.getChildAt(1).findViewById(R.id.exmIV));
		Activity gallery = AppDriver.next(detail, 2000);
		assertTrue(gallery instanceof LookGalleryActivity);
		// "1/1" shows the gallery opened on the only photo.
		assertEquals("1/1", text(gallery, R.id.galleryTitleBar));

		AppDriver.tap(images.getChildAt(0).findViewById(R.id.exmIV));
		Activity videos = AppDriver.next(detail, 2000);
		assertTrue(videos instanceof GroundVideoActivity);
		RecyclerView recorded = list(videos.getWindow().getDecorView());
		assertTrue(AppDriver.waitUntil(() -> recorded.getAdapter().getItemCount() >= 4, 5000));

		AppDriver.click(detail, R.id.coachImg);
		Activity coach = AppDriver.next(detail, 2000);
		assertTrue(coach instanceof OtherInfoActivity);
		// Tapping the coach opens the other-user screen for the coach's account, passed in as the
		// username extra.
		assertEquals("13800000003", coach.getIntent().getStringExtra("username"));
	}

	@Test
	public void aSlotOfTomorrowIsBookedAndPaidByBalanceThenTakenAndListedInMyOrders() throws Exception {
		Activity menu = findTab("13800000001", "123456");
		Activity detail = courtDetail(menu, "徐汇");
		Activity area = bookingGrid(detail);
		ViewGroup fields = (ViewGroup) area.findViewById(R.id.groundFiledLayout);
		View today = fields.getChildAt(0);
		// timeLayout child 1 is the second date tab, tomorrow.
		AppDriver.tap(((ViewGroup) area.findViewById(R.id.timeLayout)).getChildAt(1).findViewById(R.id.g_timeLayout));
		// The grid rebuilds its rows for the new date, so a row object other than today's shows
		// the reload is done.
		assertTrue(AppDriver.waitUntil(() -> fields.getChildAt(0) != null && fields.getChildAt(0) != today, 5000));
		// The order text below must show tomorrow's date in ISO form.
		String tomorrow = LocalDate.now().plusDays(1).toString();
		tapCell(area, 0, 8, 8);
		// One hour on field 0 costs 80.00.
		assertEquals("共计：80.00元", text(area, R.id.pay_money));
		// The user starts with 500.00, so paying 80.00 must leave 420.00.
		Activity pay = submit(area, "500.00");
		assertEquals("80.00元", text(pay, R.id.orderPrice));
		String orderId = pay.getIntent().getStringExtra("orderId");

		payByBalance(pay, "123456");
		Activity result = AppDriver.next(pay, 5000);
		assertTrue(result instanceof GroundPayResultActivity2);
		assertTrue(AppDriver.waitUntil(() -> text(result, R.id.item_price).equals("共支付：80.00元"), 5000));
		// The result text names the field, the date and the hour span of the booked cell.
		assertTrue(text(result, R.id.item_orderinfo).contains("1号场 " + tomorrow + " 08:00-09:00"));
		assertNotNull(AppDriver.findText(result.getWindow().getDecorView(), "碳纤维网球拍 300g"));
		assertEquals("420.00", Backend.table("users").find("login_name", "13800000001").getString("balance"));
		// Status "1" marks the order as paid.
		assertEquals("1", status(orderId));

		AppDriver.back(null, area);
		// After payment the slot must show as no longer for sale.
		assertTrue(AppDriver.waitUntil(() -> cell(area, 0, 8, 8).isSale == 0, 5000));

		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// The condition never holds, so this only lets the me tab settle for one second.
		AppDriver.waitUntil(() -> false, 1000);
		AppDriver.click(menu, R.id.ll_order);
		Activity orders = AppDriver.next(menu, 2000);
		assertTrue(orders instanceof MyOrder2Activity);
		assertTrue(AppDriver.waitText(orders.getWindow().getDecorView(), "徐汇滨江网球中心\u25b6", 5000));
		assertNotNull(AppDriver.findText(orders.getWindow().getDecorView(), "预定时间：" + tomorrow + " 1号场 08:00-09:00"));
	}

	@Test
	public void theGridRefusesNoPickAMembersSlotAFifthSlotAndALastHourPairThatMakesFive() throws Exception {
		Activity menu = findTab("13800000001", "123456");
		Activity area = bookingGrid(courtDetail(menu, "浦东"));
		AppDriver.click(area, R.id.sumbitTV);
		assertTrue(AppDriver.waitDialog("请至少选择一个场地", 5000));
		AppDriver.dialog().dismiss();

		// With firstHour 9, hour 11 is cell 2, a members-only slot, so the tap is refused with a
		// toast.
		toastAfter(() -> tapCell(area, 0, 11, 9), "该片次时段为会员专属时段");
		// Hours 9 and 19 on field 0 are picked; per the test name the 19 o'clock pick is a
		// last-hour pair and counts as two slots, so the total is 380.00.
		tapCell(area, 0, 9, 9);
		tapCell(area, 0, 19, 9);
		assertEquals("共计：380.00元", text(area, R.id.pay_money));
		// Adding hour 10 brings the count to four, so hour 18 would be a fifth and is refused.
		tapCell(area, 0, 10, 9);
		toastAfter(() -> tapCell(area, 0, 18, 9), "同时选定的片区不能超过四个");
		// Tapping hour 10 again drops that pick, so the count is back to three.
		tapCell(area, 0, 10, 9);
		// A pair on field 1 at hour 19 would make five, so it is refused with its own toast.
		toastAfter(() -> tapCell(area, 1, 19, 9), "最后两小时绑定销售，同时选定的片区不能超过四个");
		// The total back at 380.00 shows that the dropped pick and both refused taps left the sum
		// as it was.
		assertEquals("共计：380.00元", text(area, R.id.pay_money));
	}

	@Test
	public void aWrongPayPasswordAndAlipayLeaveTheOrderUnpaidAndBlockTheNextBooking() throws Exception {
		Activity menu = findTab("13800000001", "123456");
		Activity area = bookingGrid(courtDetail(menu, "徐汇"));
		tapCell(area, 1, 9, 8);
		Activity pay = submit(area, "500.00");
		String orderId = pay.getIntent().getStringExtra("orderId");

		// A wrong password shows an error dialog and must neither pay nor change the balance.
		payByBalance(pay, "654321");
		assertTrue(AppDriver.waitDialog("支付密码错误", 5000));
		AppDriver.dialog().dismiss();
		AppDriver.click(pay, R.id.ll_alipay);
		// Alipay cannot complete here, so paying through it ends with a failure toast.
		toastAfter(() -> AppDriver.click(pay, R.id.orderPay), "支付失败");
		// The order stays unpaid, status "0", and the balance is untouched.
		assertEquals("0", status(orderId));
		assertEquals("500.00", Backend.table("users").find("login_name", "13800000001").getString("balance"));

		pay.finish();
		AppDriver.back(pay, area);
		// remindLayout appears once an unpaid order exists for this user.
		assertTrue(AppDriver.waitUntil(() -> area.findViewById(R.id.remindLayout).getVisibility() == View.VISIBLE, 5000));
		tapCell(area, 2, 9, 8);
		AppDriver.click(area, R.id.sumbitTV);
		// While the order is unpaid, a new booking is refused with a dialog asking the user to pay
		// first.
		assertTrue(AppDriver.waitDialog("您有未支付场馆订单，请先完成支付", 5000));
	}

	/** The user pulls the list down far enough to refresh it; the list arms its pull once a first drag comes to rest at its top. */
	private static void pull(IListView list) {
		// Two full gestures are sent: the first arms the pull and the second triggers the refresh.
		for (int gesture = 0; gesture < 2; gesture++) {
			long now = SystemClock.uptimeMillis();
			for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20},
					{MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
				// Each event goes to x 10 at the step's y; down at 0, moves to 20 then 1000, up at
				// 1000; one timestamp is used as both down and event time.
				list.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) step[0], 10, step[1], 0));
			}
		}
	}

	@Test
	public void theCommentsReloadOnAPullAndSayWhenTheServerCannotBeReached() throws Exception {
		Activity detail = courtDetail(findTab("13800000001", "123456"), "浦东");
		AppDriver.click(detail, R.id.moreCommIV);
		Activity comments = AppDriver.next(detail, 2000);
		View root = comments.getWindow().getDecorView();
		assertTrue(AppDriver.waitText(root, "红土场维护得好，教练专业", 5000));
		IListView list = (IListView) comments.findViewById(R.id.moreCommentListView);
		pull(list);
		// the list is told its rows are gone before they come again (a list that lays out stale rows throws)
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(AppDriver.waitText(root, "红土场维护得好，教练专业", 5000));

		// the socket server is gone: a new connection is refused, and the pull says so
		Field port = YD8Server.class.getDeclaredField("WQServerPort");
		port.setAccessible(true);
		int was = port.getInt(null);
		// The socket binds a free port and closes at once, leaving a port on which nothing
		// listens, so connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port.setInt(null, closed.getLocalPort());
		}
		// Dropping the cached client makes the next request build a new one on the changed port.
		ClientFactory.clearClient();
		try {
			ShadowToast.reset();
			pull(list);
			// The pull must report with a toast that the request could not reach the server.
			assertTrue(AppDriver.toastShown("无法发送请求到服务器，请稍后重试", 5000));
		} finally {
			// Restoring the port and clearing the client again lets later requests use the real
			// server.
			port.setInt(null, was);
			ClientFactory.clearClient();
		}
	}
}
