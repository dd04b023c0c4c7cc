/*
 * Starts each legacy screen in the table as its own parameterised Robolectric case and checks that
 * it comes up resumed, with a non-empty content view, and not finishing. screens() turns every
 * table row into a class name plus the strings after it. opensWithItsLayout resolves the class and
 * applies any login markers first. It then starts an activity with an intent that intent() builds
 * from the extras, or it creates a fragment or view inside a freshly created MenuActivity.
 * oldLogin() writes user state into AppContext's static fields, and forgetOldLogin() nulls them
 * after every case so the next row starts without them.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.tm.TempUser;
import com.ixtaro.tennis.tm.UserInfo;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.SandboxClassLoader;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The screens of older versions (README: Screens of older versions) that nothing in the live app starts: each opens when started
 * directly with the extras its own code reads, as Android would start it from an intent. The old tab fragments and
 * views are created in the live tab host they were written for.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OtherVersionScreensTest extends AppTest {

	/**
	 * Class (under com.ixtaro.tennis), then its extras: "key=value", "key:int=1", "key:list=a,b", "bundle/key=value",
	 * "key=@image" (the path of a picture); "@login": logged in (13800000001); "@oldLogin": after the old login;
	 * "@in=FindFragment2": a page of that tab.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		// Keys with "/" go into a nested bundle named by the part before it, e.g.
		// "activeDetail/aType:int=0" puts int 0 under "aType" in the bundle "activeDetail"; a row
		// with no further cells starts its class with no extras.
		String[][] table = {
				{"activity.AccountChangeRecodeActivity", "@oldLogin"},
				{"activity.ActiveDetail_TaActivity", "@oldLogin", "activeDetail/activityId=101", "activeDetail/aType:int=0"},
				{"activity.ActiveScreeningActivity"},
				{"activity.AddUserCardActivity", "uploadType=shangchuan"},
				{"activity.AddUserHeadPhotoActivity", "@oldLogin"},
				{"activity.AddUserInfoActivity", "@oldLogin"},
				{"activity.AlertBaseInfoActivity", "@oldLogin"},
				{"activity.AlertNickNameActivity"},
				{"activity.AlertRealNameActivity"},
				{"activity.AlertSelfDescriptionActivity", "des=喜欢打网球"},
				{"activity.AlertShouFeiActivity"},
				{"activity.AppSetActivity"},
				{"activity.BindInfo_AuthPswActivity", "tel=13800000001"},
				{"activity.BindInfo_CodeActivity", "VCode=123456", "tel=13800000007"},
				{"activity.BindInfo_PswActivity", "tel=13800000007"},
				{"activity.BindInfo_TelActivity"},
				{"activity.BindThirdActivity", "@oldLogin"},
				{"activity.BindZfbActivity"},
				{"activity.CitySelect2Activity"},
				{"activity.CitySelectActivity", "nowCity=上海"},
				{"activity.CoursePriviewActivity", "title=周末网球课", "start_date=2024-06-01", "stime=09:00",
						"end_date=2024-06-30", "etime=11:00", "address=浦东网球中心", "originator=王芳教练", "course_unit=8",
						"max_people=6", "course_price=800", "course_obj=初学者", "introduce=基础动作教学", "photos:list=",
						"photo_state:list="},
				{"activity.CropPictureActivity", "targetPath=@image"},
				{"activity.FaXianResultActivity", "dataList=[{\"type\":\"2\",\"data\":{\"id\":\"1\",\"name\":\"浦东网球中心\","
						+ "\"status\":\"0\",\"address\":\"浦东新区\",\"praiserate\":\"0.9\",\"distance\":\"1.2km\"}},"
						+ "{\"type\":\"3\",\"data\":{\"id\":\"101\",\"name\":\"周末双打\",\"createname\":\"张伟\","
						+ "\"date\":\"2024-06-01\",\"address\":\"浦东新区\",\"join\":\"1\",\"upperlimit\":\"4\",\"expense\":\"0\"}}]"},
				{"activity.FindPswCodeActivity"},
				{"activity.FindPswSetActivity", "mobile=13800000001"},
				{"activity.GetMoneyActivity", "payType=0"},
				{"activity.GroundDetailActivity", "gID=1", "nowCity=上海"},
				{"activity.GroundPayActivity", "orderId=1", "orderUID=U1", "groundName=浦东网球中心",
						"orderUseTime=2024-06-01 09:00", "remark=1号场 09:00-10:00", "color:list=0-2", "priceSum=100",
						"balance=500", "hasCard=0", "cardId=", "cardName=", "nowCity=上海"},
				{"activity.GroundPayResultActivity", "@oldLogin", "orderId=1", "orderUID=U1", "groundName=浦东网球中心",
						"orderUseTime=2024-06-01 09:00", "priceSum=100", "nowCity=上海"},
				{"activity.GroundScreeningActivity"},
				{"activity.GroundScreeningActivity2"},
				{"activity.GroundSearchResultActivity", "centerLatitude:double=31.2", "centerLongitude:double=121.5",
						"searchText/findType:int=0", "searchText/username=", "searchText/city=上海", "searchText/keyword=",
						"searchText/pageSize:int=20", "searchText/pageNum:int=1", "searchText/paixu:int=1", "searchText/county=",
						"searchText/otherService:list=", "searchText/cheapflag=1", "searchText/isReserve=1", "searchText/date="},
				{"activity.LoginActivity"},
				{"activity.MyAccountActivity"},
				{"activity.MyJoinActivesActivity", "@login"},
				{"activity.MyMenuActivity", "nickname=张伟", "isRz=1", "mypushNum=0", "myjoinNum=0", "blackNum=0",
						"taCommentNum=0"},
				{"activity.MyOrderActivity"},
				{"activity.OrderClubContestDetailActivity", "orderId=1", "orderUID=U1"},
				{"activity.OrderDetailProductActivity", "orderId=1"},
				{"activity.RegisterBaseInfoActivity"},
				{"activity.RegisterCodeActivity"},
				{"activity.RegisterTelActivity"},
				{"activity.ScanResultActivity", "codeJson={\"id\":\"1\",\"UID\":\"U1\",\"type\":\"1\",\"code\":\"8888\","
						+ "\"name\":\"订场\",\"money\":\"100\",\"content\":\"1号场\",\"time\":\"2024-06-01 09:00\","
						+ "\"payer\":\"张伟\",\"payee\":\"浦东网球中心\"}"},
				{"activity.SetPswAndTypeActivity", "@oldLogin"},
				{"activity.SmartGroundActivity"},
				{"activity.SmartGroundInfoActivity", "type=zhibo", "fieldid=11", "stadiumId=1"},
				{"activity.SmartLockGroundActivity", "fieldid=11", "stadiumId=1"},
				{"activity.SmartPayActivity", "orderId=1", "orderUID=U1", "remark=1号场", "color:list=0-2",
						"priceSum=20", "balance=500", "fieldid=11", "stadiumId=1", "times=30", "deviceid=1",
						"video_index=1", "type=zhibo"},
				{"activity.TaPushActivesActivity", "username=13800000001", "usertype=0"},
				{"activity.TestActivity"},
				{"activity.TestUIActivity"},
				{"activity.VideoActivity", "groundId=1", "fieldid=11"},
				{"activity.YuyueTrainActivity", "taUserName=13800000002"},
				{"activity.config.AlertBaseInfo2Activity"},
				{"activity.small.ProductPayActivity", "data={\"orderId\":\"1\",\"orderUID\":\"U1\",\"detail\":\"球拍\","
						+ "\"haspay\":\"0\",\"orderFee\":\"199\",\"redPackage\":\"0\",\"totalamount\":\"500\"}"},
				{"wxapi.WXEntryActivity"},
				{"fragment.ActiveFragment"},
				{"fragment.FindFragment"},
				{"fragment.MyInfoFragment"},
				{"fragment.active.Active_CouFragment", "@in=FindFragment2"},
				{"view.FindView"},
				{"view.MyInfoView"},
				{"view.ActiveView"},
				{"view.ShopView"},
		};
		List<Object[]> rows = new ArrayList<>();
		for (String[] row : table) {
			// The first cell becomes the name argument and the rest a String[]; a row holding only
			// a name gives an empty array, so intent() adds no extras and no marker applies.
			rows.add(new Object[]{row[0], Arrays.copyOfRange(row, 1, row.length)});
		}
		return rows;
	}

	/**
	 * The class path after "com.ixtaro.tennis.", resolved with Class.forName in the test.
	 */
	private final String name;
	/**
	 * Raw extra specs and "@" markers, still in the table's string format; intent() parses them
	 * and the test reads the markers.
	 */
	private final String[] extras;

	/**
	 * Hides AppTest's: the parameterised runner also runs a class's @BeforeClass outside Robolectric's sandbox,
	 * and the stand-in must be started by the sandbox's classes.
	 */
	@BeforeClass
	public static void startBackend() {
		// Only the sandboxed pass loads this class through SandboxClassLoader, so Backend.start()
		// runs there and is skipped in the outer pass.
		if (OtherVersionScreensTest.class.getClassLoader() instanceof SandboxClassLoader) {
			Backend.start();
		}
	}

	public OtherVersionScreensTest(String name, String[] extras) {
		this.name = name;
		this.extras = extras;
	}

	@Test
	public void opensWithItsLayout() throws Exception {
		// A row naming a class that does not exist fails its own case here with
		// ClassNotFoundException, leaving the other rows unaffected.
		Class<?> cls = Class.forName("com.ixtaro.tennis." + name);
		// "@login" logs in through the live screens on a separate MenuActivity before the screen
		// under test is created, so that screen finds the session already in place.
		if (Arrays.asList(extras).contains("@login")) {
			AppDriver.login(AppDriver.create(MenuActivity.class, new Intent()), "13800000001", "123456");
		}
		// "@oldLogin" only fills static fields and sends no request; a row may carry both markers.
		if (Arrays.asList(extras).contains("@oldLogin")) {
			oldLogin();
		}
		Activity shown;
		// Activities are started directly with the built intent; any other class is treated as a
		// support Fragment if it extends one, otherwise as a View.
		if (Activity.class.isAssignableFrom(cls)) {
			shown = AppDriver.create(cls.asSubclass(Activity.class), intent(cls));
		} else {
			// the old tabs and tab views: created in the tab host (a tab fragment's page: in that tab)
			shown = AppDriver.create(MenuActivity.class, new Intent());
			View view;
			if (Fragment.class.isAssignableFrom(cls)) {
				// Needs a public no-argument constructor; the extras are not used for fragments,
				// only the "@in" marker.
				Fragment fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
				// A tab's page is added to the child fragment manager of
				// FindFragment2.getInstance(), inside its viewPager container; commitNow runs the
				// transaction synchronously so the next line can check the result.
				if (Arrays.asList(extras).contains("@in=FindFragment2")) {
					FindFragment2.getInstance().getChildFragmentManager().beginTransaction()
							.add(R.id.viewPager, fragment).commitNow();
				} else {
					((MenuActivity) shown).getSupportFragmentManager().beginTransaction()
							.add(R.id.tabContent, fragment).commitNow();
				}
				// After the synchronous commit, a resumed fragment shows that its lifecycle
				// reached onResume inside the host.
				assertTrue(fragment.isResumed());
				view = fragment.getView();
			} else {
				// Views are built through the (Context, AttributeSet) constructor, as layout
				// inflation would build them, but with a null attribute set.
				view = (View) cls.getConstructor(Context.class, AttributeSet.class).newInstance(shown, null);
				// getMethods includes inherited public methods, so any public setMenuActivity is
				// handed the host; views without one are added as they are.
				for (Method method : cls.getMethods()) {
					if (method.getName().equals("setMenuActivity")) {
						method.invoke(view, shown);
					}
				}
				((ViewGroup) shown.findViewById(R.id.tabContent)).addView(view);
			}
			// A fragment without a view gives null here, and isAttachedToWindow is true only once
			// the view sits in the resumed window.
			assertNotNull(view);
			assertTrue(view.isAttachedToWindow());
		}
		// the screen's first replies (or none, for requests only old screens send) come in without a crash
		AppDriver.waitUntil(() -> false, 500);
		// shown is the screen itself or, for fragments and views, the MenuActivity host.
		assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(shown));
		// A screen that set no layout leaves android.R.id.content without children.
		assertTrue(((ViewGroup) shown.findViewById(android.R.id.content)).getChildCount() > 0);
		assertFalse(shown.isFinishing());
	}

	/** What the old LoginActivity leaves behind on a login (1080) as 13800000001: the old screens after it read it. */
	private static void oldLogin() {
		// A fresh UserInfo each time, so no field set by an earlier case carries over.
		AppContext.CurrentUser = new UserInfo();
		AppContext.CurrentUser.setUserName("13800000001");
		AppContext.CurrentUser.setTelphone("13800000001");
		AppContext.CurrentUser.setNickName("张伟");
		AppContext.CurrentUser.setUserType("0");
		AppContext.CurrentUser.setHeadImg("http://api.tennisclub.example/YDBSERVER/img/user_zhangwei.png");
		AppContext.CurrentUser.setIsSign("0");
		AppContext.CurrentUser.setQQNum("1");
		AppContext.CurrentUser.setWeiboNum("1");
		AppContext.CurrentUser.setWeixinNum("1");
		// TempUser takes the user type as an int, while UserInfo takes the same value as a string.
		AppContext.tempUser = new TempUser();
		AppContext.tempUser.setUserName("13800000001");
		AppContext.tempUser.setTelphone("13800000001");
		AppContext.tempUser.setNickName("张伟");
		AppContext.tempUser.setUserType(0);
	}

	private Intent intent(Class<?> cls) throws Exception {
		// An explicit intent for cls, as Android would build it to start that class.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String extra : extras) {
			// Markers such as "@login" or "@in=FindFragment2" are not extras and are skipped.
			if (extra.startsWith("@")) {
				continue;
			}
			// The key is everything before the first '=' and the value everything after it, so a
			// value may contain '=' or be empty ("cardId=" gives ""); a spec with no '=' makes
			// substring throw.
			String key = extra.substring(0, extra.indexOf('='));
			String value = extra.substring(extra.indexOf('=') + 1);
			// The extras are read, changed and written back with replaceExtras on each pass, so
			// each spec builds on the bundle left by the ones before it.
			Bundle into = intent.getExtras() == null ? new Bundle() : intent.getExtras();
			Bundle target = into;
			if (key.contains("/")) {
				String outer = key.substring(0, key.indexOf('/'));
				// Reuses a nested bundle made by an earlier spec with the same outer key, so all
				// the "searchText/..." specs land in one bundle.
				target = into.getBundle(outer) == null ? new Bundle() : into.getBundle(outer);
				into.putBundle(outer, target);
				// Only the first "/" splits; a type suffix stays on the inner key and is handled
				// below.
				key = key.substring(key.indexOf('/') + 1);
			}
			// "@image" is tested before any type suffix, so it always stores a string path.
			if (value.equals("@image")) {
				// a picture on the device, as the photo picker hands over its path
				File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
				try (FileOutputStream out = new FileOutputStream(file)) {
					// A blank 200x150 ARGB image written as PNG; try-with-resources closes the
					// stream before the path is stored.
					Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				target.putString(key, file.getPath());
			} else if (key.endsWith(":int")) {
				// ":int" is four characters, so "aType:int" is stored as "aType"; a value that is
				// not a number makes parseInt throw and fails the case.
				target.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":double")) {
				// ":double" is seven characters: "centerLatitude:double=31.2" stores 31.2 under
				// "centerLatitude".
				target.putDouble(key.substring(0, key.length() - 7), Double.parseDouble(value));
			} else if (key.endsWith(":list")) {
				// ":list" is five characters; the value is split on commas, e.g. "0-2" gives the
				// one-item list ["0-2"]. An empty value gives an empty list rather than [""],
				// which split would return.
				target.putStringArrayList(key.substring(0, key.length() - 5),
						new ArrayList<>(value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","))));
			} else {
				// No suffix: the value is stored as a plain string.
				target.putString(key, value);
			}
			intent.replaceExtras(into);
		}
		return intent;
	}

	@After
	public void forgetOldLogin() {
		// Runs after every case, failed ones included, so one row's old login never reaches the
		// next; a "@login" session is not undone here.
		AppContext.CurrentUser = null;
		AppContext.tempUser = null;
	}
}
