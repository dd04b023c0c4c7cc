// Stands in for WeChat's sign-in server (api.weixin.qq.com): a plain HTTPS listener on 127.0.0.1:443 for
// /sns/oauth2/access_token and /sns/userinfo, and the avatar URLs it hands out. Its self-signed key store is
// weixin.p12 beside this class (keytool, CN and SAN api.weixin.qq.com; stubs/hosts points the name here).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The WeChat account signed in on the phone is the first row of table wxAccounts (openid, unionid,
 * nickname). A code is exchanged once for a token (table wxTokens) that reads that account's profile.
 */
final class WeixinFront {
	static final String HOST = "api.weixin.qq.com";
	private static final String STORE = "weixin.p12";
	private static final char[] STORE_PASS = "standin".toCharArray();
	static final String HEADIMG = "/headimg/";

	private final HttpsServer server;

	private WeixinFront(HttpsServer server) {
		this.server = server;
	}

	static WeixinFront start(int port) {
		HttpsServer s;
		try (InputStream in = WeixinFront.class.getResourceAsStream(STORE)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, STORE_PASS);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, STORE_PASS);
			SSLContext ssl = tls();
			ssl.init(kmf.getKeyManagers(), null, null);
			s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in: cannot listen on 127.0.0.1:" + port + " with " + STORE
					+ " (" + e + "); is another run using it, or is this not root?", e);
		}
		s.createContext("/", WeixinFront::serve);
		s.setExecutor(Executors.newCachedThreadPool(Backend.daemon("backend-weixin")));
		Backend.onDaemonThread(s::start);
		return new WeixinFront(s);
	}

	/**
	 * Robolectric puts Conscrypt first among the providers while a test runs, and the JDK's own TLS then fails
	 * to start (its EC groups ask Conscrypt for curves it lacks), so TLS goes through Conscrypt where the class
	 * path has it (a runtime-only dependency of Robolectric, hence by name).
	 */
	private static SSLContext tls() throws GeneralSecurityException {
		try {
			return SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.OpenSSLProvider")
					.getConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			return SSLContext.getInstance("TLS");
		}
	}

	void stop() {
		server.stop(0);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = HttpFront.query(ex.getRequestURI().getRawQuery());
			params.putAll(HttpFront.query(new String(HttpFront.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			JSONObject reply;
			if ("/sns/oauth2/access_token".equals(path)) {
				synchronized (Db.LOCK) {
					reply = accessToken(params);
				}
			} else if ("/sns/userinfo".equals(path)) {
				synchronized (Db.LOCK) {
					reply = userInfo(params);
				}
			} else if (path.startsWith(HEADIMG) && path.length() > HEADIMG.length()) {
				HttpFront.send(ex, 200, "image/png", HttpFront.png(path));
				return;
			} else {
				HttpFront.send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Backend.log("HTTPS " + HOST + path + " " + params + " -> " + reply);
			HttpFront.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			HttpFront.send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A code the phone's WeChat handed to the app, once. */
	private static JSONObject accessToken(Map<String, String> p) {
		String code = p.getOrDefault("code", "");
		JSONObject account = Db.table("wxAccounts").first();
		if (code.isEmpty() || account == null || Db.table("wxTokens").find("code", code) != null) {
			return error(40029, "invalid code");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		Db.table("wxTokens").insert(Db.obj("code", code, "access_token", token, "openid", Db.str(account, "openid")));
		JSONObject out = Db.pick(account, "openid", "unionid");
		out.put("access_token", token);
		out.put("expires_in", 7200);
		out.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		out.put("scope", "snsapi_userinfo");
		return out;
	}

	private static JSONObject userInfo(Map<String, String> p) {
		JSONObject token = Db.table("wxTokens").find("access_token", p.getOrDefault("access_token", ""));
		if (token == null || !Db.eq(token.get("openid"), p.get("openid"))) {
			return error(40001, "invalid credential, access_token is invalid or not latest");
		}
		JSONObject account = Db.table("wxAccounts").find("openid", token.get("openid"));
		JSONObject out = Db.pick(account, "openid", "nickname", "unionid");
		out.put("headimgurl", "https://" + HOST + HEADIMG + Db.str(account, "openid") + ".png");
		return out;
	}

	private static JSONObject error(int code, String msg) {
		return Db.obj("errcode", code, "errmsg", msg);
	}
}
