package com.ixtaro.tennis;

import com.alibaba.fastjson.JSONObject;
import com.garrotor.api.client.YdbMessageDecoder;
import com.garrotor.api.client.YdbMessageEncoder;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.TypeUtils;
import com.garrotor.api.utils.Utils;
import com.ixtaro.tennis.utils.CommonUtil;

import backend.Backend;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user's phone: its own connection to the stand-in, speaking the app's packets through the app's codec. */
public class Phone implements AutoCloseable {
	private final String user;
	private final NioSocketConnector connector = new NioSocketConnector();
	private final List<PacketContent> got = new CopyOnWriteArrayList<>();
	private final IoSession session;
	/** How many of got next has gone through. */
	private int taken;

	public Phone(String user) {
		this.user = user;
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new YdbMessageEncoder(1024, "UTF-8"), new YdbMessageDecoder("UTF-8")));
		connector.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				got.add(PacketsUtils.parsePacket((String) message));
			}
		});
		session = connector.connect(new InetSocketAddress(Backend.HOST, Backend.SOCKET_PORT)).awaitUninterruptibly().getSession();
	}

	/** Logs the user in from this phone as the app's login screen does (login over HTTP, with the phone's device). */
	public void logIn(String password) throws Exception {
		String datas = new JSONObject().fluentPut("userName", user).fluentPut("password", Backend.md5(password))
				.fluentPut("deviceId", Backend.md5("phone of " + user)).toJSONString();
		HttpURLConnection c = (HttpURLConnection) new URL(AppContext.BASEURL).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("method=login&sign=" + CommonUtil.sign(datas, "login") + "&datas=" + URLEncoder.encode(datas, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (!reply.contains("\"result_code\":\"0\"")) {
				throw new AssertionError(user + "'s login refused: " + reply);
			}
		}
	}

	/** Sends a packet as the app does: its JSON, and its text if any. */
	public void send(String bigType, String type, String json, String text) throws Exception {
		PacketContent p = new PacketContent();
		p.setBigType(bigType);
		p.setType(type);
		p.setSenderCode("3");
		p.setSessionId(TypeUtils.createGUID());
		p.setDeviceId(Backend.md5("phone of " + user));
		p.setJsonData(json);
		p.setTextData(text);
		p.setContentType(text.isEmpty() ? "0" : "1");
		p.setEncodeType("1");
		p.setAnswerCode("0");
		session.write(PacketsUtils.createPacket(p));
	}

	/** Sends a chat message as IMBoxTalkActivity does and waits for the stand-in's answer. */
	public void say(String to, String text) throws Exception {
		JSONObject me = Backend.table("users").find("login_name", user);
		final int answered = replies("2001");
		send("1", "2001", new JSONObject().fluentPut("P", new JSONObject().fluentPut("nickname", me.getString("nickname"))
				.fluentPut("mHeadUrl", me.getString("mHeadUrl")).fluentPut("sendTime", Utils.getNowDate("yyyy-MM-dd HH:mm:ss")))
				.fluentPut("U", new JSONObject().fluentPut("F", user).fluentPut("T", to)).toJSONString(), text);
		if (!AppDriver.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return replies("2001") > answered;
			}
		}, 5000)) {
			throw new AssertionError("no answer to " + user + "'s message");
		}
	}

	private int replies(String type) {
		int n = 0;
		for (PacketContent p : got) {
			n += p != null && type.equals(p.getType()) ? 1 : 0;
		}
		return n;
	}

	/** The texts of the chat pushes received from the user. */
	public List<String> heardFrom(String from) {
		List<String> out = new ArrayList<>();
		for (PacketContent p : got) {
			if (p != null && "2002".equals(p.getType()) && from.equals(p.getUjsonObject().getString("F"))) {
				out.add(p.getTextData());
			}
		}
		return out;
	}

	/** The next packet of that type after those next went through, waiting up to 5 s (the app's looper does not run). */
	public PacketContent next(String type) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			while (taken < got.size()) {
				PacketContent p = got.get(taken++);
				if (p != null && type.equals(p.getType())) {
					return p;
				}
			}
		}
		throw new AssertionError("no packet " + type);
	}

	@Override
	public void close() {
		connector.dispose();
	}
}
