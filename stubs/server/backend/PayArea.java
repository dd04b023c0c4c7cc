// Stands in for the app's backend: paying an order (balance, Alipay, WeChat), my orders with their details,
// confirm, cancel and comment, and the wallet (balance, recharge, bills, bank cards, withdrawal).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Table orders holds one row per order of every kind, found by orderId (orderUID is the number the user sees):
 * account (the buyer), orderType ("1" product, "2" coach, "3" activity, "4" course, "5" contest, "8" video service,
 * "9" court), status ("0" unpaid, "1" paid and unused, "2" done, "3" cancelled, "4" processing), isComment ("1" =
 * commented), createTime, and the list fields under OrderSM's names (orderExpense, orderQuantity, orderContentName,
 * orderParentName, orderParentId, orderPhoto, sourceType, deliveryStatus, parentid). Paying sets payTime, payer and
 * the 6-digit consumption code; a cancel sets reason. By kind: a coach order names the coach in orderParentId; an
 * activity or course order names its item in orderParentId + targettype (aType), or carries title, creator, address,
 * time, limit (course: date, count) itself; a court order has stadiumId, sName, time and orderDetail [{fieldId, site,
 * time}]. The coach or the organiser is the order's receiver: they see it once paid and confirm it with the code.
 * The pay password is the account's password (the app has no other); a right one (1088) waits in payChecks for the
 * balance payment (8003) it allows. Bills are table accountLogs (type = the bill
 * category: "1" recharge, "2" payment, "3" red packet, "4" cancel refund, "5" withdrawal, "6" income), bound cards
 * bankCards, bank branches banks (type = the bank's index in the app's list), provinces and cities bankAreas.
 */
final class PayArea {
	private static final int PAGE = 10;
	/** How long a right pay password (1088) allows the balance payment (8003) that follows it. */
	private static final long PAY_CHECK_MILLIS = 10 * 60 * 1000;
	private static final Random random = new Random();

	private PayArea() {
	}

	// ---- helpers ----

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private static JSONObject order(String orderId) {
		JSONObject o = Db.table("orders").find("orderId", orderId);
		if (o == null) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** The order, if it is the user's own. */
	private static JSONObject myOrder(String orderId, JSONObject u) {
		JSONObject o = order(orderId);
		if (u == null || !Db.eq(o.get("account"), u.get("login_name"))) {
			throw new Fail("该订单不是您的订单");
		}
		return o;
	}

	/** The activity or course an order of type 3/4 is for, or null. */
	private static JSONObject item(JSONObject o) {
		List<JSONObject> rows = Db.table("activities").where(a -> Db.eq(a.get("activityId"), o.get("orderParentId"))
				&& Db.eq(a.get("aType"), o.get("targettype")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The order's own value, else its item's under the item's key. */
	private static String of(JSONObject o, String key, String itemKey) {
		String v = Db.str(o, key);
		return v.isEmpty() ? Db.str(item(o), itemKey) : v;
	}

	/** Who is paid: the coach of a coach order, the organiser of an activity or course, else nobody (""). */
	private static String receiver(JSONObject o) {
		String type = Db.str(o, "orderType");
		if ("2".equals(type)) {
			return Db.str(o, "orderParentId");
		}
		if ("3".equals(type) || "4".equals(type) || "5".equals(type)) {
			return of(o, "creator", "username");
		}
		return "";
	}

	/** What the order is for, as the pay screens title it. */
	private static String name(JSONObject o) {
		String name = of(o, "orderName", "title");
		return name.isEmpty() ? Db.str(o, "orderContentName") : name;
	}

	private static String nickname(String loginName) {
		return Db.str(Db.user(loginName), "nickname");
	}

	private static void bill(String account, String type, String name, String expense) {
		Table logs = Db.table("accountLogs");
		logs.insert(Db.obj("id", logs.nextId("id"), "account", account, "type", type, "recordName", name,
				"time", Db.now(), "expense", expense));
	}

	private static JSONObject needUser(JSONObject u) {
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private static boolean rightPassword(JSONObject u, String md5) {
		return !md5.isEmpty() && md5.equalsIgnoreCase(Db.str(u, "password"));
	}

	private static JSONObject unpaid(JSONObject o) {
		if (!"0".equals(o.getString("status"))) {
			throw new Fail("该订单不是待付款订单");
		}
		return o;
	}

	// ---- paying ----

	/** PublicPayDataSM of the buyer's unpaid order. */
	@HttpMethod("getOrderPayPage")
	static Object getOrderPayPage(Call c) {
		JSONObject u = c.needUser();
		JSONObject o = unpaid(myOrder(c.str("orderId"), u));
		JSONObject out = Db.pick(o, "orderId", "orderUID");
		out.put("orderName", name(o));
		out.put("expense", Db.str(o, "orderExpense"));
		out.put("redPackage", Db.str(o, "redPackage").isEmpty() ? "0" : Db.str(o, "redPackage"));
		out.put("balance", Db.str(u, "balance"));
		return out;
	}

	/** The pay password (md5) before a balance payment or a withdrawal. */
	@MinaType("1088")
	static Object checkPayPassword(Pkt p) {
		JSONObject u = needUser(p.user());
		if (!rightPassword(u, p.str("password"))) {
			throw new Fail("支付密码错误");
		}
		Table checks = Db.table("payChecks");
		checks.remove("account", u.getString("login_name"));
		checks.insert(Db.obj("account", u.getString("login_name"), "time", System.currentTimeMillis()));
		return Pkt.ok();
	}

	@HttpMethod("checkPassword")
	static Object checkPassword(Call c) {
		if (!rightPassword(c.needUser(), c.str("password"))) {
			throw new Fail("密码错误");
		}
		return null;
	}

	/** Pays the order from the balance; only after the user's pay password was checked (1088), once per check. */
	@MinaType("8003")
	static Object payByBalance(Pkt p) {
		JSONObject u = needUser(p.user());
		String me = u.getString("login_name");
		JSONObject o = unpaid(myOrder(p.str("orderId"), u));
		JSONObject check = Db.table("payChecks").find("account", me);
		if (check == null || System.currentTimeMillis() - check.getLongValue("time") > PAY_CHECK_MILLIS) {
			throw new Fail("请先输入支付密码");
		}
		double fee = num(Db.str(o, "orderExpense"));
		double balance = num(Db.str(u, "balance"));
		if (fee > balance) {
			throw new Fail("余额不足");
		}
		Db.table("payChecks").remove("account", me);
		u.put("balance", money(balance - fee));
		o.put("status", "1");
		o.put("payTime", Db.now());
		o.put("payer", Db.str(u, "nickname"));
		o.put("code", String.format("%06d", random.nextInt(1000000)));
		bill(me, "2", "支付-" + (Db.str(o, "orderParentName").isEmpty() ? Db.str(o, "orderContentName")
				: Db.str(o, "orderParentName")), "-" + money(fee));
		return Pkt.ok();
	}

	/** Alipay order string for the unpaid order; the Alipay stand-in then answers unpaid. */
	@MinaType("8001")
	static Object alipayInfo(Pkt p) {
		JSONObject o = unpaid(myOrder(p.str("orderId"), p.user()));
		return Db.obj("isSuccess", "0", "content", alipayContent(o.getString("orderUID"), Db.str(o, "orderExpense"),
				Db.str(o, "orderContentName")), "publicKey", "");
	}

	/** WeChat prepay parameters for the unpaid order; the WeChat stand-in never reports it paid. */
	@MinaType("8002")
	static Object weixinInfo(Pkt p) {
		JSONObject o = unpaid(myOrder(p.str("orderId"), p.user()));
		JSONObject r = weixinPrepay(o.getString("orderUID"), Db.str(o, "orderExpense"));
		r.put("isSuccess", "0");
		return r;
	}

	private static String alipayContent(String tradeNo, String amount, String subject) {
		return "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + subject;
	}

	private static JSONObject weixinPrepay(String tradeNo, String amount) {
		JSONObject r = Db.obj("appId", "wxstandin", "partnerId", "1900000109", "prepayId", "wx" + tradeNo,
				"nonceStr", Backend.md5(tradeNo + amount).substring(0, 16),
				"timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay");
		r.put("sign", Backend.md5(r.getString("prepayId") + r.getString("nonceStr") + r.getString("timeStamp")).toUpperCase());
		return r;
	}

	/** "Go pay" for an existing unpaid order from its detail screen. */
	@MinaType("322f")
	static Object toPay(Pkt p) {
		JSONObject u = needUser(p.user());
		JSONObject o = unpaid(myOrder(p.str("orderId"), u));
		String fee = Db.str(o, "orderExpense");
		String remark = Db.str(o, "remark");
		JSONArray color = o.getJSONArray("color");
		if (remark.isEmpty()) {
			remark = name(o) + "，费用" + fee + "元";
			color = new JSONArray();
			int at = remark.lastIndexOf(fee);
			color.add(at + "-" + (at + fee.length() - 1));
		}
		return Db.obj("isSuccess", "0", "orderId", o.getString("orderId"), "orderUID", o.getString("orderUID"),
				"remark", remark, "color", color == null ? new JSONArray() : color, "orderFee", fee,
				"totalamount", Db.str(u, "balance"));
	}

	// ---- my orders ----

	/** payflag "" every order, "0" unpaid, "2" paid and unused; the receiver sees the orders paid to them too. */
	@HttpMethod("VU10021")
	static Object myOrders(Call c) {
		String me = Db.str(c.needUser(), "login_name");
		String type = c.str("orderType");
		String flag = c.str("payflag");
		List<JSONObject> rows = Db.table("orders").where(o -> (me.equals(o.getString("account"))
				|| !"0".equals(o.getString("status")) && me.equals(receiver(o)))
				&& ("0".equals(type) || type.isEmpty() || type.equals(o.getString("orderType")))
				&& (flag.isEmpty() || "0".equals(flag) && "0".equals(o.getString("status"))
				|| "2".equals(flag) && "1".equals(o.getString("status"))));
		rows.sort(Comparator.comparing((JSONObject o) -> Db.str(o, "createTime")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject o : Db.page(rows, c.num("pageNum", 1), PAGE)) {
			JSONObject row = Db.pick(o, "coachNickName", "orderType", "orderContentName", "orderExpense", "orderId",
					"orderParentName", "orderPhoto", "orderQuantity", "isComment", "status", "orderParentId", "sourceType",
					"deliveryStatus", "parentid");
			row.put("orderUId", Db.str(o, "orderUID"));
			list.add(row);
		}
		return list;
	}

	/** type "1" confirms receipt of a shipped product, "2" cancels an unpaid order. */
	@HttpMethod("confirmOrder")
	static Object confirmOrder(Call c) {
		JSONObject o = myOrder(c.str("orderId"), c.needUser());
		if ("1".equals(c.str("type")) && "1".equals(o.getString("status")) && "0".equals(o.getString("deliveryStatus"))) {
			o.put("status", "2");
			o.put("deliveryStatus", "1");
			c.msg("确认收货成功");
		} else if ("2".equals(c.str("type")) && "0".equals(o.getString("status"))) {
			o.put("status", "3");
			c.msg("订单已取消");
		} else {
			throw new Fail("订单当前状态不能进行该操作");
		}
		return null;
	}

	/** OrderDetailDataSM of the buyer's order (video service, product). */
	@HttpMethod("getOrderDetail")
	static Object getOrderDetail(Call c) {
		JSONObject o = myOrder(c.str("orderId"), c.needUser());
		JSONObject out = Db.pick(o, "orderId", "orderUID", "createTime", "status", "orderParentName");
		out.put("name", Db.str(o, "orderContentName"));
		out.put("orderName", Db.str(o, "orderContentName"));
		out.put("quantity", Db.str(o, "orderQuantity"));
		out.put("expense", Db.str(o, "orderExpense"));
		out.put("srcPrices", Db.str(o, "srcPrices").isEmpty() ? Db.str(o, "orderExpense") : Db.str(o, "srcPrices"));
		JSONObject s = Db.table("stadiums").find("stadiumId", o.get("orderParentId"));
		out.put("address", Db.str(o, "consignerAddress").isEmpty() ? Db.str(s, "address") : Db.str(o, "consignerAddress"));
		out.put("mobile", Db.str(o, "consignerMobile").isEmpty() ? Db.str(s, "mobile") : Db.str(o, "consignerMobile"));
		return out;
	}

	/**
	 * Detail by the screen's type: "0" court, "1" coach, "2" activity (flag "0") or course (flag "1"), "5" the club
	 * screens' activity, contest or course. isComment is told the detail screens' way: "1" = may comment, "0" = commented.
	 */
	@MinaType("3222")
	static Object detail(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		JSONObject o = order(p.str("orderId"));
		String type = p.str("type");
		String flag = p.str("flag");
		String orderType = o.getString("orderType");
		boolean fits = "0".equals(type) ? "9".equals(orderType) : "1".equals(type) ? "2".equals(orderType)
				: "2".equals(type) ? ("0".equals(flag) ? "3" : "4").equals(orderType)
				: "5".equals(type) && ("3".equals(orderType) || "4".equals(orderType) || "5".equals(orderType));
		if (!fits || !me.equals(o.getString("account")) && !me.equals(receiver(o))) {
			return Db.obj("result", "1", "type", type, "flag", flag);
		}
		JSONObject r = Db.pick(o, "orderId", "orderUID", "status", "createTime", "payer", "payTime");
		// the consumption code is the buyer's to show; the receiver has to be told it
		boolean buyer = me.equals(o.getString("account"));
		r.put("code", buyer ? Db.str(o, "code") : "");
		r.put("result", "0");
		r.put("type", type);
		r.put("flag", flag);
		r.put("isComment", "1".equals(o.getString("isComment")) ? "0" : "1");
		r.put("feel", Db.str(o, "orderExpense"));
		r.put("QRcode", r.getString("code").isEmpty() ? "" : Backend.ROOT + "img/qr_" + o.getString("orderUID") + ".png");
		String receiver = receiver(o);
		r.put("recipient", receiver.isEmpty() ? Db.str(o, "orderParentName") : nickname(receiver));
		r.put("orderCreator", Db.str(o, "account"));
		if ("0".equals(type)) {
			r.put("stadiumId", Db.str(o, "stadiumId"));
			r.put("sName", Db.str(o, "sName"));
			r.put("time", Db.str(o, "time"));
			r.put("parentid", Db.str(o, "parentid"));
			r.put("androidApp", "http://www.tennisclub.example/app/");
			r.put("orderDetail", o.getJSONArray("orderDetail") == null ? new JSONArray() : o.getJSONArray("orderDetail"));
		} else if ("1".equals(type)) {
			JSONObject coach = Db.user(receiver);
			r.put("username", receiver);
			r.put("cnickname", Db.str(coach, "nickname"));
			r.put("tel", Db.str(coach, "mobile"));
			r.put("rnickname", nickname(o.getString("account")));
			r.put("time", Db.str(o, "time"));
			JSONObject booking = Db.table("appointments").find("orderId", o.get("orderId"));
			r.put("custReserveFlag", booking != null && "0".equals(booking.getString("resultflag")) ? "0" : "1");
		} else if ("2".equals(type)) {
			r.put("title", of(o, "title", "title"));
			r.put("creator", receiver);
			r.put("nickname", nickname(receiver));
			r.put("address", of(o, "address", "address"));
			r.put("time", of(o, "time", "time"));
			r.put("limit", of(o, "limit", "limit"));
			r.put("participant", nickname(o.getString("account")));
			if ("1".equals(flag)) {
				r.put("date", of(o, "date", "sdate"));
				r.put("count", of(o, "count", "count"));
			}
		} else {
			r.put("targettype", "4".equals(orderType) ? "7" : "3".equals(orderType) ? "6" : "5");
			r.put("expense", Db.str(o, "orderExpense"));
			r.put("payflag", "0".equals(o.getString("status")) ? "0" : "1");
			r.put("deductions", "0");
			r.put("headImg", Db.str(o, "orderPhoto"));
			r.put("address", of(o, "address", "address"));
			r.put("times", of(o, "time", "time"));
			r.put("targetname", of(o, "title", "title"));
			r.put("targetid", Db.str(o, "orderParentId"));
			r.put("clubid", of(o, "clubid", "clubid"));
			r.put("clubname", Db.str(o, "orderParentName"));
		}
		return r;
	}

	/** The buyer or the receiver cancels an order not yet used; a paid one goes back to the buyer's balance. */
	@MinaType("3223")
	static Object cancel(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		JSONObject o = order(p.str("orderId"));
		if (!me.equals(o.getString("account")) && !me.equals(receiver(o))) {
			throw new Fail("该订单不是您的订单");
		}
		String status = o.getString("status");
		if (!"0".equals(status) && !"1".equals(status)) {
			throw new Fail("该订单不能撤单");
		}
		o.put("status", "3");
		o.put("reason", p.str("reason"));
		if ("1".equals(status)) {
			JSONObject buyer = Db.user(o.getString("account"));
			double fee = num(Db.str(o, "orderExpense"));
			buyer.put("balance", money(num(Db.str(buyer, "balance")) + fee));
			bill(buyer.getString("login_name"), "4", "撤单退款-" + Db.str(o, "orderContentName"), "+" + money(fee));
		}
		return Pkt.ok();
	}

	/**
	 * Confirms a paid order as used: the buyer with its code or none, the receiver with the code the buyer shows.
	 * isSuccess "1" a wrong code, "2" someone else's order, "3" not a paid and unused one.
	 */
	@MinaType("3224")
	static Object confirmUse(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		JSONObject o = order(p.str("orderId"));
		String code = p.str("code");
		boolean buyer = me.equals(o.getString("account"));
		if (!buyer && !me.equals(receiver(o))) {
			return Db.obj("isSuccess", "2", "errormsg", "该订单不是您的订单");
		}
		if (!"1".equals(o.getString("status"))) {
			return Db.obj("isSuccess", "3", "errormsg", "该订单不是待消费订单");
		}
		if (!(buyer && code.isEmpty()) && !code.equals(Db.str(o, "code"))) {
			return Db.obj("isSuccess", "1", "errormsg", "确认码不正确");
		}
		o.put("status", "2");
		o.put("consumeTime", Db.now());
		return Db.obj("isSuccess", "0", "errormsg", "");
	}

	/** A done order's comment on the coach or user (type "0") or the court (type "1"); level is a float. */
	@MinaType("3213")
	static Object comment(Pkt p) {
		JSONObject u = needUser(p.user());
		JSONObject o = commentable(myOrder(p.str("orderId"), u));
		int level = (int) num(p.str("level"));
		if (level < 1 || level > 5) {
			throw new Fail("请选择评价星级");
		}
		addComment(p.str("type"), p.str("object"), u.getString("login_name"), level, p.str("comment"), o);
		return Pkt.ok();
	}

	/** A done order's comment from the list or the product order: status = stars. */
	@HttpMethod("orderComment")
	static Object orderComment(Call c) {
		JSONObject o = commentable(order(c.str("orderId")));
		int level = c.num("status", 0);
		if (level < 1 || level > 5) {
			throw new Fail("请选择评价星级");
		}
		String user = o.getString("account");
		if ("1".equals(o.getString("orderType"))) {
			Table comments = Db.table("productComments");
			o.put("isComment", "1");
			comments.insert(Db.obj("commentId", comments.nextId("commentId"), "objectid", Db.str(o, "productId"),
					"orderId", o.getString("orderId"), "userName", user, "userNickName", nickname(user), "photos", "",
					"status", String.valueOf(level), "content", c.str("content"), "commentTime", Db.now(),
					"replyContent", "", "replyTime", ""));
		} else {
			boolean court = "9".equals(o.getString("orderType"));
			addComment(court ? "1" : "0", court ? Db.str(o, "stadiumId") : receiver(o), user, level, c.str("content"), o);
		}
		c.msg("评价成功");
		return null;
	}

	private static JSONObject commentable(JSONObject o) {
		if (!"2".equals(o.getString("status"))) {
			throw new Fail("订单完成后才能评价");
		}
		if ("1".equals(o.getString("isComment"))) {
			throw new Fail("该订单已评价");
		}
		return o;
	}

	/** A row of comments, as the comment lists (3214) read them. */
	private static void addComment(String type, String object, String user, int level, String content, JSONObject o) {
		o.put("isComment", "1");
		Table comments = Db.table("comments");
		comments.insert(Db.obj("commentId", comments.nextId("commentId"), "type", type, "object", object,
				"username", user, "level", String.valueOf(level), "content", content, "time", Db.now(),
				"replyContent", "", "replyTime", "", "orderId", o.getString("orderId")));
	}

	// ---- wallet ----

	@HttpMethod("getUserBalance")
	static Object getUserBalance(Call c) {
		JSONObject u = c.needUser();
		JSONObject out = Db.pick(u, "balance", "freezeamount", "redPackage");
		for (String k : out.keySet()) {
			out.put(k, money(num(out.getString(k))));
		}
		return out;
	}

	private static String recharge(Call c) {
		if (num(c.str("money")) <= 0) {
			throw new Fail("充值金额大于0");
		}
		c.needUser();
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", random.nextInt(10000));
	}

	/** The Alipay order string of a recharge; the Alipay stand-in answers unpaid, so the balance stays. */
	@HttpMethod("rechargeByAlipayPay")
	static Object rechargeByAlipayPay(Call c) {
		String tradeNo = recharge(c);
		String amount = money(num(c.str("money")));
		return Db.obj("content", alipayContent(tradeNo, amount, "账户充值"), "publicKey", "", "orderUID", tradeNo,
				"cashRechage", amount);
	}

	/** WeChat prepay parameters of a recharge; the WeChat stand-in never reports it paid. */
	@HttpMethod("rechargeByWeixinPay")
	static Object rechargeByWeixinPay(Call c) {
		return weixinPrepay(recharge(c), money(num(c.str("money"))));
	}

	/** Bills of a category (type "0" every one), of a year and month when given, newest first. */
	@HttpMethod("getAccountLog")
	static Object getAccountLog(Call c) {
		String me = Db.str(c.needUser(), "login_name");
		String type = c.str("type");
		String month = c.str("year").isEmpty() ? "" : c.str("year") + (c.str("month").isEmpty() ? ""
				: String.format("-%02d", (int) num(c.str("month"))));
		List<JSONObject> rows = Db.table("accountLogs").where(b -> me.equals(b.getString("account"))
				&& ("0".equals(type) || type.isEmpty() || type.equals(b.getString("type")))
				&& Db.str(b, "time").startsWith(month));
		rows.sort(Comparator.comparing((JSONObject b) -> Db.str(b, "time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject b : Db.page(rows, c.num("pageNum", 1), PAGE)) {
			list.add(Db.pick(b, "id", "type", "recordName", "time", "expense"));
		}
		return list;
	}

	/** type "1" provinces, "2" the cities of province pid. */
	@MinaType("3401")
	static Object provincesAndCities(Pkt p) {
		String type = p.str("type");
		String pid = "1".equals(type) ? "1" : p.str("pid");
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.table("bankAreas").where("pid", pid)) {
			list.add(Db.pick(a, "id", "name"));
		}
		return Db.obj("isSuccess", "0", "type", type, "aList", list);
	}

	/** Branches of the bank (type = its index in the app's list) in the city, by keyword, paged. */
	@MinaType("8020")
	static Object branches(Pkt p) {
		String keyword = p.str("keyword").trim();
		List<JSONObject> rows = Db.table("banks").where(b -> Db.eq(b.get("type"), p.str("type"))
				&& Db.eq(b.get("provinceid"), p.str("provinceid")) && Db.eq(b.get("cityid"), p.str("cityid"))
				&& Db.str(b, "netname").contains(keyword));
		JSONArray list = new JSONArray();
		for (JSONObject b : Db.page(rows, p.num("pageNum", 1), p.num("pageSize", 15))) {
			list.add(Db.pick(b, "id", "netname", "address"));
		}
		return Db.obj("isSuccess", "0", "dataList", list);
	}

	/** The user's bound cards; type is the bank's index, which picks its name and colour. */
	@MinaType("8021")
	static Object cards(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		JSONArray list = new JSONArray();
		for (JSONObject card : Db.table("bankCards").where("account", me)) {
			list.add(Db.pick(card, "accountname", "accountno", "mold", "name", "thirdpayid", "type"));
		}
		return Db.obj("isSuccess", "0", "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "dataList", list);
	}

	/** Binds a bank card (type "2") at a branch. */
	@MinaType("8022")
	static Object bindCard(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		if (!"2".equals(p.str("type"))) {
			throw new Fail("暂不支持该账户类型");
		}
		String number = p.str("cartnumber").trim();
		if (p.str("name").trim().isEmpty() || number.isEmpty() || !p.str("mobile").matches("1\\d{10}")) {
			throw new Fail("请填写持卡人、卡号和11位手机号");
		}
		JSONObject branch = Db.table("banks").find("id", p.str("bankid"));
		if (branch == null) {
			throw new Fail("请选择开户行");
		}
		Table cards = Db.table("bankCards");
		if (cards.count(x -> me.equals(x.getString("account")) && number.equals(x.getString("accountno"))) > 0) {
			throw new Fail("该银行卡已绑定");
		}
		cards.insert(Db.obj("thirdpayid", cards.nextId("thirdpayid"), "account", me, "kind", "2", "name", p.str("name"),
				"accountno", number, "mobile", p.str("mobile"), "bankid", branch.getString("id"), "type", Db.str(branch, "type"),
				"accountname", Db.str(branch, "netname"), "mold", "储蓄卡", "createTime", Db.now()));
		return Pkt.ok();
	}

	@MinaType("8023")
	static Object unbindCard(Pkt p) {
		String me = Db.str(needUser(p.user()), "login_name");
		if (Db.table("bankCards").remove(x -> me.equals(x.getString("account")) && Db.eq(x.get("thirdpayid"), p.str("thirdpayid"))) == 0) {
			throw new Fail("该银行卡不存在");
		}
		return Pkt.ok();
	}

	/** Withdraws to a bound card; the reply holds the new balance. */
	@MinaType("8024")
	static Object withdraw(Pkt p) {
		JSONObject u = needUser(p.user());
		String me = u.getString("login_name");
		List<JSONObject> found = Db.table("bankCards").where(x -> me.equals(x.getString("account"))
				&& Db.eq(x.get("thirdpayid"), p.str("thirdpayid")));
		if (found.isEmpty()) {
			throw new Fail("该银行卡不存在");
		}
		double amount = num(p.str("money"));
		double balance = num(Db.str(u, "balance"));
		if (amount <= 0) {
			throw new Fail("金额应大于0");
		}
		if (amount > balance) {
			throw new Fail("余额不足");
		}
		u.put("balance", money(balance - amount));
		String no = Db.str(found.get(0), "accountno");
		bill(me, "5", "提现-" + Db.str(found.get(0), "accountname") + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")",
				"-" + money(amount));
		return Db.obj("isSuccess", "0", "balance", u.getString("balance"));
	}
}
