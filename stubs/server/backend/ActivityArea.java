// Stands in for the app's backend: activities and courses (browse, detail, join, quit, invite, sign-in, publish, edit, my lists).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.parket.FileContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows of "activities" are both kinds: aType "0" activity, "1" course; clubtype "0" personal, "1" club.
 * "joins" holds who joined what (epId is the join's id), "projectGroups" the groups of an item, "signs"
 * the course sign-ins. The app's flags mostly read "0" as yes: isIn "0" joined, flag "0" still open,
 * hasOrder "0" an unpaid order exists, hasFiled "0" courts booked, isPrivate "0" private.
 */
final class ActivityArea {
	private static final int PAGE = 15;
	private static final Pattern COUNTY = Pattern.compile("^(.+?(区|县|市))");

	private ActivityArea() {
	}

	private static Table items() {
		return Db.table("activities");
	}

	private static JSONObject item(String id, String aType) {
		for (JSONObject a : items().where("activityId", id)) {
			if (aType.isEmpty() || Db.eq(a.get("aType"), aType)) {
				return a;
			}
		}
		return null;
	}

	private static List<JSONObject> joinsOf(JSONObject a) {
		return Db.table("joins").where(j -> Db.eq(j.get("activityId"), a.get("activityId")) && Db.eq(j.get("aType"), a.get("aType")));
	}

	private static JSONObject joinOf(JSONObject a, String user) {
		for (JSONObject j : joinsOf(a)) {
			if (Db.eq(j.get("username"), user)) {
				return j;
			}
		}
		return null;
	}

	/** Over once its end day and time have passed. */
	private static boolean ended(JSONObject a) {
		String end = Db.str(a, "edate") + " " + (Db.str(a, "etime").isEmpty() ? "23:59" : Db.str(a, "etime"));
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(end).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** The user's unpaid order for the item, or null. */
	private static JSONObject unpaidOrder(JSONObject a, String user) {
		for (JSONObject o : Db.table("orders").where("account", user)) {
			if ("0".equals(o.getString("status")) && Db.eq(o.get("orderParentId"), a.get("activityId"))
					&& Db.eq(o.get("targettype"), a.get("aType"))) {
				return o;
			}
		}
		return null;
	}

	private static String money(JSONObject a) {
		String m = Db.str(a, "money");
		return m.isEmpty() ? "0" : m;
	}

	private static double amount(JSONObject a) {
		try {
			return Double.parseDouble(money(a));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Newest first. */
	private static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject r) -> Db.str(r, "createTime")).reversed());
		return rows;
	}

	// ---- browse ----

	/** aType "2" activities, "3" courses, "1" activities with courts, else both; fee "1" paid, "2" free. */
	@HttpMethod("getHomePage")
	static Object getHomePage(Call c) {
		String type = c.str("aType");
		String fee = c.str("fee");
		String city = c.str("city");
		String keyword = c.str("keyword").trim();
		List<JSONObject> rows = newest(items().where(a -> {
			boolean course = "1".equals(a.getString("aType"));
			if ("2".equals(type) && course || "3".equals(type) && !course
					|| "1".equals(type) && (course || !"0".equals(hasFiled(a)))) {
				return false;
			}
			if ("1".equals(fee) && amount(a) <= 0 || "2".equals(fee) && amount(a) > 0) {
				return false;
			}
			return !"0".equals(a.getString("isPrivate")) && (city.isEmpty() || Db.sameCity(city, a.getString("city")))
					&& (keyword.isEmpty() || Db.str(a, "title").contains(keyword));
		}));
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(rows, c.num("pageNum", 1), c.num("pageSize", PAGE))) {
			JSONObject row = Db.pick(a, "activityId", "title", "headImg", "time", "address", "limit", "aType", "clubtype",
					"cityName", "countyName", "createName");
			row.put("money", money(a));
			row.put("book", String.valueOf(joinsOf(a).size()));
			row.put("hasFiled", hasFiled(a));
			row.put("startTime", (Db.str(a, "sdate") + " " + Db.str(a, "stime")).trim());
			row.put("endTime", (Db.str(a, "edate") + " " + Db.str(a, "etime")).trim());
			list.add(row);
		}
		return Db.obj("cityACList", list);
	}

	private static String hasFiled(JSONObject a) {
		JSONArray f = a.getJSONArray("fileds");
		return f != null && !f.isEmpty() ? "0" : "1";
	}

	@HttpMethod("getHotCityList")
	static Object getHotCityList(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject city : Db.table("cities").where("hot", "1")) {
			list.add(Db.pick(city, "cid", "cname"));
		}
		return Db.obj("dataList", list);
	}

	// ---- detail, join, quit, invite, sign-in ----

	@MinaType("9006")
	static Object detail(Pkt p) {
		JSONObject a = item(p.str("acId"), p.str("aType"));
		if (a == null) {
			throw new Fail("该项目不存在");
		}
		String viewer = p.str("username");
		JSONObject creator = Db.user(a.getString("username"));
		JSONObject r = Db.pick(a, "title", "username", "createName", "time", "address", "limit", "description", "remark",
				"aType", "tel", "count", "mPay", "people", "detail", "clubtype", "stime", "etime", "sdate", "edate", "isPrivate");
		r.put("acId", a.getString("activityId"));
		r.put("type", Db.str(creator, "type"));
		r.put("headImg", Db.str(creator, "mHeadUrl"));
		for (String k : new String[]{"age", "city", "gender", "comment", "level", "levelConfirm", "isAuth", "isSign"}) {
			r.put(k, Db.str(creator, k));
		}
		r.put("credit", Db.str(creator, "credit_level"));
		r.put("money", money(a));
		r.put("method", Db.str(a, "payflag"));
		List<JSONObject> joins = joinsOf(a);
		r.put("book", String.valueOf(joins.size()));
		r.put("select", String.valueOf(joins.size()));
		JSONObject mine = joinOf(a, viewer);
		r.put("isIn", mine != null ? "0" : "1");
		r.put("epId", mine != null ? Db.str(mine, "epId") : "");
		r.put("flag", ended(a) ? "1" : "0");
		r.put("srcImgArray", a.getJSONArray("srcImgArray") != null ? a.getJSONArray("srcImgArray") : new JSONArray());
		JSONArray fileds = new JSONArray();
		if (a.getJSONArray("fileds") != null) {
			fileds.addAll(a.getJSONArray("fileds"));
		}
		r.put("fileds", fileds);
		JSONArray people = new JSONArray();
		for (JSONObject j : joins) {
			JSONObject u = Db.user(j.getString("username"));
			if (u != null) {
				people.add(Db.obj("headImg", Db.str(u, "mHeadUrl"), "nickname", Db.str(u, "nickname"), "username",
						Db.str(u, "login_name"), "age", Db.str(u, "age"), "city", Db.str(u, "city"), "gender", Db.str(u, "gender"),
						"credit", Db.str(u, "credit_level"), "detail", Db.str(u, "comment"), "isSelect", "1", "type", Db.str(u, "type")));
			}
		}
		r.put("pList", people);
		JSONArray like = new JSONArray();
		for (JSONObject t : newest(items().where(x -> Db.eq(x.get("aType"), a.get("aType")) && x != a
				&& !"0".equals(x.getString("isPrivate")) && Db.sameCity(x.getString("city"), a.getString("city"))))) {
			if (like.size() < 3) {
				JSONObject row = Db.pick(t, "headImg", "title", "aType", "time", "address", "createName", "limit");
				row.put("acId", t.getString("activityId"));
				row.put("price", money(t));
				like.add(row);
			}
		}
		r.put("tList", like);
		JSONObject order = unpaidOrder(a, viewer);
		r.put("hasOrder", order != null ? "0" : "1");
		r.put("orderId", order != null ? Db.str(order, "orderId") : "");
		r.put("orderUID", order != null ? Db.str(order, "orderUID") : "");
		r.put("orderType", Db.str(a, "aType"));
		return r;
	}

	@HttpMethod("VU10013")
	static Object groups(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject g : Db.table("projectGroups").where(g -> Db.eq(g.get("targetid"), c.str("targetid"))
				&& Db.eq(g.get("targettype"), c.str("targettype")))) {
			list.add(Db.pick(g, "id", "name"));
		}
		return list;
	}

	/** A paid item with online pay (mPay "0") leaves an unpaid order; anything else just joins. */
	@MinaType("9008")
	static Object join(Pkt p) {
		JSONObject u = p.user();
		if (u == null) {
			throw new Fail("请先登录");
		}
		JSONObject a = item(p.str("targetid"), p.str("targettype"));
		if (a == null) {
			throw new Fail("该项目不存在");
		}
		String me = u.getString("login_name");
		if (ended(a)) {
			throw new Fail("该项目已结束");
		}
		if (joinOf(a, me) != null) {
			throw new Fail("您已报名该项目");
		}
		int limit = Db.str(a, "limit").isEmpty() ? 0 : Integer.parseInt(Db.str(a, "limit"));
		if (limit > 0 && joinsOf(a).size() >= limit) {
			throw new Fail("报名人数已满");
		}
		Table joins = Db.table("joins");
		joins.insert(Db.obj("activityId", a.getString("activityId"), "aType", a.getString("aType"), "username", me,
				"epId", joins.nextId("epId"), "projectgroupId", p.str("projectgroupId"), "createTime", Db.now()));
		JSONObject r = Pkt.ok();
		if (amount(a) > 0 && "0".equals(a.getString("mPay")) && !me.equals(a.getString("username"))) {
			Table orders = Db.table("orders");
			String id = orders.nextId("orderId");
			String uid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
			boolean course = "1".equals(a.getString("aType"));
			orders.insert(Db.obj("orderId", id, "orderUID", uid, "account", me, "orderType", course ? "4" : "3",
					"status", "0", "payflag", "0", "parentid", "0", "orderName", Db.str(a, "title"), "time", Db.str(a, "time"),
					"orderContentName", Db.str(a, "title"), "orderParentName", Db.str(a, "createName"),
					"orderParentId", a.getString("activityId"), "targettype", a.getString("aType"), "sourceType", Db.str(a, "clubtype"),
					"orderExpense", money(a), "orderQuantity", "1", "orderPhoto", Db.str(a, "headImg"), "isComment", "0",
					"createTime", Db.now()));
			r.put("orderId", id);
			r.put("orderUID", uid);
		}
		return r;
	}

	@MinaType("9009")
	static Object quit(Pkt p) {
		return quit(p.str("targetid"), p.str("targettype"), p.str("username"));
	}

	@MinaType("3228")
	static Object quitMine(Pkt p) {
		return quit(p.str("activityId"), p.str("type"), p.str("username"));
	}

	private static Object quit(String id, String aType, String user) {
		JSONObject a = item(id, aType);
		if (a == null || joinOf(a, user) == null) {
			throw new Fail("您未报名该项目");
		}
		Db.table("joins").remove(j -> Db.eq(j.get("activityId"), a.get("activityId")) && Db.eq(j.get("aType"), a.get("aType"))
				&& Db.eq(j.get("username"), user));
		JSONObject order = unpaidOrder(a, user);
		if (order != null) {
			order.put("status", "3");
		}
		return Pkt.ok();
	}

	/** Each invitee gets a system notice about the item. */
	@MinaType("322b")
	static Object invite(Pkt p) {
		JSONObject u = p.user();
		JSONObject a = item(p.str("activityId"), p.str("type"));
		JSONArray to = p.P.getJSONArray("userList");
		if (u == null || a == null || to == null || to.isEmpty()) {
			throw new Fail("邀请失败");
		}
		boolean course = "1".equals(a.getString("aType"));
		for (int i = 0; i < to.size(); i++) {
			ImArea.notice(to.getString(i), course ? "4" : "3", Db.str(u, "nickname"),
					Db.str(u, "nickname") + "邀请您参加" + (course ? "课程" : "活动") + "：" + Db.str(a, "title"), a.getString("activityId"));
		}
		return Pkt.ok();
	}

	/** Everyone who joined, with the times they signed in. */
	@HttpMethod("VU10012")
	static Object signList(Call c) {
		JSONObject a = item(c.str("targetid"), c.str("targettype"));
		JSONArray list = new JSONArray();
		if (a == null) {
			return list;
		}
		for (JSONObject j : joinsOf(a)) {
			JSONObject u = Db.user(j.getString("username"));
			if (u == null) {
				continue;
			}
			JSONArray times = new JSONArray();
			for (JSONObject s : Db.table("signs").where(s -> Db.eq(s.get("targetid"), a.get("activityId"))
					&& Db.eq(s.get("targettype"), a.get("aType")) && Db.eq(s.get("account"), u.get("login_name")))) {
				times.add(s.getString("createTime"));
			}
			list.add(Db.obj("username", Db.str(u, "nickname"), "custid", Db.str(u, "login_name"), "url", Db.str(u, "mHeadUrl"),
					"count", String.valueOf(times.size()), "createtimeList", times));
		}
		return list;
	}

	@HttpMethod("VU10011")
	static Object sign(Call c) {
		JSONObject u = c.needUser();
		JSONObject a = item(c.str("targetid"), c.str("targettype"));
		if (a == null || joinOf(a, u.getString("login_name")) == null) {
			throw new Fail("您未报名，不能签到");
		}
		Db.table("signs").insert(Db.obj("targetid", a.getString("activityId"), "targettype", a.getString("aType"),
				"account", u.getString("login_name"), "createTime", Db.now()));
		c.msg("签到成功");
		return null;
	}

	// ---- publish and edit ----

	/** An image for the rich text; the reply's url goes into the editor. */
	@MinaType("9005")
	static Object upload(Pkt p) {
		List<String> urls = store(p, "detail");
		if (urls.isEmpty()) {
			throw new Fail("上传图片失败");
		}
		return Pkt.ok().fluentPut("url", urls.get(0));
	}

	/** Keeps the packet's images (IF) as the upload servlet keeps files; the app sends every picture as JPEG. */
	private static List<String> store(Pkt p, String what) {
		List<String> urls = new ArrayList<>();
		List<FileContent> files = p.packet.getImageFileList();
		List<byte[]> images = p.images();
		for (int i = 0; i < images.size(); i++) {
			String name = files.get(i).getName() == null ? "" : files.get(i).getName();
			urls.add(HttpFront.keep(what + "_" + name, images.get(i), "image/jpeg").getString("url"));
		}
		return urls;
	}

	@MinaType("3204")
	static Object publishActivity(Pkt p) {
		JSONObject u = p.user();
		if (u == null) {
			throw new Fail("请先登录");
		}
		JSONObject a = newItem(u, "0");
		fill(a, p, "activityName");
		a.put("isPrivate", p.str("isPrivate"));
		a.put("payflag", p.str("payflag"));
		a.put("mPay", p.str("mPay"));
		a.put("tel", Db.str(u, "mobile"));
		a.put("remark", p.str("remarks"));
		JSONArray slots = p.P.getJSONArray("timebucketids");
		JSONArray fileds = new JSONArray();
		for (int i = 0; slots != null && i < slots.size(); i++) {
			JSONObject b = booking(u.getString("login_name"), slots.getString(i));
			if (b != null) {
				fileds.add(Db.str(b, "site") + " " + Db.str(b, "date") + " " + Db.str(b, "time"));
				a.put("stadiumId", Db.str(b, "stadiumId"));
			}
		}
		a.put("timebucketids", slots == null ? new JSONArray() : slots);
		a.put("fileds", fileds);
		photos(a, p);
		items().insert(a);
		if ("0".equals(p.str("defaultJoin"))) {
			Db.table("joins").insert(Db.obj("activityId", a.getString("activityId"), "aType", "0", "username",
					u.getString("login_name"), "epId", Db.table("joins").nextId("epId"), "projectgroupId", "-1", "createTime", Db.now()));
		}
		return Pkt.ok().fluentPut("activityId", a.getString("activityId"));
	}

	@MinaType("3205")
	static Object publishCourse(Pkt p) {
		JSONObject u = p.user();
		if (u == null || !"1".equals(u.getString("type"))) {
			throw new Fail("只有教练才有权限创建课程");
		}
		JSONObject a = newItem(u, "1");
		fill(a, p, "courseName");
		course(a, p);
		a.put("isPrivate", "1");
		a.put("payflag", p.str("payflag"));
		a.put("mPay", p.str("mPay"));
		a.put("remark", p.str("remarks"));
		photos(a, p);
		items().insert(a);
		return Pkt.ok().fluentPut("courseId", a.getString("activityId"));
	}

	@MinaType("3246")
	static Object editActivity(Pkt p) {
		JSONObject a = own(p, p.str("activityId"), "0");
		fill(a, p, "activityName");
		a.put("isPrivate", p.str("isPrivate"));
		a.put("payflag", p.str("payflag"));
		a.put("mPay", p.str("paytype"));
		edited(a, p);
		return Pkt.ok().fluentPut("activityId", a.getString("activityId"));
	}

	@MinaType("3247")
	static Object editCourse(Pkt p) {
		JSONObject a = own(p, p.str("courseId"), "1");
		fill(a, p, "courseName");
		course(a, p);
		a.put("mPay", p.str("paytype"));
		edited(a, p);
		return Pkt.ok().fluentPut("courseId", a.getString("activityId"));
	}

	private static JSONObject newItem(JSONObject u, String aType) {
		return Db.obj("activityId", items().nextId("activityId"), "aType", aType, "clubtype", "0", "username",
				u.getString("login_name"), "createName", Db.str(u, "nickname"), "recommend", "0", "createTime", Db.now());
	}

	private static JSONObject own(Pkt p, String id, String aType) {
		JSONObject a = item(id, aType);
		if (a == null) {
			throw new Fail("该项目不存在");
		}
		if (!Db.eq(a.get("username"), p.str("username"))) {
			throw new Fail("只能编辑自己发布的项目");
		}
		return a;
	}

	/** What publish and edit of both kinds send alike; sDate/eDate come as yyyyMMdd, time as HH:mm-HH:mm. */
	private static void fill(JSONObject a, Pkt p, String titleKey) {
		a.put("title", p.str(titleKey));
		a.put("sdate", day(p.str("sDate")));
		a.put("edate", day(p.str("eDate")));
		String[] t = p.str("time").split("-");
		a.put("stime", t.length > 0 ? clock(t[0]) : "");
		a.put("etime", t.length > 1 ? clock(t[1]) : "");
		a.put("time", a.getString("sdate") + " " + a.getString("stime") + "-" + a.getString("etime"));
		a.put("address", p.str("address"));
		a.put("limit", p.str("limit"));
		a.put("money", p.str("price").isEmpty() ? "0" : p.str("price"));
		a.put("detail", p.str("detail"));
		a.put("description", p.str("description"));
		a.put("defaultJoin", p.str("defaultJoin"));
		String cityName = cityOf(p.str("cityId"), p.str("address"), p.str("city"));
		if (!cityName.isEmpty()) {
			a.put("city", cityName);
			a.put("cityName", cityName);
			a.put("cityId", p.str("cityId"));
			a.put("countyId", p.str("countyId"));
			String rest = p.str("address").startsWith(cityName) ? p.str("address").substring(cityName.length()) : "";
			Matcher m = COUNTY.matcher(rest);
			a.put("countyName", m.find() ? m.group(1) : "");
		}
	}

	/** By the city id the address dialog gives, else the city the address starts with, else the one sent. */
	private static String cityOf(String cityId, String address, String city) {
		for (JSONObject c : Db.table("cities").all()) {
			if (Db.eq(c.get("cid"), cityId)) {
				return c.getString("cname");
			}
		}
		for (JSONObject c : Db.table("cities").all()) {
			if (address.startsWith(Db.str(c, "cname"))) {
				return c.getString("cname");
			}
		}
		return city;
	}

	private static void course(JSONObject a, Pkt p) {
		a.put("count", p.str("count"));
		a.put("people", p.str("people"));
		a.put("mobile", p.str("mobile"));
		a.put("tel", p.str("mobile"));
	}

	private static void photos(JSONObject a, Pkt p) {
		JSONArray imgs = a.getJSONArray("srcImgArray");
		if (imgs == null) {
			imgs = new JSONArray();
			a.put("srcImgArray", imgs);
		}
		Table uploads = Db.table("uploads");
		for (String url : store(p, "item")) {
			imgs.add(Db.obj("id", uploads.find("url", url).getString("seq"), "url", url, "dimurl", url));
		}
		a.put("headImg", imgs.isEmpty() ? "" : imgs.getJSONObject(0).getString("url"));
	}

	private static void edited(JSONObject a, Pkt p) {
		JSONArray imgs = a.getJSONArray("srcImgArray");
		if (imgs != null && !p.str("delPhotosIds").isEmpty()) {
			List<String> gone = java.util.Arrays.asList(p.str("delPhotosIds").split(","));
			imgs.removeIf(o -> gone.contains(((JSONObject) o).getString("id")));
		}
		photos(a, p);
	}

	/** "9:5" as the edit screens send it is 09:05. */
	private static String clock(String hm) {
		String[] p = hm.trim().split(":");
		try {
			return String.format("%02d:%02d", Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0);
		} catch (NumberFormatException e) {
			return hm.trim();
		}
	}

	private static String day(String yyyyMMdd) {
		return yyyyMMdd.matches("\\d{8}") ? yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6) : yyyyMMdd;
	}

	// ---- my activities and courses ----

	@HttpMethod("getJoinActivityListByUserid")
	static Object joinedActivities(Call c) {
		return Db.obj("activityList", myActivities(c, mineJoined(c, "0")));
	}

	@HttpMethod("getMyReleaseActivity")
	static Object publishedActivities(Call c) {
		return Db.obj("activityList", myActivities(c, minePublished(c, "0")));
	}

	@HttpMethod("getJoinTrainListByUserid")
	static Object joinedCourses(Call c) {
		JSONArray list = new JSONArray();
		String me = c.needUser().getString("login_name");
		for (JSONObject a : Db.page(mineJoined(c, "1"), c.num("pageNum", 1), PAGE)) {
			JSONObject j = joinOf(a, me);
			JSONObject row = Db.obj("trainId", a.getString("activityId"), "trainName", Db.str(a, "title"), "time", Db.str(a, "time"),
					"stadiumName", place(a), "classNumber", Db.str(a, "count"), "createUserName", Db.str(a, "createName"),
					"jointoplimit", Db.str(a, "limit"), "enrollCount", String.valueOf(joinsOf(a).size()),
					"joinstartdate", Db.str(j, "createTime").length() >= 10 ? j.getString("createTime").substring(0, 10) : "",
					"status", ended(a) ? "2" : "1", "sourceType", Db.str(a, "clubtype"));
			row.put("attendeCount", String.valueOf(Db.table("signs").count(s -> Db.eq(s.get("targetid"), a.get("activityId"))
					&& "1".equals(s.getString("targettype")) && Db.eq(s.get("account"), me))));
			list.add(row);
		}
		return Db.obj("trainList", list);
	}

	@HttpMethod("getMyReleaseTrain")
	static Object publishedCourses(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(minePublished(c, "1"), c.num("pageNum", 1), PAGE)) {
			list.add(Db.obj("trainId", a.getString("activityId"), "trainName", Db.str(a, "title"), "time", Db.str(a, "time"),
					"stadiumName", place(a), "count", String.valueOf(joinsOf(a).size()), "sourceType", Db.str(a, "clubtype")));
		}
		return Db.obj("trainList", list);
	}

	private static List<JSONObject> mineJoined(Call c, String aType) {
		String me = c.needUser().getString("login_name");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject j : newest(Db.table("joins").where(j -> me.equals(j.getString("username")) && aType.equals(j.getString("aType"))))) {
			JSONObject a = item(j.getString("activityId"), aType);
			if (a != null) {
				out.add(a);
			}
		}
		return out;
	}

	private static List<JSONObject> minePublished(Call c, String aType) {
		String me = c.needUser().getString("login_name");
		return newest(items().where(a -> me.equals(a.getString("username")) && aType.equals(a.getString("aType"))));
	}

	private static JSONArray myActivities(Call c, List<JSONObject> rows) {
		String me = c.needUser().getString("login_name");
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(rows, c.num("pageNum", 1), PAGE)) {
			JSONObject row = Db.obj("activityId", a.getString("activityId"), "activityName", Db.str(a, "title"),
					"time", Db.str(a, "time"), "photo", Db.str(a, "headImg"), "city", Db.str(a, "cityName"),
					"county", Db.str(a, "countyName"), "createUserId", Db.str(a, "username"), "createUserName", Db.str(a, "createName"),
					"sourceType", Db.str(a, "clubtype"), "expense", money(a));
			row.put("status", unpaidOrder(a, me) != null ? "0" : ended(a) ? "2" : "1");
			list.add(row);
		}
		return list;
	}

	private static String place(JSONObject a) {
		JSONObject s = Db.table("stadiums").find("stadiumId", a.getString("stadiumId"));
		return s != null ? Db.str(s, "stadiumName") : Db.str(a, "address");
	}

	// ---- cities and booked courts for the publish screens ----

	/** My paid court bookings from today on that no activity uses yet, by court. */
	@MinaType("3212")
	static Object bookedCourts(Pkt p) {
		String me = p.str("username");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<String> used = new ArrayList<>();
		for (JSONObject a : items().all()) {
			JSONArray ids = a.getJSONArray("timebucketids");
			if (ids != null) {
				used.addAll(ids.toJavaList(String.class));
			}
		}
		JSONArray grounds = new JSONArray();
		for (JSONObject b : Db.table("bookings").where(b -> me.equals(b.getString("account")) && Db.str(b, "date").compareTo(today) >= 0
				&& !used.contains(slotKey(b)))) {
			JSONObject o = Db.table("orders").find("orderId", b.get("orderId"));
			if (o == null || !"1".equals(o.getString("status"))) {
				continue;
			}
			JSONObject s = Db.table("stadiums").find("stadiumId", b.get("stadiumId"));
			JSONObject g = null;
			for (Object x : grounds) {
				if (Db.eq(((JSONObject) x).get("gName"), Db.str(s, "stadiumName"))) {
					g = (JSONObject) x;
				}
			}
			if (g == null) {
				g = Db.obj("gName", Db.str(s, "stadiumName"), "gAddress", Db.str(s, "address"), "sList", new JSONArray());
				grounds.add(g);
			}
			g.getJSONArray("sList").add(Db.obj("timebucketid", slotKey(b), "site", Db.str(b, "site"),
					"time", Db.str(b, "date") + " " + Db.str(b, "time")));
		}
		return Db.obj("gList", grounds);
	}

	/** A booking's cell id holds court and time of day; with its day it names one booked slot. */
	private static String slotKey(JSONObject booking) {
		return Db.str(booking, "timebucketid") + "_" + Db.str(booking, "date");
	}

	private static JSONObject booking(String user, String key) {
		for (JSONObject b : Db.table("bookings").where("account", user)) {
			if (key.equals(slotKey(b))) {
				return b;
			}
		}
		return null;
	}

	@MinaType("3233")
	static Object cities(Pkt p) {
		JSONArray list = new JSONArray();
		for (JSONObject city : Db.table("cities").all()) {
			list.add(Db.pick(city, "cid", "cname"));
		}
		return Pkt.ok().fluentPut("dataList", list);
	}
}
