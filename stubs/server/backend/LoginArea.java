// Stands in for the app's backend: SMS login, register, reset password, WeChat login and phone binding.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The codes sendCheckCode issued (table checkCodes) are used up here: quick login sends the code, the
 * other calls come after the app compared it itself, so they need one issued for the mobile. A WeChat
 * account (unionid) not bound to a user waits in thirdLogins under its thirdId, with the device that asked
 * (the binding request names none), until a phone is bound.
 */
final class LoginArea {

	private LoginArea() {
	}

	@HttpMethod("mobileUserQuickLogin")
	static Object mobileUserQuickLogin(Call c) {
		JSONObject code = issued(c.str("mobile"), "1");
		if (code == null || !c.str("checkCode").equals(code.getString("checkCode"))) {
			throw new Fail("验证码不正确");
		}
		JSONObject u = byMobile(c.str("mobile"));
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		useUp(code);
		SocketFront.logIn(c.str("deviceId"), u.getString("login_name"));
		c.msg("登录成功");
		return AccountArea.userBean(u);
	}

	@HttpMethod("userRegister")
	static Object userRegister(Call c) {
		String mobile = c.str("mobile");
		if (byMobile(mobile) != null || Db.user(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		useUp(needIssued(mobile, "2"));
		JSONObject u = newUser(mobile, c.str("nickName"), headUrl(c.str("photoArray")));
		u.put("password", c.str("password"));
		for (String k : new String[]{"latitude", "longitude", "accuracy"}) {
			u.put(k, c.str(k));
		}
		c.msg("注册成功");
		return AccountArea.userBean(u);
	}

	@HttpMethod("forgetPwd")
	static Object forgetPwd(Call c) {
		JSONObject u = byMobile(c.str("mobile"));
		if (u == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (c.str("newPwd").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		useUp(needIssued(c.str("mobile"), "1"));
		u.put("password", c.str("newPwd"));
		c.msg("密码修改成功");
		return null;
	}

	/** ttype "2" = WeChat; tId is the openid. realflag "0" = a user with a phone, else the thirdId to bind one to. */
	@HttpMethod("thirdLoginApp")
	static Object thirdLoginApp(Call c) {
		String unionid = c.str("unionid");
		if (unionid.isEmpty() || c.str("tId").isEmpty()) {
			throw new Fail("授权信息不完整");
		}
		JSONObject u = Db.table("users").find("unionid", unionid);
		if (u != null) {
			for (String k : new String[]{"latitude", "longitude", "accuracy"}) {
				if (!c.str(k).isEmpty()) {
					u.put(k, c.str(k));
				}
			}
			SocketFront.logIn(c.str("deviceId"), u.getString("login_name"));
			c.msg("登录成功");
			return AccountArea.userBean(u);
		}
		Table pending = Db.table("thirdLogins");
		JSONObject third = pending.find("unionid", unionid);
		if (third == null) {
			third = pending.insert(Db.obj("thirdId", pending.nextId("thirdId"), "ttype", c.str("ttype"), "tId", c.str("tId"),
					"unionid", unionid, "createTime", Db.now()));
		}
		third.put("deviceId", c.str("deviceId"));
		return AccountArea.userBean(Db.obj("realflag", "1", "thirdId", third.getString("thirdId")));
	}

	/**
	 * Binds the waiting WeChat account to the phone's user, or to a new user of that phone. Without a thirdId
	 * (opened for a logged-in user whose phone is not bound) the phone's own user is marked bound.
	 */
	@HttpMethod("thirdLoginBindMobile")
	static Object thirdLoginBindMobile(Call c) {
		String mobile = c.str("mobile");
		String thirdId = c.str("thirdId");
		JSONObject third = thirdId.isEmpty() ? null : Db.table("thirdLogins").find("thirdId", thirdId);
		JSONObject u = byMobile(mobile);
		if (third == null && (!thirdId.isEmpty() || u == null || "0".equals(u.getString("realflag")))) {
			throw new Fail("授权已失效，请重新登录");
		}
		if (third != null && u != null && !Db.str(u, "unionid").isEmpty()) {
			throw new Fail("该手机号已绑定其他微信");
		}
		useUp(needIssued(mobile, "2"));
		if (u == null) {
			String nick = c.str("nickName").isEmpty() ? mobile : c.str("nickName");
			u = newUser(mobile, nick, headUrl(c.str("photoArray")));
		}
		u.put("realflag", "0");
		if (third != null) {
			u.put("unionid", third.getString("unionid"));
			u.put("weixinflag", "0");
			Db.table("thirdLogins").remove("thirdId", thirdId);
			SocketFront.logIn(Db.str(third, "deviceId"), u.getString("login_name"));
		}
		c.msg("绑定成功");
		return AccountArea.userBean(u);
	}

	private static JSONObject byMobile(String mobile) {
		return mobile.isEmpty() ? null : Db.table("users").find("mobile", mobile);
	}

	/** The code last sent to the mobile for this type, or null. */
	private static JSONObject issued(String mobile, String type) {
		for (JSONObject r : Db.table("checkCodes").where("mobile", mobile)) {
			if (type.equals(r.getString("type"))) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject needIssued(String mobile, String type) {
		JSONObject code = issued(mobile, type);
		if (code == null) {
			throw new Fail("请先获取验证码");
		}
		return code;
	}

	private static void useUp(JSONObject code) {
		Db.table("checkCodes").remove(r -> r == code);
	}

	/** The srcFilePath of the first uploaded picture (UpdateImgSM[] as JSON text), or "". */
	private static String headUrl(String photoArray) {
		try {
			JSONArray photos = JSON.parseArray(photoArray);
			return photos == null || photos.isEmpty() ? "" : Db.str(photos.getJSONObject(0), "srcFilePath");
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** A player with the mobile as login name, no balance and nothing bound. */
	private static JSONObject newUser(String mobile, String nickname, String headUrl) {
		return Db.table("users").insert(Db.obj("login_name", mobile, "mobile", mobile, "password", "", "nickname", nickname,
				"name", "", "gender", "", "type", "0", "realflag", "0", "isSign", "1", "mHeadUrl", headUrl, "qqflag", "1",
				"weiboflag", "1", "weixinflag", "1", "thirdId", "", "unionid", "", "coachCredential", "0", "isAuth", "0",
				"level", "1", "levelConfirm", "0", "levelCounts", "0", "canEditLevel", "1", "credit_level", "0",
				"commentNum", "0", "openmobile", "0", "balance", "0.00", "freezeamount", "0.00", "redPackage", "0.00",
				"createTime", Db.now(), "login_time", Db.now()));
	}
}
