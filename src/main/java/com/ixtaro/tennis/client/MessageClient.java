/*
 * Wraps an Apache MINA TCP connection to server 0 from YD8Server. The constructor connects at once
 * if the network is up. sendMessage reconnects with a fresh connector whenever the connector or
 * session is down, then writes the string. Connecting blocks the caller until the connect future
 * completes, bounded by the 15 s connect timeout. On failure it disposes both, clears the fields
 * and dismisses the loading dialog on the main thread. ClientFactory also reads and replaces the
 * connector and session through the setters.
 */
package com.ixtaro.tennis.client;

import android.os.Handler;
import android.os.Looper;

import com.ixtaro.tennis.controls.dialog.UI;
import com.garrotor.api.YD8API;
import com.garrotor.api.YD8Server;
import com.garrotor.api.client.YdbMessageDecoder;
import com.garrotor.api.client.YdbMessageEncoder;
import com.garrotor.api.utils.NetWorkUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MessageClient {
	private IoSession session;
	private IoConnector connector;

	private boolean buildSocket = true;

	public MessageClient() {
		//启动连接
		createIoSession();
	}

	private void createIoSession() {
		getIoSession(false);
	}

	private IoSession getIoSession(boolean reconn) {
		try {
			// With no network nothing is built, and the session field keeps its previous value
			// (null on the first call). The caller then sees an unconnected client, and
			// sendMessage retries.
			if (NetWorkUtils.isConnected(YD8API.mActivity)) {
				createConnector(reconn);
				ConnectFuture future = connector.connect(new InetSocketAddress(YD8Server.getServerName(0), YD8Server.getServerPort(0)));
				System.out.println("获取session-等待");
				future.join();
				System.out.println("获取session-等待结束");
				// In MINA, getSession throws if the connect failed, which sends control to the
				// catch that tears everything down.
				session = future.getSession();
				System.out.println("获取session-获取完成");

				buildSocket = true;
			}
		} catch (Exception e) {
			buildSocket = false;
			if (connector != null) {
				connector.dispose();
				connector = null;
			}
			if (session != null) {
				session.close(true);
				session = null;
			}
			// The dialog is dismissed on the main thread, so this thread returns.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (UI.loadDialog != null && UI.loadDialog.isShowing()) {
						UI.loadDialog.dismiss();
					}
				}
			});
		}
		// This returns null after a failure, or an unchanged old session when the network is down.
		return session;
	}

	private void buildConnect() {
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(15000);
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		chain.addLast("logging", new LoggingFilter());
		chain.addLast("codec", new ProtocolCodecFilter(new YdbMessageEncoder(1024, "UTF-8"), new YdbMessageDecoder("UTF-8")));
		// MINA's write timeout is in seconds, so this is 15 s.
		connector.getSessionConfig().setWriteTimeout(15);
		// 设置处理者（处理返回的消息）
		connector.setHandler(YD8API.cHandler);
	}

	/**
	 * This only drops the reference and does not dispose the connector.
	 */
	public void setConnectorNull() {
		connector = null;
	}

	public void createConnector(boolean reconn) {
		if (connector == null) {
			buildConnect();
		} else {
			// reconn 是否需要重连connector.dispose
			System.out.println("------createConnector--------" + reconn);
			// With reconn true, the existing connector is disposed, waiting for it to finish, and
			// replaced. With false, the existing one is reused.
			if (reconn) {
				if (connector != null) {
					connector.dispose(true);
					connector = null;
				}
				buildConnect();
			}
		}
	}

	private boolean connect() {
		boolean bool = true;
		// When both connector and session are live, this returns true without any network work.
		if (connector == null || !connector.isActive() || session == null || !session.isConnected()) {
			try {
				IoSession session = getIoSession(true);
				// After a failure, getIoSession has already nulled both fields, so this check
				// reports false instead of writing to a dead session.
				if (connector == null || !connector.isActive() || session == null || !session.isConnected()) {
					bool = false;
				} else {
					this.session = session;
				}
			} catch (Exception e) {
				bool = false;
				e.printStackTrace();
			}
		}
		return bool;
	}

	public boolean sendMessage(String packetString) {
		boolean flag = true;
		try {
			flag = connect();
			if (flag) {
				// MINA writes are asynchronous, so true means the write was queued, not delivered.
				session.write(packetString);
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public IoSession getSession() {
		return session;
	}

	public void setSession(IoSession session) {
		this.session = session;
	}

	public IoConnector getConnector() {
		return connector;
	}

	public void setConnector(IoConnector connector) {
		this.connector = connector;
	}

}
