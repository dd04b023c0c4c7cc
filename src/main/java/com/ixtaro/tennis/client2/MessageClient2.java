/*
 * Wraps a MINA NioSocketConnector that opens a TCP session to the first server from YD8Server and
 * writes strings through an encoder/decoder filter. The constructor connects right away, and
 * sendMessage later checks the connector and session, reconnecting with a freshly built connector
 * before each write when either is gone or disconnected. The handler given to setIoHandler is kept
 * so that every rebuilt connector gets it again, which routes replies and session events to it.
 */
package com.ixtaro.tennis.client2;

import com.garrotor.api.YD8Server;
import com.garrotor.api.client.YdbMessageDecoder;
import com.garrotor.api.client.YdbMessageEncoder;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MessageClient2 {
	
	private IoConnector connector;
	private IoHandler mIoHandler;
	private IoSession session;
	
	public MessageClient2() {
		createIoSession();
	}
	
	private void createIoSession(){
		getIoSession(false);
	}
	
	/**
	 * Blocks on join until the connect attempt ends or the 15 s connect timeout runs out; any
	 * exception disposes the connector and drops the session, so the caller gets null and sees a
	 * null connector.
	 */
	private IoSession getIoSession(boolean newSession){
		try {
			createConnector(newSession);
			ConnectFuture future = connector.connect(new InetSocketAddress(YD8Server.getServerName(0), YD8Server.getServerPort(0)));
			System.out.println("获取session-等待");
			future.join();
			System.out.println("获取session-等待结束");
			session = future.getSession();
			System.out.println("获取session-获取完成");
			buildSocket = true;
		} catch (Exception e) {
			buildSocket = false;
			if(connector != null){
				connector.dispose();
				connector = null;
			}
			if(session != null){
				session.close(true);
				session = null;
			}
		}
		return session;
	}
	/**
	 * Each call makes a brand-new connector with logging then codec filters; the write timeout of
	 * 15 is in seconds, as MINA session configs count it.
	 */
	private void buildConnect(){
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(15000l);
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		chain.addLast("logging", new LoggingFilter());
		chain.addLast("codec", new ProtocolCodecFilter(new YdbMessageEncoder(1024,"UTF-8"),new YdbMessageDecoder("UTF-8")));
		connector.getSessionConfig().setWriteTimeout(15);
		// Applying the stored handler here lets a handler set earlier carry over to connectors
		// rebuilt after a reconnect.
		if(mIoHandler != null){
			connector.setHandler(mIoHandler);
		}
	}
	
	private boolean buildSocket = true;
	
	
	public void setIoHandler(IoHandler ioHandler){
		this.mIoHandler = ioHandler;
		// MINA refuses to change the handler of an active connector, so in that case only
		// mIoHandler is updated and the change takes effect at the next buildConnect.
		if(connector != null && !connector.isActive()){
			connector.setHandler(ioHandler);
		}
	}
	
	/**
	 * With newSession true an existing connector is disposed and replaced; with false an existing
	 * connector is kept and a new connect is made on it.
	 */
	public void createConnector(boolean newSession){
		if(connector == null){
				buildConnect();
		}else{
			System.out.println("------createConnector--------"+newSession);
			if(newSession){
				if(connector != null){
					connector.dispose(true);
					connector = null;
				}
				buildConnect();
			}
		}
	}
	
	/**
	 * Returns true without reconnecting only when the connector is active and the session exists
	 * and is connected; otherwise it rebuilds the connector and reports whether the new session is
	 * usable.
	 */
	private boolean connect(){
		boolean result = true;
		if (connector == null || !connector.isActive()) {
			result = false;
		} else if (session == null) {
			result = false;
		} else if (!session.isConnected()) {
			result = false;
		}
		if(!result){
			try {
				// Passing true forces a new connector, so a stale one from an earlier failure is
				// never reused.
				IoSession tempSession = getIoSession(true);
				 if(connector == null || !connector.isActive()){
					result = false;
				} else if (tempSession == null) {
					result = false;
				} else if (!tempSession.isConnected()) {
					result = false;
				}else{
					session = tempSession;
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 发送消息
	 */
	public boolean sendMessage(String s) {
		boolean result;
		try {
			result = connect();
			if(result){
				session.write(s);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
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
