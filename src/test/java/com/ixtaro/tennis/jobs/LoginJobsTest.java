/*
 * Drives the account flows end to end: password login, SMS login, registration with an avatar,
 * password reset, WeChat login with phone binding, and binding for a logged-in user. Each test
 * reaches the login screen through openLogin, or logs in directly, then fills in forms and taps
 * submit. Validation is checked through the toasts each tap raises with clickToast. Verification
 * codes are read back from the Backend checkCodes table by sendCode. Outcomes are checked in the
 * login_info shared preferences and in the Backend users and uploads tables.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.config.BindPhoneActivity;
import com.ixtaro.tennis.activity.config.FindPswCodeActivity;
import com.ixtaro.tennis.activity.config.FindPswSetActivity;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.activity.config.QuickLoginActivity2;
import com.ixtaro.tennis.activity.config.Register2InfoActivity;
import com.ixtaro.tennis.activity.config.RegisterActivity;
import com.ixtaro.tennis.wxapi.WXEntryActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import backend.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Log in, SMS login, register, reset password, WeChat login and phone binding. */
public class LoginJobsTest extends AppTest {
	/**
	 * Holds the main menu reached by the latest openLogin or toMenu; later steps return to it.
	 */
	private Activity menu;

	/** Start path, tab 3, the gate's "马上登录". */
	private Activity openLogin() throws Exception {
		// The me tab at index 3, tapped while logged out, raises the dialog offering "马上登录".
		menu = AppDriver.toMenu();
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		clickInDialog("马上登录");
		Activity login = AppDriver.next(menu, 2000);
		assertTrue(login instanceof LoginActivity2);
		return login;
	}

	private static void clickInDialog(String text) throws Exception {
		// Waits up to three seconds for an open dialog that shows the text, then taps that text.
		assertTrue(AppDriver.waitUntil(() -> AppDriver.dialog() != null
				&& AppDriver.findText(AppDriver.dialog().getWindow().getDecorView(), text) != null, 3000));
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), text);
	}

	/** Taps the view and waits for the toast it brings. */
	private static void clickToast(Activity screen, int id, String text) throws Exception {
		// Clearing the recorded toasts first keeps an old toast with the same text from passing
		// the check.
		ShadowToast.reset();
		AppDriver.click(screen, id);
		assertTrue("toast " + AppDriver.toast(), AppDriver.waitToast(text, 5000));
	}

	private static void later(long ms) {
		// Advances the main looper's clock by ms, running every task that falls due, such as
		// countdown ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static boolean closed(Activity... screens) throws Exception {
		return AppDriver.waitUntil(() -> {
			// Each poll advances 600 ms so delayed finishes run; it returns true only once every
			// given screen is finishing.
			later(600);
			for (Activity a : screens) {
				if (!a.isFinishing()) {
					return false;
				}
			}
			return true;
		}, 10000);
	}

	/** Types the phone, taps "获取验证码", waits for the countdown and returns the code the stand-in sent. */
	private static String sendCode(Activity screen, String phone, String type) throws Exception {
		// The code is requested for whatever phone is typed, so the phone must be set first.
		AppDriver.type(screen, R.id.phoneET, phone);
		AppDriver.click(screen, R.id.getCodeTV);
		TextView getCode = (TextView) screen.findViewById(R.id.getCodeTV);
		// "59s" shows the countdown started, and the button stays disabled while it runs.
		assertTrue(AppDriver.waitUntil(() -> "59s".equals(getCode.getText().toString()), 5000));
		assertFalse(getCode.isEnabled());
		// Only a code of the requested type counts; the tests use type "1" for login and reset and
		// "2" for registration and binding.
		for (JSONObject row : Backend.table("checkCodes").where("mobile", phone)) {
			if (type.equals(row.getString("type"))) {
				return row.getString("checkCode");
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private static JSONObject storedUser() {
		// The logged-in user is stored as JSON under user_json in the login_info preferences.
		return JSON.parseObject(prefs("user_json"));
	}

	private static String prefs(String key) {
		// Missing keys read as "", so a user who never logged in leaves "" in phone.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).getString(key, "");
	}

	/** Waits until the upload the screen started has come back and its loading dialog is gone. */
	private static void uploaded() throws Exception {
		// Exactly one upload row plus a closed loading dialog means the single avatar upload
		// finished.
		assertTrue(AppDriver.waitUntil(() -> Backend.table("uploads").size() == 1 && AppDriver.dialog() == null, 10000));
	}

	@Test
	public void logInWithPhoneAndPasswordStoresTheUserAndTheMeTabShowsThem() throws Exception {
		Activity login = openLogin();
		// Backing out of the login screen must close it and leave the user logged out.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		AppDriver.back(null, menu);
		TextView name = (TextView) menu.findViewById(R.id.userNameTV);
		assertEquals("未登录", name.getText().toString());
		clickInDialog("马上登录");
		login = AppDriver.next(menu, 2000);
		// The spaces around the phone must be trimmed, since the stored phone has none.
		AppDriver.type(login, R.id.phoneET, " 13800000001 ");
		AppDriver.type(login, R.id.pwdET, "123456");
		AppDriver.click(login, R.id.sumbitTV);
		assertTrue(AppDriver.waitUntil(login::isFinishing, 5000));
		assertEquals("13800000001", prefs("phone"));
		assertEquals("13800000001", storedUser().getString("login_name"));
		// realflag "0" is the value this login stores, and the bind flow below must leave the same
		// value.
		assertEquals("0", storedUser().getString("realflag"));

		AppDriver.back(null, menu);
		// The me tab shows the user's name only after it is shown again.
		assertTrue(AppDriver.waitUntil(() -> "张伟".equals(name.getText().toString()), 5000));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		Activity login = openLogin();
		// A phone made only of spaces counts as empty, and so does a blank password.
		AppDriver.type(login, R.id.phoneET, " ");
		clickToast(login, R.id.sumbitTV, "请输入手机号");
		AppDriver.type(login, R.id.phoneET, "13800000004");
		AppDriver.type(login, R.id.pwdET, "  ");
		clickToast(login, R.id.sumbitTV, "请输入密码");
		AppDriver.type(login, R.id.pwdET, "123456");
		clickToast(login, R.id.sumbitTV, "密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", prefs("phone"));
		// A failed login must store neither the phone nor the user.
		assertFalse(prefs("user_json").contains("13800000004"));
	}

	@Test
	public void smsLoginWithTheCodeTheStandInSent() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.quickPswTV);
		Activity quick = AppDriver.next(login, 2000);
		assertTrue(quick instanceof QuickLoginActivity2);
		String code = sendCode(quick, "13800000002", "1");
		TextView getCode = (TextView) quick.findViewById(R.id.getCodeTV);
		// Sixty seconds of clock time end the countdown, so the button offers a resend and is
		// enabled again.
		later(60000);
		assertEquals("重发验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		AppDriver.type(quick, R.id.codeET, code);
		AppDriver.click(quick, R.id.sumbitTV);
		// A successful SMS login closes both the quick-login screen and the login screen under it.
		assertTrue(closed(quick, login));
		assertEquals("13800000002", storedUser().getString("login_name"));
	}

	@Test
	public void smsLoginWithACodeSentOnAnEarlierVisit() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.quickPswTV);
		Activity quick = AppDriver.next(login, 2000);
		String code = sendCode(quick, "13800000002", "1");
		// Leaving and reopening the quick-login screen shows that a code sent earlier is still
		// accepted.
		quick.finish();
		AppDriver.back(quick, login);
		AppDriver.click(login, R.id.quickPswTV);
		quick = AppDriver.next(login, 2000);
		// The reopened screen starts empty, so the phone is typed again.
		AppDriver.type(quick, R.id.phoneET, "13800000002");
		AppDriver.type(quick, R.id.codeET, code);
		AppDriver.click(quick, R.id.sumbitTV);
		assertTrue(closed(quick, login));
		assertEquals("13800000002", storedUser().getString("login_name"));
	}

	@Test
	public void smsLoginChecksThePhoneAndTheCode() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.quickPswTV);
		Activity quick = AppDriver.next(login, 2000);
		clickToast(quick, R.id.getCodeTV, "手机号码不能为空");
		// Ten digits are one short of a valid phone.
		AppDriver.type(quick, R.id.phoneET, "1380000000");
		clickToast(quick, R.id.getCodeTV, "手机号码格式不正确");
		sendCode(quick, "13800000002", "1");
		clickToast(quick, R.id.sumbitTV, "验证码不能为空");
		AppDriver.type(quick, R.id.codeET, "12345");
		clickToast(quick, R.id.sumbitTV, "验证码不正确");
		assertFalse(quick.isFinishing());
	}

	@Test
	public void registerWithAnAvatarLogsTheNewUserInAndTheirPasswordWorksLater() throws Exception {
		// The image picker used below needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity login = openLogin();
		AppDriver.click(login, R.id.registerTV);
		Activity register = AppDriver.next(login, 2000);
		assertTrue(register instanceof RegisterActivity);
		String code = sendCode(register, "13900000009", "2");
		AppDriver.type(register, R.id.pwdET, "tennis88");
		AppDriver.type(register, R.id.codeET, code);
		AppDriver.click(register, R.id.sumbitTV);
		Activity info = AppDriver.next(register, 2000);
		assertTrue(info instanceof Register2InfoActivity);

		// Backing out of the info step asks first; "继续注册" keeps the screen open.
		info.onBackPressed();
		clickInDialog("继续注册");
		assertFalse(info.isFinishing());

		AppDriver.click(info, R.id.headIV);
		// Tapping the avatar opens a popup window whose album button starts the image picker for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.photoAlbumBtn).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// A small file in the cache dir serves as the picked photo.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		}
		ImageItem item = new ImageItem();
		item.path = photo.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		// Delivers the picker's result by hand, using the library's result code and extra, which
		// starts the avatar upload.
		shadowOf(info).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
				new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		uploaded();

		AppDriver.type(info, R.id.userET, "新球友");
		clickToast(info, R.id.sumbitTV, "注册成功");
		assertTrue(closed(info, login));
		assertEquals("13900000009", storedUser().getString("login_name"));
		JSONObject row = Backend.table("users").find("login_name", "13900000009");
		assertEquals("新球友", row.getString("nickname"));
		// The user's avatar URL must be the URL of the uploaded file.
		assertEquals(Backend.table("uploads").first().getString("url"), row.getString("mHeadUrl"));

		AppDriver.closeAll();
		// Logging in afresh with the password chosen at registration shows it was stored.
		AppDriver.login(AppDriver.toMenu(), "13900000009", "tennis88");
	}

	@Test
	public void registerChecksPhonePasswordCodeAndNickname() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.registerTV);
		Activity register = AppDriver.next(login, 2000);
		// The checks run in order, phone, format, password, length, then code, so each tap reports
		// the first gap only.
		clickToast(register, R.id.sumbitTV, "手机号不能为空");
		AppDriver.type(register, R.id.phoneET, "139000000");
		clickToast(register, R.id.sumbitTV, "手机号码格式不正确");
		AppDriver.type(register, R.id.phoneET, "13900000009");
		clickToast(register, R.id.sumbitTV, "密码不能为空");
		AppDriver.type(register, R.id.pwdET, "12345");
		clickToast(register, R.id.sumbitTV, "密码不能少于6位");
		AppDriver.type(register, R.id.pwdET, "123456");
		clickToast(register, R.id.sumbitTV, "验证码不能为空");

		String code = sendCode(register, "13900000009", "2");
		// Picks a code certain to differ from the sent one.
		AppDriver.type(register, R.id.codeET, code.equals("111111") ? "222222" : "111111");
		clickToast(register, R.id.sumbitTV, "验证码不正确");
		// The right code on another phone is refused, so a code only works for the phone it was
		// sent to.
		AppDriver.type(register, R.id.phoneET, "13900000008");
		AppDriver.type(register, R.id.codeET, code);
		clickToast(register, R.id.sumbitTV, "验证码不正确");
		assertFalse(register.isFinishing());

		AppDriver.type(register, R.id.phoneET, "13900000009");
		AppDriver.click(register, R.id.sumbitTV);
		Activity info = AppDriver.next(register, 2000);
		clickToast(info, R.id.sumbitTV, "昵称不能为空");
		// No user row is created before the info step succeeds.
		assertNull(Backend.table("users").find("login_name", "13900000009"));
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.forgetPswTV);
		Activity find = AppDriver.next(login, 2000);
		assertTrue(find instanceof FindPswCodeActivity);
		AppDriver.type(find, R.id.codeET, sendCode(find, "13800000004", "1"));
		AppDriver.click(find, R.id.sumbitTV);
		Activity set = AppDriver.next(find, 2000);
		assertTrue(set instanceof FindPswSetActivity);
		AppDriver.type(set, R.id.pwd1ET, "newpass6");
		AppDriver.type(set, R.id.pwd2ET, "newpass6");
		clickToast(set, R.id.sumbitTV, "密码修改成功");
		// The set screen closes on success and returns to the login screen that is still open.
		assertTrue(set.isFinishing());

		AppDriver.type(login, R.id.phoneET, "13800000004");
		AppDriver.type(login, R.id.pwdET, "abc123");
		// The old password is refused and only the new one logs in.
		clickToast(login, R.id.sumbitTV, "密码错误");
		AppDriver.type(login, R.id.pwdET, "newpass6");
		AppDriver.click(login, R.id.sumbitTV);
		assertTrue(AppDriver.waitUntil(login::isFinishing, 5000));
		assertEquals("13800000004", storedUser().getString("login_name"));
	}

	@Test
	public void resetPasswordChecksTheCodeAndBothPasswords() throws Exception {
		Activity login = openLogin();
		AppDriver.click(login, R.id.forgetPswTV);
		Activity find = AppDriver.next(login, 2000);
		String code = sendCode(find, "13800000004", "1");
		clickToast(find, R.id.sumbitTV, "验证码不能为空");
		AppDriver.type(find, R.id.codeET, code.equals("111111") ? "222222" : "111111");
		clickToast(find, R.id.sumbitTV, "验证码不正确");
		AppDriver.type(find, R.id.codeET, code);
		AppDriver.click(find, R.id.sumbitTV);
		Activity set = AppDriver.next(find, 2000);
		clickToast(set, R.id.sumbitTV, "新密码不能为空");
		AppDriver.type(set, R.id.pwd1ET, "newpass6");
		clickToast(set, R.id.sumbitTV, "确认密码不能为空");
		AppDriver.type(set, R.id.pwd2ET, "newpass7");
		// Two different passwords are refused and the screen stays open.
		clickToast(set, R.id.sumbitTV, "两次密码不相同");
		assertFalse(set.isFinishing());
		// The stored password is still the MD5 of the old one, so none of the refused steps
		// changed it.
		assertEquals(Backend.md5("abc123"), Backend.table("users").find("login_name", "13800000004").getString("password"));
	}

	@Test
	public void weChatLoginOfANewAccountBindsAPhoneAndTheNextOneLogsInDirectly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity login = openLogin();
		AppDriver.click(login, R.id.wechatIV);
		Activity weChat = AppDriver.next(login, 2000);
		assertTrue(weChat instanceof WXEntryActivity);
		// The WeChat entry screen finishes at once; the login result comes back to the login
		// screen after it.
		assertTrue(weChat.isFinishing());
		AppDriver.back(null, login);
		// The bind screen can take up to ten seconds to open and carries the WeChat nickname.
		Activity bind = AppDriver.next(login, 10000);
		assertTrue(bind instanceof BindPhoneActivity);
		assertEquals("网球迷小周", bind.getIntent().getStringExtra("nickname"));
		// The WeChat avatar is uploaded while the bind screen opens.
		uploaded();

		String code = sendCode(bind, "13900000010", "2");
		AppDriver.type(bind, R.id.codeET, code.equals("111111") ? "222222" : "111111");
		clickToast(bind, R.id.sumbitTV, "验证码不正确");
		AppDriver.type(bind, R.id.codeET, code);
		AppDriver.click(bind, R.id.sumbitTV);
		assertTrue(closed(bind, login));
		assertEquals("13900000010", storedUser().getString("login_name"));
		assertEquals("0", storedUser().getString("realflag"));
		JSONObject row = Backend.table("users").find("login_name", "13900000010");
		assertEquals("网球迷小周", row.getString("nickname"));
		// The new account gets weixinflag "0" along with the WeChat nickname and avatar.
		assertEquals("0", row.getString("weixinflag"));
		assertEquals(Backend.table("uploads").first().getString("url"), row.getString("mHeadUrl"));

		// Clearing the stored user and opening login again checks the second WeChat login.
		MyApplication.getInstance().clearUser();
		menu.startActivity(new Intent(menu, LoginActivity2.class));
		login = AppDriver.next(menu, 2000);
		AppDriver.click(login, R.id.wechatIV);
		AppDriver.next(login, 2000);
		AppDriver.back(null, login);
		assertTrue(closed(login));
		assertEquals("13900000010", storedUser().getString("login_name"));
		// The account is already bound, so login finishes without opening any further screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUserWithoutABoundPhoneIsAskedToBindIt() throws Exception {
		// Setting realflag to "1" in the users table marks this account as lacking a bound phone
		// before it logs in.
		Backend.table("users").find("login_name", "13800000006").put("realflag", "1");
		menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000006", "888888");
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		// The me tab asks this user to bind a phone; "确定" opens the bind screen.
		clickInDialog("确定");
		Activity bind = AppDriver.next(menu, 2000);
		assertTrue(bind instanceof BindPhoneActivity);
		clickToast(bind, R.id.getCodeTV, "手机号码不能为空");
		AppDriver.type(bind, R.id.codeET, sendCode(bind, "13800000006", "2"));
		AppDriver.click(bind, R.id.sumbitTV);
		assertTrue(closed(bind));
		assertEquals("0", storedUser().getString("realflag"));
		// Binding resets realflag to "0" both in the stored user and in the users table.
		assertEquals("0", Backend.table("users").find("login_name", "13800000006").getString("realflag"));
	}
}
