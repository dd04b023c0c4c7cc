/*
 * End-to-end Robolectric tests that drive the app's screens for finding coaches and players,
 * another user's profile, following and blocking, and booking a coach. Each test checks the
 * outcome on screen and, where it matters, in the Backend tables. A typical path logs in through
 * loggedIn, opens a Find page with findPage, taps a row with tapRow and confirms the other user's
 * screen with profile. AppDriver.next returns the screen each step started. Waits carry time
 * limits because lists, buttons and toasts change only after the app's requests answer. Some tests
 * first insert Backend rows, such as relations or activities, that the screens then read.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.ActiveDetail_MyActivity;
import com.ixtaro.tennis.activity.IMBoxTalkActivity;
import com.ixtaro.tennis.activity.IsFindTaActivity;
import com.ixtaro.tennis.activity.MyBlackActivity;
import com.ixtaro.tennis.activity.MyFocusActivity;
import com.ixtaro.tennis.activity.MyPushActivesActivity;
import com.ixtaro.tennis.activity.OrderDetailTrainerActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.activity.PublicPayActivity;
import com.ixtaro.tennis.activity.TaCommentActivity;
import com.ixtaro.tennis.activity.TaPushActivesActivity;
import com.ixtaro.tennis.activity.YuyueTrainActivity2;
import com.ixtaro.tennis.activity.find.CoachSearchActivity;
import com.ixtaro.tennis.activity.find.PlayerSearchActivity;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.fragment.MyInfoFragment2;
import com.ixtaro.tennis.fragment.find.Find_CoachFragment;
import com.ixtaro.tennis.fragment.find.Find_PlayerFragment;
import com.ixtaro.tennis.sm.PushActiveSM;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.utils.Utils;

import backend.Backend;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Coaches and players, another user's page, booking a coach. */
public class PeopleJobsTest extends AppTest {

	/**
	 * Every test starts from the main menu and logs in there, so the later tab clicks and the
	 * FindFragment2 or MyInfoFragment2 lookups all act inside this same menu activity.
	 */
	private static Activity loggedIn(String phone, String password) throws Exception {
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, phone, password);
		return menu;
	}

	/** Tab "约场", then the page with this title; its fragment's view. */
	private static View findPage(Activity menu, String title, Class<? extends Fragment> page) throws Exception {
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(2).performClick();
		// The condition is never true and the result is ignored, so the call serves only as a
		// pause that lets the tab switch settle before the fragment is read.
		AppDriver.waitUntil(() -> false, 300);
		// The fragment comes from its static getInstance, not from menu, so this depends on the
		// tab click above having created it.
		View find = FindFragment2.getInstance().getView();
		((View) AppDriver.findText(find, title).getParent()).performClick();
		// The title click adds a child page, and the loop returns the view of the first child
		// fragment of the requested class, even when other pages are still held by the manager.
		for (Fragment f : FindFragment2.getInstance().getChildFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f.getView();
			}
		}
		// Reached when no child fragment is of that class, so the failure names the missing page
		// instead of failing later on a null view.
		throw new AssertionError("no page " + title);
	}

	/** Taps the view with this id around text: the row's click listener is there, not on the list's item. */
	private static void tapRow(View root, String text, int rowId) {
		// The text must sit inside a view with rowId, and the loop stops at the nearest such
		// ancestor, so the tap lands where the row's listener is set.
		View v = AppDriver.findText(root, text);
		while (v.getId() != rowId) {
			v = (View) v.getParent();
		}
		AppDriver.tap(v);
	}

	/** From the coach page to the profile of the coach named there, loaded. */
	private static Activity openCoach(Activity menu, String nickname) throws Exception {
		View coaches = findPage(menu, "教练", Find_CoachFragment.class);
		// The coach list fills in after a request, so the test waits for the nickname before
		// tapping; tapping earlier would find no row.
		assertTrue(AppDriver.waitText(coaches, nickname, 5000));
		tapRow(coaches, nickname, R.id.rootView);
		return profile(menu, nickname);
	}

	private static Activity profile(Activity from, String nickname) throws Exception {
		// from is whichever screen is expected to start OtherInfoActivity: the menu, a search
		// screen or IsFindTaActivity.
		Activity ta = AppDriver.next(from, 2000);
		assertTrue(ta instanceof OtherInfoActivity);
		TextView name = (TextView) ta.findViewById(R.id.taNickNameTV);
		// The profile fills in after the screen opens, so the nickname check marks the other
		// user's data as loaded; later checks on buttons and counts rely on that.
		assertTrue(AppDriver.waitUntil(() -> nickname.equals(name.getText().toString()), 5000));
		return ta;
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so the id is found in any layout or fragment of that
		// activity.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		// The id must name a TextView that exists; any other view makes the cast or lookup fail.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		Dialog d = AppDriver.dialog();
		// Gives an empty string when no dialog is showing, so a contains check then simply fails
		// instead of throwing.
		return d == null ? "" : AppDriver.visibleTexts(d.getWindow().getDecorView());
	}

	@Test
	public void findsACoachByNameFollowsThemAndSeesThemUnderFocus() throws Exception {
		// This account already follows one user, the one listed at the end of the test, which is
		// why the attention count reaches 2 after a single new follow.
		Activity menu = loggedIn("13800000004", "abc123");
		View coaches = findPage(menu, "教练", Find_CoachFragment.class);
		assertTrue(AppDriver.waitText(coaches, "王芳教练", 5000));
		assertNotNull(AppDriver.findText(coaches, "¥300/小时"));

		// rel_center opens the search for the page now shown, so with the coach page selected it
		// must start CoachSearchActivity.
		FindFragment2.getInstance().getView().findViewById(R.id.rel_center).performClick();
		Activity search = AppDriver.next(menu, 2000);
		assertTrue(search instanceof CoachSearchActivity);
		AppDriver.type(search, R.id.et_search, "刘洋");
		AppDriver.click(search, R.id.rightTV);
		View found = search.findViewById(R.id.swipeRefreshLayout);
		assertTrue(AppDriver.waitText(found, "刘洋教练", 5000));
		// The coach seen on the unfiltered page must be missing from the results, which shows the
		// keyword filtered the list.
		assertNull(AppDriver.findText(found, "王芳教练"));
		tapRow(found, "刘洋教练", R.id.rootView);

		Activity ta = profile(search, "刘洋教练");
		// Before the follow the button shows the add_focus string, and afterwards the unfollow
		// label, so the button changes in place without reopening the profile.
		assertEquals(ta.getString(R.string.add_focus), text(ta, R.id.addFocusBtn));
		AppDriver.click(ta, R.id.addFocusBtn);
		assertTrue(AppDriver.toastShown("操作成功", 5000));
		assertEquals("取消关注", text(ta, R.id.addFocusBtn));

		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		View me = MyInfoFragment2.getInstance().getView();
		// Tab index 3 is the me tab. The count is polled because it reloads after the tab opens: 1
		// follow already present plus 1 just added gives 2.
		assertTrue(AppDriver.waitUntil(() -> "2".equals(((TextView) me.findViewById(R.id.attentionTV)).getText().toString()), 5000));
		me.findViewById(R.id.ll_attention).performClick();
		Activity focus = AppDriver.next(menu, 2000);
		assertTrue(focus instanceof MyFocusActivity);
		View list = focus.findViewById(R.id.myFocusListView);
		assertTrue(AppDriver.waitText(list, "刘洋教练", 5000));
		assertNotNull(AppDriver.findText(list, "张伟"));
	}

	@Test
	public void searchNeedsAKeywordSaysWhenNothingMatchesAndFindsPlayersByName() throws Exception {
		Activity menu = loggedIn("13800000001", "123456");
		// The player page is selected first so that the shared search bar starts
		// PlayerSearchActivity rather than the coach search.
		findPage(menu, "球友", Find_PlayerFragment.class);
		FindFragment2.getInstance().getView().findViewById(R.id.rel_center).performClick();
		Activity search = AppDriver.next(menu, 2000);
		assertTrue(search instanceof PlayerSearchActivity);
		// Searching with the field still empty only shows a toast and starts nothing.
		AppDriver.click(search, R.id.rightTV);
		assertTrue(AppDriver.toastShown("搜索内容不能为空", 5000));

		// A coach's name finds no match here, so the player search does not return coaches.
		AppDriver.type(search, R.id.et_search, "王芳");
		AppDriver.click(search, R.id.rightTV);
		assertTrue(AppDriver.toastShown("暂无匹配数据,请重新搜索", 5000));

		AppDriver.type(search, R.id.et_search, "陈静");
		AppDriver.click(search, R.id.rightTV);
		View found = search.findViewById(R.id.swipeRefreshLayout);
		assertTrue(AppDriver.waitText(found, "陈静", 5000));
		tapRow(found, "陈静", R.id.rootView);
		profile(search, "陈静");
	}

	@Test
	public void playersPageLeadsToIsFindTaBySameCourtLevelAndFriendsOfFriends() throws Exception {
		Activity menu = loggedIn("13800000001", "123456");
		View players = findPage(menu, "球友", Find_PlayerFragment.class);
		// The count label may not exist yet, so the null check comes before reading it. The
		// pattern accepts any number of digits, so the test does not depend on how many players
		// are seeded.
		assertTrue(AppDriver.waitUntil(() -> players.findViewById(R.id.userCountTV) != null
				&& text(players, R.id.userCountTV).matches("上海约有\\d+个球友正在找人打球"), 5000));
		players.findViewById(R.id.findMoreLayout).performClick();
		Activity who = AppDriver.next(menu, 2000);
		assertTrue(who instanceof IsFindTaActivity);
		ListView list = (ListView) who.findViewById(R.id.isFindListView);
		// same courts: 陈静 joined 张伟's activity, 王芳教练 teaches the course he joined
		assertTrue(AppDriver.waitText(list, "王芳教练", 5000));
		assertNotNull(AppDriver.findText(list, "陈静"));

		// The level filter narrows the list: the coach drops out while the player stays.
		AppDriver.click(who, R.id.playLevelBtn);
		assertTrue(AppDriver.waitUntil(() -> AppDriver.findText(list, "王芳教练") == null, 5000));
		assertNotNull(AppDriver.findText(list, "陈静"));

		// Adds a follow from the account the logged-in user follows to a third account, so the
		// friends-of-friends filter has a second-degree contact to return. It is inserted before
		// the click so that the request sees it.
		Backend.table("relations").insert(JSONObject.parseObject(
				"{\"username\":\"13800000002\",\"oUsername\":\"13800000003\",\"type\":\"1\",\"createTime\":\"2026-12-01 10:00:00\"}"));
		AppDriver.click(who, R.id.friendToFriendBtn);
		assertTrue(AppDriver.waitText(list, "刘洋教练", 5000));
		assertNull(AppDriver.findText(list, "陈静"));
		// Rows of this list keep their click listener on pCommonLayout, not on rootView as on the
		// Find pages.
		tapRow(list, "刘洋教练", R.id.pCommonLayout);
		profile(who, "刘洋教练");
	}

	@Test
	public void blockIsRefusedWhileFollowingAndFollowWhileBlocked() throws Exception {
		Activity menu = loggedIn("13800000001", "123456");
		Activity ta = openCoach(menu, "王芳教练");
		// In the seeded data this account already follows the coach, so the first block attempt
		// must be refused with a dialog.
		assertEquals("取消关注", text(ta, R.id.addFocusBtn));
		AppDriver.click(ta, R.id.rightLayout);
		assertTrue(dialogText().contains("已经关注用户，不能拉黑操作"));
		AppDriver.dialog().dismiss();

		// Unfollowing first removes the block's obstacle, and the label is polled until the
		// request has answered.
		AppDriver.click(ta, R.id.addFocusBtn);
		assertTrue(AppDriver.waitUntil(() -> "添加关注".equals(text(ta, R.id.addFocusBtn)), 5000));
		// Once the follow is gone, the right-hand action blocks, and its label turns into the
		// unblock text.
		AppDriver.click(ta, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(() -> "取消拉黑".equals(text(ta, R.id.rightTv)), 5000));
		// Now the reverse rule applies: following a blocked user is refused with a dialog.
		AppDriver.click(ta, R.id.addFocusBtn);
		assertTrue(dialogText().contains("已经拉黑用户，不能关注操作"));
		AppDriver.dialog().dismiss();

		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		View me = MyInfoFragment2.getInstance().getView();
		// A count of 0 shows the unfollow reached the me tab's data.
		assertTrue(AppDriver.waitUntil(() -> "0".equals(((TextView) me.findViewById(R.id.attentionTV)).getText().toString()), 5000));
		// leftIV opens settings, then itemll3 and itemll1 lead to the block list; only the last
		// screen's class is asserted.
		me.findViewById(R.id.leftIV).performClick();
		Activity set = AppDriver.next(menu, 2000);
		AppDriver.click(set, R.id.itemll3);
		Activity privacy = AppDriver.next(set, 2000);
		AppDriver.click(privacy, R.id.itemll1);
		Activity black = AppDriver.next(privacy, 2000);
		assertTrue(black instanceof MyBlackActivity);
		assertTrue(AppDriver.waitText(black.getWindow().getDecorView(), "王芳教练", 5000));
	}

	@Test
	public void theirPageShowsCommentsAndActivitiesAndOpensMessageCallAndShare() throws Exception {
		Activity menu = loggedIn("13800000001", "123456");
		Activity ta = openCoach(menu, "王芳教练");
		// The profile shows 2 comments, both checked on the comments screen below, and a 96% good
		// rating.
		assertEquals("2", text(ta, R.id.TaCommentTV));
		assertEquals("96%", text(ta, R.id.TaGoodTV));
		// The dialog current before the click is kept, so the check accepts only a newly shown
		// photo dialog, not one left over.
		Dialog before = AppDriver.dialog();
		AppDriver.click(ta, R.id.TaAbilityPhotoLayout);
		assertTrue(AppDriver.dialog() != null && AppDriver.dialog() != before);
		AppDriver.dialog().dismiss();

		AppDriver.click(ta, R.id.TaCommentLayout);
		Activity comments = AppDriver.next(ta, 2000);
		assertTrue(comments instanceof TaCommentActivity);
		assertTrue(AppDriver.waitText(comments.getWindow().getDecorView(), "孩子很喜欢上王教练的课", 5000));
		assertNotNull(AppDriver.findText(comments.getWindow().getDecorView(), "讲解耐心，正手进步明显"));

		// Each of the following clicks goes to ta, which is still the launching screen, so each
		// next call looks for a screen that ta started.
		AppDriver.click(ta, R.id.TaActiviesLayout);
		Activity published = AppDriver.next(ta, 2000);
		assertTrue(published instanceof MyPushActivesActivity);
		AppDriver.click(published, R.id.ll_courseNews);
		assertTrue(AppDriver.waitText(published.findViewById(R.id.ActivesViewPager), "少儿网球启蒙班", 5000));

		AppDriver.click(ta, R.id.sendMsgBtn);
		Activity talk = AppDriver.next(ta, 2000);
		assertTrue(talk instanceof IMBoxTalkActivity);
		// The chat screen receives the coach's account as its username extra.
		assertEquals("13800000002", talk.getIntent().getStringExtra("username"));

		assertEquals("13800000002", text(ta, R.id.TaTelTV));
		// Tapping the number first asks for confirmation; only the dialog's confirm button starts
		// an ACTION_DIAL intent with a tel: URI built from the shown number.
		AppDriver.click(ta, R.id.TaTelTV);
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "前往");
		Intent dial = shadowOf(ta).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		AppDriver.click(ta, R.id.rightLayout_align_right);
		AppDriver.dialog().findViewById(R.id.share_weixinLayout).performClick();
		Activity wx = AppDriver.next(ta, 5000);
		// The WeChat share option starts WXEntryActivity, matched here by its simple class name
		// only.
		assertEquals("WXEntryActivity", wx.getClass().getSimpleName());
	}

	@Test
	public void booksACoachSessionLandsOnThePayScreenAndTheUnpaidOrderBlocksTheNext() throws Exception {
		Activity menu = loggedIn("13800000001", "123456");
		Activity ta = openCoach(menu, "王芳教练");
		// remindLayout stays hidden while the user has no unpaid coach order; it turns visible
		// after the booking below.
		assertEquals(View.GONE, ta.findViewById(R.id.remindLayout).getVisibility());
		AppDriver.click(ta, R.id.yuyueCoachBtn);
		Activity yuyue = AppDriver.next(ta, 2000);
		assertTrue(yuyue instanceof YuyueTrainActivity2);

		ListView courses = (ListView) yuyue.findViewById(R.id.mListView);
		assertTrue(AppDriver.waitText(courses, "少儿网球启蒙班", 5000));
		AppDriver.tapRow(courses, "少儿网球启蒙班");
		// The course row starts ActiveDetail_MyActivity with the activity id in its activeDetail
		// bundle. The intent is read through the shadow, without waiting for that screen.
		Intent detail = shadowOf(yuyue).getNextStartedActivity();
		assertEquals(ActiveDetail_MyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", detail.getBundleExtra("activeDetail").getString("activityId"));

		AppDriver.click(yuyue, R.id.itemTV2);
		AppDriver.click(yuyue, R.id.yuyueDateLayout);
		// Confirming the date dialog with its wheels untouched gives tomorrow, as the assertion
		// below shows in the same yyyy-MM-dd form.
		AppDriver.dialog().findViewById(R.id.yuyueOkBtn).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), text(yuyue, R.id.yuyueDateTV));
		AppDriver.click(yuyue, R.id.yuyueTimeLayout);
		Dialog time = AppDriver.dialog();
		((WheelView) time.findViewById(R.id.endWheelView)).setCurrentItem(3);
		time.findViewById(R.id.birthOkBtn).performClick();
		// With the end wheel at index 3 and the start wheel untouched, the slot reads 8:00-10:00.
		assertEquals("8:00-10:00", text(yuyue, R.id.yuyueTimeTV));
		AppDriver.type(yuyue, R.id.noteED, "想练反手");
		AppDriver.click(yuyue, R.id.NowPayBtn);

		Activity pay = AppDriver.next(yuyue, 5000);
		assertTrue(AppDriver.toastShown("预约申请成功，请支付订单", 5000));
		assertTrue(pay instanceof PublicPayActivity);
		assertEquals("1", pay.getIntent().getStringExtra("orderType"));
		assertEquals("400.00", pay.getIntent().getStringExtra("orderFee"));
		assertEquals("500.00", pay.getIntent().getStringExtra("totalamount"));
		assertTrue(text(pay, R.id.orderDesTV).contains("王芳教练"));
		// Exactly one unpaid coach order must exist for this account, with orderType "2" and
		// status "0" in the backend, even though the pay screen's orderType extra is "1". Its id
		// must equal the one passed to the pay screen.
		List<JSONObject> orders = Backend.table("orders").where(o -> "13800000001".equals(o.getString("account"))
				&& "2".equals(o.getString("orderType")) && "0".equals(o.getString("status")));
		assertEquals(1, orders.size());
		assertEquals(pay.getIntent().getStringExtra("orderId"), orders.get(0).getString("orderId"));
		assertNotNull(Backend.table("appointments").find("comment", "想练反手"));

		// openCoach goes through the Find tab again, so this is a fresh profile screen that now
		// shows the unpaid-order reminder.
		Activity again = openCoach(menu, "王芳教练");
		assertEquals(View.VISIBLE, again.findViewById(R.id.remindLayout).getVisibility());
		AppDriver.click(again, R.id.yuyueCoachBtn);
		// The booking button is refused while that order is unpaid, and the reminder row itself
		// opens the order's detail screen with the same order id.
		assertTrue(dialogText().contains("您有未支付教练订单，请先完成支付"));
		AppDriver.dialog().dismiss();
		AppDriver.click(again, R.id.remindLayout);
		Intent order = shadowOf(again).getNextStartedActivity();
		assertEquals(OrderDetailTrainerActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(orders.get(0).getString("orderId"), order.getStringExtra("orderId"));
	}

	/** Logged in as 张伟, the booking screen that 刘洋教练's page opens. */
	private static Activity bookLiuYang() throws Exception {
		// Each call logs in afresh from the menu, so it serves as the first step of a test.
		Activity ta = openCoach(loggedIn("13800000001", "123456"), "刘洋教练");
		AppDriver.click(ta, R.id.yuyueCoachBtn);
		return AppDriver.next(ta, 2000);
	}

	@Test
	public void bookingAgainWhileTheFirstIsUnpaidSaysWhyItIsRefused() throws Exception {
		Activity yuyue = bookLiuYang();
		AppDriver.click(yuyue, R.id.itemTV2);
		AppDriver.click(yuyue, R.id.yuyueDateLayout);
		AppDriver.dialog().findViewById(R.id.yuyueOkBtn).performClick();
		AppDriver.click(yuyue, R.id.yuyueTimeLayout);
		Dialog time = AppDriver.dialog();
		((WheelView) time.findViewById(R.id.endWheelView)).setCurrentItem(3);
		time.findViewById(R.id.birthOkBtn).performClick();
		AppDriver.click(yuyue, R.id.NowPayBtn);
		Activity pay = AppDriver.next(yuyue, 5000);
		assertTrue(pay instanceof PublicPayActivity);
		// The order count after the first booking; the refused second attempt must leave it
		// unchanged.
		int orders = Backend.table("orders").size();

		// Going back keeps the booking screen's earlier choices, so the second submit differs from
		// the first only because an order is now unpaid.
		AppDriver.back(pay, yuyue);
		AppDriver.click(yuyue, R.id.NowPayBtn);
		assertTrue(AppDriver.waitDialog("您有未支付教练订单，请先完成支付", 5000));
		assertEquals(orders, Backend.table("orders").size());
	}

	@Test
	public void bookingNeedsADateAfterTodayAndAnEndAfterTheStart() throws Exception {
		Activity yuyue = bookLiuYang();
		// Taken before any submit, so the final check proves that no rejected input created an
		// order.
		int orders = Backend.table("orders").size();
		AppDriver.click(yuyue, R.id.itemTV2);
		// Submitting with neither a date nor a time set is refused with a dialog.
		AppDriver.click(yuyue, R.id.NowPayBtn);
		assertTrue(dialogText().contains("预约日期和预约时间段不能为空"));
		AppDriver.dialog().dismiss();

		AppDriver.click(yuyue, R.id.yuyueDateLayout);
		Dialog date = AppDriver.dialog();
		// today[0] is used as the month and today[1] as the day, both 1-based, hence the minus 1,
		// with year index 0. Choosing today is refused, because the date must come after today.
		int[] today = Utils.getMonthDayWeek();
		((WheelView) date.findViewById(R.id.birthYearWheelView)).setCurrentItem(0);
		((WheelView) date.findViewById(R.id.birthMonthWheelView)).setCurrentItem(today[0] - 1);
		((WheelView) date.findViewById(R.id.birthDayWheelView)).setCurrentItem(today[1] - 1);
		date.findViewById(R.id.yuyueOkBtn).performClick();
		assertTrue(dialogText().contains("日期不合法，请重新选择"));
		AppDriver.dialog().dismiss();
		// A refused date leaves the field empty rather than keeping the bad value.
		assertEquals("", text(yuyue, R.id.yuyueDateTV));

		AppDriver.click(yuyue, R.id.yuyueTimeLayout);
		Dialog time = AppDriver.dialog();
		((WheelView) time.findViewById(R.id.startWheelView)).setCurrentItem(4);
		((WheelView) time.findViewById(R.id.endWheelView)).setCurrentItem(2);
		// Start index 4 with end index 2 puts the end before the start, which is refused, and the
		// time field stays empty.
		time.findViewById(R.id.birthOkBtn).performClick();
		assertTrue(dialogText().contains("时间选择有误，请核对后选择"));
		assertEquals("", text(yuyue, R.id.yuyueTimeTV));
		assertEquals(orders, Backend.table("orders").size());
	}

	/** The title of the row at index (below the list's header) of one of the older published list's pages. */
	private static String title(ListView page, int index) {
		// getItemAtPosition counts header views, so the header count is added and index 0 means
		// the first data row.
		return ((PushActiveSM) page.getItemAtPosition(page.getHeaderViewsCount() + index)).title;
	}

	@Test
	public void theOlderPublishedListKeepsEachTabsOwnRowsWhenTheTabChanges() throws Exception {
		// Adds a type "0" activity created by the coach, so the first tab has a row of its own to
		// compare with the course tab.
		Backend.table("activities").insert(new JSONObject().fluentPut("activityId", "901").fluentPut("aType", "0")
				.fluentPut("title", "王芳周末约球").fluentPut("username", "13800000002").fluentPut("createName", "王芳教练")
				.fluentPut("sdate", "2027-02-01").fluentPut("edate", "2027-02-01").fluentPut("createTime", "2026-10-01 00:00:00"));
		Activity menu = AppDriver.toMenu();
		// The screen is started straight from the menu with an explicit intent, without a login.
		menu.startActivity(new Intent(menu, TaPushActivesActivity.class).putExtra("username", "13800000002").putExtra("usertype", "1"));
		Activity published = AppDriver.next(menu, 2000);
		ViewPager pager = (ViewPager) published.findViewById(R.id.myPushActivesViewPager);
		// Page 0 holds activities and page 1 courses, taken as the pager's children in that order.
		ListView activities = (ListView) pager.getChildAt(0), courses = (ListView) pager.getChildAt(1);
		// getCount includes headers, so a count above the header count means at least one data row
		// has arrived.
		assertTrue(AppDriver.waitUntil(() -> activities.getAdapter() != null && activities.getCount() > activities.getHeaderViewsCount(), 5000));
		assertEquals("王芳周末约球", title(activities, 0));

		pager.setCurrentItem(1);
		assertTrue(AppDriver.waitUntil(() -> courses.getAdapter() != null && courses.getCount() > courses.getHeaderViewsCount(), 5000));
		assertEquals("少儿网球启蒙班", title(courses, 0));
		// After the tab change the first list must still agree with its own adapter and keep its
		// first row, so loading the course tab did not overwrite it.
		assertEquals(activities.getAdapter().getCount(), activities.getCount());
		assertEquals("王芳周末约球", title(activities, 0));
	}
}
