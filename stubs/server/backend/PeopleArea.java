// Stands in for the app's backend: finding coaches, players and courts, another user's page, follow and block, comments on users, their activities, coach booking.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class PeopleArea {
	private PeopleArea() {
	}

	// ---- find lists: findType "0" courts, "1" coaches, "2" players ----

	/** The find tab: rows of the city, paixu "1" nearest first, "2" (courts) most commented, "3" last login first. */
	@HttpMethod("searchInformation")
	static Object searchInformation(Call c) {
		String city = c.has("nowCity") ? c.str("nowCity") : c.str("city");
		return Db.obj("dataList", find(c, city, "", true));
	}

	/** The search screens: a keyword in the name, every city. */
	@HttpMethod("advanceSearchInformation")
	static Object advanceSearchInformation(Call c) {
		return Db.obj("dataList", find(c, c.str("city"), c.str("keyword").trim(), false));
	}

	private static JSONArray find(Call c, String city, String keyword, boolean recommend) {
		double[] here = here(c);
		JSONObject me = c.user();
		String findType = c.str("findType");
		int pageNum = c.num("pageNum", 1);
		int pageSize = c.num("pageSize", 15);
		JSONArray out = new JSONArray();
		if ("0".equals(findType)) {
			List<JSONObject> grounds = Db.table("stadiums").where(s -> inCity(s, city)
					&& (keyword.isEmpty() || Db.str(s, "stadiumName").contains(keyword)));
			sort(grounds, here, "2".equals(c.str("paixu")) ? "comment" : null);
			for (JSONObject s : Db.page(grounds, pageNum, pageSize)) {
				JSONObject row = Db.pick(s, "stadiumId", "stadiumName", "headImg", "comment", "address", "isReserve",
						"device", "video", "self", "redPackage", "recommendType", "titleName", "titlePrice", "cheap",
						"discounttype", "detail", "latitude", "longitude");
				row.put("distance", distanceText(here, s));
				out.add(row);
			}
			return out;
		}
		boolean coach = "1".equals(findType);
		List<JSONObject> users = Db.table("users").where(u -> coach == "1".equals(u.getString("type"))
				&& u != me && inCity(u, city)
				&& (keyword.isEmpty() || Db.str(u, "nickname").contains(keyword) || Db.str(u, "login_name").equals(keyword)));
		sort(users, here, "3".equals(c.str("paixu")) ? "login_time" : null);
		if (coach) {
			for (JSONObject u : Db.page(users, pageNum, pageSize)) {
				JSONObject row = Db.pick(u, "nickname", "age", "gender", "city", "feelevel", "certificated",
						"contractflag");
				row.put("username", Db.str(u, "login_name"));
				row.put("headImg", Db.str(u, "mHeadUrl"));
				row.put("comment", Db.str(u, "praiserate"));
				row.put("credit", Db.str(u, "credit_level"));
				row.put("detail", Db.str(u, "comment"));
				out.add(row);
			}
			return out;
		}
		// the players' list opens with the "N players nearby" row holding the nearest three
		if (recommend && pageNum <= 1 && !users.isEmpty()) {
			JSONArray near = new JSONArray();
			for (JSONObject u : users.subList(0, Math.min(3, users.size()))) {
				JSONObject t = person(u, here);
				t.remove("city");
				t.remove("credit");
				t.remove("type");
				near.add(t);
			}
			out.add(Db.obj("usercount", String.valueOf(users.size()), "recommendList", near));
		}
		for (JSONObject u : Db.page(users, pageNum, pageSize)) {
			JSONObject row = person(u, here);
			row.remove("type");
			row.put("usercount", "0");
			row.put("recommendList", new JSONArray());
			out.add(row);
		}
		return out;
	}

	/** "Is this who you look for": 0 players of the same courts, 1 followed by those I follow, 2 of my level. */
	@MinaType("3238")
	static Object findWho(Pkt p) {
		JSONObject me = p.user();
		String findType = p.str("findType");
		Set<String> wanted = new HashSet<>();
		if (me != null) {
			String myName = me.getString("login_name");
			if ("0".equals(findType)) {
				Set<String> courts = courts(myName);
				for (JSONObject u : Db.table("users").all()) {
					if (!Collections.disjoint(courts, courts(u.getString("login_name")))) {
						wanted.add(u.getString("login_name"));
					}
				}
			} else if ("1".equals(findType)) {
				Set<String> friends = followed(myName);
				for (String f : friends) {
					wanted.addAll(followed(f));
				}
				wanted.removeAll(friends);
			} else {
				int level = num(me, "level");
				for (JSONObject u : Db.table("users").all()) {
					if (Math.abs(num(u, "level") - level) <= 1) {
						wanted.add(u.getString("login_name"));
					}
				}
			}
			wanted.remove(myName);
		}
		double[] here = here(me);
		List<JSONObject> users = Db.table("users").where(u -> wanted.contains(u.getString("login_name"))
				&& inCity(u, p.str("city")));
		sort(users, here, null);
		JSONArray list = new JSONArray();
		for (JSONObject u : Db.page(users, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = person(u, here);
			row.remove("type");
			list.add(row);
		}
		return Db.obj("findResult", "0", "findType", findType, "dataList", list);
	}

	// ---- another user's page ----

	@MinaType("3121")
	static Object otherInfo(Pkt p) {
		JSONObject ta = Db.user(p.str("username"));
		if (ta == null) {
			return Out.reply();
		}
		String taName = ta.getString("login_name");
		String myName = p.str("myusername");
		JSONObject r = Db.pick(ta, "login_name", "nickname", "gender", "mobile", "level", "credit_level", "description",
				"constellation", "zodiac", "age", "login_time", "isAuth", "isSign", "type", "credit_icon", "levelConfirm");
		JSONArray head = new JSONArray();
		if (!Db.str(ta, "mHeadUrl").isEmpty()) {
			head.add(ta.getString("mHeadUrl"));
		}
		r.put("imgArray", head);
		r.put("srcImgArray", head);
		r.put("mobile_public", "0".equals(Db.str(ta, "openmobile")) ? 0 : 1);
		r.put("real_name", Db.str(ta, "name"));
		r.put("comment", Db.str(ta, "praiserate"));
		r.put("fee_level", Db.str(ta, "feelevel"));
		r.put("ball_age", Db.str(ta, "ballYear"));
		r.put("certificate", "2".equals(Db.str(ta, "coachCredential")) ? "0" : "1");
		r.put("area", Db.str(ta, "county").isEmpty() ? Db.str(ta, "city") : Db.str(ta, "city") + Db.str(ta, "county"));
		r.put("distance", distanceText(here(Db.user(myName)), ta));
		r.put("commentNum", String.valueOf(Db.table("comments").count(m -> "0".equals(m.getString("type"))
				&& taName.equals(m.getString("object")))));
		r.put("activities", String.valueOf(Db.table("activities").count(a -> taName.equals(a.getString("username")))));
		r.put("fans", String.valueOf(Db.table("relations").count(x -> taName.equals(x.getString("oUsername"))
				&& "1".equals(x.getString("type")))));
		JSONObject rel = relation(myName, taName);
		r.put("relation", rel == null ? "0" : "1".equals(rel.getString("type")) ? "1" : "2");
		JSONObject unpaid = unpaidCoachOrder(myName, taName);
		r.put("hasOrder", unpaid == null ? "1" : "0");
		r.put("orderId", unpaid == null ? "" : unpaid.getString("orderId"));
		r.put("orderUID", unpaid == null ? "" : unpaid.getString("orderUID"));
		Out out = Out.reply().R(r);
		if ("0".equals(r.getString("certificate"))) {
			// a certified coach's ability certificate travels as the packet's image
			try {
				out.image("AC", "png", HttpFront.png("certificate_" + taName));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return out;
	}

	/** type "0" block, "1" follow, "2" unblock, "3" unfollow; one relation row per pair and direction. */
	@MinaType("320c")
	static Object focusOrBlack(Pkt p) {
		String me = p.str("username");
		String ta = p.str("oUsername");
		String type = p.str("type");
		if (Db.user(me) == null || Db.user(ta) == null) {
			throw new Fail("用户不存在");
		}
		JSONObject rel = relation(me, ta);
		String now = rel == null ? "" : rel.getString("type");
		if ("1".equals(type) || "0".equals(type)) {
			if ("1".equals(type) && "0".equals(now)) {
				throw new Fail("已经拉黑用户，不能关注操作");
			}
			if ("0".equals(type) && "1".equals(now)) {
				throw new Fail("已经关注用户，不能拉黑操作");
			}
			if (rel == null) {
				Db.table("relations").insert(Db.obj("username", me, "oUsername", ta, "type", type, "createTime", Db.now()));
			}
		} else if ("2".equals(type) || "3".equals(type)) {
			String drop = "2".equals(type) ? "0" : "1";
			Db.table("relations").remove(x -> me.equals(x.getString("username")) && ta.equals(x.getString("oUsername"))
					&& drop.equals(x.getString("type")));
		} else {
			throw new Fail("操作类型错误");
		}
		return Db.obj("isSuccess", "0", "type", type);
	}

	/** Comments on a user (type "0") or a court (type "1"), newest first. */
	@MinaType("3214")
	static Object comments(Pkt p) {
		List<JSONObject> rows = Db.table("comments").where(m -> Db.eq(m.get("type"), p.str("type"))
				&& Db.eq(m.get("object"), p.str("object")));
		rows.sort(Comparator.comparing((JSONObject m) -> Db.str(m, "time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject m : Db.page(rows, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(m, "username", "level", "time", "content", "replyContent", "replyTime");
			JSONObject author = Db.user(m.getString("username"));
			row.put("nickname", Db.str(author, "nickname"));
			row.put("headImg", Db.str(author, "mHeadUrl"));
			list.add(row);
		}
		return Db.obj("contentList", list);
	}

	/** What a user published: aType "0" activities, "1" courses. */
	@MinaType("3221")
	static Object published(Pkt p) {
		String owner = p.str("username");
		String aType = p.str("aType");
		List<JSONObject> rows = Db.table("activities").where(a -> owner.equals(a.getString("username"))
				&& aType.equals(a.getString("aType")));
		rows.sort(Comparator.comparing((JSONObject a) -> Db.str(a, "createTime")).reversed());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(rows, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(a, "createName", "title", "limit", "headImg", "address", "remark", "aType", "money");
			String booked = String.valueOf(StartArea.booked(a));
			row.put("acId", Db.str(a, "activityId"));
			// "start-end startTime-endTime", the dates without dashes
			row.put("time", Db.str(a, "sdate").replace('-', '.') + "-" + Db.str(a, "edate").replace('-', '.') + " "
					+ Db.str(a, "stime") + "-" + Db.str(a, "etime"));
			row.put("book", booked);
			row.put("select", booked);
			row.put("flag", Db.str(a, "edate").compareTo(today) >= 0 ? "0" : "1");
			list.add(row);
		}
		return Db.obj("isSuccess", "0", "aType", aType, "ACList", list);
	}

	/** Deletes the owner's own activities or courses by id, with their sign-ups. */
	@MinaType("3240")
	static Object deletePublished(Pkt p) {
		String owner = p.str("username");
		String aType = p.str("type");
		JSONArray ids = p.P.getJSONArray("ids");
		for (Object id : ids == null ? new JSONArray() : ids) {
			int n = Db.table("activities").remove(a -> owner.equals(a.getString("username"))
					&& aType.equals(a.getString("aType")) && Db.eq(a.get("activityId"), id));
			if (n > 0) {
				Db.table("joins").remove(j -> aType.equals(j.getString("aType")) && Db.eq(j.get("activityId"), id));
			}
		}
		return Pkt.ok();
	}

	// ---- coach booking ----

	/** The coach's courses. */
	@HttpMethod("getCoachTrainList")
	static Object getCoachTrainList(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.table("activities").where(a -> "1".equals(a.getString("aType"))
				&& c.str("coachId").equals(a.getString("username")))) {
			list.add(Db.obj("trainId", Db.str(a, "activityId"), "address", Db.str(a, "address"),
					"trainName", Db.str(a, "title"), "iconpath", Db.str(a, "headImg"), "expense", Db.str(a, "money"),
					"sourceType", Db.str(a, "clubtype")));
		}
		return list;
	}

	/**
	 * A booking request becomes an unpaid coach order (orderType "2", status "0") at the coach's hourly fee,
	 * and an appointment the coach answers later; the reply opens the pay screen.
	 */
	@MinaType("321c")
	static Object book(Pkt p) {
		JSONObject me = p.user();
		JSONObject coach = Db.user(p.str("coach"));
		if (me == null) {
			throw new Fail("请先登录");
		}
		if (coach == null || !"1".equals(coach.getString("type"))) {
			throw new Fail("教练不存在");
		}
		String date = p.str("date");
		int start = p.num("starthour", -1);
		int end = p.num("endhour", -1);
		if (!date.matches("\\d{8}") || start < 0 || end <= start || end > 24) {
			throw new Fail("预约日期或时间段有误");
		}
		if (date.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) <= 0) {
			throw new Fail("日期不合法，请重新选择");
		}
		String myName = me.getString("login_name");
		String coachName = coach.getString("login_name");
		if (unpaidCoachOrder(myName, coachName) != null) {
			throw new Fail("您有未支付教练订单，请先完成支付");
		}
		int hours = end - start;
		double fee = Math.max(0, num(coach, "feelevel")) * hours;
		String orderFee = String.format(Locale.US, "%.2f", fee);
		String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		String time = day + " " + start + ":00-" + end + ":00";
		String nickname = Db.str(coach, "nickname");
		String remark = "预约" + nickname + " " + time + "，共" + hours + "小时，费用" + orderFee + "元";
		JSONArray color = new JSONArray();
		color.add(span(remark, nickname));
		color.add(span(remark, orderFee));

		Table orders = Db.table("orders");
		String orderId = orders.nextId("orderId");
		String orderUID = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId;
		orders.insert(Db.obj("orderId", orderId, "orderUID", orderUID, "orderType", "2", "account", myName,
				"status", "0", "payflag", "0", "isComment", "0", "orderExpense", orderFee, "orderQuantity", String.valueOf(hours),
				"orderContentName", time, "orderParentName", nickname, "orderParentId", coachName,
				"coachNickName", nickname, "orderPhoto", Db.str(coach, "mHeadUrl"), "sourceType", "0", "parentid", "0",
				"coach", coachName, "date", date, "starthour", String.valueOf(start), "endhour", String.valueOf(end),
				"comment", p.str("comment"), "time", time, "remark", remark, "color", color, "createTime", Db.now()));
		Table appointments = Db.table("appointments");
		appointments.insert(Db.obj("aId", appointments.nextId("aId"), "username", myName, "coach", coachName,
				"date", date, "starthour", String.valueOf(start), "endhour", String.valueOf(end), "comment", p.str("comment"),
				"resultflag", "0", "type", "1", "orderId", orderId, "orderUID", orderUID, "createTime", Db.now()));
		return Db.obj("isSuccess", "0", "orderId", orderId, "orderUID", orderUID, "remark", remark, "color", color,
				"orderFee", orderFee, "totalamount", Db.str(me, "balance"));
	}

	// ---- helpers ----

	/** My unpaid booking with this coach, or null. */
	private static JSONObject unpaidCoachOrder(String me, String coach) {
		List<JSONObject> rows = Db.table("orders").where(o -> "2".equals(o.getString("orderType"))
				&& "0".equals(o.getString("status")) && Db.eq(o.get("account"), me) && Db.eq(o.get("orderParentId"), coach));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JSONObject relation(String me, String ta) {
		List<JSONObject> rows = Db.table("relations").where(x -> Db.eq(x.get("username"), me) && Db.eq(x.get("oUsername"), ta));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static Set<String> followed(String name) {
		Set<String> out = new HashSet<>();
		for (JSONObject x : Db.table("relations").where(x -> name.equals(x.getString("username")) && "1".equals(x.getString("type")))) {
			out.add(x.getString("oUsername"));
		}
		return out;
	}

	/** The courts a user plays on: those of the activities and courses they published or joined. */
	private static Set<String> courts(String name) {
		Set<String> ids = new HashSet<>();
		for (JSONObject j : Db.table("joins").where("username", name)) {
			ids.add(j.getString("activityId") + "/" + j.getString("aType"));
		}
		Set<String> out = new HashSet<>();
		for (JSONObject a : Db.table("activities").all()) {
			if (name.equals(a.getString("username")) || ids.contains(a.getString("activityId") + "/" + a.getString("aType"))) {
				out.add(Db.str(a, "stadiumId"));
			}
		}
		out.remove("");
		return out;
	}

	/** A user as the people lists show them. */
	private static JSONObject person(JSONObject u, double[] here) {
		JSONObject row = Db.pick(u, "nickname", "age", "city", "gender", "type");
		row.put("username", Db.str(u, "login_name"));
		row.put("headImg", Db.str(u, "mHeadUrl"));
		row.put("credit", Db.str(u, "credit_level"));
		row.put("detail", Db.str(u, "comment"));
		row.put("distance", distanceText(here, u));
		return row;
	}

	private static boolean inCity(JSONObject row, String city) {
		return city == null || city.isEmpty() || Db.sameCity(city, row.getString("city"));
	}

	/** Nearest first, or by the given key, largest first. */
	private static void sort(List<JSONObject> rows, double[] here, String key) {
		if (key != null) {
			rows.sort(Comparator.comparing((JSONObject r) -> Db.str(r, key)).reversed());
		} else if (here != null) {
			rows.sort(Comparator.comparingDouble(r -> km(here, r)));
		}
	}

	/** Where the request is made from: the logged-in user's last place, else the locationList sent. */
	private static double[] here(Call c) {
		JSONObject me = c.user();
		if (me != null) {
			return here(me);
		}
		try {
			JSONObject loc = JSON.parseObject(c.str("locationList"));
			return new double[]{Double.parseDouble(loc.getString("latitude")), Double.parseDouble(loc.getString("longitude"))};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double[] here(JSONObject u) {
		try {
			return new double[]{Double.parseDouble(u.getString("latitude")), Double.parseDouble(u.getString("longitude"))};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double km(double[] here, JSONObject row) {
		double[] there = here(row);
		if (here == null || there == null) {
			return Double.MAX_VALUE;
		}
		double la1 = Math.toRadians(here[0]), la2 = Math.toRadians(there[0]);
		double dla = la2 - la1, dlo = Math.toRadians(there[1] - here[1]);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String distanceText(double[] here, JSONObject row) {
		double km = row == null ? Double.MAX_VALUE : km(here, row);
		if (km == Double.MAX_VALUE) {
			return "";
		}
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
	}

	private static int num(JSONObject row, String key) {
		try {
			return (int) Double.parseDouble(Db.str(row, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "start-end" of the text's first occurrence, both ends included, as the pay screen colours it. */
	private static String span(String text, String part) {
		int at = text.indexOf(part);
		return at + "-" + (at + part.length() - 1);
	}
}
