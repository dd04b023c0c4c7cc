/*
 * Drives the payment, order and wallet screens end to end against the in-process Backend tables: a
 * test logs in through AppDriver.meTab and then taps through the real activities. The helpers
 * compose. myOrders opens the orders screen, and tab selects a status tab and finds its
 * RecyclerView. rowOf waits for a row's text and climbs to the list's direct child, and payScreen
 * opens PublicPay2Activity from an unpaid row. Each test checks what the screens show (texts,
 * toasts, dialogs) and what the backend records hold afterwards, such as balances, order statuses,
 * card rows and bill entries.
 */
package com.ixtaro.tennis.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppDriver;
import com.ixtaro.tennis.AppTest;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BillsActivity;
import com.ixtaro.tennis.activity.BindYhkActivity;
import com.ixtaro.tennis.activity.BindYhk_SelectInitBankActivity;
import com.ixtaro.tennis.activity.MyAccountActivity2;
import com.ixtaro.tennis.activity.MyOrder2Activity;
import com.ixtaro.tennis.activity.OkCodeActivity;
import com.ixtaro.tennis.activity.OrderDetailCourseActivity;
import com.ixtaro.tennis.activity.OrderDetailTrainerActivity;
import com.ixtaro.tennis.activity.PublicPay2Activity;
import com.ixtaro.tennis.activity.PushMoneyActivity;
import com.ixtaro.tennis.activity.PushMoneyListActivity;
import com.ixtaro.tennis.activity.ToCancelOrderActivity;
import com.ixtaro.tennis.activity.ToCommentActivity2;
import com.ixtaro.tennis.activity.WebActivity;
import com.ixtaro.tennis.fragment.order.OrderFragment;
import com.ixtaro.tennis.vp.SwipeRecyclerView;

import backend.Backend;

import org.junit.Test;


/** Pay an order (balance, Alipay, WeChat), my orders (list, detail, confirm, cancel, comment), the wallet. */
public class PayJobsTest extends AppTest {
	/** 孙丽: balance 100.00, pay password 888888, the seeded orders 9001-9007. */
	private static final String SUN = "13800000006";

	/**
	 * Reads a backend record by one column's value, so assertions see server-side state rather
	 * than what a screen shows.
	 */
	private static JSONObject row(String table, String key, String value) {
		return Backend.table(table).find(key, value);
	}

	/** The texts under root, lists laid out first so their rows exist. */
	private static String texts(View root) {
		// Lists only create rows for the area they are laid out in, so they are measured and laid
		// out at a fixed 1080x4000 px before reading; other views are read as they stand.
		if (root instanceof RecyclerView || root instanceof AbsListView) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 4000);
		}
		return AppDriver.visibleTexts(root);
	}

	/**
	 * The decor view holds the whole window, so texts outside the content area count too.
	 */
	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits until texts(root) holds text: rows a short screen leaves out count too. */
	private static void waitText(View root, String text) throws Exception {
		// Polls for up to 6000 ms; on timeout the error lists the texts actually seen and the
		// latest toast, so a failing step shows what the screen showed instead.
		if (!AppDriver.waitUntil(() -> texts(root).contains(text), 6000)) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root) + "\ntoast: " + AppDriver.toast());
		}
	}

	/** The menu, logged in, on the "me" tab once its page has loaded. */
	/** Taps the view with id on a and returns the screen that opens. */
	private static Activity open(Activity a, int id) throws Exception {
		// open waits up to 3000 ms for the activity that the tap starts.
		AppDriver.click(a, id);
		return AppDriver.next(a, 3000);
	}

	/** The list of a tab of MyOrder2Activity (0 all, 1 unpaid, 2 to use), selected as a tap on it does. */
	private static RecyclerView tab(Activity orders, int index) {
		((TabLayout) orders.findViewById(R.id.tl)).getTabAt(index).select();
		// Idling the main looper lets the tab switch and its fragment work run before the
		// fragments are searched.
		shadowOf(Looper.getMainLooper()).idle();
		// Maps the tab index to its OrderFragment's "status" argument: 0 gives "" (all), 1 gives
		// "0" (unpaid), 2 gives "2" (to use); any other index throws
		// ArrayIndexOutOfBoundsException.
		String status = new String[]{"", "0", "2"}[index];
		for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
			// Every OrderFragment here must have arguments, or getString is called on null.
			if (f instanceof OrderFragment && status.equals(f.getArguments().getString("status"))) {
				// The fragment's rows live in the RecyclerView wrapped by its SwipeRecyclerView
				// (id swipeRefreshLayout2).
				return ((SwipeRecyclerView) f.getView().findViewById(R.id.swipeRefreshLayout2)).getRecyclerView();
			}
		}
		throw new AssertionError("no order tab " + index);
	}

	/** The row of a list (a direct child) that shows text. */
	private static View rowOf(View list, String text) throws Exception {
		// Waits first because rows arrive asynchronously; the loop then climbs from the matching
		// text view to the list's direct child, so a label inside a row card yields the whole card
		// and its buttons.
		waitText(list, text);
		View v = AppDriver.findText(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the list row that shows text once texts(list) holds it. */
	private static void pick(AbsListView list, String text) throws Exception {
		waitText(list, text);
		// Lists fill in later, so the tap only happens once the text is present.
		AppDriver.tapRow(list, text);
	}

	/** Types the pay password into the SurePswDialog and confirms it. */
	private static void payPassword(String password) throws Exception {
		// The fields are looked up in AppDriver.dialog(), the dialog now showing, once the
		// password prompt has appeared.
		assertTrue(AppDriver.waitDialog("请输入密码确认", 6000));
		((EditText) AppDriver.dialog().findViewById(R.id.surePswET)).setText(password);
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.surePswBtn));
	}

	/** 孙丽's orders screen from the "me" tab. */
	private static Activity myOrders() throws Exception {
		// The instanceof check fails at once if the orders entry opened some other screen.
		Activity orders = open(AppDriver.meTab(SUN, "888888", "孙丽"), R.id.ll_order);
		assertTrue(orders instanceof MyOrder2Activity);
		return orders;
	}

	/** The pay screen of an unpaid order, from the 待付款 tab's 去支付. */
	private static Activity payScreen(Activity orders, String name, String fee) throws Exception {
		// Unpaid rows carry their pay button as orderBt; waiting for "¥" plus the fee, e.g.
		// "¥60.00", makes sure the pay screen has loaded that order's amount.
		AppDriver.tap(rowOf(tab(orders, 1), name).findViewById(R.id.orderBt));
		Activity pay = AppDriver.next(orders, 3000);
		assertTrue(pay instanceof PublicPay2Activity);
		waitText(screen(pay), "¥" + fee);
		return pay;
	}

	// ---- paying ----

	@Test
	public void anOrderPaidByBalanceIsListedToUseAndBilled() throws Exception {
		Activity orders = myOrders();
		Activity pay = payScreen(orders, "海淀周五夜场双打", "60.00");
		// The buyer's balance, 100.00, is shown on the pay screen before paying.
		assertTrue(texts(screen(pay)).contains("¥100.00"));
		AppDriver.click(pay, R.id.orderPay);
		payPassword("888888");
		// The pay screen finishing marks success; the toast is read only after that.
		assertTrue(AppDriver.waitUntil(pay::isFinishing, 6000));
		assertEquals("支付成功", AppDriver.toast());
		// 100.00 minus the 60.00 fee leaves 40.00, and the bill entry records -60.00 under the
		// payee.
		assertEquals("40.00", row("users", "login_name", SUN).getString("balance"));
		assertEquals("-60.00", row("accountLogs", "recordName", "支付-赵磊教练").getString("expense"));

		AppDriver.back(pay, orders);
		// The paid order must now appear under tab 2 (to use) with its paid-not-used label.
		View paid = rowOf(tab(orders, 2), "海淀周五夜场双打");
		assertTrue(texts(paid).contains("已付款未消费"));
		// Paying gives the order a six-character code.
		assertEquals(6, row("orders", "orderId", "9001").getString("code").length());
	}

	@Test
	public void tooLowABalanceOrAWrongPasswordPaysNothing() throws Exception {
		Activity orders = myOrders();
		// 150.00 exceeds the 100.00 balance, so a balance payment is refused with a dialog before
		// any password prompt.
		Activity pay = payScreen(orders, "直播录像服务", "150.00");
		AppDriver.click(pay, R.id.orderPay);
		assertTrue(AppDriver.waitDialog("支付失败，您的可用余额不足，请选择其他方式", 6000));
		AppDriver.dialog().dismiss();
		AppDriver.back(pay, orders);

		pay = payScreen(orders, "海淀周五夜场双打", "60.00");
		AppDriver.click(pay, R.id.orderPay);
		// A wrong pay password is refused; the balance stays 100.00 and order 9001 keeps status
		// "0" (unpaid).
		payPassword("123456");
		assertTrue(AppDriver.waitDialog("支付密码错误", 6000));
		assertEquals("100.00", row("users", "login_name", SUN).getString("balance"));
		assertEquals("0", row("orders", "orderId", "9001").getString("status"));
	}

	@Test
	public void alipayAndWechatLeaveTheOrderUnpaidAndAZeroAmountCannotUseThem() throws Exception {
		// The record returned by row is edited in place before the list loads; the second pay
		// screen below then shows ¥0.00 for that order.
		row("orders", "orderId", "9001").put("orderExpense", "0.00");
		Activity orders = myOrders();
		Activity pay = payScreen(orders, "直播录像服务", "150.00");
		AppDriver.click(pay, R.id.ll_alipay);
		AppDriver.click(pay, R.id.orderPay);
		// Alipay ends in a failure toast here; WeChat gives no result within 1500 ms. Either way
		// the pay screen stays open and order 9005 stays unpaid.
		assertTrue(AppDriver.waitToast("支付失败", 6000));
		AppDriver.click(pay, R.id.ll_wechat);
		AppDriver.click(pay, R.id.orderPay);
		AppDriver.waitUntil(() -> false, 1500);
		assertFalse(pay.isFinishing());
		assertEquals("0", row("orders", "orderId", "9005").getString("status"));
		AppDriver.back(pay, orders);

		// With a zero amount, choosing either third-party method is refused with a dialog at once,
		// before orderPay is tapped.
		pay = payScreen(orders, "海淀周五夜场双打", "0.00");
		AppDriver.click(pay, R.id.ll_alipay);
		assertTrue(AppDriver.waitDialog("金额为0，不能使用支付宝", 6000));
		AppDriver.dialog().dismiss();
		AppDriver.click(pay, R.id.ll_wechat);
		assertTrue(AppDriver.waitDialog("金额为0，不能使用微信支付", 6000));
	}

	// ---- my orders ----

	@Test
	public void aPaidCourseIsCancelledWithAReasonAndRefunded() throws Exception {
		Activity orders = myOrders();
		AppDriver.tap(rowOf(tab(orders, 2), "海淀少儿周末班"));
		Activity detail = AppDriver.next(orders, 3000);
		assertTrue(detail instanceof OrderDetailCourseActivity);
		waitText(screen(detail), "已付款，未消费");
		// rightLayout on the course detail opens the cancel screen, and on that screen the same id
		// submits the cancellation.
		Activity cancel = open(detail, R.id.rightLayout);
		assertTrue(cancel instanceof ToCancelOrderActivity);
		AppDriver.tap(cancel.findViewById(R.id.weatherReasonRbtn));
		AppDriver.click(cancel, R.id.rightLayout);
		assertTrue(AppDriver.waitUntil(cancel::isFinishing, 6000));
		assertEquals("撤单成功", AppDriver.toast());

		AppDriver.back(cancel, detail);
		// The detail shows the cancelled state afterwards; the weather radio button is stored as
		// that reason text, and the balance goes from 100.00 to 180.00, a refund of 80.00.
		waitText(screen(detail), "已撤销");
		JSONObject order = row("orders", "orderId", "9004");
		assertEquals("天气原因", order.getString("reason"));
		assertEquals("180.00", row("users", "login_name", SUN).getString("balance"));
	}

	@Test
	public void rowActionsConfirmUseConfirmReceiptAndComment() throws Exception {
		Activity orders = myOrders();
		// orderBt2 on a to-use row confirms consumption; deleteBtn is the dialog's confirm button,
		// and order 9002 moves to status "2".
		AppDriver.tap(rowOf(tab(orders, 2), "预定时间：2027-01-09 08:00-10:00").findViewById(R.id.orderBt2));
		assertTrue(AppDriver.waitDialog("请确认是否交易?", 6000));
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.deleteBtn));
		assertTrue(AppDriver.waitToast("订单确认消费成功", 6000));
		assertEquals("2", row("orders", "orderId", "9002").getString("status"));

		RecyclerView all = tab(orders, 0);
		// orderBt5 on a product row in the all tab confirms receipt, setting deliveryStatus "1" on
		// order 9007.
		AppDriver.tap(rowOf(all, "比赛用网球 3只装").findViewById(R.id.orderBt5));
		assertTrue(AppDriver.waitDialog("是否确定收货？", 6000));
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.deleteBtn));
		assertTrue(AppDriver.waitToast("确认收货成功", 6000));
		assertEquals("1", row("orders", "orderId", "9007").getString("deliveryStatus"));

		// orderBt3 opens the comment screen; the fourth star is saved as level "4" and the
		// comment's object as "4".
		AppDriver.tap(rowOf(all, "预定时间：2026-12-05 18:00-19:00").findViewById(R.id.orderBt3));
		Activity comment = AppDriver.next(orders, 3000);
		assertTrue(comment instanceof ToCommentActivity2);
		AppDriver.click(comment, R.id.star4IV);
		AppDriver.type(comment, R.id.commentContentET, "气膜馆很暖和");
		AppDriver.click(comment, R.id.NowPayBtn);
		assertTrue(AppDriver.waitUntil(comment::isFinishing, 6000));
		assertEquals("评价成功", AppDriver.toast());
		JSONObject c = row("comments", "content", "气膜馆很暖和");
		assertEquals("4", c.getString("level"));
		assertEquals("4", c.getString("object"));
		AppDriver.back(comment, orders);
		RecyclerView again = tab(orders, 0);
		// rowOf inside the poll waits on its own each time; the row's label must change to the
		// commented state.
		assertTrue(AppDriver.waitUntil(() -> texts(rowOf(again, "预定时间：2026-12-05 18:00-19:00")).contains("已评价"), 6000));
	}

	@Test
	public void theCoachConfirmsAPaidBookingOnlyWithTheBuyersCode() throws Exception {
		// Logged in as the coach, the buyer's code 246810 must not appear on the detail screen, so
		// only the buyer can supply it.
		Activity menu = AppDriver.meTab("13800000005", "123456", "赵磊教练");
		Activity orders = open(menu, R.id.ll_order);
		AppDriver.tap(rowOf(tab(orders, 0), "预定时间：2027-01-10 14:00-16:00"));
		Activity detail = AppDriver.next(orders, 3000);
		assertTrue(detail instanceof OrderDetailTrainerActivity);
		waitText(screen(detail), "已付款，未消费");
		assertFalse(texts(screen(detail)).contains("246810"));
		AppDriver.click(detail, R.id.NowPayBtn);
		// The code-entry choice in the dialog that NowPayBtn opens leads to OkCodeActivity.
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.input_codeLayout));
		Activity ok = AppDriver.next(detail, 3000);
		assertTrue(ok instanceof OkCodeActivity);

		typeCode(ok, "111111");
		assertTrue(AppDriver.waitDialog("确认码不正确", 6000));
		AppDriver.dialog().dismiss();
		// A wrong code leaves order 9003 at status "1"; the right code below finishes the screen
		// and the detail then shows the order as completed.
		assertEquals("1", row("orders", "orderId", "9003").getString("status"));
		typeCode(ok, "246810");
		assertTrue(AppDriver.waitUntil(ok::isFinishing, 6000));
		assertEquals("订单确认消费成功", AppDriver.toast());
		AppDriver.back(ok, detail);
		waitText(screen(detail), "已完成");
	}

	/** Types a code into the six one-digit boxes, each focused as the user moves on (Robolectric keeps focus in the shadow). */
	private static void typeCode(Activity ok, String code) {
		// The code must have at least six characters, or substring throws; each box gets one
		// character in order.
		int[] boxes = {R.id.oneET, R.id.twoET, R.id.threeET, R.id.fourET, R.id.fiveET, R.id.sixET};
		for (int i = 0; i < 6; i++) {
			EditText box = (EditText) ok.findViewById(boxes[i]);
			// Focus is set through the shadow before each setText, so any focus-based handling on
			// the screen sees the box being filled.
			shadowOf(ok).setCurrentFocus(box);
			box.setText(code.substring(i, i + 1));
		}
		AppDriver.click(ok, R.id.NowPayBtn);
	}

	// ---- the wallet ----

	@Test
	public void aBoundCardIsPaidOutAndTheBalanceAndBillShowIt() throws Exception {
		Activity account = open(AppDriver.meTab(SUN, "888888", "孙丽"), R.id.ll_account);
		assertTrue(account instanceof MyAccountActivity2);
		waitText(screen(account), "¥100.00");
		// Withdrawing first asks for the pay password; only then does the card list open.
		AppDriver.click(account, R.id.canPushMoneyll);
		payPassword("888888");
		Activity cards = AppDriver.next(account, 3000);
		assertTrue(cards instanceof PushMoneyListActivity);

		Activity bind = open(cards, R.id.NowPayBtn);
		assertTrue(bind instanceof BindYhkActivity);
		AppDriver.type(bind, R.id.cardUserET, "孙丽");
		AppDriver.type(bind, R.id.cardNumET, "6225880112345678");
		AppDriver.type(bind, R.id.bankMobileET, SUN);
		Activity banks = open(bind, R.id.initBankLayout);
		assertTrue(banks instanceof BindYhk_SelectInitBankActivity);
		AbsListView list = (AbsListView) banks.findViewById(R.id.dataListView);
		// The bank picker steps through levels in one list: bank, province, city, branch. The city
		// name is picked twice because the same name appears first as a province and then as a
		// city.
		pick(list, "招商银行");
		waitText(list, "广东省");
		pick(list, "北京市");
		// Waits until the province entries are gone, so the second pick lands on the city list
		// rather than the stale province list.
		assertTrue(AppDriver.waitUntil(() -> !texts(list).contains("广东省"), 6000));
		pick(list, "北京市");
		pick(list, "招商银行北京朝阳支行");
		AppDriver.click(banks, R.id.NowPayBtn);
		AppDriver.back(banks, bind);
		assertEquals("招商银行北京朝阳支行", ((TextView) bind.findViewById(R.id.initBankTV)).getText().toString());
		AppDriver.click(bind, R.id.NowPayBtn);
		assertTrue(AppDriver.waitUntil(bind::isFinishing, 6000));
		assertEquals("绑定成功", AppDriver.toast());

		AppDriver.back(bind, cards);
		View card = rowOf(cards.findViewById(R.id.bindListLayout), "招商银行");
		AppDriver.tap(card.findViewById(R.id.yhkRecodeLayout));
		Activity out = AppDriver.next(cards, 3000);
		assertTrue(out instanceof PushMoneyActivity);
		AppDriver.type(out, R.id.moneyET, "30");
		AppDriver.click(out, R.id.NowPayBtn);
		assertTrue(AppDriver.waitUntil(out::isFinishing, 6000));
		assertEquals("提现成功", AppDriver.toast());
		AppDriver.back(out, cards);
		// 100.00 minus the 30 withdrawn leaves 70.00.
		assertTrue(texts(screen(cards)).contains("70.00"));

		AppDriver.back(cards, account);
		waitText(screen(account), "¥70.00");
		Activity bills = open(account, R.id.rightLayout);
		assertTrue(bills instanceof BillsActivity);
		View bill = rowOf(((SwipeRecyclerView) bills.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), "-30.00");
		// The bill names the branch and the card's last four digits: card number 6225880112345678
		// gives 5678.
		assertTrue(texts(bill).contains("提现-招商银行北京朝阳支行(尾号5678)"));
	}

	@Test
	public void aFailedLoadOfMoreBillsSkipsNoPage() throws Exception {
		// Adds 15 bill rows with ids 901 to 915; the first page then shows 10 rows plus one footer
		// item, hence 10 + 1.
		for (int i = 1; i <= 15; i++) {
			String n = String.format("%02d", i);
			Backend.table("accountLogs").insert(new JSONObject().fluentPut("id", "9" + n).fluentPut("account", SUN)
					.fluentPut("type", "2").fluentPut("recordName", "支付-练习场" + n)
					.fluentPut("time", "2026-10-01 00:" + n + ":00").fluentPut("expense", "-1.00"));
		}
		Activity bills = open(open(AppDriver.meTab(SUN, "888888", "孙丽"), R.id.ll_account), R.id.rightLayout);
		RecyclerView rv = ((SwipeRecyclerView) bills.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
		assertTrue(AppDriver.waitUntil(() -> rv.getAdapter().getItemCount() == 10 + 1, 6000));

		String key = Backend.signKey;
		// A wrong sign key makes the next page request fail with a signature-error toast; the key
		// is put back right after.
		Backend.signKey = "other";
		rv.scrollBy(0, 100000);
		assertTrue(AppDriver.waitToast("签名错误", 6000));
		Backend.signKey = key;
		// Scrolling up a little and back to the end triggers load-more again; reaching 18 rows
		// plus the footer shows the failed page was requested again rather than skipped.
		rv.scrollBy(0, -50);
		rv.scrollBy(0, 100000);
		assertTrue(AppDriver.waitUntil(() -> rv.getAdapter().getItemCount() == 18 + 1, 6000));
		waitText(rv, "支付-练习场01");
	}

	@Test
	public void withdrawalAndCardRules() throws Exception {
		// Seeds one bank card for the account, so the card list has a row without going through
		// binding.
		Backend.table("bankCards").insert(new JSONObject().fluentPut("thirdpayid", "1").fluentPut("account", SUN)
				.fluentPut("name", "孙丽").fluentPut("accountno", "6222020200112233").fluentPut("type", "1")
				.fluentPut("accountname", "中国工商银行上海徐汇支行").fluentPut("mold", "储蓄卡"));
		Activity account = open(AppDriver.meTab(SUN, "888888", "孙丽"), R.id.ll_account);
		waitText(screen(account), "¥100.00");
		AppDriver.click(account, R.id.canPushMoneyll);
		// A wrong pay password only gives a toast; no card screen opens.
		payPassword("123456");
		assertTrue(AppDriver.waitToast("密码错误", 6000));
		AppDriver.click(account, R.id.canPushMoneyll);
		payPassword("888888");
		Activity cards = AppDriver.next(account, 3000);

		View card = rowOf(cards.findViewById(R.id.bindListLayout), "中国工商银行");
		AppDriver.tap(card.findViewById(R.id.yhkRecodeLayout));
		Activity out = AppDriver.next(cards, 3000);
		AppDriver.click(out, R.id.NowPayBtn);
		// Withdrawal checks run in order: empty amount, then zero, then more than the 100.00
		// balance (100.01 is refused by a dialog), and the balance stays unchanged.
		assertEquals("金额不能为空", AppDriver.toast());
		AppDriver.type(out, R.id.moneyET, "0");
		AppDriver.click(out, R.id.NowPayBtn);
		assertEquals("金额应大于0", AppDriver.toast());
		AppDriver.type(out, R.id.moneyET, "100.01");
		AppDriver.click(out, R.id.NowPayBtn);
		assertTrue(AppDriver.waitDialog("余额不足", 6000));
		AppDriver.dialog().dismiss();
		assertEquals("100.00", row("users", "login_name", SUN).getString("balance"));
		AppDriver.back(out, cards);

		// A long press on the card offers unbinding; confirming removes the only card, leaving the
		// table empty.
		card.findViewById(R.id.yhkRecodeLayout).performLongClick();
		assertTrue(AppDriver.waitDialog("是否解绑该银行卡", 6000));
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.deleteBtn));
		assertTrue(AppDriver.waitToast("解绑成功", 6000));
		assertEquals(0, Backend.table("bankCards").size());

		Activity bind = open(cards, R.id.NowPayBtn);
		// Binding checks run in order: cardholder name, then phone format (a 10-digit number is
		// refused), then a chosen bank branch.
		AppDriver.click(bind, R.id.NowPayBtn);
		assertEquals("持卡人不能为空", AppDriver.toast());
		AppDriver.type(bind, R.id.cardUserET, "孙丽");
		AppDriver.type(bind, R.id.cardNumET, "6225880112345678");
		AppDriver.type(bind, R.id.bankMobileET, "1380000000");
		AppDriver.click(bind, R.id.NowPayBtn);
		assertTrue(AppDriver.waitDialog("手机号码格式不正确", 6000));
		AppDriver.dialog().dismiss();
		AppDriver.type(bind, R.id.bankMobileET, SUN);
		AppDriver.click(bind, R.id.NowPayBtn);
		assertTrue(AppDriver.waitDialog("请选择开户行", 6000));
	}

	@Test
	public void noBalanceNoWithdrawalAndRechargeStaysUnpaid() throws Exception {
		Activity account = open(AppDriver.meTab("13800000004", "abc123", "陈静"), R.id.ll_account);
		// With a zero balance, withdrawal is refused by a toast before any password prompt.
		waitText(screen(account), "¥0.00");
		AppDriver.click(account, R.id.canPushMoneyll);
		assertEquals("没有提现金额", AppDriver.toast());

		// A recharge of 0 is refused; a preset amount ends in a failure toast and WeChat gives no
		// result, so the balance stays 0.00.
		AppDriver.type(account, R.id.item_moneyET, "0");
		AppDriver.click(account, R.id.sumbitTV);
		assertEquals("充值金额大于0", AppDriver.toast());
		AppDriver.click(account, R.id.item_money1);
		AppDriver.click(account, R.id.sumbitTV);
		assertTrue(AppDriver.waitToast("支付失败", 6000));
		AppDriver.click(account, R.id.item_wxpay);
		AppDriver.click(account, R.id.sumbitTV);
		AppDriver.waitUntil(() -> false, 1500);
		assertEquals("0.00", row("users", "login_name", "13800000004").getString("balance"));

		// The info link opens WebActivity, which receives the agreement's title as its "title"
		// extra.
		Activity web = open(account, R.id.infoTV);
		assertTrue(web instanceof WebActivity);
		assertEquals("用户协议", web.getIntent().getStringExtra("title"));
	}
}
