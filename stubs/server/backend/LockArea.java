// Stands in for the app's backend: the smart-lock court doors (devices), opened for a paid court order or its order code.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * locks: the door lock of a field (lockId, fieldId); lockOpenings: each time a door was opened, for which
 * order, by whom and how. An order opens the door while it is a paid court order (orderType "9", status
 * "1") with the field among its orderDetail.
 */
final class LockArea {

	private LockArea() {
	}

	@HttpMethod("getOrderInfoByDevice")
	static Object getOrderInfoByDevice(Call c) {
		JSONObject field = Db.table("fields").find("fieldId", c.str("fieldId"));
		if (field == null) {
			throw new Fail("场地不存在");
		}
		String id = Db.str(field, "stadiumId");
		JSONObject s = Db.table("stadiums").find("stadiumId", id);
		JSONObject out = Db.pick(s, "stadiumId", "stadiumName", "latitude", "longitude", "video");
		out.put("otherService", CourtArea.services(s));
		out.put("stadiumPhoto", Db.str(s, "headImg"));
		out.put("stadiumAddress", Db.str(s, "address"));
		out.put("stadiumMobile", Db.str(s, "mobile"));

		JSONObject order = usableOrder(c.str("username"), c.str("fieldId"));
		JSONArray booked = new JSONArray();
		if (order != null) {
			for (Object o : order.getJSONArray("orderDetail")) {
				JSONObject d = (JSONObject) o;
				if (Db.eq(d.get("fieldId"), c.str("fieldId"))) {
					booked.add(Db.obj("filedInfo", Db.str(d, "site") + " " + Db.str(d, "time")));
				}
			}
		}
		out.put("bookId", order == null ? "-1" : order.getString("orderId"));
		out.put("fieldBookDate", Db.str(order, "time"));
		out.put("fieldBookJson", booked);

		// the coaches of the court's courses, and its latest comments
		JSONArray coaches = new JSONArray();
		for (JSONObject a : Db.table("activities").where(a -> id.equals(a.getString("stadiumId")) && "1".equals(a.getString("aType")))) {
			JSONObject u = Db.user(a.getString("username"));
			if (u != null && "1".equals(u.getString("type"))
					&& coaches.stream().noneMatch(x -> Db.eq(((JSONObject) x).get("coachLoginName"), u.get("login_name")))) {
				coaches.add(Db.obj("coachLoginName", Db.str(u, "login_name"), "coachName", Db.str(u, "nickname"),
						"coachPhoto", Db.str(u, "mHeadUrl"), "ball_age", Db.str(u, "ballYear"), "praiserate", Db.str(u, "praiserate"),
						"description", Db.str(u, "description")));
			}
		}
		out.put("coachJson", coaches);
		List<JSONObject> comments = Db.table("comments").where(m -> "1".equals(m.getString("type")) && id.equals(m.getString("object")));
		comments.sort((a, b) -> Db.str(b, "time").compareTo(Db.str(a, "time")));
		JSONArray commentJson = new JSONArray();
		for (JSONObject m : Db.page(comments, 1, 3)) {
			JSONObject u = Db.user(m.getString("username"));
			commentJson.add(Db.obj("commentUserLoginName", Db.str(m, "username"), "commentUserNickName", Db.str(u, "nickname"),
					"commentUserPhoto", Db.str(u, "mHeadUrl"), "commentStar", Db.str(m, "level"), "commentTime", Db.str(m, "time"),
					"commentContext", Db.str(m, "content")));
		}
		out.put("commentJson", commentJson);
		return out;
	}

	@HttpMethod("openDeviceByOrder")
	static Object openDeviceByOrder(Call c) {
		JSONObject lock = lock(c);
		String me = c.needUser().getString("login_name");
		JSONObject order = usableOrder(me, c.str("fieldId"));
		if (order == null) {
			throw new Fail("您在该场地没有可用的订单");
		}
		return open(lock, order, me, "order");
	}

	/** Whoever has the code of a paid order of the field may open its door. */
	@HttpMethod("openDeviceByOrderCode")
	static Object openDeviceByOrderCode(Call c) {
		JSONObject lock = lock(c);
		String code = c.str("orderCode");
		List<JSONObject> found = orders(c.str("fieldId"), o -> !code.isEmpty() && code.equals(o.getString("code")));
		if (found.isEmpty()) {
			throw new Fail("订单码不正确");
		}
		return open(lock, found.get(0), c.str("username"), "code");
	}

	private static JSONObject lock(Call c) {
		JSONObject lock = Db.table("locks").find("fieldId", c.str("fieldId"));
		if (lock == null) {
			throw new Fail("该场地未安装智能门锁");
		}
		return lock;
	}

	private static Object open(JSONObject lock, JSONObject order, String user, String way) {
		Db.table("lockOpenings").insert(Db.obj("lockId", lock.get("lockId"), "fieldId", lock.get("fieldId"),
				"orderId", order.get("orderId"), "username", user, "way", way, "openTime", Db.now()));
		return null;
	}

	/** The user's first paid court order of the field, by date; or null. */
	private static JSONObject usableOrder(String user, String fieldId) {
		List<JSONObject> found = orders(fieldId, o -> Db.eq(o.get("account"), user));
		found.sort((a, b) -> Db.str(a, "time").compareTo(Db.str(b, "time")));
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> orders(String fieldId, Predicate<JSONObject> test) {
		return Db.table("orders").where(o -> "9".equals(o.getString("orderType")) && "1".equals(o.getString("status"))
				&& o.getJSONArray("orderDetail") != null
				&& o.getJSONArray("orderDetail").stream().anyMatch(d -> Db.eq(((JSONObject) d).get("fieldId"), fieldId))
				&& test.test(o));
	}
}
