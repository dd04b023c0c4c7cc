/*
 * Sends requests on a background thread and acts as the MINA IoHandler that turns session events
 * into calls on one shared Response2Listener. publicWeakRequest hands this instance to
 * SendServices2, which installs it on the client's connector, so server replies arrive in
 * messageReceived. Every request on the singleton shares the same listener, and the listener gets
 * onAfter 15 s after each send, including sends that failed.
 */
package com.ixtaro.tennis.client2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrotor.api.listener.Response2Listener;

import java.util.ArrayList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class RequestUtil2 extends IoHandlerAdapter{
	
	private static RequestUtil2 requestUtil = null;
	
	public static RequestUtil2 getInstance(){
		if(requestUtil == null){
			requestUtil = new RequestUtil2();
		}
		return requestUtil;
	}
	
	/**
	 * Runs off the calling thread because sending blocks on the network connect; on a failure
	 * onResponseFail fires at once and onAfter still follows 15 s later.
	 */
	public void publicWeakRequest(final Context context , final String talkType, final String requsetType,  final String json ,  final String textPlain, final byte[] voiceData, final byte[] imageData, final String contentType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ArrayList<Object> resultList = SendServices2.sendRequest(context, talkType, requsetType, json, textPlain, voiceData, imageData,contentType, RequestUtil2.this);
		        	// SendServices2 puts the packet id at index 0 and the send flag at index 1,
		        	// and these casts depend on that order.
		        	String tempPackId = (String) resultList.get(0);
		        	boolean sendResult = (Boolean) resultList.get(1);
		        	if(TextUtils.isEmpty(tempPackId) || !sendResult){
		        		if (listener != null) {
		        			listener.onResponseFail("请求失败");
		        		}
		        	}
					// The new thread has no Looper, and creating a Handler without one throws, so
					// one is prepared here; loop() keeps the thread alive until the delayed task
					// calls quit.
					Looper.prepare();
		            new Handler().postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                    if (listener != null) {
		                    	listener.onAfter();
		        			}
		                    Looper.myLooper().quit();
		                }
		            }, 15000);
		            Looper.loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	} 
	 
	
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		System.out.println("客户端与服务端创建连接...");
	}
	
	 @Override
    public void sessionOpened(IoSession session) throws Exception {
        System.out.println("客户端与服务端连接打开..."+"当前打开了"+session.getId()+"个客户端");
    }
    
    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        System.out.println("客户端发送信息成功...");
    }

    /**
     * A closed connection counts as a failed response, so the listener may get onResponseFail even
     * after a success.
     */
    @Override
    public void sessionClosed(IoSession session) throws Exception {
        System.out.println("客户端与服务端连接关闭...");
        
        if (listener != null) {
        	listener.onResponseFail("客户端与服务端连接关闭...");
		}
    }

    @Override
    public void messageReceived(IoSession session, Object message)
            throws Exception {
    	System.out.println("服务器发来消息...");
    	if (listener != null) {
    		// The cast expects the codec's decoder to deliver each message as a String.
    		listener.onResponseSuccess(session, (String) message);
		}
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    	if (listener != null) {
    		listener.onResponseFail("发生异常"+cause.getMessage());
		}
    }
    
    private Response2Listener listener;
    /**
     * Returns this so that getInstance().setResponseListener(...).publicWeakRequest(...) can be
     * chained.
     */
    public RequestUtil2 setResponseListener(Response2Listener listener) {
		this.listener = listener;
		return this;
	}
}
