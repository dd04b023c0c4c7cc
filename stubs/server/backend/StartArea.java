// Stands in for the app's backend: start-up (ad, version, location, socket hello and ping) and the home feed.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class StartArea {
	/** Rows per home list. */
	private static final int HOME_ROWS = 6;

	private StartArea() {
	}

	@HttpMethod("getInitAdvertisement")
	static Object getInitAdvertisement(Call c) {
		JSONObject ad = Db.table("ads").find("valid", "1");
		if (ad == null) {
			return Db.obj("id", "", "photo", "");
		}
		return Db.pick(ad, "id", "photo", "url", "targetid", "optype");
	}

	@HttpMethod("gainAppVersion")
	static Object gainAppVersion(Call c) {
		JSONObject v = Db.table("appVersion").find("ostype", c.str("ostype"));
		if (v == null) {
			throw new Fail("暂无该系统的版本信息");
		}
		return Db.pick(v, "versionCode", "versionName", "downloadUrl", "content", "target_size");
	}

	@HttpMethod("updateUserLocation")
	static Object updateUserLocation(Call c) {
		JSONObject u = c.needUser();
		for (String k : new String[]{"province", "city", "county", "latitude", "longitude", "accuracy"}) {
			if (!c.str(k).isEmpty()) {
				u.put(k, c.str(k));
			}
		}
		return null;
	}

	/** The lists are those of the user's city (the last one reported); without a user, of every city. */
	@HttpMethod("getHomePageData1")
	static Object getHomePageData1(Call c) {
		JSONObject u = c.user();
		if (u != null) {
			SocketFront.bindDevice(c.str("deviceId"), u.getString("login_name"));
		}
		String city = u == null ? "" : Db.str(u, "city");
		JSONObject out = new JSONObject();

		JSONArray ads = new JSONArray();
		for (JSONObject b : Db.table("banners").all()) {
			ads.add(Db.pick(b, "headImg", "slideshowType", "sourcetype", "targetid", "urllink"));
		}
		out.put("adsList", ads);

		JSONArray stadiums = new JSONArray();
		for (JSONObject s : Db.page(inCity(Db.table("stadiums").where("recommend", "1"), city), 1, HOME_ROWS)) {
			stadiums.add(Db.pick(s, "headImg", "stadiumId", "stadiumName"));
		}
		out.put("stadiumList", stadiums);

		JSONArray activities = new JSONArray();
		JSONArray trains = new JSONArray();
		for (JSONObject a : inCity(Db.table("activities").where("recommend", "1"), city)) {
			boolean course = "1".equals(a.getString("aType"));
			JSONArray to = course ? trains : activities;
			if (to.size() >= HOME_ROWS) {
				continue;
			}
			JSONObject row = Db.pick(a, "address", "headImg", "limit", "money", "remark", "title");
			row.put("book", String.valueOf(booked(a)));
			row.put("startDate", Db.str(a, "sdate"));
			row.put("endDate", Db.str(a, "edate"));
			if (course) {
				row.put("trainId", Db.str(a, "activityId"));
				row.put("trainType", Db.str(a, "clubtype"));
			} else {
				row.put("activityId", Db.str(a, "activityId"));
				row.put("activityType", Db.str(a, "clubtype"));
				row.put("paytype", Db.str(a, "paytype"));
			}
			to.add(row);
		}
		out.put("activityList", activities);
		out.put("trainList", trains);

		JSONArray coaches = new JSONArray();
		for (JSONObject coach : Db.page(inCity(Db.table("users").where(x -> "1".equals(x.getString("type"))
				&& "2".equals(x.getString("coachCredential"))), city), 1, HOME_ROWS)) {
			coaches.add(Db.obj("headImg", Db.str(coach, "mHeadUrl"), "nickname", Db.str(coach, "nickname"),
					"username", Db.str(coach, "login_name")));
		}
		out.put("coachList", coaches);

		JSONArray products = new JSONArray();
		for (JSONObject p : Db.page(Db.table("products").where("recommend", "1"), 1, HOME_ROWS)) {
			products.add(Db.pick(p, "id", "name", "photo", "primecost", "type", "unitprice", "discountprice", "detailurl", "status"));
		}
		out.put("productsList", products);
		return out;
	}

	/** The rows of the city (every row for ""). */
	private static List<JSONObject> inCity(List<JSONObject> rows, String city) {
		if (!city.isEmpty()) {
			rows.removeIf(r -> !Db.sameCity(city, r.getString("city")));
		}
		return rows;
	}

	/** How many have joined the activity or course (rows of joins). */
	static int booked(JSONObject activity) {
		return Db.table("joins").count(j -> Db.eq(j.get("activityId"), activity.get("activityId"))
				&& Db.eq(j.get("aType"), activity.get("aType")));
	}

	/** The first packet on the app's second connection after start or login. */
	@MinaType("0000")
	static Object hello(Pkt p) {
		return Pkt.ok();
	}

	/** Keep-alive; the app ignores the answer. */
	@MinaType("0001")
	static Object ping(Pkt p) {
		return Pkt.ok();
	}
}
