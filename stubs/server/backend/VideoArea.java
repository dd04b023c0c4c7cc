// Stands in for the app's backend: live court video and its chat room, recorded videos and their comments, and the video server's files.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * lives: who is playing (and streamed) on a field now; cameras: the field's cameras; videos: recordings
 * (ispublic "1" / "0", account "" for the court's own); videoComments; chatRooms: who has joined a field's
 * live chat (2004) and not left it.
 */
final class VideoArea {
	/** Where the video server's files are served (videodev.example points here). */
	static final String PATH = "/video/";
	private static final String VIDEO_ROOT = "http://videodev.example" + PATH;
	private static final int PAGE = 10;

	private VideoArea() {
	}

	@HttpMethod("getStadiumFieldListByOrder")
	static Object getStadiumFieldListByOrder(Call c) {
		JSONArray list = new JSONArray();
		for (JSONObject live : Db.table("lives").where("stadiumId", c.str("stadiumId"))) {
			JSONObject field = Db.table("fields").find("fieldId", live.get("fieldId"));
			JSONObject row = Db.pick(live, "fieldId", "username", "timebucketId");
			row.put("fieldName", Db.str(field, "fieldName"));
			row.put("areaName", Db.str(field, "areaName"));
			list.add(row);
		}
		return Db.obj("fieldList", list);
	}

	/** The stream of the camera asked for, or of the field's first camera. */
	@HttpMethod("getLiveStream")
	static Object getLiveStream(Call c) {
		JSONObject live = null;
		for (JSONObject l : Db.table("lives").where("fieldId", c.str("fieldid"))) {
			if (Db.eq(l.get("username"), c.str("orderAccount")) && Db.eq(l.get("timebucketId"), c.str("timebucketId"))) {
				live = l;
			}
		}
		if (live == null) {
			throw new Fail("直播已结束");
		}
		List<JSONObject> cameras = Db.table("cameras").where("fieldId", live.get("fieldId"));
		cameras.sort(Comparator.comparingInt(x -> x.getIntValue("index")));
		if (cameras.isEmpty()) {
			throw new Fail("该场地暂无摄像头");
		}
		JSONObject camera = cameras.get(0);
		JSONArray devices = new JSONArray();
		for (JSONObject d : cameras) {
			if (Db.eq(d.get("id"), c.str("deviceid"))) {
				camera = d;
			}
			devices.add(Db.obj("id", d.get("id"), "imageurl", Backend.ROOT + "img/camera_" + d.get("id") + ".png",
					"name", d.get("name"), "index", d.getIntValue("index")));
		}
		JSONObject player = Db.user(live.getString("username"));
		JSONObject stadium = Db.table("stadiums").find("stadiumId", live.get("stadiumId"));
		JSONObject out = new JSONObject();
		out.put("m3u8", VIDEO_ROOT + "live/" + camera.get("id") + ".m3u8");
		out.put("deviceid", camera.get("id"));
		out.put("index", camera.getIntValue("index"));
		out.put("devices", devices);
		out.put("stadiumName", Db.str(stadium, "stadiumName"));
		out.put("user_id", Db.str(player, "login_name"));
		out.put("user_nickName", Db.str(player, "nickname"));
		out.put("user_img", Db.str(player, "mHeadUrl"));
		out.put("user_type", Db.str(player, "type"));
		out.put("followFlag", follows(c.str("account"), Db.str(player, "login_name")) ? "1" : "0");
		return out;
	}

	/** type "1" follow, "3" unfollow. */
	@HttpMethod("followAndDefriend")
	static Object followAndDefriend(Call c) {
		String me = c.needUser().getString("login_name");
		JSONObject other = Db.user(c.str("oAccount"));
		if (other == null) {
			throw new Fail("该用户不存在");
		}
		String him = other.getString("login_name");
		if ("1".equals(c.str("type"))) {
			if (!follows(me, him)) {
				Db.table("relations").insert(Db.obj("username", me, "oUsername", him, "type", "1", "createTime", Db.now()));
			}
		} else if ("3".equals(c.str("type"))) {
			Db.table("relations").remove(r -> me.equals(r.getString("username")) && him.equals(r.getString("oUsername"))
					&& "1".equals(r.getString("type")));
		} else {
			throw new Fail("操作类型错误");
		}
		return null;
	}

	private static boolean follows(String me, String him) {
		return Db.table("relations").count(r -> Db.eq(r.get("username"), me) && Db.eq(r.get("oUsername"), him)
				&& "1".equals(r.getString("type"))) > 0;
	}

	/** The public recordings of a court (and field), newest first. */
	@HttpMethod("VU10006")
	static Object stadiumVideos(Call c) {
		List<JSONObject> rows = Db.table("videos").where(v -> Db.eq(v.get("stadiumid"), c.str("stadiumid"))
				&& "1".equals(v.getString("ispublic")) && (c.str("fieldid").isEmpty() || Db.eq(v.get("fieldid"), c.str("fieldid"))));
		rows.sort(newestFirst());
		JSONArray videos = new JSONArray();
		for (JSONObject v : Db.page(rows, c.num("pageindex", 1), c.num("pagesize", PAGE))) {
			videos.add(Db.obj("id", v.get("id"), "imageurl", image(v), "videoname", Db.str(v, "name"),
					"createNickName", nickname(v), "quantity", v.getIntValue("quantity"), "timelen", v.getIntValue("timelen")));
		}
		return Db.obj("videos", videos);
	}

	@HttpMethod("getMyVideoList")
	static Object getMyVideoList(Call c) {
		String me = c.needUser().getString("login_name");
		List<JSONObject> rows = Db.table("videos").where(v -> me.equals(v.getString("account"))
				&& Db.eq(v.get("ispublic"), c.str("ispublic")));
		rows.sort(newestFirst());
		JSONArray out = new JSONArray();
		for (JSONObject v : Db.page(rows, c.num("pageindex", 1), PAGE)) {
			out.add(videoSM(v));
		}
		return out;
	}

	@HttpMethod("setVideoPublicFlag")
	static Object setVideoPublicFlag(Call c) {
		String flag = c.str("ispublic");
		if (!"0".equals(flag) && !"1".equals(flag)) {
			throw new Fail("参数错误");
		}
		for (JSONObject v : myVideos(c)) {
			v.put("ispublic", flag);
		}
		return null;
	}

	@HttpMethod("deleteMyVideo")
	static Object deleteMyVideo(Call c) {
		for (JSONObject v : myVideos(c)) {
			Db.table("videos").remove("id", v.get("id"));
			Db.table("videoComments").remove("videoId", v.get("id"));
		}
		return null;
	}

	/** The user's videos named in videoids ("1,2"); none of them is a failure. */
	private static List<JSONObject> myVideos(Call c) {
		String me = c.needUser().getString("login_name");
		List<String> ids = Arrays.asList(c.str("videoids").split(","));
		List<JSONObject> rows = Db.table("videos").where(v -> me.equals(v.getString("account")) && ids.contains(v.getString("id")));
		if (rows.isEmpty()) {
			throw new Fail("视频不存在");
		}
		return rows;
	}

	@HttpMethod("getVideoDetail")
	static Object getVideoDetail(Call c) {
		JSONObject v = video(c);
		String owner = Db.str(v, "account");
		JSONObject user = Db.user(owner);
		JSONObject out = new JSONObject();
		out.put("videoName", Db.str(v, "name"));
		out.put("url", VIDEO_ROOT + "record/" + v.get("id") + ".m3u8");
		out.put("h5URL", VIDEO_ROOT + "record/" + v.get("id") + ".m3u8");
		out.put("quantity", Db.str(v, "quantity"));
		out.put("createtime", Db.str(v, "createtime"));
		out.put("createuser", owner);
		out.put("nickName", Db.str(user, "nickname"));
		out.put("photo", Db.str(user, "mHeadUrl"));
		out.put("followFlag", follows(c.str("account"), owner) ? "1" : "0");
		out.put("commentCount", String.valueOf(Db.table("videoComments").count(x -> Db.eq(x.get("videoId"), v.get("id")))));
		out.put("commentList", comments(v, 1));
		List<JSONObject> hot = Db.table("videos").where(x -> Db.eq(x.get("stadiumid"), v.get("stadiumid"))
				&& "1".equals(x.getString("ispublic")) && !Db.eq(x.get("id"), v.get("id")));
		hot.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("quantity")).reversed());
		JSONArray hotVideos = new JSONArray();
		for (JSONObject x : Db.page(hot, 1, 3)) {
			hotVideos.add(videoSM(x));
		}
		out.put("hotVideoArray", hotVideos);
		return out;
	}

	@HttpMethod("getVideoCommentList")
	static Object getVideoCommentList(Call c) {
		return Db.obj("commentList", comments(video(c), c.num("pageNum", 1)));
	}

	@HttpMethod("videoComment")
	static Object videoComment(Call c) {
		JSONObject u = c.needUser();
		JSONObject v = video(c);
		Table t = Db.table("videoComments");
		t.insert(Db.obj("commentId", t.nextId("commentId"), "videoId", v.get("id"), "username", u.get("login_name"),
				"content", c.str("content"), "commentTime", Db.now()));
		c.msg("评论成功");
		return null;
	}

	/** The video named by videoId; another user's private video is not shown. */
	private static JSONObject video(Call c) {
		JSONObject v = Db.table("videos").find("id", c.str("videoId"));
		if (v == null || !"1".equals(v.getString("ispublic")) && !Db.eq(v.get("account"), c.str("account"))) {
			throw new Fail("视频不存在");
		}
		return v;
	}

	/** A page of the video's comments, newest first. */
	private static JSONArray comments(JSONObject v, int page) {
		List<JSONObject> rows = Db.table("videoComments").where("videoId", v.get("id"));
		rows.sort(Comparator.comparing((JSONObject x) -> Db.str(x, "commentTime"))
				.thenComparingInt(x -> x.getIntValue("commentId")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject x : Db.page(rows, page, PAGE)) {
			JSONObject u = Db.user(x.getString("username"));
			out.add(Db.obj("userName", Db.str(x, "username"), "userNickName", Db.str(u, "nickname"), "photos", Db.str(u, "mHeadUrl"),
					"content", Db.str(x, "content"), "commentTime", Db.str(x, "commentTime"), "status", "",
					"replyContent", "", "replyTime", ""));
		}
		return out;
	}

	private static JSONObject videoSM(JSONObject v) {
		JSONObject stadium = Db.table("stadiums").find("stadiumId", v.get("stadiumid"));
		return Db.obj("id", v.get("id"), "imageurl", image(v), "name", Db.str(v, "name"), "nickName", nickname(v),
				"quantity", Db.str(v, "quantity"), "stadiumname", Db.str(stadium, "stadiumName"),
				"createtime", Db.str(v, "createtime"), "timelen", v.getIntValue("timelen"));
	}

	private static String image(JSONObject v) {
		return Backend.ROOT + "img/video_" + v.get("id") + ".png";
	}

	/** The owner's nickname; the court's own videos have none. */
	private static String nickname(JSONObject v) {
		return Db.str(Db.user(v.getString("account")), "nickname");
	}

	private static Comparator<JSONObject> newestFirst() {
		return Comparator.comparing((JSONObject x) -> Db.str(x, "createtime")).reversed();
	}

	/** type "0" joins the field's chat, "1" leaves it. */
	@MinaType("2004")
	static Object room(Pkt p) {
		String user = p.str("account");
		Table rooms = Db.table("chatRooms");
		rooms.remove(r -> Db.eq(r.get("fieldId"), p.str("fieldId")) && Db.eq(r.get("username"), user));
		if ("0".equals(p.str("type")) && Db.user(user) != null) {
			rooms.insert(Db.obj("fieldId", p.str("fieldId"), "username", user));
		}
		return Pkt.ok();
	}

	/** A chat line goes to everyone in the field's room, the sender too, as push 2006. */
	@MinaType("2005")
	static Object chat(Pkt p) {
		List<JSONObject> members = Db.table("chatRooms").where("fieldId", p.str("fieldId"));
		if (members.stream().noneMatch(r -> Db.eq(r.get("username"), Db.str(p.U, "F")))) {
			throw new Fail("请先进入直播间");
		}
		Out push = Out.push("2006", "1")
				.put("P", Db.obj("nickname", p.str("nickname"), "sendTime", p.str("sendTime"), "mHeadUrl", p.str("mHeadUrl"),
						"liveType", "0", "peopleCount", String.valueOf(members.size())))
				.put("U", Db.obj("F", Db.str(p.U, "F"), "T", ""))
				.text(p.text);
		for (JSONObject member : members) {
			SocketFront.push(member.getString("username"), push);
		}
		return Pkt.ok();
	}

	/**
	 * The video server's files: live/CAMERA.m3u8 and record/VIDEO.m3u8, each a tiny playlist with no
	 * picture in it; null for anything else.
	 */
	static byte[] file(String path) {
		String name = path.substring(PATH.length());
		String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n";
		if (name.startsWith("live/") && name.endsWith(".m3u8")
				&& Db.table("cameras").find("id", name.substring(5, name.length() - 5)) != null) {
			return playlist.getBytes(StandardCharsets.UTF_8);
		}
		if (name.startsWith("record/") && name.endsWith(".m3u8")
				&& Db.table("videos").find("id", name.substring(7, name.length() - 5)) != null) {
			return (playlist + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}
}
