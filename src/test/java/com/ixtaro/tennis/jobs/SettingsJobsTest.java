/*
 * Robolectric tests that drive the app through AppDriver and check the screens it shows against
 * the in-process Backend tables, the shared preferences and the toasts and dialogs it raises. Most
 * tests start from meTab or AppDriver.toMenu, tap a view, take the activity that opens with
 * AppDriver.next, and repeat until the flow ends. Backend rows are read before and after an
 * action, so a changed field such as a password hash or an order status shows what the app sent.
 * Some flows need Robolectric to play the other side: returnCity hands a picker's result back to
 * its caller, and scan feeds a camera frame holding a generated QR code.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.Phone;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.AboutOurActivity;
import com.ixtaro.tennis.activity.AlertPswActivity;
import com.ixtaro.tennis.activity.AppSetActivity2;
import com.ixtaro.tennis.activity.CaptureActivity;
import com.ixtaro.tennis.activity.CitySelect2Activity;
import com.ixtaro.tennis.activity.CitySelect3Activity;
import com.ixtaro.tennis.activity.CitySelectActivity;
import com.ixtaro.tennis.activity.GroundDetailActivity2;
import com.ixtaro.tennis.activity.MyBlackActivity;
import com.ixtaro.tennis.activity.PrivacyActivity;
import com.ixtaro.tennis.activity.PublicWebActivity;
import com.ixtaro.tennis.activity.ScanResultActivity;
import com.ixtaro.tennis.activity.TaCommentActivity;
import com.ixtaro.tennis.activity.config.AccountManageActivity;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.cityOut.LocalCityBean;
import com.ixtaro.tennis.cityOut.view.CitySortModel;
import com.ixtaro.tennis.cityOut.view.SideBar;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.FaXianBFragment2;
import com.ixtaro.tennis.fragment.MyInfoFragment2;
import com.ixtaro.tennis.fragment.order.OrderFragment;
import com.ixtaro.tennis.services.LocationService;
import com.ixtaro.tennis.services.UpdateService;
import com.ixtaro.tennis.vp.SwipeRecyclerView;
import com.ixtaro.tennis.wxapi.WXEntryActivity;
import com.garrotor.api.YD8Server;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Settings, account, privacy, about, city select and the pinyin-sorted picker, QR scan, WeChat share,
 * location and the forced logout.
 */
public class SettingsJobsTest extends AppTest {
	/**
	 * Login names of two Backend users; ZHANG's password starts as "123456" (its md5 is checked
	 * later), and ZHAO is the account that confirms order 9003 by scanning.
	 */
	private static final String ZHANG = "13800000001", ZHAO = "13800000005";

	private static boolean until(Callable<Boolean> condition) throws Exception {
		// Gives the AppDriver.waitUntil result back with a 5000 ms limit rather than failing, so
		// callers decide what to assert.
		return AppDriver.waitUntil(condition, 5000);
	}

	private static void toast(String text) throws Exception {
		// The failure message carries the last toast AppDriver saw, so a mismatch shows what
		// appeared instead.
		assertTrue("toast " + text + ", last " + AppDriver.toast(), AppDriver.toastShown(text, 5000));
	}

	/** The point dialog (or any dialog) showing text; closed again. */
	private static void dialogSays(String text) throws Exception {
		assertTrue("dialog " + text, AppDriver.waitDialog(text, 5000));
		// Closed so the next check in a sequence, as in the password test, starts with no dialog
		// open.
		AppDriver.dialog().dismiss();
	}

	private static String text(Activity a, int id) {
		// The id must name a TextView on the activity's layout; a missing view throws on getText.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String storedUser() {
		// Prefs file "login_info" in mode 0 (private); the empty default makes contains(ZHANG)
		// false once the user is cleared.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).getString("user_json", "");
	}

	private static JSONObject user(String name) {
		// The Backend users row whose login_name matches; tests read it after an action to see
		// what the server stored.
		return Backend.table("users").find("login_name", name);
	}

	/** Logged in through the app and on the me tab with the profile loaded. */
	private static Activity meTab(String phone, String password) throws Exception {
		// The nickname from the users row is what AppDriver is given to recognise the loaded
		// profile.
		return AppDriver.meTab(phone, password, user(phone).getString("nickname"));
	}

	private static void tapMe(int id) {
		// Works only once the me tab's fragment has a view, which meTab ensures.
		AppDriver.tap(MyInfoFragment2.getInstance().getView().findViewById(id));
	}

	/** The me tab's settings icon. */
	private static Activity settings(Activity menu) throws Exception {
		tapMe(R.id.leftIV);
		// Waits up to 2000 ms for the activity the me tab starts.
		Activity set = AppDriver.next(menu, 2000);
		assertTrue(set instanceof AppSetActivity2);
		return set;
	}

	private static Activity open(Activity from, int id, Class<?> expected) throws Exception {
		AppDriver.click(from, id);
		Activity next = AppDriver.next(from, 2000);
		// The actual class name is the failure message, so a wrong screen is named.
		assertTrue(next.getClass().getName(), expected.isInstance(next));
		return next;
	}

	private static void tapRight(Activity a) {
		// The right slot of the title bar: save on the password screen, the agreement on About,
		// sharing on the court screen.
		AppDriver.tap(a.findViewById(R.id.titleBar).findViewById(R.id.rightLayout));
	}

	private static void passwords(Activity psw, String old, String pwd, String again) {
		AppDriver.type(psw, R.id.oldPswED, old);
		AppDriver.type(psw, R.id.newPswED, pwd);
		AppDriver.type(psw, R.id.nextNewPswED, again);
		// All three fields are overwritten on each call, so one validation case never carries a
		// value into the next.
		tapRight(psw);
	}

	// ---- settings and account ----

	@Test
	public void theAccountShowsTheMaskedPhoneAndAChangedPasswordIsTheOneThatLogsIn() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Activity account = open(settings(menu), R.id.itemll1, AccountManageActivity.class);
		// The phone is masked by keeping the first three and last four digits: "13800000001"
		// becomes "138 **** 0001".
		assertEquals("138 **** 0001", text(account, R.id.mobileTV));
		assertEquals("尚未绑定", text(account, R.id.bingTV));
		Activity psw = open(account, R.id.itemll1, AlertPswActivity.class);
		passwords(psw, "123456", "tennis99", "tennis99");
		toast("修改成功");
		assertTrue(psw.isFinishing());
		// The server stores the md5 of the new password, not the text.
		assertEquals(Backend.md5("tennis99"), user(ZHANG).getString("password"));

		// Clears the local user directly so the login screen can be opened without the logout
		// dialog.
		MyApplication.getInstance().clearUser();
		menu.startActivity(new Intent(menu, LoginActivity2.class));
		Activity login = AppDriver.next(menu, 2000);
		AppDriver.type(login, R.id.phoneET, ZHANG);
		AppDriver.type(login, R.id.pwdET, "123456");
		AppDriver.click(login, R.id.sumbitTV);
		// The old password is now rejected, proving the change reached the server.
		toast("密码错误");
		AppDriver.type(login, R.id.pwdET, "tennis99");
		AppDriver.click(login, R.id.sumbitTV);
		assertTrue(until(login::isFinishing));
		// After a successful login the stored user JSON names ZHANG again.
		assertEquals(ZHANG, JSON.parseObject(storedUser()).getString("login_name"));
	}

	/**
	 * Each rule is tried alone with the other fields valid, so each dialog names one rule.
	 */
	@Test
	public void aNewPasswordNeedsTheOldOneSixToThirtyCharactersAndTwoEqualEntries() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Activity psw = open(open(settings(menu), R.id.itemll1, AccountManageActivity.class), R.id.itemll1,
				AlertPswActivity.class);
		passwords(psw, "", "tennis99", "tennis99");
		dialogSays("请输入旧密码");
		passwords(psw, "12345", "tennis99", "tennis99");
		dialogSays("旧密码不正确");
		passwords(psw, "123456", "", "");
		dialogSays("新密码不能为空");
		passwords(psw, "123456", "12345", "12345");
		dialogSays("密码长度最少6位，最长30位");
		// 31 characters, one past the 30-character maximum.
		char[] longOne = new char[31];
		Arrays.fill(longOne, '8');
		passwords(psw, "123456", new String(longOne), new String(longOne));
		dialogSays("密码长度最少6位，最长30位");
		passwords(psw, "123456", "tennis99", "tennis98");
		dialogSays("两次密码不一致");
		passwords(psw, "654321", "tennis99", "tennis99");
		dialogSays("旧密码不正确");
		// No case passes, so the screen stays open and the stored hash is still that of "123456".
		assertFalse(psw.isFinishing());
		assertEquals(Backend.md5("123456"), user(ZHANG).getString("password"));
	}

	/**
	 * Binding goes through WXEntryActivity, which finishes at once; the account screen then shows
	 * the result.
	 */
	@Test
	public void weChatIsBoundToTheAccountOnceAndThenReportedBound() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Activity account = open(settings(menu), R.id.itemll1, AccountManageActivity.class);
		Activity weChat = open(account, R.id.itemll2, WXEntryActivity.class);
		assertTrue(weChat.isFinishing());
		AppDriver.back(null, account);
		toast("绑定成功");
		assertEquals("已绑定", text(account, R.id.bingTV));
		// weixinflag "0" is written to both the server row and the stored user JSON.
		assertEquals("0", user(ZHANG).getString("weixinflag"));
		// The unionid bound is the one on the first wxAccounts row.
		assertEquals(Backend.table("wxAccounts").first().getString("unionid"), user(ZHANG).getString("unionid"));
		assertEquals("0", JSON.parseObject(storedUser()).getString("weixinflag"));

		// A second tap on the WeChat row only toasts and opens no screen.
		AppDriver.click(account, R.id.itemll2);
		toast("已绑定微信");
		AppDriver.assertNoScreen(account);
	}

	@Test
	public void privacyTogglesThePublicPhoneAndOpensTheBlacklistAndMyComments() throws Exception {
		// A relation of type "0" from ZHANG to another user, so the blacklist has a row to show.
		Backend.table("relations").insert(new JSONObject().fluentPut("username", ZHANG).fluentPut("oUsername", "13800000003")
				.fluentPut("type", "0").fluentPut("createTime", "2026-12-20 10:00:00"));
		Activity menu = meTab(ZHANG, "123456");
		Activity privacy = open(settings(menu), R.id.itemll3, PrivacyActivity.class);
		View phone = privacy.findViewById(R.id.mobileIV);
		// The public-phone icon starts selected; one tap unselects it and sets openmobile to "1"
		// on the server.
		assertTrue(until(phone::isSelected));
		AppDriver.click(privacy, R.id.mobileIV);
		toast("设置成功");
		assertFalse(phone.isSelected());
		assertEquals("1", user(ZHANG).getString("openmobile"));

		Activity black = open(privacy, R.id.itemll1, MyBlackActivity.class);
		assertTrue(AppDriver.waitText(black.getWindow().getDecorView(), "刘洋教练", 5000));
		Activity comments = open(privacy, R.id.itemll2, TaCommentActivity.class);
		assertTrue(until(() -> AppDriver.visibleTexts(comments.getWindow().getDecorView()).contains("约球准时，球品好")));
	}

	@Test
	public void aboutOpensEachPageTheServerNamesAndUpdateAndCacheAnswer() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Activity set = settings(menu);
		// itemll4 checks for an update and itemll5 clears the cache; both answer only with a
		// toast.
		AppDriver.click(set, R.id.itemll4);
		toast("当前已经是最新版本");
		AppDriver.click(set, R.id.itemll5);
		toast("清理成功");

		Activity about = open(set, R.id.itemll6, AboutOurActivity.class);
		assertEquals("当前版本号：1.0", text(about, R.id.appVersionTV));
		// Each About entry opens PublicWebActivity for one page type, "0" to "3", checked by
		// showsPage.
		showsPage(open(about, R.id.userHelpLayout, PublicWebActivity.class), "0", "用户帮助");
		showsPage(open(about, R.id.upgradeLayout, PublicWebActivity.class), "1", "升级说明");
		showsPage(open(about, R.id.ourWebLayout, PublicWebActivity.class), "2", "官方网站");
		tapRight(about);
		showsPage(AppDriver.next(about, 2000), "3", "使用协议");
	}

	/** The update download: one that can't reach its server says so and stops; a sticky restart without its intent stops too. */
	@Test
	public void aFailedUpdateDownloadSaysSoAndStopsTheService() throws Exception {
		AppDriver.toMenu();
		ServiceController<UpdateService> download = Robolectric.buildService(UpdateService.class,
				new Intent().putExtra("urlString", "http://" + YD8Server.getServerName(0) + ":1/app.apk")).create().startCommand(0, 1);
		toast("下载失败");
		assertTrue(shadowOf(download.get()).isStoppedBySelf());

		UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent is what a sticky restart delivers; the service must stop itself rather
		// than download.
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	/** The web screen has the title and loads the URL the stand-in keeps for the page type. */
	private static void showsPage(Activity web, String type, String title) throws Exception {
		assertEquals(title, ((TextView) web.findViewById(R.id.titleBar).findViewById(R.id.centerTV)).getText().toString());
		// The expected URL is the webPages row for the page type.
		String url = Backend.table("webPages").find("type", type).getString("url");
		WebView page = (WebView) web.findViewById(R.id.helpWebView);
		// Polls until the WebView's last loaded URL is that one; the URL is the failure message.
		assertTrue(url, until(() -> url.equals(shadowOf(page).getLastLoadedUrl())));
	}

	@Test
	public void logOutAsksFirstThenClearsTheStoredUserAndOpensTheLogin() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		Activity set = settings(menu);
		AppDriver.click(set, R.id.itemll7);
		// Cancel leaves the settings screen open and the stored user in place.
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "取消");
		assertFalse(set.isFinishing());
		assertTrue(storedUser().contains(ZHANG));

		AppDriver.click(set, R.id.itemll7);
		assertTrue(AppDriver.visibleTexts(AppDriver.dialog().getWindow().getDecorView()).contains("是否退出该账号"));
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "确定");
		toast("退出成功");
		// Confirming clears the stored user, finishes settings and opens the login screen.
		assertTrue(AppDriver.next(set, 2000) instanceof LoginActivity2);
		assertTrue(set.isFinishing());
		assertFalse(storedUser().contains(ZHANG));
	}

	// ---- city select, the location it starts from ----

	@Test
	public void theLocatedCityOrAHotCityReloadsTheActivityTabForThatCity() throws Exception {
		Activity menu = AppDriver.toMenu();
		// Opening the menu starts LocationService; this takes its start intent off Robolectric's
		// queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// Created but never started, so only the location callback below drives it.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
		AMapLocation beijing = new AMapLocation("lbs");
		beijing.setProvince("北京市");
		beijing.setCity("北京市");
		beijing.setDistrict("海淀区");
		beijing.setLatitude(39.98);
		beijing.setLongitude(116.31);
		// what the AMap client hands its listener when a location arrives
		service.get().onLocationChanged(beijing);
		service.destroy();
		// The located city is saved in the "location" prefs file.
		assertEquals("北京市", RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("city", ""));

		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(1).performClick();
		View tab = ActiveFragment2.getInstance().getView();
		assertTrue(until(() -> AppDriver.visibleTexts(tab).contains("周末双打约球")));
		Activity cities = pickCity(menu, tab);
		// The picker's header button offers the located city.
		assertEquals("北京市", text(cities, R.id.btn_city_name));
		AppDriver.click(cities, R.id.btn_city_name);
		// Without handing the result over, the tab would never learn the new city.
		returnCity(menu, cities);
		assertEquals("北京市", ((TextView) tab.findViewById(R.id.cityTV)).getText().toString());
		assertTrue(until(() -> AppDriver.visibleTexts(tab).contains("朝阳周末约球")));
		assertFalse(AppDriver.visibleTexts(tab).contains("周末双打约球"));

		cities = pickCity(menu, tab);
		GridView hot = (GridView) cities.findViewById(R.id.gv_hot_city);
		assertTrue(AppDriver.waitText(hot, "上海市", 5000));
		// The hot grid has one cell per Backend city whose hot field is "1".
		assertEquals(Backend.table("cities").where("hot", "1").size(), hot.getAdapter().getCount());
		AppDriver.tapRow(hot, "上海市");
		returnCity(menu, cities);
		// Picking 上海市 brings the first listing back and drops the Beijing one.
		assertTrue(until(() -> AppDriver.visibleTexts(tab).contains("周末双打约球")));
		assertFalse(AppDriver.visibleTexts(tab).contains("朝阳周末约球"));
	}

	private static Activity pickCity(Activity menu, View tab) throws Exception {
		// The city label on the activity tab opens the picker.
		tab.findViewById(R.id.city_ll).performClick();
		Activity cities = AppDriver.next(menu, 2000);
		assertTrue(cities instanceof CitySelect3Activity);
		return cities;
	}

	/** The picker's result goes back to the tab that asked for it. */
	private static void returnCity(Activity menu, Activity cities) {
		assertTrue(cities.isFinishing());
		// Robolectric does not deliver a result to the caller by itself, so the picker's start
		// intent, result code and data are passed in.
		shadowOf(menu).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Runs the main looper so the tab reloads for the returned city.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An older city picker opened from the menu for 上海市, once its district list shows rows below its header. */
	private static Activity olderPicker(Class<? extends Activity> cls) throws Exception {
		Activity menu = AppDriver.toMenu();
		// nowCity sets the city whose districts the picker lists.
		menu.startActivity(new Intent(menu, cls).putExtra("nowCity", "上海市"));
		Activity picker = AppDriver.next(menu, 2000);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		// getCount includes the header, so more than one means at least one district row.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		return picker;
	}

	/** The older picker (SortAdapter, SideBar, PinyinUtils): districts sorted by pinyin initial, the index jumps. */
	@Test
	public void theDistrictListIsSortedByPinyinAndTheSideBarJumpsToALettersFirstRow() throws Exception {
		Activity picker = olderPicker(CitySelectActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		// "全部" comes first; the rest are ordered only by pinyin initial, so under J the order 嘉定区,
		// 静安区, 金山区 is not the full pinyin order.
		assertEquals(Arrays.asList("全部", "宝山区", "长宁区", "崇明区", "奉贤区", "虹口区", "黄浦区", "嘉定区", "静安区", "金山区",
				"闵行区", "浦东新区", "普陀区", "青浦区", "松江区", "徐汇区", "杨浦区"), names(list));

		SideBar bar = (SideBar) picker.findViewById(R.id.sidrbar);
		// The initials of the districts above; the bar is taken to draw exactly these letters at
		// even heights.
		List<String> letters = Arrays.asList("B", "C", "F", "H", "J", "M", "P", "Q", "S", "X", "Y");
		int j = letters.indexOf("J");
		// The middle of the J band: J is index 4 of 11, so y = height × 4.5 / 11.
		float y = bar.getHeight() * (j + 0.5f) / letters.size();
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Touching a letter shows it in the overlay and scrolls the list to that letter's first
		// row.
		assertEquals("J", text(picker, R.id.dialog));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.dialog).getVisibility());
		assertEquals("嘉定区", ((CitySortModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getName());
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		// Lifting the finger hides the overlay again.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.dialog).getVisibility());

		((EditText) picker.findViewById(R.id.et_search)).setText("pu");
		assertEquals(Arrays.asList("浦东新区", "普陀区"), names(list));
	}

	@Test
	public void theAllRowOfTheOlderPickerGivesTheHotCityPickedInItsHeader() throws Exception {
		Activity picker = olderPicker(CitySelectActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		GridView hot = (GridView) picker.findViewById(R.id.gv_hot_city);
		assertTrue(AppDriver.waitText(hot, "北京市", 5000));
		View beijing = AppDriver.findText(hot, "北京市");
		// Climbs from the text view to the grid's direct child, the view the grid treats as the
		// cell.
		while (beijing.getParent() != hot) {
			beijing = (View) beijing.getParent();
		}
		AppDriver.tap(beijing);
		// Tapping a hot city puts it in the header button.
		assertEquals("北京市", text(picker, R.id.btn_city_name));
		AppDriver.tapRow(list, "全部");
		assertTrue(picker.isFinishing());
		// The "全部" row returns the header's city, not the nowCity the picker was opened with.
		assertEquals("北京市", shadowOf(picker).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void aDistrictTappedOnTheOtherOlderPickerComesBackWithItsCity() throws Exception {
		Activity picker = olderPicker(CitySelect2Activity.class);
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		// The first row below the header, read from the adapter as a district bean.
		String district = ((LocalCityBean.CountiesBean) list.getItemAtPosition(list.getHeaderViewsCount())).name;
		AppDriver.tapRow(list, district);
		assertTrue(picker.isFinishing());
		assertEquals("上海市", shadowOf(picker).getResultIntent().getStringExtra("city"));
		// The result carries nowCity and the tapped district.
		assertEquals(district, shadowOf(picker).getResultIntent().getStringExtra("district"));
	}

	/** The names of the list's rows below its header. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// Positions include the header rows, so counting starts after them; every row is cast to
		// CitySortModel.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add(((CitySortModel) list.getItemAtPosition(i)).getName());
		}
		return out;
	}

	// ---- scan ----

	@Test
	public void theCoachScansTheOrdersCodeAndConfirmsItsConsumption() throws Exception {
		// The row object read here shows the status the server later writes, so the order can be
		// checked after confirming.
		JSONObject order = Backend.table("orders").find("orderId", "9003");
		Activity menu = meTab(ZHAO, "123456");
		tapMe(R.id.scanIV);
		// Without the camera permission the scan icon only requests it and opens no screen.
		assertEquals(Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
		AppDriver.assertNoScreen(menu);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tapMe(R.id.scanIV);
		Activity capture = AppDriver.next(menu, 2000);
		assertTrue(capture instanceof CaptureActivity);

		// The payload holds the order's own confirmation code.
		Activity result = scan(capture, codeJson(order, order.getString("code")));
		assertTrue(result instanceof ScanResultActivity);
		assertTrue(capture.isFinishing());
		assertEquals("赵磊教练", text(result, R.id.orderTitleTV));
		assertEquals("付款方：孙丽", text(result, R.id.orderPayerTV));
		assertEquals("246810", text(result, R.id.orderCodeTV));
		AppDriver.click(result, R.id.pushBtn);
		toast("订单确认消费成功");
		assertTrue(result.isFinishing());
		// Confirming moves the order's status from "1" to "2".
		assertEquals("2", order.getString("status"));
	}

	/** The order details' "扫码" choice (the coach is not the order's creator) opens the same scanner. */
	@Test
	public void aScannedCodeThatDoesNotMatchTheOrderConfirmsNothing() throws Exception {
		JSONObject order = Backend.table("orders").find("orderId", "9003");
		// Granted up front so the scanner opens on the first request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity menu = meTab(ZHAO, "123456");
		tapMe(R.id.ll_order);
		Activity orders = AppDriver.next(menu, 2000);
		RecyclerView list = null;
		for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
			// The order tab whose status argument is empty lists every order; the loop keeps the
			// last such fragment.
			if (f instanceof OrderFragment && "".equals(f.getArguments().getString("status"))) {
				list = ((SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout2)).getRecyclerView();
			}
		}
		RecyclerView all = list;
		assertTrue(AppDriver.waitText(all, "预定时间：2027-01-10 14:00-16:00", 5000));
		AppDriver.tapRow(all, "预定时间：2027-01-10 14:00-16:00");
		Activity detail = AppDriver.next(orders, 2000);
		assertTrue(until(() -> AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("已付款，未消费")));
		// The pay button on this paid order opens a dialog whose scan entry starts the scanner.
		AppDriver.click(detail, R.id.NowPayBtn);
		AppDriver.dialog().findViewById(R.id.scan_codeLayout).performClick();
		Activity capture = AppDriver.next(detail, 2000);
		assertTrue(capture instanceof CaptureActivity);

		// A code that differs from the order's makes the confirmation fail.
		Activity result = scan(capture, codeJson(order, "999999"));
		AppDriver.click(result, R.id.pushBtn);
		dialogSays("确认码不正确");
		assertFalse(result.isFinishing());
		// The order keeps status "1" and the result screen stays open.
		assertEquals("1", order.getString("status"));
	}

	/** The JSON an order's QR code holds, as ScanResultActivity reads it. */
	private static String codeJson(JSONObject order, String code) {
		// JSONObject(true) keeps keys in insertion order, which scan needs because it compares the
		// passed-on JSON text exactly.
		return new JSONObject(true).fluentPut("id", order.getString("orderId")).fluentPut("UID", order.getString("orderUID"))
				.fluentPut("type", "1").fluentPut("code", code).fluentPut("name", order.getString("orderParentName"))
				.fluentPut("money", order.getString("orderExpense")).fluentPut("content", order.getString("orderContentName"))
				.fluentPut("time", order.getString("createTime")).fluentPut("payer", order.getString("payer"))
				.fluentPut("payee", order.getString("orderParentName")).toJSONString();
	}

	/** The camera sees one preview frame (640x480 NV21) holding a QR code of the text; the screen that follows. */
	private static Activity scan(Activity capture, String text) throws Exception {
		// UTF-8 so the Chinese names in the JSON survive the encoding.
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
		int width = 640, height = 480;
		// NV21 is a luma plane of width×height bytes followed by half as many chroma bytes:
		// 640×480×3/2 = 460800.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 is neutral chroma; the loop below writes only the luma plane.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Centres the code: with a 400×400 matrix the offsets are (640−400)/2 = 120 and
				// (480−400)/2 = 40.
				int qx = x - (width - qr.getWidth()) / 2, qy = y - (height - qr.getHeight()) / 2;
				boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
				// Dark modules are luma 0; the rest of the frame, including the border, is white.
				nv21[y * width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// The activity's private camera field is read by reflection to reach the preview callback.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		assertNotNull("the camera is open", camera);
		// Delivers the frame to the preview callback registered on that camera.
		shadowOf(camera).invokePreviewCallback(nv21);
		Activity result = AppDriver.next(capture, 5000);
		// The decoded text must reach the next screen as the codeJson extra unchanged.
		assertEquals(text, result.getIntent().getStringExtra("codeJson"));
		return result;
	}

	// ---- share ----

	@Test
	public void aCourtSharedToWeChatReportsSuccessAndACancelledShareSaysSo() throws Exception {
		Activity menu = AppDriver.toMenu();
		// Logs in from the menu without going to the me tab.
		AppDriver.login(menu, ZHANG, "123456");
		View home = FaXianBFragment2.getInstance().getView();
		assertTrue(AppDriver.waitText(home, "徐汇滨江网球中心", 5000));
		AppDriver.tapRow(home, "徐汇滨江网球中心");
		Activity court = AppDriver.next(menu, 2000);
		assertTrue(court instanceof GroundDetailActivity2);
		assertTrue(until(() -> text(court, R.id.groundNameTV).contains("徐汇滨江网球中心")));

		tapRight(court);
		// Sharing to a WeChat friend opens WXEntryActivity, which toasts success and finishes.
		AppDriver.dialog().findViewById(R.id.share_weixinLayout).performClick();
		Activity weChat = AppDriver.next(court, 2000);
		assertTrue(weChat instanceof WXEntryActivity);
		toast("分享成功");
		assertTrue(weChat.isFinishing());

		tapRight(court);
		AppDriver.dialog().findViewById(R.id.share_weixinCircleLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent answer;
		// Skips started intents without a component and stops at the first one naming an activity.
		do {
			answer = shadowOf(court).getNextStartedActivity();
		} while (answer.getComponent() == null);
		// the user backs out of WeChat instead of sending
		answer.putExtra("_wxapi_errcode", -2);
		court.startActivity(answer);
		// Clears earlier toasts so the check below sees only toasts from this share.
		ShadowToast.reset();
		weChat = AppDriver.next(court, 2000);
		toast("取消分享");
		assertFalse(ShadowToast.showedToast("分享成功"));
		assertTrue(weChat.isFinishing());
	}

	// ---- forced logout (1001 on a login elsewhere) ----

	@Test
	public void aLoginOfTheSameUserOnAnotherPhoneLogsTheUserOutHere() throws Exception {
		Activity menu = meTab(ZHANG, "123456");
		// The fans screen is opened so the forced logout lands on a screen other than the menu.
		tapMe(R.id.ll_fans);
		Activity fans = AppDriver.next(menu, 2000);
		assertTrue(AppDriver.waitText(fans.getWindow().getDecorView(), "陈静", 5000));

		try (Phone other = new Phone(ZHANG)) {
			// Closing the other phone after its login leaves only the push to this app.
			other.logIn("123456");
		}
		// Waits for the forced-out dialog, recognised by its re-login button.
		assertTrue(until(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.reLoginBtn) != null));
		Dialog out = AppDriver.dialog();
		assertEquals("账户已在其他设备登录！", ((TextView) out.findViewById(R.id.forceOutTV)).getText().toString());
		// The stored user is already cleared before the dialog is answered.
		assertFalse(storedUser().contains(ZHANG));
		// the copy sent on the app's second connection is handled too: nothing of the push is left for a later test
		AppDriver.waitUntil(() -> false, 500);
		out.findViewById(R.id.reLoginBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Re-login finishes the open screen and starts the login screen.
		assertTrue(fans.isFinishing());
		assertTrue(AppDriver.next(fans, 2000) instanceof LoginActivity2);
	}
}
