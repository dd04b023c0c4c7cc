// Stands in for the app's backend: log in, check codes and the "me" page.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.function.Predicate;

final class AccountArea {
	private static final Random random = new Random();

	private AccountArea() {
	}

	/** The UserBean the login calls return. */
	static JSONObject userBean(JSONObject u) {
		return Db.pick(u, "isSign", "login_name", "mHeadUrl", "mobile", "nickname", "name", "gender", "qqflag", "realflag",
				"type", "weiboflag", "weixinflag", "thirdId", "coachCredential");
	}

	@HttpMethod("login")
	static Object login(Call c) {
		JSONObject u = Db.user(c.str("userName"));
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (!c.str("password").equalsIgnoreCase(Db.str(u, "password"))) {
			throw new Fail("密码错误");
		}
		for (String k : new String[]{"latitude", "longitude", "accuracy"}) {
			if (!c.str(k).isEmpty()) {
				u.put(k, c.str(k));
			}
		}
		SocketFront.logIn(c.str("deviceId"), u.getString("login_name"));
		c.msg("登录成功");
		return userBean(u);
	}

	/** type "1" find password / quick login, "2" register / bind phone; the code is also kept in checkCodes. */
	@HttpMethod("sendCheckCode")
	static Object sendCheckCode(Call c) {
		String mobile = c.str("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		Table codes = Db.table("checkCodes");
		codes.remove(r -> mobile.equals(r.getString("mobile")) && c.str("type").equals(r.getString("type")));
		codes.insert(Db.obj("mobile", mobile, "type", c.str("type"), "checkCode", code, "createTime", Db.now()));
		c.msg("验证码已发送");
		return Db.obj("checkCode", code);
	}

	/** result_code "2" when nobody is logged in. */
	@HttpMethod("getMyselfPage")
	static Object getMyselfPage(Call c) {
		JSONObject u = Db.user(c.str("username"));
		if (u == null) {
			throw new Fail("2", "请先登录");
		}
		String me = u.getString("login_name");
		SocketFront.bindDevice(c.str("deviceId"), me);
		JSONObject out = Db.pick(u, "age", "canEditLevel", "comment", "commentNum", "constellation", "credit_icon",
				"credit_level", "description", "gender", "isAuth", "isSign", "level", "levelConfirm", "levelCounts",
				"login_name", "coachCredential", "nickname", "openmobile", "qq", "type", "weibo", "weixinflag", "zodiac");
		JSONObject settings = Db.table("settings").first();
		out.put("ServicePhone", Db.str(settings, "ServicePhone"));
		out.put("account_total", Db.str(u, "balance"));
		out.put("account_encash", Db.str(u, "balance"));
		out.put("activities", count("joins", r -> me.equals(r.getString("username")) && "0".equals(r.getString("aType"))));
		out.put("courses", count("joins", r -> me.equals(r.getString("username")) && "1".equals(r.getString("aType"))));
		out.put("focused", count("relations", r -> me.equals(r.getString("username")) && "1".equals(r.getString("type"))));
		out.put("fans", count("relations", r -> me.equals(r.getString("oUsername")) && "1".equals(r.getString("type"))));
		out.put("black_list", count("relations", r -> me.equals(r.getString("username")) && "0".equals(r.getString("type"))));
		out.put("ground_love", count("collects", r -> me.equals(r.getString("username"))));
		out.put("order", count("orders", r -> me.equals(r.getString("account"))));
		out.put("appointment", count("appointments", r -> me.equals(r.getString("username"))));
		out.put("messageNum", count("messages", r -> me.equals(r.getString("to")) && "0".equals(r.getString("readFlag"))));
		out.put("logistics", count("orders", r -> me.equals(r.getString("account")) && "1".equals(r.getString("orderType"))
				&& "1".equals(r.getString("status")) && "0".equals(r.getString("deliveryStatus"))));
		out.put("shop_car", "0");
		JSONArray head = new JSONArray();
		if (!Db.str(u, "mHeadUrl").isEmpty()) {
			head.add(u.getString("mHeadUrl"));
		}
		out.put("imgArray", head);
		out.put("srcImgArray", head);
		return out;
	}

	private static String count(String table, Predicate<JSONObject> test) {
		return String.valueOf(Db.table(table).count(test));
	}
}
