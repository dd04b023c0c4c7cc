// Stands in for the app's backend: one CommonRequestServlet request as a handler sees it.
package backend;

import com.alibaba.fastjson.JSONObject;

public final class Call {
	/** The datas parameter as the app sent it, parsed. */
	public final JSONObject datas;
	/** result_msg of a successful reply; several screens show it. */
	String msg = "成功";

	Call(JSONObject datas) {
		this.datas = datas;
	}

	public void msg(String msg) {
		this.msg = msg;
	}

	public boolean has(String key) {
		return datas.containsKey(key);
	}

	/** The value as text, "" if absent. */
	public String str(String key) {
		return Db.str(datas, key);
	}

	public int num(String key, int def) {
		return Db.num(datas, key, def);
	}

	/** The user named by username, account or userName, or null. */
	public JSONObject user() {
		return Db.userNamed(datas, "username", "account", "userName");
	}

	public JSONObject needUser() {
		JSONObject u = user();
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}
}
