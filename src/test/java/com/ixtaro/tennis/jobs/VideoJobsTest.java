/*
 * Tests the court video features through the Backend tables: live video with follow, share and
 * chat, recorded videos and their comments, the smart-lock door, and the user's own videos.
 * courtVideoRow, page, swipe, shown and playing give each test the court's video entry, a
 * fragment's root view, its list, the list's texts and the player's path. The chat test sends and
 * receives raw packets through a Phone, a second connection that joins the same room. typeCode
 * feeds digits to the code dialog as key presses.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrotor.api.parket.PacketContent;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.Phone;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.MyVideo2Activity;
import com.ixtaro.tennis.activity.OrderDetailGroundActivity;
import com.ixtaro.tennis.activity.SmartGroundInfoActivity2;
import com.ixtaro.tennis.activity.SmartLockGroundActivity2;
import com.ixtaro.tennis.activity.VideoActivity2;
import com.ixtaro.tennis.activity.VideoInfoActivity;
import com.ixtaro.tennis.fragment.video.ChatFragment;
import com.ixtaro.tennis.fragment.video.MyVideoListFragment;
import com.ixtaro.tennis.fragment.video.VideoInfoFragment;
import com.ixtaro.tennis.fragment.video.VideoListFragment;
import com.ixtaro.tennis.vp.PasswordView;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.ixtaro.tennis.wxapi.WXEntryActivity;

import backend.Backend;

import org.junit.Test;

import java.time.Duration;

/** Live court video and its chat, recorded videos, the smart-lock door, my videos. */
public class VideoJobsTest extends AppTest {

	/**
	 * The window's decor view, used as the root for text searches and for finding a screen's list.
	 */
	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The menu, logged in, showing the "me" tab once its page has loaded. */
	/** Logged in as 张伟: home, the court 浦东源深网球馆, its video row. */
	private static Activity courtVideoRow() throws Exception {
		// Logs in, waits for the court on the home list, opens its detail and presses the video
		// row; callers then take whatever that press opens, a chooser dialog or a video screen.
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		RecyclerView grounds = (RecyclerView) menu.findViewById(R.id.recommend_ground);
		assertTrue(AppDriver.waitText(grounds, "浦东源深网球馆", 5000));
		AppDriver.tapRow(grounds, "浦东源深网球馆");
		Activity detail = AppDriver.next(menu, 2000);
		assertTrue(detail instanceof GroundDetailActivity2);
		assertTrue(AppDriver.waitUntil(() -> detail.findViewById(R.id.groundvideo_ll).isShown(), 5000));
		AppDriver.click(detail, R.id.groundvideo_ll);
		return detail;
	}

	/** The root view of a screen's index-th fragment of that type (a tab page). */
	private static View page(Activity activity, Class<? extends Fragment> type, int index) {
		// Counts only fragments of the given type, so index 1 returns the second one of that type
		// whatever else sits between them.
		int i = 0;
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && i++ == index) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " #" + index);
	}

	private static SwipeRecyclerView swipe(View page) {
		// The app's refresh wrapper, whose inner RecyclerView holds the rows.
		return (SwipeRecyclerView) page.findViewById(R.id.swipeRefreshLayout);
	}

	/** The texts of the list's rows under root, laid out as on a tall phone screen (a page off screen is not). */
	private static String shown(View page) {
		RecyclerView list = swipe(page).getRecyclerView();
		// A page that is off screen has zero size and lays out no rows; forcing an exact 1080 by
		// 1920 measure and layout gives it rows to read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return AppDriver.visibleTexts(list);
	}

	/** What the player (the VideoView inside the ValnoVel stand-in) was told to play. */
	private static String playing(Activity activity) {
		// The first child of the player container is the VideoView; its shadow's path stays null
		// until the app hands it something to play.
		VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.view_super_player)).getChildAt(0);
		return shadowOf(video).getVideoPath();
	}

	@Test
	public void liveCourtVideoPlaysFollowsAndChatsWithAnotherPhone() throws Exception {
		// Two fields are streaming, so the video row shows a chooser and the test picks one by its
		// row text.
		Activity detail = courtVideoRow();
		// the loading dialog may show first
		assertTrue(AppDriver.waitUntil(() -> AppDriver.dialog() != null
				&& AppDriver.visibleTexts(AppDriver.dialog().getWindow().getDecorView()).startsWith("请选择片次"), 5000));
		View chooser = AppDriver.dialog().getWindow().getDecorView();
		AppDriver.tapRow(chooser, "红土1号红土场");
		Activity live = AppDriver.next(detail, 2000);
		assertTrue(live instanceof VideoActivity2);
		// The path is set only after the stream address comes back from the server, so it is
		// polled before being compared to the live stream of the chosen camera.
		assertTrue(AppDriver.waitUntil(() -> playing(live) != null, 5000));
		assertEquals("http://videodev.example/video/live/2101.m3u8", playing(live));
		assertEquals("摄像头1", ((TextView) live.findViewById(R.id.video_indextv)).getText().toString());

		// the player on the court is 王芳教练, whom 张伟 follows
		View about = page(live, VideoInfoFragment.class, 0);
		// The follow label reads as followed, then unfollowed after a press that removes the
		// relations row, then followed again after a second press.
		TextView follow = (TextView) about.findViewById(R.id.item_tv3);
		assertEquals("已关注", follow.getText().toString());
		about.findViewById(R.id.item_atention).performClick();
		assertTrue(AppDriver.waitToast("取消成功", 5000));
		assertEquals("关注", follow.getText().toString());
		assertNull(Backend.table("relations").find("oUsername", "13800000002"));
		about.findViewById(R.id.item_atention).performClick();
		assertTrue(AppDriver.waitToast("关注成功", 5000));
		assertEquals("已关注", follow.getText().toString());

		// Sharing to the chat app opens its entry screen, which reports success with a toast.
		live.findViewById(R.id.view_jky_player_iv_share).performClick();
		AppDriver.dialog().findViewById(R.id.share_weixinLayout).performClick();
		Activity wechat = AppDriver.next(live, 2000);
		assertTrue(wechat instanceof WXEntryActivity);
		assertEquals("分享成功", AppDriver.toast());

		// the live chat: the app has joined the room of field 21; a second phone (王芳教练) joins it too
		View chat = page(live, ChatFragment.class, 0);
		// Waits for the app's own chatRooms row so the second phone joins after the app is in the
		// room.
		assertTrue(AppDriver.waitUntil(() -> Backend.table("chatRooms").find("username", "13800000001") != null, 5000));
		try (Phone phone = new Phone("13800000002")) {
			// The second phone sends its join packet for field 21 and waits for the reply of the
			// same type before the app sends anything.
			phone.send("1", "2004", "{\"P\":{\"type\":\"0\",\"fieldId\":\"21\",\"account\":\"13800000002\"}}", "");
			phone.next("2004");

			// Spaces alone count as empty and send nothing.
			AppDriver.type(live, R.id.contentET, "   ");
			chat.findViewById(R.id.sumbitTV).performClick();
			assertEquals("输入内容不能为空", AppDriver.toast());

			AppDriver.type(live, R.id.contentET, "好球！");
			chat.findViewById(R.id.sumbitTV).performClick();
			// The phone receives the app's message as a 2006 packet carrying the text and the
			// sender account in "F".
			PacketContent heard = phone.next("2006");
			assertEquals("好球！", heard.getTextData());
			assertEquals("13800000001", heard.getUjsonObject().getString("F"));
			assertTrue(AppDriver.waitUntil(() -> shown(chat).contains("张伟：好球！"), 5000));

			// A message sent by the phone shows in the app's list as name, colon and text, and the
			// chat tab title counts both messages as 2.
			phone.send("1", "2005", "{\"P\":{\"nickname\":\"王芳教练\",\"sendTime\":\"2026-12-16 10:00:00\",\"mHeadUrl\":\"\","
					+ "\"fieldId\":\"21\"},\"U\":{\"F\":\"13800000002\",\"T\":\"\"}}", "谢谢捧场");
			assertTrue(AppDriver.waitUntil(() -> shown(chat).contains("王芳教练：谢谢捧场"), 5000));
			assertTrue(AppDriver.visibleTexts(live.findViewById(R.id.tl)).contains("聊天(2)"));
		}
	}

	@Test
	public void aCourtsRecordedVideoIsWatchedAndCommented() throws Exception {
		// only field 21 is streamed now, so the video row opens it without asking
		Backend.table("lives").remove("fieldId", "22");
		// With one field streaming the press opens the video screen directly, so it is taken with
		// a 5000 ms wait.
		Activity detail = courtVideoRow();
		Activity live = AppDriver.next(detail, 5000);
		assertTrue(live instanceof VideoActivity2);
		((TabLayout) live.findViewById(R.id.tl)).getTabAt(2).select();
		View videos = page(live, VideoListFragment.class, 0);
		assertTrue(AppDriver.waitUntil(() -> shown(videos).contains("正手教学示范"), 5000));
		assertFalse(shown(videos).contains("反手对拉"));
		AppDriver.tapRow(swipe(videos).getRecyclerView(), "正手教学示范");

		Activity info = AppDriver.next(live, 2000);
		assertTrue(info instanceof VideoInfoActivity);
		// The info screen's comment list is found through the whole window, so shown() reads the
		// window's refresh list.
		View comments = decor(info);
		assertTrue(AppDriver.waitUntil(() -> shown(comments).contains("示范很清楚，学到了"), 5000));
		// The recording plays from its own record path, and the page shows its play count and a
		// comment count of 1.
		assertEquals("http://videodev.example/video/record/4.m3u8", playing(info));
		String shownInfo = shown(comments);
		assertTrue(shownInfo, shownInfo.contains("88次播放") && shownInfo.contains("全部评论(1)"));

		// A blank comment is refused; a real one is added, toasted and counted, taking the total
		// to 2.
		AppDriver.type(info, R.id.commET, "  ");
		AppDriver.click(info, R.id.sumbitTV);
		assertEquals("评论内容不能为空", AppDriver.toast());

		AppDriver.type(info, R.id.commET, "拍得真清楚");
		AppDriver.click(info, R.id.sumbitTV);
		assertTrue(AppDriver.waitUntil(() -> shown(comments).contains("拍得真清楚"), 5000));
		assertEquals("评论成功", AppDriver.toast());
		assertTrue(shown(comments).contains("全部评论(2)"));
	}

	/** Types the digits into the code dialog's PasswordView as the number keyboard does. */
	private static void typeCode(String digits) {
		// KEYCODE_0 plus the digit's offset from '0' gives that digit's key code: '5' becomes
		// KEYCODE_5, since Android numbers KEYCODE_0 to KEYCODE_9 in a row.
		PasswordView code = (PasswordView) AppDriver.dialog().findViewById(R.id.passwordView);
		for (char d : digits.toCharArray()) {
			code.onKeyDown(KeyEvent.KEYCODE_0 + d - '0', new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + d - '0'));
		}
		// Runs queued work so that a full code can be sent and its dialog can close before the
		// caller waits for the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPaidCourtOrderOpensTheSmartLockDoorByOrderAndByCode() throws Exception {
		// the court offers video service ("0"), but no one is streamed there now
		Backend.table("stadiums").find("stadiumId", "4").put("video", "0");
		// Logs in as the account that owns a paid court order and opens the "me" tab.
		Activity menu = AppDriver.meTab("13800000006", "888888", "孙丽");
		AppDriver.click(menu, R.id.ll_order);
		Activity orders = AppDriver.next(menu, 2000);
		assertTrue(AppDriver.waitText(decor(orders), "预定时间：2027-01-09 08:00-10:00", 5000));
		// The order row is found by its booking time, and its detail must show the paid but unused
		// state before the door button is pressed.
		AppDriver.tapRow(decor(orders), "预定时间：2027-01-09 08:00-10:00");
		Activity order = AppDriver.next(orders, 2000);
		assertTrue(order instanceof OrderDetailGroundActivity);
		assertTrue(AppDriver.waitText(decor(order), "已付款，未消费", 5000));
		AppDriver.click(order, R.id.OpenDoor);

		Activity lock = AppDriver.next(order, 2000);
		assertTrue(lock instanceof SmartLockGroundActivity2);
		assertTrue(AppDriver.waitUntil(() -> AppDriver.visibleTexts(decor(lock)).contains("1号场 08:00-10:00"), 5000));
		TextView countdown = (TextView) lock.findViewById(R.id.lock_tv);
		// Opening by order records a lockOpenings row with way "order" and starts a countdown
		// whose text is 20 to 29 seconds, with the button disabled meanwhile.
		AppDriver.click(lock, R.id.lockll);
		assertTrue(AppDriver.waitToast("开锁成功，请及时开门", 5000));
		assertEquals("order", Backend.table("lockOpenings").find("fieldId", "41").getString("way"));
		assertTrue(countdown.isShown() && countdown.getText().toString().matches("2\\ds"));
		assertFalse(lock.findViewById(R.id.lockll).isEnabled());
		// Advances the main looper clock by 30 seconds, past the countdown, so the button is
		// enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(lock.findViewById(R.id.lockll).isEnabled());

		// the code of the order, typed in the 6-digit box; a wrong one is refused by the lock's server
		AppDriver.click(lock, R.id.openByCode);
		// A wrong code adds no lockOpenings row, so the table still holds one; the right code adds
		// a second row with way "code".
		typeCode("123456");
		assertTrue(AppDriver.waitToast("订单码不正确", 5000));
		assertEquals(1, Backend.table("lockOpenings").size());
		AppDriver.click(lock, R.id.openByCode);
		typeCode("135790");
		assertTrue(AppDriver.waitToast("开锁成功，请及时开门", 5000));
		assertEquals("code", Backend.table("lockOpenings").all().get(1).getString("way"));

		// The video service screen has nothing to sell because no one streams on that court now.
		AppDriver.click(lock, R.id.videoll);
		Activity service = AppDriver.next(lock, 2000);
		assertTrue(service instanceof SmartGroundInfoActivity2);
		AppDriver.click(service, R.id.buyTV);
		assertTrue(AppDriver.waitToast("当前时间段暂无人直播", 5000));
	}

	@Test
	public void myVideosMoveBetweenPublicAndPrivateAndAreDeleted() throws Exception {
		// The public list is fragment 0 and the private list fragment 1 of the same type; both
		// load at once, so both are polled together.
		Activity menu = AppDriver.meTab("13800000001", "123456", "张伟");
		AppDriver.click(menu, R.id.ll_video);
		Activity mine = AppDriver.next(menu, 2000);
		assertTrue(mine instanceof MyVideo2Activity);
		View pub = page(mine, MyVideoListFragment.class, 0);
		View pri = page(mine, MyVideoListFragment.class, 1);
		assertTrue(AppDriver.waitUntil(() -> shown(pub).contains("2026-12-05") && shown(pri).contains("2026-12-07"), 5000));
		assertTrue(shown(pub).contains("2026-12-06"));

		// The right button puts the list into selection mode; pressing an action before any row is
		// chosen gives the no-selection toast.
		AppDriver.click(mine, R.id.rightLayout);
		pub.findViewById(R.id.itemTV2).performClick();
		assertEquals("还没选择视频", AppDriver.toast());
		AppDriver.tapRow(pub, "2026-12-06");
		// Moving the chosen video sets its ispublic to "0" and takes it off the public list.
		pub.findViewById(R.id.itemTV1).performClick();
		assertTrue(AppDriver.waitUntil(() -> !shown(pub).contains("2026-12-06"), 5000));
		assertEquals("0", Backend.table("videos").find("id", "2").getString("ispublic"));

		((TabLayout) mine.findViewById(R.id.tl)).getTabAt(1).select();
		// The private list was loaded before the move, so a refresh is forced to make the moved
		// video appear there.
		swipe(pri).setRefreshing(true);
		assertTrue(AppDriver.waitUntil(() -> shown(pri).contains("2026-12-06"), 5000));
		AppDriver.click(mine, R.id.rightLayout);
		AppDriver.tapRow(pri, "2026-12-07");
		// Deleting asks first; after confirming, the row leaves the list and the videos table,
		// while the moved video stays.
		pri.findViewById(R.id.itemTV2).performClick();
		View confirm = AppDriver.dialog().getWindow().getDecorView();
		assertTrue(AppDriver.visibleTexts(confirm).contains("是否删除该视频"));
		AppDriver.clickText(confirm, "确定");
		assertTrue(AppDriver.waitUntil(() -> !shown(pri).contains("2026-12-07"), 5000));
		assertTrue(shown(pri).contains("2026-12-06"));
		assertNull(Backend.table("videos").find("id", "3"));
	}
}
