/*
 * MINA IoHandler that logs session events to stdout and forwards results to a single
 * ResponseListener. Received messages go to onResponseSuccess. Session close and caught exceptions
 * both go to onResponseFail. setListener must be called before any of these callbacks fire,
 * because they call the listener directly. getInstance creates one shared instance on its first
 * call.
 */
package com.garrotor.api.client;

import com.garrotor.api.listener.ResponseListener;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class ClientHandler extends IoHandlerAdapter {
	private static ClientHandler mClientHandler;
	
	private ResponseListener listener;
	
	public static ClientHandler getInstance(){
		if (mClientHandler==null) {
			mClientHandler = new ClientHandler();
		}
		return mClientHandler;
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("客户端与服务端创建连接...");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("客户端与服务端连接打开...当前打开了"+session.getId()+"个客户端");
	}

	@Override
	public void messageSent(IoSession session, Object message)
			throws Exception {
		System.out.println("客户端发送信息成功...");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		System.out.println("客户端与服务端连接关闭...");
		// A closed session is reported to the listener as a failure, with the same text that is
		// logged.
		listener.onResponseFail("客户端与服务端连接关闭...");
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		System.out.println("服务器发来消息...");
		// 将服务器返回的数据通过监听保存.
		listener.onResponseSuccess(session,(String) message);
		System.out.println("----messageReceived---success----");
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		// The exception message is appended to a fixed prefix, so a cause with no message shows up
		// as "null".
		listener.onResponseFail("发生异常" + cause.getMessage());
	}
	
	/**
	 * 获取服务器传来消息的监听
	 * @return
	 */
	public ResponseListener getListener() {
		return listener;
	}
	/**
	 * 保存服务器传来消息的监听
	 * @param listener
	 */
	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}
	

}
