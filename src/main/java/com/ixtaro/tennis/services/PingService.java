/*
 * Sends a periodic keep-alive request through RequestUtil2 while the service runs. onCreate queues
 * message 0 for 5 seconds later. Each time the handler receives it, it sends a request and
 * requeues itself 1,200,000 ms (20 minutes) later. onDestroy removes the pending message, which
 * ends the loop. The response callbacks do nothing.
 */
package com.ixtaro.tennis.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class PingService extends Service implements Response2Listener {
    /**
     * Built without a looper argument, so it handles messages on the thread that constructs the
     * service.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendRequest();
                    // The next ping is scheduled even when sendRequest skipped this one because
                    // the device was offline.
                    mHandler.sendEmptyMessageDelayed(0, 1200000);
                    break;
            }
        }
    };

    public PingService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startPing();
    }

    private void startPing() {
        mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    private void sendRequest() {
        if (NetWorkUtils.isConnected(getApplicationContext())) {
            // The request runs on its own thread, which keeps network work off the handler's
            // thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    System.err.println("----sendRequest-----");
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> pMap = new HashMap<>();
                    // The body is an empty "P" object, which serializes as {"P":{}}.
                    map.put("P", pMap);
                    String jsonString = JSON.toJSONString(map);
                    RequestUtil2.getInstance().setResponseListener(PingService.this).publicWeakRequest(PingService.this, "0", "0001", jsonString, "", null, null, "0");
                }
            };
            thread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResponseSuccess(IoSession session, String obj) {

    }

    @Override
    public void onResponseFail(String jsonString) {

    }

    @Override
    public void onAfter() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
    }
}
