// Stands in for the app's backend: coach certification and a coach's tasks (appointments) and calendar.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Table certifications: one application per user, reviewed outside the app (coachCredential "1" waiting, "2" certified).
 * Table appointments: {aId, username (who booked), coach, date yyyyMMdd, starthour, endhour, comment,
 * resultflag "0" open / "1" accepted / "2" refused, type, createTime}.
 */
final class CoachArea {
	private CoachArea() {
	}

	/** The three pictures come as the JSON text of the uploads; the user then waits for review. */
	@HttpMethod("uploadAbilityCertificate")
	static Object uploadAbilityCertificate(Call c) {
		JSONObject u = c.needUser();
		if ("1".equals(u.getString("coachCredential"))) {
			throw new Fail("认证资料审核中，请耐心等待");
		}
		if ("2".equals(u.getString("coachCredential"))) {
			throw new Fail("您已通过教练认证");
		}
		String[] pictures = {c.str("idcardnumberImg"), c.str("idcardnumberImg1"), c.str("credentialsImg")};
		for (String picture : pictures) {
			if (picture.isEmpty() || Db.str(JSON.parseObject(picture), "srcFilePath").isEmpty()) {
				throw new Fail("请上传身份证和资格证书照片");
			}
		}
		if (c.str("name").trim().isEmpty() || c.str("idcardnumber").trim().isEmpty()) {
			throw new Fail("请填写真实姓名和身份证号");
		}
		String me = u.getString("login_name");
		Table certifications = Db.table("certifications");
		certifications.remove("username", me);
		certifications.insert(Db.obj("username", me, "name", c.str("name").trim(), "idcardnumber", c.str("idcardnumber").trim(),
				"idcardnumberImg", Db.str(JSON.parseObject(pictures[0]), "srcFilePath"),
				"idcardnumberImg1", Db.str(JSON.parseObject(pictures[1]), "srcFilePath"),
				"credentialsImg", Db.str(JSON.parseObject(pictures[2]), "srcFilePath"), "createTime", Db.now()));
		u.put("coachCredential", "1");
		c.msg("提交成功");
		return null;
	}

	/** type "1": the appointments made with me as the coach, newest first. */
	@MinaType("321d")
	static Object tasks(Pkt p) {
		String me = p.str("username");
		List<JSONObject> mine = Db.table("appointments").where("coach", me);
		mine.sort(Comparator.comparing((JSONObject a) -> Db.str(a, "createTime")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject a : Db.page(mine, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(a, "aId", "date", "starthour", "endhour", "resultflag", "type", "createTime");
			JSONObject booker = Db.user(a.getString("username"));
			row.putAll(Db.pick(booker, "nickname", "age", "gender"));
			row.put("headImg", Db.str(booker, "mHeadUrl"));
			row.put("username", Db.str(booker, "login_name"));
			list.add(row);
		}
		JSONObject out = Pkt.ok();
		out.put("aList", list);
		return out;
	}

	/** type "0" accepts, "1" refuses an open appointment of mine; whoever booked it gets a notice. */
	@MinaType("321e")
	static Object answer(Pkt p) {
		JSONObject a = Db.table("appointments").find("aId", p.str("aId"));
		if (a == null || !Db.eq(a.get("coach"), p.str("username"))) {
			throw new Fail("预约不存在");
		}
		if (!"0".equals(a.getString("resultflag"))) {
			throw new Fail("该预约已处理");
		}
		boolean accept = "0".equals(p.str("type"));
		a.put("resultflag", accept ? "1" : "2");
		JSONObject coach = Db.user(p.str("username"));
		String date = Db.str(a, "date");
		String when = date.length() == 8 ? date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6) : date;
		ImArea.notice(a.getString("username"), "2", Db.str(coach, "nickname"), Db.str(coach, "nickname")
				+ (accept ? "已接受" : "已拒绝") + "您" + when + " " + a.getString("starthour") + ":00-"
				+ a.getString("endhour") + ":00的预约", Db.str(coach, "login_name"));
		return Pkt.ok();
	}

	/**
	 * The calendar of accepted appointments (as coach or as the one who booked): busy days as yyyy/MM/dd and
	 * the events of the day asked for ("" = today), which is echoed as today.
	 */
	@MinaType("3230")
	static Object calendar(Pkt p) {
		String me = p.str("username");
		String day = p.str("date").isEmpty() ? new SimpleDateFormat("yyyy/MM/dd").format(new Date()) : p.str("date");
		JSONArray busy = new JSONArray();
		JSONArray events = new JSONArray();
		for (JSONObject a : Db.table("appointments").where(a -> "1".equals(a.getString("resultflag"))
				&& (me.equals(a.getString("coach")) || me.equals(a.getString("username"))))) {
			String date = Db.str(a, "date");
			if (date.length() != 8) {
				continue;
			}
			String d = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);
			if (!busy.contains(d)) {
				busy.add(d);
			}
			if (d.equals(day)) {
				boolean coach = me.equals(a.getString("coach"));
				JSONObject other = Db.user(a.getString(coach ? "username" : "coach"));
				events.add(a.getString("starthour") + ":00-" + a.getString("endhour") + ":00 "
						+ (coach ? "为" + Db.str(other, "nickname") + "上课" : "跟" + Db.str(other, "nickname") + "训练"));
			}
		}
		return Db.obj("today", day, "busyDates", busy, "events", events);
	}
}
