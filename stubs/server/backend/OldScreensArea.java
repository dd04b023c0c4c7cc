// Stands in for the app's backend: requests that only the screens of older versions send.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class OldScreensArea {
	private OldScreensArea() {
	}

	/** What the user joined (old MyJoinActivesActivity): aType "0" activities, "1" courses, newest sign-up first. */
	@MinaType("3232")
	static Object joined(Pkt p) {
		String me = p.str("username");
		String aType = p.str("aType");
		List<JSONObject> joins = Db.table("joins").where(j -> me.equals(j.getString("username")) && aType.equals(j.getString("aType")));
		joins.sort(Comparator.comparing((JSONObject j) -> Db.str(j, "createTime")).reversed());
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject j : joins) {
			rows.addAll(Db.table("activities").where(a -> Db.eq(a.get("activityId"), j.get("activityId"))
					&& aType.equals(a.getString("aType"))));
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(rows, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(a, "title", "createName", "username", "headImg", "time", "address", "money", "limit",
					"remark", "aType");
			row.put("acId", Db.str(a, "activityId"));
			row.put("book", String.valueOf(StartArea.booked(a)));
			// "0" running (the user may quit), "1" ended
			row.put("flag", Db.str(a, "edate").compareTo(today) >= 0 ? "0" : "1");
			row.put("isSelected", "0");
			list.add(row);
		}
		return Db.obj("aType", aType, "ACList", list);
	}
}
