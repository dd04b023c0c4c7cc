/*
 * Drives the app's shop screens end to end under Robolectric. Each test logs in through AppDriver
 * and follows the app's own navigation, taking each new screen with AppDriver.next. It checks what
 * the window shows and also the rows of the in-process Backend tables that the taps change:
 * orders, users, addresses and productQuizzes. The helpers read a window's visible texts, poll for
 * one text for up to five seconds, and fill the new-address form including its region wheel
 * dialog. Each step needs the screen opened by the step before it.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.controls.wheel.WheelView;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.LookGalleryActivity;
import com.ixtaro.tennis.activity.OrderDetailProduct2Activity;
import com.ixtaro.tennis.activity.PublicPay2Activity;
import com.ixtaro.tennis.activity.small.AddressAddActivity;
import com.ixtaro.tennis.activity.small.AddressManageActivity;
import com.ixtaro.tennis.activity.small.AddressSelectActivity;
import com.ixtaro.tennis.activity.small.GoodListActivity;
import com.ixtaro.tennis.activity.small.GoodSearchListActivity;
import com.ixtaro.tennis.activity.small.ProductBuyActivity;
import com.ixtaro.tennis.activity.small.ProductCommentActivity;
import com.ixtaro.tennis.activity.small.ProductInfo2Activity;
import com.ixtaro.tennis.activity.small.ProductPayResultActivity;
import com.ixtaro.tennis.activity.small.QuizActivity;
import com.ixtaro.tennis.activity.small.QuizListActivity;
import com.ixtaro.tennis.activity.small.ShopActivity2;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The shop: browse, search, product, comments, Q&A, buy with an address, pay by balance, order detail. */
public class ShopJobsTest extends AppTest {

	/**
	 * Collects every visible text under the window's decor view as one string, so callers can test
	 * for a substring anywhere on the screen.
	 */
	private static String texts(Activity a) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	/** Waits until the screen's texts hold text (a part of one counts: the street of an address row). */
	private static void waitText(Activity a, String text) throws Exception {
		// Polls for up to 5000 ms; on timeout the error carries AppDriver's dump of the screen and
		// the latest toast, which usually explains why the text never came.
		if (!AppDriver.waitUntil(() -> texts(a).contains(text), 5000)) {
			throw new AssertionError("no \"" + text + "\" on " + AppDriver.screen(a) + "\ntoast: " + AppDriver.toast());
		}
	}

	/** Fills the new-address screen; the region is the first province and city of the area list and a county by index. */
	private static void fillAddress(final Activity add, String name, String phone, int county, String detail) throws Exception {
		// The three text fields are typed before the picker is opened, so the wheel dialog is the
		// last thing shown when the method returns.
		AppDriver.type(add, R.id.item_name, name);
		AppDriver.type(add, R.id.item_phone, phone);
		AppDriver.type(add, R.id.item_address, detail);
		// Presses the region field again on each poll until a dialog exists, because the picker
		// may not open on the first press; only a dialog's presence is checked, not which dialog
		// it is.
		assertTrue(AppDriver.waitUntil(() -> {
			add.findViewById(R.id.item_select).performClick();
			return AppDriver.dialog() != null;
		}, 5000));
		// The dialog found here is the region wheel; only the county wheel is moved, so the
		// province and city stay at their first items. Index 1 produces the region text that the
		// caller asserts.
		Dialog wheels = AppDriver.dialog();
		((WheelView) wheels.findViewById(R.id.areaWheelView)).setCurrentItem(county);
		// Confirming writes the chosen region into the form's region field.
		wheels.findViewById(R.id.selectOkBtn).performClick();
		// Runs the main looper's queued work so the region text is set before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Full purchase path: search, spec choice, a new address, payment from the balance, then the
	 * order detail screen.
	 */
	@Test
	public void findShoesBuyThemWithANewAddressPayByBalanceAndSeeTheOrder() throws Exception {
		// Logs in as the first seeded account; the same account is later looked up in the orders
		// and users tables.
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		AppDriver.click(menu, R.id.line_shop);
		Activity shop = AppDriver.next(menu, 2000);
		assertTrue(shop instanceof ShopActivity2);
		waitText(shop, "网球俱乐部官方商城");

		// The centre of the shop's title bar opens the search screen.
		AppDriver.click(shop, R.id.llcenter);
		Activity search = AppDriver.next(shop, 2000);
		assertTrue(search instanceof GoodSearchListActivity);
		// The keyword narrows the list to shoes; the next assertions check that rackets are left
		// out and that the row shows its paid count.
		AppDriver.type(search, R.id.keywordET, "鞋");
		AppDriver.click(search, R.id.rightTV);
		waitText(search, "网球鞋 全场地款");
		assertTrue(texts(search), !texts(search).contains("网球拍"));
		assertTrue(texts(search), texts(search).contains("18人已付款"));
		AppDriver.tapRow(search.getWindow().getDecorView(), "网球鞋 全场地款");

		Activity product = AppDriver.next(search, 2000);
		assertTrue(product instanceof ProductInfo2Activity);
		waitText(product, "¥459");
		// Buying opens an attribute dialog on the same screen, not a new activity, so the dialog
		// is taken from AppDriver.
		AppDriver.click(product, R.id.item_buy);
		// Child 1 of the flow layout is the second spec tag; the buy screen then shows it as the
		// size asserted next.
		Dialog attr = AppDriver.dialog();
		View tags = attr.findViewById(R.id.id_flowlayout);
		((ViewGroup) tags).getChildAt(1).performClick();
		attr.findViewById(R.id.sumbitTV).performClick();

		Activity buy = AppDriver.next(product, 2000);
		assertTrue(buy instanceof ProductBuyActivity);
		waitText(buy, "规格：42码");
		// The chain buy, select address, add address is followed forward, then walked back with
		// AppDriver.back, which hands control to the screen underneath.
		AppDriver.click(buy, R.id.item_selectaddress);
		Activity select = AppDriver.next(buy, 2000);
		assertTrue(select instanceof AddressSelectActivity);
		AppDriver.click(select, R.id.item_add);
		Activity add = AppDriver.next(select, 2000);
		assertTrue(add instanceof AddressAddActivity);
		// County index 1 gives the region asserted right after, and the buy screen later shows
		// that region followed by the street.
		fillAddress(add, "张伟", "13800000001", 1, "龙腾大道100号");
		assertEquals("上海市上海市徐汇区", ((TextView) add.findViewById(R.id.item_select)).getText().toString());
		AppDriver.click(add, R.id.item_save);
		// Saving finishes the add screen once the server call completes, hence the wait instead of
		// a direct check.
		assertTrue(AppDriver.waitUntil(add::isFinishing, 5000));
		AppDriver.back(add, select);
		waitText(select, "龙腾大道100号");
		// Tapping a row picks that address and closes the selection screen at once, so isFinishing
		// is true without waiting.
		AppDriver.tapRow(select.getWindow().getDecorView(), "张伟");
		assertTrue(select.isFinishing());
		AppDriver.back(select, buy);
		waitText(buy, "收货地址：上海市上海市徐汇区龙腾大道100号");

		// Submitting creates the order and opens payment; the longer 5000 ms allows for that
		// server round trip.
		AppDriver.click(buy, R.id.item_sumbit);
		Activity pay = AppDriver.next(buy, 5000);
		assertTrue(pay instanceof PublicPay2Activity);
		waitText(pay, "网球鞋 全场地款");
		// The new order is found by account; before payment its total is the 459.00 price for one
		// item and its status is "0".
		JSONObject order = Backend.table("orders").find("account", "13800000001");
		assertEquals("459.00", order.getString("orderExpense"));
		assertEquals("0", order.getString("status"));
		// Paying opens a password dialog whose confirm button sends the payment.
		AppDriver.click(pay, R.id.orderPay);
		Dialog psw = AppDriver.dialog();
		((TextView) psw.findViewById(R.id.surePswET)).setText("123456");
		psw.findViewById(R.id.surePswBtn).performClick();
		Activity result = AppDriver.next(pay, 5000);
		assertTrue(result instanceof ProductPayResultActivity);
		// After a successful payment the order status reads "1" and the user's balance reads
		// 41.00, which is 459.00 less than before if the whole total came from the balance.
		assertEquals("支付成功", AppDriver.toast());
		assertEquals("1", order.getString("status"));
		assertEquals("41.00", Backend.table("users").find("login_name", "13800000001").getString("balance"));

		// The result screen links to the order detail, which shows the awaiting-shipment state,
		// the consignee, the spec, the quantity and the shop name.
		AppDriver.click(result, R.id.orderInfoTV);
		Activity detail = AppDriver.next(result, 2000);
		assertTrue(detail instanceof OrderDetailProduct2Activity);
		waitText(detail, "等待商家发货");
		String shown = texts(detail);
		assertTrue(shown, shown.contains("收货人：张伟"));
		assertTrue(shown, shown.contains("规格：42码"));
		assertTrue(shown, shown.contains("x1"));
		assertTrue(shown, shown.contains("网球俱乐部官方商城"));
	}

	/**
	 * Category browsing, product comments and the image gallery, then asking a question with the
	 * form's length checks.
	 */
	@Test
	public void aCategoryListsItsGoodsAndTheProductShowsCommentsAndTakesAQuestion() throws Exception {
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000001", "123456");
		AppDriver.click(menu, R.id.line_shop);
		Activity shop = AppDriver.next(menu, 2000);
		waitText(shop, "网球俱乐部官方商城");
		// The right icon opens a category dialog, and tapping a category's text opens its goods
		// list.
		AppDriver.click(shop, R.id.rightIconIV);
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "球拍");
		Activity list = AppDriver.next(shop, 2000);
		assertTrue(list instanceof GoodListActivity);
		waitText(list, "碳纤维网球拍 300g");
		// The racket category must not list the shoes.
		assertTrue(texts(list), !texts(list).contains("网球鞋"));
		AppDriver.tapRow(list.getWindow().getDecorView(), "碳纤维网球拍 300g");

		Activity product = AppDriver.next(list, 2000);
		// The comment header carries the count, 2 here, and the product page shows both a comment
		// and a seeded question.
		waitText(product, "商品评论(2)");
		assertTrue(texts(product), texts(product).contains("拍子很轻，挥拍省力"));
		assertTrue(texts(product), texts(product).contains("适合初学者吗？"));
		// Goes down through the banner's first children until it reaches the view that has a click
		// listener, which is the image itself; a non-ViewGroup without a listener on that path
		// would fail the cast.
		View image = product.findViewById(R.id.banner);
		while (!image.hasOnClickListeners()) {
			image = ((ViewGroup) image).getChildAt(0);
		}
		image.performClick();
		Activity gallery = AppDriver.next(product, 2000);
		assertTrue(gallery instanceof LookGalleryActivity);
		// The gallery receives the product's image URLs as the "images" string list; only one
		// image is expected.
		assertEquals("[http://api.tennisclub.example/YDBSERVER/img/product_1.png]",
				String.valueOf(gallery.getIntent().getStringArrayListExtra("images")));
		AppDriver.back(gallery, product);
		AppDriver.click(product, R.id.moreTjIV);
		Activity comments = AppDriver.next(product, 2000);
		assertTrue(comments instanceof ProductCommentActivity);
		waitText(comments, "做工不错，发货快");
		AppDriver.back(comments, product);

		AppDriver.click(product, R.id.item_quiz);
		Activity quiz = AppDriver.next(product, 2000);
		assertTrue(quiz instanceof QuizActivity);
		// An empty question is refused first, then text that is too short; the table still holds
		// only its one seeded question afterwards.
		AppDriver.click(quiz, R.id.sumbitTV);
		assertEquals("提问内容不能为空", AppDriver.toast());
		// The surrounding spaces are part of the text typed; the toast says the text is too short,
		// not that it is empty.
		AppDriver.type(quiz, R.id.edcontent, " ab ");
		AppDriver.click(quiz, R.id.sumbitTV);
		assertEquals("提问内容过少", AppDriver.toast());
		assertEquals(1, Backend.table("productQuizzes").size());
		// A longer question is accepted, and the quiz screen finishes after the server saves it.
		AppDriver.type(quiz, R.id.edcontent, "拍面有多大？");
		AppDriver.click(quiz, R.id.sumbitTV);
		assertTrue(AppDriver.waitUntil(quiz::isFinishing, 5000));
		AppDriver.back(quiz, product);
		// The full question list shows the new question with the asker's name.
		AppDriver.click(product, R.id.quizmoreTjIV);
		Activity quizzes = AppDriver.next(product, 2000);
		assertTrue(quizzes instanceof QuizListActivity);
		waitText(quizzes, "拍面有多大？");
		assertTrue(texts(quizzes), texts(quizzes).contains("张伟的提问"));
	}

	/**
	 * Quantity checks against a spec's stock of 5, in the attribute dialog and on the buy screen,
	 * with no order created.
	 */
	@Test
	public void theBuyStepsStopAtTheStockOfTheSpec() throws Exception {
		// Takes the order count before any step, so the final check proves that none of the
		// refused submits added a row.
		int orders = Backend.table("orders").size();
		Activity menu = AppDriver.toMenu();
		// A different seeded account, whose saved address is filled on the buy screen.
		AppDriver.login(menu, "13800000006", "888888");
		AppDriver.click(menu, R.id.line_shop);
		Activity shop = AppDriver.next(menu, 2000);
		waitText(shop, "网球鞋 全场地款");
		AppDriver.tapRow(shop.getWindow().getDecorView(), "网球鞋 全场地款");
		Activity product = AppDriver.next(shop, 2000);
		waitText(product, "¥459");
		AppDriver.click(product, R.id.item_buy);
		Dialog attr = AppDriver.dialog();
		// Five presses are enough to reach the cap of 5 from the dialog's starting count; the
		// press that would go past it shows the stock toast and leaves the count at 5.
		for (int i = 0; i < 5; i++) {
			attr.findViewById(R.id.tv_add).performClick();
		}
		assertEquals("该规格的库存为5", AppDriver.toast());
		assertEquals("5", ((TextView) attr.findViewById(R.id.tv_num)).getText().toString());
		attr.findViewById(R.id.sumbitTV).performClick();

		Activity buy = AppDriver.next(product, 2000);
		waitText(buy, "收货人：孙丽");
		// On the buy screen the plus button is also held at 5.
		AppDriver.click(buy, R.id.tv_add);
		assertEquals("5", ((TextView) buy.findViewById(R.id.tv_num)).getText().toString());
		// A typed quantity is not checked until submit, which shows the stock toast for 6.
		AppDriver.type(buy, R.id.tv_num, "6");
		// Clears the toast record so the next toast() call can only return a toast raised by this
		// submit, not the same text shown in the dialog earlier.
		ShadowToast.reset();
		AppDriver.click(buy, R.id.item_sumbit);
		assertEquals("该规格的库存为5", AppDriver.toast());
		// Zero is refused with its own toast.
		AppDriver.type(buy, R.id.tv_num, "0");
		AppDriver.click(buy, R.id.item_sumbit);
		assertEquals("购买数量应大于0", AppDriver.toast());
		// A condition that never holds, used as a 500 ms pause so a late server call would have
		// time to land before the order count is compared.
		AppDriver.waitUntil(() -> false, 500);
		assertEquals(orders, Backend.table("orders").size());
		assertTrue(!buy.isFinishing());
	}

	/**
	 * Address management from the settings screen: a blank name is refused, the only address is
	 * deleted, and buying then demands an address.
	 */
	@Test
	public void settingsEditAndDeleteTheAddressThenBuyingAsksForOne() throws Exception {
		Activity menu = AppDriver.toMenu();
		AppDriver.login(menu, "13800000006", "888888");
		((RadioButton) menu.findViewById(R.id.myinfoRB)).performClick();
		// the settings icon works once the page has loaded; system screens (permission asks) are passed over
		assertTrue(AppDriver.waitUntil(() -> {
			// Peeks rather than takes, so an explicit screen intent stays queued for
			// AppDriver.next below.
			Intent started = shadowOf(menu).peekNextStartedActivity();
			// An intent without a component is implicit (such as a permission request); it is
			// removed so the queue can reach the settings screen.
			if (started != null && started.getComponent() == null) {
				shadowOf(menu).getNextStartedActivity();
			} else if (started == null) {
				menu.findViewById(R.id.leftIV).performClick();
			}
			// Finishes only when an intent naming a component is waiting, which is the settings
			// screen opened by the icon.
			return started != null && started.getComponent() != null;
		}, 5000));
		Activity settings = AppDriver.next(menu, 2000);
		AppDriver.click(settings, R.id.itemll2);
		Activity manage = AppDriver.next(settings, 2000);
		assertTrue(manage instanceof AddressManageActivity);
		// The manage list marks the default address and shows its region and street.
		waitText(manage, "[默认地址]北京市北京市朝阳区朝阳公园南路1号");

		AppDriver.clickText(manage.getWindow().getDecorView(), "编辑");
		Activity edit = AppDriver.next(manage, 2000);
		assertTrue(edit instanceof AddressAddActivity);
		assertEquals("北京市北京市朝阳区", ((TextView) edit.findViewById(R.id.item_select)).getText().toString());
		// A single space counts as no name, so saving is refused with the name toast.
		AppDriver.type(edit, R.id.item_name, " ");
		AppDriver.click(edit, R.id.item_save);
		assertEquals("请输入收货人姓名", AppDriver.toast());
		// Deleting asks for confirmation in a dialog, and the edit screen finishes after the
		// server removes the row.
		AppDriver.click(edit, R.id.item_del);
		AppDriver.clickText(AppDriver.dialog().getWindow().getDecorView(), "确定");
		assertTrue(AppDriver.waitUntil(edit::isFinishing, 5000));
		assertEquals("删除成功", AppDriver.toast());
		// The whole addresses table is empty afterwards, so the list shows its empty text and the
		// buy screen has no address to fill.
		assertEquals(0, Backend.table("addresses").size());
		AppDriver.back(edit, manage);
		waitText(manage, "暂无收货地址");

		((RadioButton) menu.findViewById(R.id.faXianRB)).performClick();
		// Switches back to the home tab before opening the shop from the menu.
		AppDriver.click(menu, R.id.line_shop);
		Activity shop = AppDriver.next(menu, 2000);
		waitText(shop, "比赛用网球 3只装");
		AppDriver.tapRow(shop.getWindow().getDecorView(), "比赛用网球 3只装");
		Activity product = AppDriver.next(shop, 2000);
		waitText(product, "¥36");
		AppDriver.click(product, R.id.item_buy);
		Activity buy = AppDriver.next(product, 2000);
		// With no address the buy screen hides the address block, waiting until the load has
		// applied that.
		assertTrue(AppDriver.waitUntil(() -> buy.findViewById(R.id.item_adressll).getVisibility() == View.GONE, 5000));
		// Submitting without an address is refused before any order is made.
		AppDriver.click(buy, R.id.item_sumbit);
		assertEquals("请选择收货地址", AppDriver.toast());
	}
}
