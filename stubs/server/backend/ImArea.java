// Stands in for the app's backend: IM between users (2001 -> push 2002, receipt 2003), followed people to talk to, system news.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.session.IoSession;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Table messages: every 2002 pushed (type "1" chat, "0" system notice), readFlag "0" until the receiver's 2003.
 * Table systemNews: the notices 3244 lists, type "1" courts, "2" coach appointments, "3" activities, "4" courses.
 */
final class ImArea {
	/** The sender of system notices; the app shows its conversation as its own secretary. */
	static final String SYSTEM = "system";

	private ImArea() {
	}

	/** Relays a chat message to the receiver's connections; R.sendResult "0" once stored, "1" to an unknown user or one who blocked the sender. */
	@MinaType("2001")
	static Object send(Pkt p) {
		JSONObject from = Db.user(Db.str(p.U, "F"));
		JSONObject to = Db.user(Db.str(p.U, "T"));
		if (from == null || to == null) {
			return refused();
		}
		String f = from.getString("login_name");
		String t = to.getString("login_name");
		if (Db.table("relations").count(r -> t.equals(r.getString("username")) && f.equals(r.getString("oUsername"))
				&& "0".equals(r.getString("type"))) > 0) {
			return refused();
		}
		deliver(t, f, p.str("nickname"), p.str("mHeadUrl"), p.str("sendTime"), "1", p.text);
		return Db.obj("sendResult", "0");
	}

	/** The app only marks the message failed; it shows no reason. */
	private static JSONObject refused() {
		return Db.obj("sendResult", "1");
	}

	/** The receiver's receipt for a pushed message: no reply. */
	@MinaType("2003")
	static Object received(Pkt p) {
		JSONObject m = Db.table("messages").find("id", p.str("id"));
		if (m != null) {
			m.put("readFlag", "1");
		}
		return null;
	}

	/** Stores the message and pushes it as 2002 to the receiver, if connected. */
	static void deliver(String to, String from, String nickname, String headUrl, String sendTime, String type, String text) {
		Table messages = Db.table("messages");
		JSONObject m = messages.insert(Db.obj("id", messages.nextId("id"), "from", from, "to", to, "type", type,
				"nickname", nickname, "mHeadUrl", headUrl, "sendTime", sendTime, "text", text, "readFlag", "0"));
		Out push = Out.push("2002", "1").put("P", Db.pick(m, "nickname", "mHeadUrl", "sendTime", "type", "id"))
				.put("U", Db.obj("F", from, "T", to)).text(text);
		for (IoSession s : carrying(to)) {
			SocketFront.send(s, push);
		}
		Backend.log("push 2002 " + type + " from " + from + " to " + to + ": " + text);
	}

	/**
	 * The app hands a push from either of its two connections to its screens, so a device gets it once: on the
	 * connection that carries requests, or, while there is none, on the one that only says hello (0000) and
	 * pings (0001).
	 */
	private static List<IoSession> carrying(String user) {
		List<IoSession> all = SocketFront.connectionsOf(user);
		List<IoSession> out = new ArrayList<>();
		for (IoSession s : all) {
			for (String type : SocketFront.sentTypes(s)) {
				if (!"0000".equals(type) && !"0001".equals(type)) {
					out.add(s);
					break;
				}
			}
		}
		return out.isEmpty() ? all : out;
	}

	/** Adds a notice to the user's system news and tells the user's app (a 2002 of type "0"). */
	static void notice(String user, String newsType, String createName, String content, String targetId) {
		Table news = Db.table("systemNews");
		String time = Db.now();
		news.insert(Db.obj("mID", news.nextId("mID"), "username", user, "type", newsType, "createName", createName,
				"content", content, "time", time, "targetId", targetId, "readFlag", "0"));
		deliver(user, SYSTEM, createName, "", time, "0", content);
	}

	/** The people the user follows, by nickname keyword, paged. */
	@MinaType("3100")
	static Object focused(Pkt p) {
		String me = p.str("username");
		String keyword = p.str("keyword");
		List<JSONObject> people = new ArrayList<>();
		for (JSONObject r : Db.table("relations").where(r -> me.equals(r.getString("username")) && "1".equals(r.getString("type")))) {
			JSONObject u = Db.user(r.getString("oUsername"));
			if (u != null && Db.str(u, "nickname").contains(keyword)) {
				people.add(u);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject u : Db.page(people, p.num("pageNum", 1), p.num("pageSize", 15))) {
			JSONObject row = Db.pick(u, "nickname", "age", "gender", "type", "city");
			row.put("headImg", Db.str(u, "mHeadUrl"));
			row.put("username", Db.str(u, "login_name"));
			out.add(row);
		}
		return out;
	}

	/**
	 * A page of the user's notices of one type, newest first; the page handed out counts as read. messageNum
	 * holds one character per type, '0' while that type still has unread notices.
	 */
	@MinaType("3244")
	static Object news(Pkt p) {
		String me = p.str("username");
		String type = p.str("type");
		List<JSONObject> mine = Db.table("systemNews").where("username", me);
		List<JSONObject> ofType = new ArrayList<>();
		for (JSONObject n : mine) {
			if (type.equals(n.getString("type"))) {
				ofType.add(n);
			}
		}
		ofType.sort(Comparator.comparing((JSONObject n) -> Db.str(n, "time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject n : Db.page(ofType, p.num("pageNum", 1), p.num("pageSize", 15))) {
			list.add(Db.pick(n, "createName", "content", "time", "type", "mID", "readFlag", "targetId"));
			n.put("readFlag", "1");
		}
		StringBuilder unread = new StringBuilder();
		for (String t : new String[]{"1", "2", "3", "4"}) {
			boolean any = false;
			for (JSONObject n : mine) {
				any |= t.equals(n.getString("type")) && "0".equals(n.getString("readFlag"));
			}
			unread.append(any ? '0' : '1');
		}
		JSONObject out = Pkt.ok();
		out.put("messageNum", unread.toString());
		out.put("dataList", list);
		return out;
	}
}
