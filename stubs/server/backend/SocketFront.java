// Stands in for the app's backend: the socket side on 127.0.0.1:16666 (MINA), with the app's own framing and packet codec.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.client.YdbMessageDecoder;
import com.garrotor.api.client.YdbMessageEncoder;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.SimpleIoProcessorPool;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioProcessor;
import org.apache.mina.transport.socket.nio.NioSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * A connection is known by the deviceId in the body of each packet it sends; a device belongs to the
 * user it logged in as over HTTP (logIn) or who is named in its requests (bindDevice: P.username / account /
 * custId, U.F). Pushes go to every open connection of the user's devices.
 */
public final class SocketFront {
	private static final String DEVICE = "backend.deviceId";
	/** Types each connection has sent, so a push can pick e.g. the connection that joined a room. */
	private static final String SENT = "backend.sentTypes";
	private static final Map<String, String> deviceUser = new ConcurrentHashMap<>();
	private static volatile NioSocketAcceptor current;

	private SocketFront() {
	}

	static void start(int port) {
		ExecutorService executor = Executors.newCachedThreadPool(Backend.daemon("backend-socket"));
		NioSocketAcceptor acceptor = new NioSocketAcceptor(executor, new SimpleIoProcessorPool<NioSession>(NioProcessor.class, executor));
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new YdbMessageEncoder(1024, "UTF-8"), new YdbMessageDecoder("UTF-8")));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				received(session, String.valueOf(message));
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause) {
				Backend.log("socket error, closing: " + cause);
				session.closeNow();
			}
		});
		try {
			acceptor.bind(new InetSocketAddress("127.0.0.1", port));
		} catch (Exception e) {
			acceptor.dispose();
			executor.shutdownNow();
			throw new IllegalStateException("backend stand-in: cannot listen on 127.0.0.1:" + port + " (" + e
					+ "); is another run using it?", e);
		}
		current = acceptor;
	}

	private static void received(IoSession session, String message) {
		PacketContent in = PacketsUtils.parsePacket(message);
		if (in == null) {
			Backend.log("socket: undecodable packet dropped");
			return;
		}
		Pkt p = new Pkt(in);
		session.setAttribute(DEVICE, p.deviceId);
		sentTypes(session).add(p.type);
		for (String name : new String[]{p.str("username"), p.str("account"), p.str("custId"), Db.str(p.U, "F")}) {
			if (Db.user(name) != null) {
				bindDevice(p.deviceId, name);
				break;
			}
		}
		Method handler = Registry.mina.get(p.type);
		Object r;
		if (handler == null) {
			r = failure("未知的请求类型：" + p.type);
		} else {
			try {
				r = Registry.invoke(handler, p);
			} catch (Fail f) {
				r = failure(f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				r = failure("服务器内部错误");
			}
		}
		Out out = r instanceof Out ? (Out) r
				: r instanceof JSONArray ? Out.reply().RL((JSONArray) r)
				: r instanceof JSONObject ? Out.reply().R((JSONObject) r) : null;
		Backend.log("socket " + p.type + " " + in.getJsonData() + " -> " + (out == null ? "no reply" : out.json));
		if (out != null) {
			if (out.type == null) {
				out.type = p.type;
			}
			if (out.bigType == null) {
				out.bigType = p.bigType;
			}
			if (out.sessionId == null) {
				out.sessionId = p.sessionId;
			}
			// a reply takes a network's time: the app stores a request's id only once its send returns
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			send(session, out);
		}
	}

	static JSONObject failure(String msg) {
		return Db.obj("isSuccess", "1", "errormsg", msg, "errmsg", msg);
	}

	@SuppressWarnings("unchecked")
	public static List<String> sentTypes(IoSession session) {
		Object l = session.getAttribute(SENT);
		if (l == null) {
			l = new CopyOnWriteArrayList<String>();
			session.setAttribute(SENT, l);
		}
		return (List<String>) l;
	}

	/** From now on pushes for user reach this device's connections; a null user unbinds it. */
	public static void bindDevice(String deviceId, String user) {
		if (deviceId == null || deviceId.isEmpty()) {
			return;
		}
		if (user == null) {
			deviceUser.remove(deviceId);
		} else {
			deviceUser.put(deviceId, user);
		}
	}

	public static String userOfDevice(String deviceId) {
		return deviceId == null ? null : deviceUser.get(deviceId);
	}

	/**
	 * A login of the user on deviceId, as the real server takes it: the user's other devices get a forced
	 * logout (1001 naming the user) and are no longer the user's; pushes for the user reach this device.
	 */
	public static void logIn(String deviceId, String user) {
		Out out = Out.push("1001", "0").put("P", Db.obj("username", user));
		for (String device : new ArrayList<>(deviceUser.keySet())) {
			if (!device.equals(deviceId) && user.equals(deviceUser.get(device))) {
				deviceUser.remove(device);
				List<IoSession> to = connections(device::equals);
				for (IoSession s : to) {
					send(s, out);
				}
				Backend.log("push 1001 to " + user + "'s other device (" + to.size() + " connections)");
			}
		}
		bindDevice(deviceId, user);
	}

	/** The open connections of the user's devices. */
	public static List<IoSession> connectionsOf(String user) {
		return user == null ? new ArrayList<>() : connections(d -> user.equals(deviceUser.get(d)));
	}

	/** The open connections of the devices that pass; one that has sent no packet yet has no device. */
	private static List<IoSession> connections(Predicate<String> device) {
		List<IoSession> out = new ArrayList<>();
		NioSocketAcceptor a = current;
		if (a == null) {
			return out;
		}
		for (IoSession s : a.getManagedSessions().values()) {
			String d = (String) s.getAttribute(DEVICE);
			if (s.isConnected() && d != null && device.test(d)) {
				out.add(s);
			}
		}
		return out;
	}

	/** Sends the packet to every open connection of the user; returns how many got it. */
	public static int push(String user, Out out) {
		List<IoSession> to = connectionsOf(user);
		for (IoSession s : to) {
			send(s, out);
		}
		Backend.log("push " + out.type + " to " + user + " (" + to.size() + " connections): " + out.json);
		return to.size();
	}

	public static void send(IoSession session, Out out) {
		try {
			session.write(out.encode((String) session.getAttribute(DEVICE)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void forgetDevices() {
		deviceUser.clear();
	}
}
