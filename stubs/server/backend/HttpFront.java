// Stands in for the app's backend: the HTTP side on 127.0.0.1:80 (JDK HttpServer) - CommonRequestServlet, FileUploadAPIServlet and the files it hands out.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.utils.MD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class HttpFront {
	static final String SERVLET = "/YDBSERVER/servlet/CommonRequestServlet";
	static final String UPLOAD = "/YDBSERVER/servlet/FileUploadAPIServlet";
	static final String IMG = "/YDBSERVER/img/";
	static final String FILES = "/YDBSERVER/upload/";
	static final String APP = "/YDBSERVER/app/";

	/** Uploaded files by stored name: [bytes, content type]. */
	private static final Map<String, Object[]> uploads = new ConcurrentHashMap<>();
	private static final AtomicInteger uploadSeq = new AtomicInteger();

	private final HttpServer server;

	private HttpFront(HttpServer server) {
		this.server = server;
	}

	static HttpFront start(int port) {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in: cannot listen on 127.0.0.1:" + port + " (" + e
					+ "); is another run using it, or is this not root?", e);
		}
		s.createContext("/", HttpFront::serve);
		s.setExecutor(Executors.newCachedThreadPool(Backend.daemon("backend-http")));
		// HttpServer's dispatcher thread takes its daemon flag from the thread that starts it
		Backend.onDaemonThread(s::start);
		return new HttpFront(s);
	}

	void stop() {
		server.stop(0);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (SERVLET.equals(path)) {
				Map<String, String> params = query(ex.getRequestURI().getRawQuery());
				if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
					params.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
				}
				send(ex, 200, "application/json;charset=UTF-8", common(params).getBytes(StandardCharsets.UTF_8));
			} else if (UPLOAD.equals(path)) {
				send(ex, 200, "application/json;charset=UTF-8", upload(ex).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(IMG) && path.length() > IMG.length()) {
				send(ex, 200, "image/png", png(path.substring(IMG.length())));
			} else if (path.startsWith(FILES) && uploads.containsKey(path.substring(FILES.length()))) {
				Object[] f = uploads.get(path.substring(FILES.length()));
				send(ex, 200, (String) f[1], (byte[]) f[0]);
			} else if (path.startsWith(VideoArea.PATH) && VideoArea.file(path) != null) {
				send(ex, 200, "application/vnd.apple.mpegurl", VideoArea.file(path));
			} else if (path.startsWith(APP) && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The CommonRequestServlet reply for these parameters. */
	static String common(Map<String, String> params) {
		String method = params.get("method");
		String datas = params.get("datas");
		String sign = params.get("sign");
		String expected = MD5Utils.ecode(Backend.signKey + (method == null ? "" : method) + (datas == null ? "" : datas));
		String reply;
		if (sign == null || !sign.equalsIgnoreCase(expected)) {
			reply = failure("1", "签名错误");
		} else {
			Method handler = Registry.http.get(method);
			JSONObject data;
			try {
				data = datas == null || datas.trim().isEmpty() ? new JSONObject() : JSON.parseObject(datas);
			} catch (RuntimeException e) {
				data = null;
			}
			if (handler == null) {
				reply = failure("1", "未知的请求方法：" + method);
			} else if (data == null) {
				reply = failure("1", "参数格式错误");
			} else {
				Call c = new Call(data);
				reply = run(handler, c);
			}
		}
		Backend.log("HTTP " + method + " " + datas + " -> " + reply);
		return reply;
	}

	private static String run(Method handler, Call c) {
		try {
			Object data = Registry.invoke(handler, c);
			JSONObject out = new JSONObject(true);
			out.put("result_code", "0");
			out.put("result_msg", c.msg);
			out.put("result_data", data == null ? new JSONObject() : data);
			return out.toJSONString();
		} catch (Fail f) {
			return failure(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return failure("1", "服务器内部错误");
		}
	}

	static String failure(String code, String msg) {
		JSONObject out = new JSONObject(true);
		out.put("result_code", code);
		out.put("result_msg", msg);
		out.put("result_data", new JSONObject());
		return out.toJSONString();
	}

	/** Every file part of the multipart body is kept; the reply lists one UpdateImgSM per file, in order. */
	private static String upload(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		JSONArray list = new JSONArray();
		int b = ct == null ? -1 : ct.indexOf("boundary=");
		if (b >= 0) {
			String boundary = ct.substring(b + 9).replace("\"", "");
			int semi = boundary.indexOf(';');
			if (semi >= 0) {
				boundary = boundary.substring(0, semi);
			}
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length + 2;
				int next = indexOf(body, delim, start);
				if (next < 0 || start >= body.length) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					String fileName = headerParam(head, "filename");
					if (fileName != null) {
						byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
						System.arraycopy(body, headEnd + 4, data, 0, data.length);
						String type = "application/octet-stream";
						for (String line : head.split("\r\n")) {
							if (line.toLowerCase().startsWith("content-type:")) {
								type = line.substring(13).trim();
							}
						}
						JSONObject kept = keep(fileName, data, type);
						String stored = kept.getString("name"), url = kept.getString("url");
						list.add(Db.obj("dimFilePath", url, "dimfileName", stored, "srcFileName", stored, "srcFilePath", url));
					}
				}
				at = next;
			}
		}
		String reply;
		if (list.isEmpty()) {
			reply = failure("1", "上传失败");
		} else {
			JSONObject out = new JSONObject(true);
			out.put("result_code", "0");
			out.put("result_msg", "上传成功");
			out.put("result_data", list);
			reply = out.toJSONString();
		}
		Backend.log("HTTP upload -> " + reply);
		return reply;
	}

	/** Keeps a file, served as sent under FILES; its row of table uploads (seq, name, url, srcName, size). */
	static JSONObject keep(String fileName, byte[] data, String type) {
		String stored = uploadSeq.incrementAndGet() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		uploads.put(stored, new Object[]{data, type});
		String url = Backend.ROOT + FILES.substring("/YDBSERVER/".length()) + stored;
		Table table = Db.table("uploads");
		return table.insert(Db.obj("seq", table.nextId("seq"), "name", stored, "url", url, "srcName", fileName, "size", data.length,
				"createTime", Db.now()));
	}

	private static String headerParam(String head, String name) {
		int i = head.indexOf(name + "=\"");
		if (i < 0) {
			return null;
		}
		int end = head.indexOf('"', i + name.length() + 2);
		return end < 0 ? null : head.substring(i + name.length() + 2, end);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> out = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return out;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return out;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** A 96x64 PNG of one colour taken from the name, so different pictures look different. */
	static byte[] png(String name) throws IOException {
		int w = 96, h = 64;
		int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * (1 + w * 3) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		while (!d.finished()) {
			z.write(b, 0, d.deflate(b));
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(int32(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int32((int) crc.getValue()));
	}

	private static byte[] int32(int v) {
		return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}
}
