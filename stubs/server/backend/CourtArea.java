// Stands in for the app's backend: a court's detail and favourites, booking its fields by the hour, the paid booking's page.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A court (stadiums) has fields, and time slots (timeslots, one hour each, price and member flag). The
 * booking grid holds one cell per field and sale hour; a cell's timebucketid is "fieldId_timebucketId",
 * and an hour without a slot is not for sale. A booking is an order (orderType "9") plus one bookings row
 * per cell; the cell stays taken unless the order is cancelled (status "3"). members: who is a member of
 * which court.
 */
final class CourtArea {
	/** Days the booking strip offers, today first. */
	private static final int DAYS = 7;
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	/** The detail names a court's other services; the search screens send them by these codes. */
	private static final Map<String, String> SERVICES = new HashMap<>();

	static {
		SERVICES.put("201001", "停车场");
		SERVICES.put("201002", "商店");
		SERVICES.put("201003", "淋浴");
	}

	private CourtArea() {
	}

	/** The court's services by name. */
	static JSONArray services(JSONObject s) {
		JSONArray out = new JSONArray();
		for (Object code : s.getJSONArray("otherService")) {
			out.add(SERVICES.getOrDefault(String.valueOf(code), String.valueOf(code)));
		}
		return out;
	}

	@HttpMethod("getStadiumDetail")
	static Object getStadiumDetail(Call c) {
		JSONObject s = stadium(c.str("stadiumId"));
		String id = s.getString("stadiumId");
		JSONObject me = c.user();
		JSONObject out = Db.pick(s, "isReserve", "comment", "gImgList", "address", "mobile", "description", "latitude",
				"longitude", "device", "video", "self", "redPackage", "workStartTime", "workEndTime");
		out.put("otherService", services(s));
		out.put("gName", Db.str(s, "stadiumName"));
		out.put("srcImgArray", s.get("gImgList"));
		out.put("workTime", Db.str(s, "workStartTime") + ":00-" + Db.str(s, "workEndTime") + ":00");
		out.put("distance", distance(c.str("latitude"), c.str("longitude"), s));
		out.put("isCollect", me != null && collected(me.getString("login_name"), id) ? 0 : 1);
		out.put("gLeftList", days(s));

		List<JSONObject> comments = Db.table("comments").where(m -> "1".equals(m.getString("type")) && Db.eq(m.get("object"), id));
		comments.sort((a, b) -> Db.str(b, "time").compareTo(Db.str(a, "time")));
		out.put("commentTotal", comments.size());
		JSONArray commentList = new JSONArray();
		for (JSONObject m : Db.page(comments, 1, 3)) {
			JSONObject author = Db.user(m.getString("username"));
			JSONObject row = Db.pick(m, "username", "time", "level", "replyContent", "replyTime");
			row.put("nickname", Db.str(author, "nickname"));
			row.put("imgUrl", Db.str(author, "mHeadUrl"));
			row.put("comment", Db.str(m, "content"));
			commentList.add(row);
		}
		out.put("commentList", commentList);

		// the court's activities and courses, and the coaches who teach its courses
		JSONArray activityList = new JSONArray();
		JSONArray trainList = new JSONArray();
		JSONArray coaches = new JSONArray();
		for (JSONObject a : Db.table("activities").where("stadiumId", id)) {
			String count = String.valueOf(StartArea.booked(a));
			if ("1".equals(a.getString("aType"))) {
				trainList.add(Db.obj("clubName", Db.str(a, "createName"), "expense", Db.str(a, "money"),
						"trainId", Db.str(a, "activityId"), "trainName", Db.str(a, "title"), "trainPhoto", Db.str(a, "headImg"),
						"count", count, "sourcetype", Db.str(a, "clubtype")));
				JSONObject coach = Db.user(a.getString("username"));
				if (coach != null && "1".equals(coach.getString("type")) && !coaches.contains(coach)) {
					coaches.add(coach);
				}
			} else {
				activityList.add(Db.obj("activityId", Db.str(a, "activityId"), "activityName", Db.str(a, "title"),
						"activityPhoto", Db.str(a, "headImg"), "clubName", Db.str(a, "createName"), "expense", Db.str(a, "money"),
						"count", count, "startdate", Db.str(a, "sdate").replace("-", "")));
			}
		}
		JSONArray gCoachList = new JSONArray();
		for (Object o : coaches) {
			JSONObject coach = (JSONObject) o;
			gCoachList.add(Db.obj("username", Db.str(coach, "login_name"), "nickname", Db.str(coach, "nickname"),
					"imgUrl", Db.str(coach, "mHeadUrl"), "praiserate", Db.str(coach, "praiserate"),
					"ball_age", Db.str(coach, "ballYear"), "description", Db.str(coach, "comment")));
		}
		out.put("activityList", activityList);
		out.put("trainList", trainList);
		out.put("gCoachList", gCoachList);
		return out;
	}

	/** type "0" collect, "1" cancel. */
	@HttpMethod("collectStadium")
	static Object collectStadium(Call c) {
		collect(c.needUser(), stadium(c.str("stadiumId")), c.str("type"));
		return null;
	}

	@MinaType("3219")
	static Object collectStadiumByPacket(Pkt p) {
		JSONObject me = p.user();
		if (me == null) {
			throw new Fail("请先登录");
		}
		collect(me, stadium(p.str("stadiumId")), p.str("type"));
		return Pkt.ok();
	}

	/** My favourite courts, the latest first. */
	@MinaType("3231")
	static Object favourites(Pkt p) {
		JSONObject me = p.user();
		if (me == null) {
			throw new Fail("请先登录");
		}
		List<JSONObject> rows = Db.table("collects").where("username", me.getString("login_name"));
		rows.sort((a, b) -> Db.str(b, "createTime").compareTo(Db.str(a, "createTime")));
		JSONArray list = new JSONArray();
		for (JSONObject r : Db.page(rows, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject s = Db.table("stadiums").find("stadiumId", r.get("stadiumId"));
			if (s != null) {
				list.add(Db.pick(s, "stadiumName", "headImg", "stadiumId", "comment", "address", "latitude", "longitude"));
			}
		}
		return Db.obj("result", "0", "dataList", list);
	}

	/** The booking grid of a day: fields x sale hours, the days strip, my unpaid court order and membership. */
	@MinaType("320d")
	static Object grid(Pkt p) {
		JSONObject s = stadium(p.str("stadiumId"));
		String id = s.getString("stadiumId");
		JSONObject me = p.user();
		String myName = me == null ? "" : me.getString("login_name");
		JSONObject out = Pkt.ok();
		JSONObject unpaid = unpaidOrder(myName);
		out.put("hasOrder", unpaid == null ? "1" : "0");
		out.put("orderId", unpaid == null ? "" : Db.str(unpaid, "orderId"));
		out.put("orderUID", unpaid == null ? "" : Db.str(unpaid, "orderUID"));
		out.put("ismenber", member(myName, id) ? "0" : "1");
		out.put("stadiumMember", Db.table("members").count(m -> Db.eq(m.get("stadiumId"), id)) > 0 ? "1" : "0");
		out.put("stadiumTel", Db.str(s, "mobile"));
		out.put("gLeftList", days(s));
		out.put("saleStartTime", Db.str(s, "saleStartTime"));
		out.put("saleEndTime", Db.str(s, "saleEndTime"));
		JSONArray statusList = new JSONArray();
		for (JSONObject f : Db.table("fields").where("stadiumId", id)) {
			statusList.add(Db.obj("name", Db.str(f, "fieldName"), "fid", Db.str(f, "fieldId"), "siteStatus", cells(s, f, p.str("date"))));
		}
		out.put("statusList", statusList);
		return out;
	}

	/** Books the cells of one day as an unpaid court order; the reply opens the pay screen. */
	@MinaType("320e")
	static Object book(Pkt p) {
		JSONObject me = p.user();
		if (me == null) {
			throw new Fail("请先登录");
		}
		JSONObject s = stadium(p.str("stadiumId"));
		String id = s.getString("stadiumId");
		String myName = me.getString("login_name");
		String date = p.str("date");
		JSONArray ids = p.P.getJSONArray("timebucketids");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || ids == null || ids.isEmpty()) {
			throw new Fail("请选择预订日期和场地");
		}
		if (unpaidOrder(myName) != null) {
			throw new Fail("您有未支付场馆订单，请先完成支付");
		}
		boolean member = member(myName, id);
		double total = 0;
		JSONArray detail = new JSONArray();
		JSONArray bookings = new JSONArray();
		StringBuilder content = new StringBuilder(date);
		for (Object o : ids) {
			String[] cell = String.valueOf(o).split("_");
			JSONObject f = cell.length == 2 ? Db.table("fields").find("fieldId", cell[0]) : null;
			JSONObject slot = cell.length == 2 ? Db.table("timeslots").find("timebucketId", cell[1]) : null;
			if (f == null || slot == null || !Db.eq(f.get("stadiumId"), id) || !Db.eq(slot.get("stadiumId"), id)) {
				throw new Fail("场地不存在");
			}
			if (taken(o, date)) {
				throw new Fail(Db.str(f, "fieldName") + " " + Db.str(slot, "time") + " 已被预订，请重新选择");
			}
			if ("1".equals(slot.getString("memberflag")) && !member) {
				throw new Fail("该片次时段为会员专属时段");
			}
			total += price(slot, member);
			String time = date + " " + Db.str(slot, "time");
			detail.add(Db.obj("fieldId", Db.str(f, "fieldId"), "site", Db.str(f, "fieldName"), "time", time));
			content.append(' ').append(Db.str(f, "fieldName")).append(' ').append(Db.str(slot, "time"));
			bookings.add(Db.obj("timebucketid", String.valueOf(o), "stadiumId", id, "fieldId", Db.str(f, "fieldId"),
					"site", Db.str(f, "fieldName"), "date", date, "time", Db.str(slot, "time"), "account", myName));
		}
		String expense = String.format(Locale.US, "%.2f", total);
		Table orders = Db.table("orders");
		String orderId = orders.nextId("orderId");
		String orderUID = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId;
		String name = Db.str(s, "stadiumName");
		orders.insert(Db.obj("orderId", orderId, "orderUID", orderUID, "orderType", "9", "account", myName,
				"status", "0", "payflag", "0", "isComment", "0", "orderExpense", expense, "orderQuantity", String.valueOf(ids.size()),
				"orderName", name + " 场地预订", "orderContentName", content.toString(), "orderParentName", name, "orderParentId", id,
				"orderPhoto", Db.str(s, "headImg"), "stadiumId", id, "sName", name, "time", date, "orderDetail", detail,
				"parentid", "0", "createTime", Db.now()));
		for (Object b : bookings) {
			((JSONObject) b).put("orderId", orderId);
			Db.table("bookings").insert((JSONObject) b);
		}
		return Db.obj("isSuccess", "0", "orderId", orderId, "orderUID", orderUID);
	}

	/** The page after a court order is paid: what was booked, what was paid, products to go with it. */
	@HttpMethod("recommendProducts")
	static Object recommendProducts(Call c) {
		String me = c.needUser().getString("login_name");
		JSONObject o = Db.table("orders").find("orderId", c.str("orderId"));
		if (o == null || !me.equals(o.getString("account")) || !"9".equals(o.getString("orderType"))) {
			throw new Fail("订单不存在");
		}
		JSONObject s = stadium(o.getString("stadiumId"));
		JSONObject out = Db.pick(o, "orderId", "stadiumId", "sName", "orderDetail");
		out.put("title", Db.str(s, "stadiumName") + " " + Db.str(o, "time"));
		out.put("feel", Db.str(o, "orderExpense"));
		boolean red = "1".equals(s.getString("redPackage"));
		out.put("redPackageTitle", red ? Db.str(s, "stadiumName") + "红包" : "");
		out.put("redPackageDetail", red ? "订场成功，分享红包给球友" : "");
		out.put("redPackageURL", red ? "http://www.tennisclub.example/redpackage?orderId=" + o.getString("orderId") : "");
		JSONArray products = new JSONArray();
		for (JSONObject p : Db.table("products").where("recommend", "1")) {
			products.add(Db.pick(p, "id", "name", "photo", "primecost", "type", "unitprice", "discountprice", "detailurl", "status"));
		}
		out.put("producstsList", products);
		return out;
	}

	// ---- helpers ----

	private static JSONObject stadium(String id) {
		JSONObject s = Db.table("stadiums").find("stadiumId", id);
		if (s == null) {
			throw new Fail("场馆不存在");
		}
		return s;
	}

	private static boolean collected(String me, String stadiumId) {
		return Db.table("collects").count(r -> me.equals(r.getString("username")) && Db.eq(r.get("stadiumId"), stadiumId)) > 0;
	}

	private static void collect(JSONObject me, JSONObject s, String type) {
		String name = me.getString("login_name");
		String id = s.getString("stadiumId");
		Db.table("collects").remove(r -> name.equals(r.getString("username")) && Db.eq(r.get("stadiumId"), id));
		if ("0".equals(type)) {
			Db.table("collects").insert(Db.obj("username", name, "stadiumId", id, "createTime", Db.now()));
		}
	}

	private static boolean member(String me, String stadiumId) {
		return Db.table("members").count(m -> Db.eq(m.get("username"), me) && Db.eq(m.get("stadiumId"), stadiumId)) > 0;
	}

	/** My court order that waits for payment, or null. */
	private static JSONObject unpaidOrder(String me) {
		List<JSONObject> rows = Db.table("orders").where(o -> "9".equals(o.getString("orderType"))
				&& "0".equals(o.getString("status")) && Db.eq(o.get("account"), me));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static boolean taken(Object cell, String date) {
		for (JSONObject b : Db.table("bookings").where(b -> Db.eq(b.get("timebucketid"), cell) && Db.eq(b.get("date"), date))) {
			JSONObject o = Db.table("orders").find("orderId", b.get("orderId"));
			if (o != null && !"3".equals(o.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	/** As the grid adds it up: discounttype "2" is a members' price, cheap "0" sells at the discount price. */
	private static double price(JSONObject slot, boolean member) {
		String key = "2".equals(slot.getString("discounttype")) && !member ? "price"
				: "0".equals(slot.getString("cheap")) ? "discountprice" : "price";
		return Double.parseDouble(Db.str(slot, key));
	}

	/** One cell a sale hour, flag "1" free, "0" booked or not for sale. */
	private static JSONArray cells(JSONObject s, JSONObject f, String date) {
		JSONArray out = new JSONArray();
		List<JSONObject> slots = Db.table("timeslots").where("stadiumId", s.get("stadiumId"));
		int end = Integer.parseInt(Db.str(s, "saleEndTime"));
		for (int h = Integer.parseInt(Db.str(s, "saleStartTime")); h < end; h++) {
			JSONObject slot = null;
			for (JSONObject t : slots) {
				if (Integer.parseInt(Db.str(t, "time").substring(0, 2)) == h) {
					slot = t;
				}
			}
			if (slot == null) {
				out.add(Db.obj("timebucketid", "", "flag", "0", "price", "0", "discountprice", "0", "discounttype", "",
						"cheap", "", "time", String.valueOf(h), "memberflag", "0"));
				continue;
			}
			String cell = f.getString("fieldId") + "_" + slot.getString("timebucketId");
			JSONObject row = Db.pick(slot, "price", "discountprice", "discounttype", "cheap", "memberflag");
			row.put("timebucketid", cell);
			row.put("flag", taken(cell, date) ? "0" : "1");
			row.put("time", String.valueOf(h));
			out.add(row);
		}
		return out;
	}

	/** The days open for booking: date, weekday, free cells, the court's offer flags. */
	private static JSONArray days(JSONObject s) {
		JSONArray out = new JSONArray();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<JSONObject> fields = Db.table("fields").where("stadiumId", s.get("stadiumId"));
		for (int i = 0; i < DAYS; i++) {
			String date = format.format(day.getTime());
			int free = 0;
			for (JSONObject f : fields) {
				for (Object cell : cells(s, f, date)) {
					if ("1".equals(((JSONObject) cell).getString("flag"))) {
						free++;
					}
				}
			}
			out.add(Db.obj("date", date, "week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1], "count", String.valueOf(free),
					"cheap", Db.str(s, "cheap"), "discounttype", Db.str(s, "discounttype")));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	/** From the place the app sends to the court, as the lists show it. */
	private static String distance(String lat, String lng, JSONObject s) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(s.getString("latitude")));
			double dlo = Math.toRadians(Double.parseDouble(s.getString("longitude")) - Double.parseDouble(lng));
			double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
			double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
