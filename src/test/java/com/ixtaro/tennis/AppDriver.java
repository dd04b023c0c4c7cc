package com.ixtaro.tennis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.activity.MenuActivity;
import com.ixtaro.tennis.activity.config.LoginActivity2;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.fragment.ActiveFragment;
import com.ixtaro.tennis.fragment.ActiveFragment2;
import com.ixtaro.tennis.fragment.FaXianBFragment2;
import com.ixtaro.tennis.fragment.FindFragment;
import com.ixtaro.tennis.fragment.FindFragment2;
import com.ixtaro.tennis.fragment.MyInfoFragment;
import com.ixtaro.tennis.fragment.MyInfoFragment2;
import com.ixtaro.tennis.utils.NotificationUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives the app as the host and a user would: starts the manifest's launcher, lets time pass while the
 * network answers, follows the activities the app starts, types, clicks and reads the screen.
 */
public class AppDriver {

	/** The activities this test created, newest last; closeAll destroys them as leaving the app would. */
	private static final List<ActivityController<? extends Activity>> created = new ArrayList<>();

	/** The activity started directly with the intent, as Android would start it: created and resumed; closeAll ends it. */
	public static Activity create(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		created.add(controller);
		return controller.get();
	}

	/**
	 * Leaves the app as its exit does (the process ends): destroys what is left of this test's activities and
	 * drops the tab fragments that the app keeps in static fields for the life of its process.
	 */
	public static void closeAll() throws Exception {
		for (int i = created.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = created.get(i);
			if (controller.get() instanceof BaseActivity) {
				// the request watchdog threads end with the process
				((BaseActivity) controller.get()).isContinue = false;
			}
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		created.clear();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the ended process had asked to start is gone with it
		}
		for (Class<?> tab : new Class<?>[]{FaXianBFragment2.class, ActiveFragment2.class, FindFragment2.class,
				MyInfoFragment2.class, ActiveFragment.class, FindFragment.class, MyInfoFragment.class}) {
			for (Field field : tab.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == tab) {
					clear(field);
				}
			}
		}
		// the open database, the notification helper and the unread count live as long as the process too
		clear(DBHelper.class.getDeclaredField("database"));
		clear(NotificationUtil.class.getDeclaredField("mNotificationUtil"));
		AppContext.imMsgNum = 0;
	}

	private static void clear(Field field) throws Exception {
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The activity the manifest names as MAIN/LAUNCHER, created and resumed. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		return create(launcher, main);
	}

	/** From the launcher to MenuActivity as a first run goes: splash, guide pages, "跳过". */
	public static Activity toMenu() throws Exception {
		Activity landed = next(launch(), 5000);
		if (!(landed instanceof MenuActivity)) {
			click(landed, R.id.ignoreStartBtn);
			landed = next(landed, 5000);
		}
		return landed;
	}

	/** Logged in from the menu, on the 我的 tab once it shows the user's nickname. */
	public static Activity meTab(String phone, String password, String nickname) throws Exception {
		Activity menu = toMenu();
		login(menu, phone, password);
		((RadioGroup) menu.findViewById(R.id.main_bottom_tab)).getChildAt(3).performClick();
		TextView name = (TextView) menu.findViewById(R.id.userNameTV);
		if (!waitUntil(() -> nickname.equals(name.getText().toString()), 6000)) {
			throw new AssertionError("me tab without " + nickname);
		}
		return menu;
	}

	/** Logs in through the app's own login screen, opened from the given screen as its login gate does. */
	public static void login(Activity from, String phone, String password) throws Exception {
		from.startActivity(new Intent(from, LoginActivity2.class));
		final Activity login = next(from, 2000);
		type(login, R.id.phoneET, phone);
		type(login, R.id.pwdET, password);
		click(login, R.id.sumbitTV);
		if (!waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		}, 10000)) {
			throw new AssertionError("login failed: " + toast());
		}
	}

	/** Runs the main looper and lets time pass, real and the app's (timers, network threads, delayed posts), until the condition holds. */
	public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			// the app's clock moves with the real time waited, so its delayed posts come due
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The next activity that from started, within the time given; created and resumed. */
	public static Activity next(final Activity from, long millis) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// system screens (the permission dialog) are not the app's: pass over them
				do {
					started[0] = shadowOf(from).getNextStartedActivity();
				} while (started[0] != null && started[0].getComponent() == null);
				return started[0] != null;
			}
		}, millis);
		if (started[0] == null || started[0].getComponent() == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity of the app: " + started[0]);
		}
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity next = create(cls, started[0]);
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Back to below as Android does when the screen above it closes: top (if any) is destroyed, its result goes to
	 * below, and below restarts and resumes.
	 */
	public static void back(Activity top, Activity below) {
		for (ActivityController<? extends Activity> controller : created) {
			if (controller.get() == top && !top.isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		if (top != null && shadowOf(top).getResultIntent() != null) {
			shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		}
		for (ActivityController<? extends Activity> controller : created) {
			if (controller.get() == below) {
				controller.pause().stop().restart().resume();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, as waitUntil does, until a visible view under root shows text. */
	public static boolean waitText(final View root, final String text, long millis) throws Exception {
		return waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(root, text) != null;
			}
		}, millis);
	}

	/** Taps the row of a list (ListView, GridView or RecyclerView) under root that shows text. */
	public static void tapRow(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts(root));
		}
		while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view (a row's button, a dialog's) and runs what the click posted. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, as waitUntil does, until a dialog shows with text among its visible texts (a loading dialog may show first). */
	public static boolean waitDialog(final String text, long millis) throws Exception {
		return waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog() != null && visibleTexts(dialog().getWindow().getDecorView()).contains(text);
			}
		}, millis);
	}

	/** Waits, as waitUntil does, until the latest toast says text. */
	public static boolean waitToast(final String text, long millis) throws Exception {
		return waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		}, millis);
	}

	/** Waits until a toast saying text has shown in this test (since ShadowToast.reset), even if a stale request's toast came after it. */
	public static boolean toastShown(final String text, long millis) throws Exception {
		return waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		}, millis);
	}

	/** Fails if from has started a screen of the app (a system screen, the permission dialog, may start). */
	public static void assertNoScreen(Activity from) {
		for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (started.getComponent() != null) {
				throw new AssertionError(from.getClass().getSimpleName() + " started " + started);
			}
		}
	}

	/** The first visible view under root whose text is exactly text (a TextView, Button, RadioButton...). */
	public static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the visible view showing text under root (a screen's decor view, a dialog's). */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts(root));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last, if it is still showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews (buttons and edit texts too) under root, in layout order. */
	public static String visibleTexts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static String screen(Activity activity) {
		return activity.getClass().getName() + "\n  " + visibleTexts(activity.getWindow().getDecorView());
	}
}
