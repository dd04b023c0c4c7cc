/*
 * Robolectric tests for chat and system messages, the me tab, profile editing, follows, fans, the
 * photo album and coach certification and tasks. A test logs in through meTab, walks the screens
 * with AppDriver and checks results on screen, in the app's local database through DBHelper and in
 * the Backend tables. Phone objects made by phone act as other connected users that send and
 * receive chat. They are kept in a list and closed after every test by hangUp. gallery registers a
 * MediaStore provider that the image picker reads, and pick drives that picker and hands its
 * result back to the calling screen.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import java.time.Duration;
import android.view.ViewConfiguration;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.Phone;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.CertificationActivity;
import com.ixtaro.tennis.activity.CertificationImgActivity;
import com.ixtaro.tennis.activity.CertificationcardActivity;
import com.ixtaro.tennis.activity.IMBoxActivity;
import com.ixtaro.tennis.activity.IMBoxFocusActivity;
import com.ixtaro.tennis.activity.IMBoxTalkActivity;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.MyCalendarActivity;
import com.ixtaro.tennis.activity.MyFansActivity;
import com.ixtaro.tennis.activity.MyFocusActivity;
import com.ixtaro.tennis.activity.MyPhotoActivity;
import com.ixtaro.tennis.activity.MyYuyueActivity;
import com.ixtaro.tennis.activity.OtherInfoActivity;
import com.ixtaro.tennis.activity.SystemNewsActivity;
import com.ixtaro.tennis.activity.config.InfoEditActivity;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.fragment.MyInfoFragment2;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** IM chat and system messages, my profile, follows, fans and photos, coach certification and tasks. */
public class ProfileJobsTest extends AppTest {
	/**
	 * Accounts used both to log in and to address messages between the connected phones.
	 */
	private static final String ZHANG = "13800000001", WANG = "13800000002", CHEN = "13800000004";

	private final List<Phone> phones = new ArrayList<>();

	@After
	public void hangUp() {
		for (Phone phone : phones) {
			phone.close();
		}
	}

	private Phone phone(String user) {
		Phone phone = new Phone(user);
		// Added before returning, so the caller never holds a phone that hangUp would miss.
		phones.add(phone);
		return phone;
	}

	/** Logged in through the app and on the me tab with the profile loaded. */
	private static Activity meTab(String phone, String password) throws Exception {
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, phone, password);
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// The level label appears only once the profile has loaded, so callers read the me tab
		// only after this.
		assertTrue(waitFor(menu, "Lv "));
		return menu;
	}

	/** Leaves the me tab and comes back to it, which reloads the profile after an edit. */
	private static void revisitMeTab(Activity menu) {
		// Leaving for tab 0 and returning to tab 3 makes the me tab reload, and idling the main
		// looper runs the queued work before the caller reads it.
		RadioGroup tabs = (RadioGroup) menu.findViewById(R.id.main_bottom_tab);
		tabs.getChildAt(0).performClick();
		tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(Activity a) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	private static boolean waitFor(Activity a, String text) throws Exception {
		// Matches against all visible texts of the window together, so text may be part of a
		// longer string.
		return AppDriver.waitUntil(() -> texts(a).contains(text), 5000);
	}

	private static boolean until(Callable<Boolean> condition) throws Exception {
		return AppDriver.waitUntil(condition, 5000);
	}

	/** Presses and holds the list row that shows text, then lifts the finger (AppDriver.tapRow taps it). */
	private static void longPress(Activity a, String text) {
		View v = AppDriver.findText(a.getWindow().getDecorView(), text);
		// Climbs to the row that is a direct child of the list, because the list maps touch
		// positions to rows in its own coordinates.
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		AbsListView list = (AbsListView) v.getParent();
		// The centre of the row. getLeft and getTop are relative to the parent, which is the list,
		// so the point fits the list's coordinates.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper by tap timeout plus long-press timeout plus 100 ms lets the list's
		// pending long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The UP event keeps the same down time, so the list treats it as the end of the same
		// gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The value a settings row (CustomTextView) draws on its right, e.g. "已认证". */
	private static String rightText(Activity a, int id) throws Exception {
		// Reads the private rightText field by reflection because the view draws the value rather
		// than exposing it. getDeclaredField looks only in the runtime class, so the view must be
		// exactly the class that declares it.
		Field f = a.findViewById(id).getClass().getDeclaredField("rightText");
		f.setAccessible(true);
		return (String) f.get(a.findViewById(id));
	}

	/** The page the pager of a screen shows (its adapter holds the page views). */
	@SuppressWarnings("unchecked")
	private static View shownPage(ViewPager pager) throws Exception {
		// The adapter's mViews list is indexed by the current item, which assumes one view per
		// page in page order.
		Field f = pager.getAdapter().getClass().getDeclaredField("mViews");
		f.setAccessible(true);
		return ((List<View>) f.get(pager.getAdapter())).get(pager.getCurrentItem());
	}

	private static void tapRight(Activity a) {
		// The right-hand action of the title bar, e.g. save on the edit screen, selection mode in
		// the album, or the calendar on the task list.
		a.findViewById(R.id.titleBar).findViewById(R.id.rightLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of the app's local DB. */
	private static int count(String sql, String... args) {
		// Counts rows of the query result; args fill the ? placeholders in order.
		return DBHelper.queryData(sql, args).getRows().size();
	}

	/** The device's gallery holds count pictures, found by the image picker through MediaStore. */
	private static void gallery(int count) throws Exception {
		MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		for (int i = 0; i < count; i++) {
			// Each picture is a small file that is actually written, so every cursor row points at
			// a path that exists.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(("picture " + i).getBytes("UTF-8"));
			}
			pictures.addRow(new Object[]{f.getAbsolutePath()});
		}
		// Registered under MediaStore's authority, so any query there returns these rows whatever
		// the uri, projection or selection.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The same cursor serves every query, so it is rewound each time to let repeated
				// queries read all rows again.
				pictures.moveToPosition(-1);
				return pictures;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** Taps trigger, "从相册选择" in the popup, the picture(s) at the given grid places, and comes back with them. */
	private static void pick(Activity screen, View trigger, int... places) throws Exception {
		trigger.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The trigger opens a popup window, and its album button starts the picker screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photoAlbumBtn).performClick();
		Activity picker = AppDriver.next(screen, 2000);
		// The grid is found by position, as the third child of the first child of the content
		// view.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(2);
		for (int place : places) {
			// Each place is used as both position and id. Place 1 is the first gallery picture, as
			// gallery(1) followed by place 1 shows.
			grid.performItemClick(null, place, place);
		}
		// Selecting may already finish the picker; otherwise the done button, labelled with the
		// count out of 9, is clicked. For example, places 1 and 2 give 完成(2/9).
		if (!picker.isFinishing()) {
			AppDriver.clickText(picker.getWindow().getDecorView(), "完成(" + places.length + "/9)");
		}
		// The picker's result code and intent are handed back to screen by hand, which runs its
		// onActivityResult as a real return would.
		shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- IM chat and system messages ----

	@Test
	public void aMessageFromAnotherUserIsStoredNotifiedShownInTheImBoxAndAnsweredThroughTheStandIn() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Phone wang = phone(WANG);
		AppDriver.click(menu, R.id.ll_attention);
		Activity focus = AppDriver.next(menu, 2000);
		assertTrue(waitFor(focus, "王芳教练"));
		View badge = focus.findViewById(R.id.titleBar).findViewById(R.id.msgIconTV);
		// The badge is hidden before any message arrives.
		assertEquals(View.GONE, badge.getVisibility());

		// another phone is connected but has sent nothing yet
		phone(CHEN);
		// The coach's phone sends a message. The app stores it in m_message and marks the sender's
		// contact row in m_contracts as unread (ishave 1), while the other connected phone sends
		// nothing.
		wang.say(ZHANG, "周六下午一起练球吗");
		assertTrue(until(() -> count("select * from m_message where author = ? and aboutuser = ? and msgvalue = ?",
				WANG, ZHANG, "周六下午一起练球吗") == 1));
		assertEquals(1, count("select * from m_contracts where username = ? and whose = ? and ishave = 1", WANG, ZHANG));
		assertEquals(View.VISIBLE, badge.getVisibility());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification carries the sender's display name and the message text, and opens
		// IMBoxActivity.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("王芳教练", shadowOf(n).getContentTitle().toString());
		assertEquals("周六下午一起练球吗", shadowOf(n).getContentText().toString());
		assertEquals(IMBoxActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The backend copy is marked read (readFlag "1") once the app has received it.
		assertTrue(until(() -> "1".equals(Backend.table("messages").find("from", WANG).getString("readFlag"))));

		// The focus screen is closed so the next call returns the message box that the menu
		// starts.
		focus.finish();
		AppDriver.click(menu, R.id.notifictionIV);
		Activity box = AppDriver.next(menu, 2000);
		assertTrue(box instanceof IMBoxActivity);
		// A box row shows the sender's name, a separator and the last message; texts(box) is the
		// failure message.
		assertTrue(texts(box), texts(box).contains("王芳教练 | ") && texts(box).contains("周六下午一起练球吗"));
		AppDriver.tapRow(box.getWindow().getDecorView(), "王芳教练");
		Activity talk = AppDriver.next(box, 2000);
		assertTrue(talk instanceof IMBoxTalkActivity);
		assertTrue(texts(talk).contains("周六下午一起练球吗"));

		AppDriver.type(talk, R.id.msgInputED, "好的，三点见");
		AppDriver.click(talk, R.id.im_sendBtn);
		// The reply reaches the coach's phone, and locally both the contact row and the message
		// keep flag 0. This differs from the refused case in the next test, which gets flag 1.
		assertTrue(until(() -> wang.heardFrom(ZHANG).contains("好的，三点见")));
		assertTrue(until(() -> count("select * from m_contracts where username = ? and whose = ? and msgissuccess = 0 and msgvalue = ?",
				WANG, ZHANG, "好的，三点见") == 1));
		assertEquals(1, count("select * from m_message where author = ? and aboutuser = ? and issuccess = 0", ZHANG, WANG));
		assertTrue(texts(talk).contains("好的，三点见"));
	}

	@Test
	public void theFollowedListFiltersByKeywordAndAnEmptyOrRefusedMessageIsNotDelivered() throws Exception {
		// The account now follows a second coach, so the followed list has two rows for the
		// keyword to filter.
		Backend.table("relations").insert(new JSONObject().fluentPut("username", ZHANG).fluentPut("oUsername", "13800000003")
				.fluentPut("type", "1"));
		Activity menu = meTab(ZHANG, "123456");
		AppDriver.click(menu, R.id.notifictionIV);
		Activity box = AppDriver.next(menu, 2000);
		AppDriver.click(box, R.id.imBoxFocusLayout);
		Activity focus = AppDriver.next(box, 2000);
		assertTrue(focus instanceof IMBoxFocusActivity);
		assertTrue(waitFor(focus, "刘洋教练") && texts(focus).contains("王芳教练"));
		AppDriver.type(focus, R.id.imBoxFocusSearchET, "王");
		AppDriver.click(focus, R.id.imBoxFocusSearchTV);
		assertTrue(until(() -> texts(focus).contains("王芳教练") && !texts(focus).contains("刘洋教练")));
		AppDriver.tapRow(focus.getWindow().getDecorView(), "王芳教练");
		Activity talk = AppDriver.next(focus, 2000);
		assertEquals(WANG, talk.getIntent().getStringExtra("username"));

		// A message of only spaces sends nothing: after a pause neither the local table nor the
		// backend holds a message.
		AppDriver.type(talk, R.id.msgInputED, "   ");
		AppDriver.click(talk, R.id.im_sendBtn);
		AppDriver.waitUntil(() -> false, 500);
		assertEquals(0, count("select * from m_message"));
		assertEquals(0, Backend.table("messages").size());

		// A type "0" relation from the receiver to the sender. After it, the message is saved
		// locally with issuccess 1 but never reaches the backend messages table.
		Backend.table("relations").insert(new JSONObject().fluentPut("username", WANG).fluentPut("oUsername", ZHANG)
				.fluentPut("type", "0"));
		AppDriver.type(talk, R.id.msgInputED, "在吗");
		AppDriver.click(talk, R.id.im_sendBtn);
		assertTrue(until(() -> count("select * from m_message where author = ? and msgvalue = ? and issuccess = 1", ZHANG, "在吗") == 1));
		assertEquals(1, count("select * from m_contracts where username = ? and msgissuccess = 1", WANG));
		assertEquals(0, Backend.table("messages").size());
	}

	@Test
	public void aNoticeOpensTheSystemNewsAndAnotherSendersMessageStaysOutOfTheOpenTalk() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		AppDriver.click(menu, R.id.notifictionIV);
		Activity box = AppDriver.next(menu, 2000);
		AppDriver.click(box, R.id.imBoxFocusLayout);
		Activity focus = AppDriver.next(box, 2000);
		assertTrue(waitFor(focus, "王芳教练"));
		AppDriver.tapRow(focus.getWindow().getDecorView(), "王芳教练");
		Activity talk = AppDriver.next(focus, 2000);

		Phone wang = phone(WANG);
		Phone chen = phone(CHEN);
		// One message passes between two other users and must never be stored here. The other
		// comes to the logged-in user from someone other than the open talk's partner.
		wang.say(CHEN, "明天上午有课");
		chen.say(ZHANG, "晚上去打球吗");
		assertTrue(until(() -> count("select * from m_message where author = ? and msgvalue = ?", CHEN, "晚上去打球吗") == 1));
		// The open talk is with another user, so the new message stays off its screen and only
		// marks the sender's contact row unread.
		assertFalse(texts(talk).contains("晚上去打球吗"));
		assertEquals(1, count("select * from m_contracts where username = ? and ishave = 1", CHEN));
		assertEquals(0, count("select * from m_message where msgvalue = ?", "明天上午有课"));
		// the coach accepts 张伟's booking on her phone
		wang.send("0", "321e", new JSONObject().fluentPut("P", new JSONObject().fluentPut("username", WANG)
				.fluentPut("type", "0").fluentPut("aId", "1")).toJSONString(), "");
		// The booking notice arrives as a contact row of type '0' for the logged-in user.
		assertTrue(until(() -> count("select * from m_contracts where whose = ? and type = '0'", ZHANG) == 1));

		// Both screens are finished so that the next call finds the freshly opened box.
		talk.finish();
		box.finish();
		AppDriver.click(menu, R.id.notifictionIV);
		Activity box2 = AppDriver.next(menu, 2000);
		assertTrue(texts(box2), texts(box2).contains("韵动8小秘书") && texts(box2).contains("陈静"));
		// A long press opens a dialog, not a screen. Deleting removes the row on screen and every
		// m_contracts row for that sender.
		longPress(box2, "陈静");
		AppDriver.assertNoScreen(box2);
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "删除");
		assertFalse(texts(box2).contains("陈静"));
		assertEquals(0, count("select * from m_contracts where username = ?", CHEN));
		// a first message from someone with no contact row arrives on the open box, unread
		chen.say(ZHANG, "到球场了");
		// After the deletion a new message from the same sender creates a fresh unread contact row
		// while the box is open.
		assertTrue(until(() -> count("select * from m_contracts where username = ? and ishave = 1", CHEN) == 1));

		AppDriver.tapRow(box2.getWindow().getDecorView(), "韵动8小秘书");
		Activity news = AppDriver.next(box2, 2000);
		assertTrue(news instanceof SystemNewsActivity);
		assertTrue(waitFor(news, "您收藏的徐汇滨江网球中心周末场地已开放预订"));
		AppDriver.click(news, R.id.ll_yuyueNews);
		// The booking news tab is read through the adapter's page list, by current index, rather
		// than the pager's children.
		View coachPage = shownPage((ViewPager) news.findViewById(R.id.ActivesViewPager));
		String accepted = "王芳教练已接受您2027/01/09 14:00-16:00的预约";
		assertTrue(until(() -> AppDriver.visibleTexts(coachPage).contains(accepted)));
		AppDriver.tapRow(coachPage, accepted);
		// The accepted-booking row opens the coach's profile, identified by the username extra.
		Activity other = AppDriver.next(news, 2000);
		assertTrue(other instanceof OtherInfoActivity);
		assertEquals(WANG, other.getIntent().getStringExtra("username"));
	}

	// ---- my profile, follows, fans and photos ----

	@Test
	public void anEditedProfileIsSavedAndTheMeTabShowsIt() throws Exception {
		// The gallery holds one picture, so place 1 is the only valid choice for the head image.
		gallery(1);
		Activity menu = meTab(ZHANG, "123456");
		assertTrue(texts(menu).contains("张伟"));
		AppDriver.click(menu, R.id.editIV);
		Activity edit = AppDriver.next(menu, 2000);
		assertTrue(edit instanceof InfoEditActivity);
		assertTrue(until(() -> "张伟".equals(((EditText) edit.findViewById(R.id.nicknameET)).getText().toString())));

		AppDriver.type(edit, R.id.nicknameET, "张大伟");
		// femaleTV is checked later as gender "0" in the backend.
		AppDriver.click(edit, R.id.femaleTV);
		AppDriver.type(edit, R.id.infoET, "正手稳定，求双打搭档");
		pick(edit, edit.findViewById(R.id.headImg), 1);
		tapRight(edit);
		assertTrue(AppDriver.waitToast("修改成功", 5000));
		JSONObject me = Backend.table("users").find("login_name", ZHANG);
		assertEquals("张大伟", me.getString("nickname"));
		assertEquals("0", me.getString("gender"));
		assertEquals("正手稳定，求双打搭档", me.getString("description"));
		// The uploaded head's URL contains the upload path, and the URL itself is the failure
		// message.
		assertTrue(me.getString("mHeadUrl"), me.getString("mHeadUrl").contains("/upload/"));

		// After the tab reloads, both the screen and the app's cached user bean carry the new
		// nickname and head URL.
		revisitMeTab(menu);
		assertTrue(waitFor(menu, "张大伟"));
		assertEquals("张大伟", MyApplication.getInstance().getUserBean().nickname);
		assertEquals(me.getString("mHeadUrl"), MyApplication.getInstance().getUserBean().mHeadUrl);
	}

	@Test
	public void nicknameAndRealNameAreRequiredAndAClosedAccountIsLoggedOut() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		AppDriver.click(menu, R.id.editIV);
		Activity edit = AppDriver.next(menu, 2000);
		assertTrue(until(() -> "张伟".equals(((EditText) edit.findViewById(R.id.realnameET)).getText().toString())));
		// A single space counts as an empty nickname.
		AppDriver.type(edit, R.id.nicknameET, " ");
		tapRight(edit);
		// tapRight has already idled the main looper, so the toast is read at once without
		// waiting.
		assertEquals("昵称不能为空", AppDriver.toast());
		AppDriver.type(edit, R.id.nicknameET, "张大伟");
		AppDriver.type(edit, R.id.realnameET, "");
		tapRight(edit);
		assertEquals("真实姓名不能为空", AppDriver.toast());
		AppDriver.waitUntil(() -> false, 500);
		// After a pause the backend still has the old nickname, so neither refused save reached
		// it.
		assertEquals("张伟", Backend.table("users").find("login_name", ZHANG).getString("nickname"));

		// the account is closed; the next start's me tab finds nobody and logs out
		Backend.table("users").remove("login_name", ZHANG);
		// Closing every screen and starting the menu again is a fresh start that must find the
		// removed account missing.
		AppDriver.closeAll();
		Activity again = AppDriver.toMenu();
		((RadioGroup) again.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// The app's loaded flag turns false once the me tab finds no user, and the tab then shows
		// the logged-out label.
		assertTrue(until(() -> !MyApplication.getInstance().isLoad()));
		assertTrue(waitFor(again, "未登录"));
	}

	@Test
	public void followsAndFansAreListedAndPhotosAreAddedAndDeleted() throws Exception {
		// Two pictures let one pick upload two photos at once.
		gallery(2);
		Activity menu = meTab(ZHANG, "123456");
		AppDriver.click(menu, R.id.ll_attention);
		Activity focus = AppDriver.next(menu, 2000);
		assertTrue(focus instanceof MyFocusActivity);
		assertTrue(waitFor(focus, "王芳教练"));
		focus.finish();
		AppDriver.click(menu, R.id.ll_fans);
		Activity fans = AppDriver.next(menu, 2000);
		assertTrue(fans instanceof MyFansActivity);
		assertTrue(waitFor(fans, "陈静"));
		fans.finish();

		AppDriver.click(menu, R.id.ll_photos);
		Activity album = AppDriver.next(menu, 2000);
		assertTrue(album instanceof MyPhotoActivity);
		RecyclerView grid = ((SwipeRecyclerView) album.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
		// The grid holds one item beyond the photos, the add trigger at child 0. It starts at 3
		// items for 2 photos, then reaches 5 items for 4 photos after the upload.
		assertTrue(until(() -> grid.getAdapter().getItemCount() == 3));
		// The RecyclerView creates child views only on layout, so it is laid out before getChildAt
		// is used.
		layOut(grid);
		pick(album, grid.getChildAt(0), 1, 2);
		assertTrue(AppDriver.waitToast("上传成功", 5000));
		assertTrue(until(() -> grid.getAdapter().getItemCount() == 5));
		assertEquals(4, Backend.table("photos").count(p -> ZHANG.equals(p.getString("username"))));

		// The right action switches to selection mode. Child 1 is the first photo, the one with id
		// "1", which is then deleted.
		tapRight(album);
		layOut(grid);
		grid.getChildAt(1).performClick();
		AppDriver.click(album, R.id.deleteIV);
		assertTrue(AppDriver.waitToast("删除成功", 5000));
		assertTrue(until(() -> grid.getAdapter().getItemCount() == 4));
		assertNull(Backend.table("photos").find("id", "1"));

		layOut(grid);
		// Outside selection mode a tap opens the viewer, which shows position 1 of the 3 photos
		// left.
		grid.getChildAt(1).performClick();
		Activity gallery = AppDriver.next(album, 2000);
		assertTrue(gallery instanceof LookGalleryActivity);
		assertTrue(texts(gallery).contains("1/3"));
	}

	private static void layOut(RecyclerView list) {
		// A fixed 1080x1920 measure and layout make the RecyclerView attach its child views, so
		// getChildAt returns them.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
	}

	// ---- coach certification and tasks ----

	@Test
	public void aSubmittedCertificationWaitsForReview() throws Exception {
		gallery(3);
		Activity menu = meTab(ZHANG, "123456");
		// The label before any application; it changes to awaiting review at the end.
		assertEquals("申请认证", rightText(menu, R.id.ll_coach));
		AppDriver.click(menu, R.id.ll_coach);
		Activity start = AppDriver.next(menu, 2000);
		assertTrue(start instanceof CertificationActivity);
		AppDriver.clickText(start.getWindow().getDecorView(), "立即申请");
		Activity card = AppDriver.next(start, 2000);
		assertTrue(card instanceof CertificationcardActivity);
		AppDriver.type(card, R.id.realnameET, "张伟");
		AppDriver.type(card, R.id.codeET, "310104199705120011");
		// The two ID picture slots each need their own pick, and each image view turns visible
		// once its picture is set.
		pick(card, card.findViewById(R.id.coderl1), 1);
		assertTrue(until(() -> card.findViewById(R.id.codeImg1).getVisibility() == View.VISIBLE));
		pick(card, card.findViewById(R.id.coderl2), 2);
		assertTrue(until(() -> card.findViewById(R.id.codeImg2).getVisibility() == View.VISIBLE));
		AppDriver.click(card, R.id.sumbitTV);
		Activity credential = AppDriver.next(card, 2000);
		assertTrue(credential instanceof CertificationImgActivity);
		AppDriver.click(credential, R.id.sumbitTV);
		// Submitting the credential screen without a picture is refused with a toast and stays on
		// that screen.
		assertEquals("资格证书未上传", AppDriver.toast());
		pick(credential, credential.findViewById(R.id.coderl1), 3);
		assertTrue(until(() -> credential.findViewById(R.id.codeImg1).getVisibility() == View.VISIBLE));
		AppDriver.click(credential, R.id.sumbitTV);
		assertTrue(AppDriver.waitToast("提交成功", 5000));
		// Success finishes the two earlier certification screens at once, while the credential
		// screen stays until its dialog is dismissed.
		assertTrue(card.isFinishing() && start.isFinishing());
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "我知道了");
		assertTrue(credential.isFinishing());

		// The backend marks the user with coachCredential "1" and stores the application, and
		// after a reload the me tab shows awaiting review.
		assertEquals("1", Backend.table("users").find("login_name", ZHANG).getString("coachCredential"));
		JSONObject applied = Backend.table("certifications").find("username", ZHANG);
		assertEquals("310104199705120011", applied.getString("idcardnumber"));
		revisitMeTab(menu);
		assertTrue(until(() -> "等待审核".equals(rightText(menu, R.id.ll_coach))));
	}

	@Test
	public void aCertifiedCoachWhoLogsOutNoLongerShowsCertified() throws Exception {
		Activity menu = meTab(WANG, "123456");
		assertEquals("已认证", rightText(menu, R.id.ll_coach));
		// leftIV opens settings, where itemll7 and its confirm dialog log the user out.
		AppDriver.tap(MyInfoFragment2.getInstance().getView().findViewById(R.id.leftIV));
		Activity set = AppDriver.next(menu, 2000);
		AppDriver.click(set, R.id.itemll7);
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "确定");
		// Goes back from the screen that the logout opened to the menu, whose me tab then shows
		// the logged-out state.
		AppDriver.back(AppDriver.next(set, 2000), menu);
		revisitMeTab(menu);
		assertTrue(waitFor(menu, "未登录"));
		assertEquals("申请认证", rightText(menu, R.id.ll_coach));
	}

	@Test
	public void theCertificationNeedsNameNumberAndBothIdPictures() throws Exception {
		gallery(1);
		Activity menu = meTab(ZHANG, "123456");
		AppDriver.click(menu, R.id.ll_coach);
		Activity start = AppDriver.next(menu, 2000);
		// infoTV opens the agreement screen, identified by its title extra; sumbitTV on the start
		// screen continues to the ID card step.
		AppDriver.click(start, R.id.infoTV);
		Activity agreement = AppDriver.next(start, 2000);
		assertEquals("实名认证协议", agreement.getIntent().getStringExtra("title"));
		AppDriver.click(start, R.id.sumbitTV);
		Activity card = AppDriver.next(start, 2000);
		// The checks run in order: name first, then ID number, then both pictures; each refusal is
		// a toast.
		AppDriver.click(card, R.id.sumbitTV);
		assertEquals("请输入真实姓名", AppDriver.toast());
		AppDriver.type(card, R.id.realnameET, "张伟");
		AppDriver.click(card, R.id.sumbitTV);
		assertEquals("请输入身份证号", AppDriver.toast());
		AppDriver.type(card, R.id.codeET, "310104199705120011");
		pick(card, card.findViewById(R.id.coderl1), 1);
		assertTrue(until(() -> card.findViewById(R.id.codeImg1).getVisibility() == View.VISIBLE));
		AppDriver.click(card, R.id.sumbitTV);
		assertEquals("身份证未上传", AppDriver.toast());
		// With only one ID picture no further screen may start.
		AppDriver.assertNoScreen(card);
	}

	@Test
	public void aCoachAcceptsATaskAndSeesItInTheCalendar() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The booking's date is set to today in yyyyMMdd form, so the current month's calendar
		// shows it.
		Backend.table("appointments").find("aId", "1").put("date", today);
		Activity menu = meTab(WANG, "123456");
		assertEquals("已认证", rightText(menu, R.id.ll_coach));
		AppDriver.click(menu, R.id.ll_coachtask);
		Activity tasks = AppDriver.next(menu, 2000);
		assertTrue(tasks instanceof MyYuyueActivity);
		assertTrue(waitFor(tasks, "张伟") && texts(tasks).contains("陈静"));
		// Climbing to the list's direct child keeps the accept button lookup inside this user's
		// row and leaves the other row untouched.
		View row = AppDriver.findText(tasks.getWindow().getDecorView(), "张伟");
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.acceptBtn).performClick();
		assertTrue(AppDriver.waitToast("操作成功", 5000));
		// Accepting sets resultflag "1" and adds a system news row whose targetId is the coach's
		// account.
		assertEquals("1", Backend.table("appointments").find("aId", "1").getString("resultflag"));
		assertNotNull(Backend.table("systemNews").find("targetId", WANG));
		// The refuse label disappears from the list once the accept has been applied.
		assertTrue(until(() -> !texts(tasks).contains("拒绝")));

		tapRight(tasks);
		Activity calendar = AppDriver.next(tasks, 2000);
		assertTrue(calendar instanceof MyCalendarActivity);
		assertTrue(waitFor(calendar, "14:00-16:00 为张伟上课"));
		String month = texts(calendar);
		AppDriver.click(calendar, R.id.nextMonthBtn);
		// Moving to the next month must change what the calendar shows.
		assertFalse(texts(calendar).equals(month));
		// a year of months, those that span six weeks too: each week row holds seven days or none
		int[] weeks = {R.id.oneLayout, R.id.twoLayout, R.id.threeLayout, R.id.fourLayout, R.id.fiveLayout, R.id.sixLayout};
		// Walks twelve more months, which include some that need six week rows. Each of the six
		// rows must hold either seven day cells or none.
		for (int m = 0; m < 12; m++) {
			for (int week : weeks) {
				int days = ((ViewGroup) calendar.findViewById(week)).getChildCount();
				assertTrue(texts(calendar), days == 7 || days == 0);
			}
			AppDriver.click(calendar, R.id.nextMonthBtn);
		}
	}
}
