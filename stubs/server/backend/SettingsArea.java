// Stands in for the app's backend: settings - log out, change password, bind WeChat, phone privacy, the about pages.
package backend;

import com.alibaba.fastjson.JSONObject;

final class SettingsArea {

	private SettingsArea() {
	}

	/** Pushes stop reaching the device. */
	@HttpMethod("appUserLogout")
	static Object appUserLogout(Call c) {
		JSONObject u = c.needUser();
		if (u.getString("login_name").equals(SocketFront.userOfDevice(c.str("deviceId")))) {
			SocketFront.bindDevice(c.str("deviceId"), null);
		}
		c.msg("退出成功");
		return null;
	}

	/** nPassword and oPassword are MD5 hex; changeResult "0" = changed. */
	@MinaType("321b")
	static Object changePassword(Pkt p) {
		JSONObject u = p.user();
		if (u == null) {
			return Db.obj("changeResult", "1", "errormsg", "请先登录");
		}
		if (!p.str("oPassword").equalsIgnoreCase(Db.str(u, "password"))) {
			return Db.obj("changeResult", "1", "errormsg", "旧密码不正确");
		}
		if (p.str("nPassword").isEmpty()) {
			return Db.obj("changeResult", "1", "errormsg", "新密码不能为空");
		}
		u.put("password", p.str("nPassword"));
		return Db.obj("changeResult", "0");
	}

	/** ttype "2" = WeChat: the unionid goes to the user unless another user has it. */
	@HttpMethod("appUserBindThird")
	static Object appUserBindThird(Call c) {
		JSONObject u = c.needUser();
		String unionid = c.str("unionid");
		if (!"2".equals(c.str("ttype")) || unionid.isEmpty() || c.str("tId").isEmpty()) {
			throw new Fail("授权信息不完整");
		}
		JSONObject owner = Db.table("users").find("unionid", unionid);
		if (owner != null && owner != u) {
			throw new Fail("该微信已绑定其他账号");
		}
		u.put("unionid", unionid);
		u.put("weixinflag", "0");
		c.msg("绑定成功");
		return null;
	}

	/** openmobile "0" = the phone number is public. */
	@HttpMethod("getMobilePublicStatus")
	static Object getMobilePublicStatus(Call c) {
		return Db.pick(c.needUser(), "openmobile");
	}

	/** type "12" = openmobile, the only field the app sets this way. */
	@HttpMethod("updateUserSingelInfo")
	static Object updateUserSingelInfo(Call c) {
		JSONObject u = c.needUser();
		if (!"12".equals(c.str("type"))) {
			throw new Fail("不支持的修改类型");
		}
		if (!"0".equals(c.str("value")) && !"1".equals(c.str("value"))) {
			throw new Fail("参数错误");
		}
		u.put("openmobile", c.str("value"));
		return null;
	}

	/** The page of each kind (table webPages): 0 help, 1 upgrade notes, 2 website, 3 agreement. */
	@MinaType("3220")
	static Object webPage(Pkt p) {
		JSONObject page = Db.table("webPages").find("type", p.str("type"));
		if (page == null) {
			throw new Fail("页面不存在");
		}
		return Db.pick(page, "url");
	}
}
