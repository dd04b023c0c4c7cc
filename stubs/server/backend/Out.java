// Stands in for the app's backend: a socket packet to send (a reply or a push), encoded with the app's PacketsUtils.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.TypeUtils;

import java.io.ByteArrayOutputStream;

public final class Out {
	/** A reply takes type, bigType and sessionId from its request where they are left null. */
	String type, bigType, sessionId;
	public final JSONObject json = new JSONObject();
	private String text = "";
	private final ByteArrayOutputStream images = new ByteArrayOutputStream();

	private Out() {
	}

	/** A reply to the request being handled. */
	public static Out reply() {
		return new Out();
	}

	/** A server-initiated packet; bigType "0" or "1". */
	public static Out push(String type, String bigType) {
		Out o = new Out();
		o.type = type;
		o.bigType = bigType;
		o.sessionId = TypeUtils.createGUID();
		return o;
	}

	public Out R(JSONObject r) {
		return put("R", r);
	}

	public Out RL(JSONArray rl) {
		return put("RL", rl);
	}

	public Out put(String key, Object value) {
		json.put(key, value);
		return this;
	}

	public Out text(String text) {
		this.text = text == null ? "" : text;
		return this;
	}

	/** Adds a file to IF (N name, T type, S size) and its bytes after TEXT. */
	public Out image(String name, String fileType, byte[] bytes) {
		JSONArray files = json.getJSONArray("IF");
		if (files == null) {
			files = new JSONArray();
			json.put("IF", files);
		}
		files.add(Db.obj("S", bytes.length, "N", name, "T", fileType));
		images.write(bytes, 0, bytes.length);
		return this;
	}

	String encode(String deviceId) throws Exception {
		PacketContent p = new PacketContent();
		p.setBigType(bigType);
		p.setType(type);
		p.setSenderCode("0");
		p.setSessionId(sessionId);
		p.setDeviceId(deviceId != null && deviceId.length() == 32 ? deviceId : "00000000000000000000000000000000");
		p.setJsonData(json.toJSONString());
		p.setTextData(text);
		if (images.size() > 0) {
			p.setImageData(images.toByteArray());
			p.setContentType("5");
		} else {
			p.setContentType("0");
		}
		p.setEncodeType("1");
		p.setAnswerCode("0");
		return PacketsUtils.createPacket(p);
	}
}
