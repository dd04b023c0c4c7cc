// Stands in for the app's backend: the one entry point that starts the HTTP, HTTPS and socket stand-ins, and the hooks tests use.
package backend;

import com.garrotor.api.utils.MD5Utils;

import java.util.concurrent.ThreadFactory;

/**
 * Backend.start() before the app is created (tests, start command); later calls return at once.
 * Tables live as long as the JVM: a test that writes calls Backend.reset() first.
 */
public final class Backend {
	public static final String HOST = "api.tennisclub.example";
	/** Root of every URL the stand-in hands out (images, uploads, APK). */
	public static final String ROOT = "http://" + HOST + "/YDBSERVER/";
	public static final int HTTP_PORT = 80;
	public static final int SOCKET_PORT = 16666;
	/** The stand-in for WeChat's sign-in server, api.weixin.qq.com (HTTPS). */
	public static final int WEIXIN_PORT = 443;
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	/** The key CommonUtil.sign uses; a test may change it to have every signed request refused. */
	public static volatile String signKey = SIGN_KEY;

	/** Names the class loader that started the servers: Robolectric may load these classes twice. */
	private static final String OWNER = "backend.stand-in.owner";

	private static volatile boolean started;

	private Backend() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		String owner = System.getProperty(OWNER);
		if (owner != null) {
			throw new IllegalStateException("backend stand-in: already started in this JVM by " + owner
					+ "; a second Robolectric sandbox (another sdk or looper mode) needs its own JVM");
		}
		Registry.load();
		HttpFront http = HttpFront.start(HTTP_PORT);
		WeixinFront weixin = null;
		try {
			weixin = WeixinFront.start(WEIXIN_PORT);
			SocketFront.start(SOCKET_PORT);
		} catch (RuntimeException e) {
			http.stop();
			if (weixin != null) {
				weixin.stop();
			}
			throw e;
		}
		System.setProperty(OWNER, String.valueOf(Backend.class.getClassLoader()));
		started = true;
		log("stand-in listening on 127.0.0.1:" + HTTP_PORT + " (HTTP), :" + WEIXIN_PORT + " (HTTPS, WeChat) and :" + SOCKET_PORT
				+ " (socket)");
	}

	/** Every table back to its seed, device bindings forgotten, the sign key restored. */
	public static void reset() {
		signKey = SIGN_KEY;
		Db.reset();
		SocketFront.forgetDevices();
	}

	/** A table by name, e.g. table("appVersion").first().put("versionCode", "2"). */
	public static Table table(String name) {
		return Db.table(name);
	}

	/** Lower-case hex MD5, as the app hashes passwords. */
	public static String md5(String text) {
		return MD5Utils.ecode(text);
	}

	/** One line on stdout, cut short so a test log stays readable. */
	static void log(String line) {
		System.out.println("[backend] " + (line.length() > 300 ? line.substring(0, 300) + "..." : line));
	}

	static ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	static void onDaemonThread(Runnable r) {
		Thread t = daemon("backend-start").newThread(r);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
