// Stands in for the app's backend: my profile (edit), my album, the people I follow, my fans and my blacklist.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Table photos: {id, username, type "1" album, name, path (thumbnail), srcpath, srcName, createTime}. */
final class ProfileArea {
	private ProfileArea() {
	}

	/** playyear is the year the user took up tennis; users keep ballYear as years played. */
	@HttpMethod("getUserInfo")
	static Object getUserInfo(Call c) {
		JSONObject u = c.needUser();
		JSONObject out = Db.pick(u, "name", "gender", "description");
		out.put("nickName", Db.str(u, "nickname"));
		out.put("headImg", Db.str(u, "mHeadUrl"));
		String years = Db.str(u, "ballYear");
		out.put("playyear", years.matches("\\d+") ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(years)) : "");
		return out;
	}

	/** headImg is the JSON text of the uploaded picture, "" to keep the current one. */
	@HttpMethod("saveUserInfo")
	static Object saveUserInfo(Call c) {
		JSONObject u = c.needUser();
		if (c.str("nickName").trim().isEmpty() || c.str("name").trim().isEmpty()) {
			throw new Fail("昵称和真实姓名不能为空");
		}
		u.put("nickname", c.str("nickName").trim());
		u.put("name", c.str("name").trim());
		u.put("description", c.str("description"));
		if (c.str("gender").matches("[01]")) {
			u.put("gender", c.str("gender"));
		}
		if (c.str("ballYear").matches("\\d{4}")) {
			u.put("ballYear", String.valueOf(Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(c.str("ballYear")))));
		}
		if (!c.str("headImg").isEmpty()) {
			u.put("mHeadUrl", Db.str(JSON.parseObject(c.str("headImg")), "srcFilePath"));
		}
		c.msg("修改成功");
		return null;
	}

	@HttpMethod("getUserPhotos")
	static Object getUserPhotos(Call c) {
		JSONObject u = c.needUser();
		JSONArray list = new JSONArray();
		for (JSONObject p : Db.table("photos").where("username", u.getString("login_name"))) {
			list.add(Db.pick(p, "id", "name", "path", "srcpath", "srcName"));
		}
		return Db.obj("imgArray", list);
	}

	/** photoArray: the JSON text of the pictures just uploaded; type "1" adds them to the album, "0" makes the first the avatar. */
	@HttpMethod("uploadImage")
	static Object uploadImage(Call c) {
		JSONObject u = c.needUser();
		JSONArray pictures = JSON.parseArray(c.str("photoArray"));
		if (pictures == null || pictures.isEmpty()) {
			throw new Fail("请选择图片");
		}
		if ("0".equals(c.str("type"))) {
			u.put("mHeadUrl", Db.str(pictures.getJSONObject(0), "srcFilePath"));
		} else {
			Table photos = Db.table("photos");
			for (int i = 0; i < pictures.size(); i++) {
				JSONObject p = pictures.getJSONObject(i);
				photos.insert(Db.obj("id", photos.nextId("id"), "username", u.getString("login_name"), "type", "1",
						"name", Db.str(p, "dimfileName"), "path", Db.str(p, "dimFilePath"), "srcpath", Db.str(p, "srcFilePath"),
						"srcName", Db.str(p, "srcFileName"), "createTime", Db.now()));
			}
		}
		c.msg("上传成功");
		return null;
	}

	/** ids: "3,5", the user's own photos only. */
	@HttpMethod("deletePhotos")
	static Object deletePhotos(Call c) {
		String me = c.needUser().getString("login_name");
		List<String> ids = Arrays.asList(c.str("ids").split(","));
		if (Db.table("photos").remove(p -> me.equals(p.getString("username")) && ids.contains(p.getString("id"))) == 0) {
			throw new Fail("请选择要删除的照片");
		}
		c.msg("删除成功");
		return null;
	}

	/** Deletes the user's photo shown at IUrl; the gallery reads deleteResult, the publish preview isSuccess. */
	@MinaType("321a")
	static Object deletePhoto(Pkt p) {
		String me = p.str("username");
		String url = p.str("IUrl");
		int n = url.isEmpty() ? 0 : Db.table("photos").remove(r -> me.equals(r.getString("username"))
				&& (url.equals(r.getString("srcpath")) || url.equals(r.getString("path"))));
		if (n == 0) {
			return Db.obj("isSuccess", "1", "deleteResult", "1", "errormsg", "照片不存在");
		}
		return Db.obj("isSuccess", "0", "deleteResult", "0");
	}

	/** type "0" my blacklist, "1" the people I follow, "2" my fans; the reply echoes type. */
	@MinaType("3215")
	static Object relations(Pkt p) {
		String me = p.str("username");
		String type = p.str("type");
		boolean fans = "2".equals(type);
		String kind = "0".equals(type) ? "0" : "1";
		List<JSONObject> people = new ArrayList<>();
		for (JSONObject r : Db.table("relations").where(r -> kind.equals(r.getString("type"))
				&& me.equals(r.getString(fans ? "oUsername" : "username")))) {
			JSONObject u = Db.user(r.getString(fans ? "username" : "oUsername"));
			if (u != null) {
				people.add(u);
			}
		}
		JSONObject mine = Db.user(me);
		JSONArray list = new JSONArray();
		for (JSONObject u : Db.page(people, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(u, "nickname", "age", "city", "gender", "type");
			row.put("headImg", Db.str(u, "mHeadUrl"));
			row.put("username", Db.str(u, "login_name"));
			row.put("credit", Db.str(u, "credit_level"));
			row.put("detail", Db.str(u, "county"));
			row.put("distance", distance(mine, u));
			list.add(row);
		}
		JSONObject out = Pkt.ok();
		out.put("type", type);
		out.put("pList", list);
		return out;
	}

	/** Kilometres between two users' last reported positions, "" when one is unknown. */
	static String distance(JSONObject a, JSONObject b) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(Db.str(a, "latitude")));
			double la2 = Math.toRadians(Double.parseDouble(Db.str(b, "latitude")));
			double dLng = Math.toRadians(Double.parseDouble(Db.str(b, "longitude")) - Double.parseDouble(Db.str(a, "longitude")));
			double d = Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng)));
			return String.format("%.1f", d * 6371);
		} catch (RuntimeException e) {
			return "";
		}
	}
}
