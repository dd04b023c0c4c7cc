// Stands in for the app's backend: one socket request packet as a handler sees it.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.parket.FileContent;
import com.garrotor.api.parket.PacketContent;

import java.util.ArrayList;
import java.util.List;

public final class Pkt {
	public final PacketContent packet;
	/** type as 4 lower-case hex digits, bigType "00"/"01", sessionId 10 digits. */
	public final String type, bigType, sessionId, deviceId;
	/** P and U of the JSON (empty objects when absent), TEXT ("" when absent). */
	public final JSONObject P, U;
	public final String text;

	Pkt(PacketContent packet) {
		this.packet = packet;
		type = packet.getType();
		bigType = packet.getBigType();
		sessionId = packet.getSessionId();
		deviceId = packet.getDeviceId();
		P = packet.getPjsonObject() != null ? packet.getPjsonObject() : new JSONObject();
		U = packet.getUjsonObject() != null ? packet.getUjsonObject() : new JSONObject();
		text = packet.getTextData() != null ? packet.getTextData() : "";
	}

	public String str(String key) {
		return Db.str(P, key);
	}

	public int num(String key, int def) {
		return Db.num(P, key, def);
	}

	/** The user named in P by username, account or custId, or null. */
	public JSONObject user() {
		return Db.userNamed(P, "username", "account", "custId");
	}

	/** The image files of the packet (IF), in order, cut from the image bytes by their sizes. */
	public List<byte[]> images() {
		List<byte[]> out = new ArrayList<>();
		List<FileContent> files = packet.getImageFileList();
		byte[] all = packet.getImageData();
		if (files == null || all == null) {
			return out;
		}
		int at = 0;
		for (FileContent f : files) {
			int n = Math.min(f.getSize(), all.length - at);
			byte[] b = new byte[Math.max(n, 0)];
			System.arraycopy(all, at, b, 0, b.length);
			out.add(b);
			at += b.length;
		}
		return out;
	}

	/** {"isSuccess":"0"} */
	public static JSONObject ok() {
		return Db.obj("isSuccess", "0");
	}
}
