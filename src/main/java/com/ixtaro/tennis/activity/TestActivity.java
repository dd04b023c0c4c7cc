/*
 * Sends one fixed request of type 9006 through RequestUtil2 when the first of four buttons is
 * tapped. The request carries hard-coded field and activity ids plus the logged-in user's login
 * name. Replies come back through the Response2Listener callbacks, which only print to standard
 * output. A successful reply is parsed, and for packet type 1099 its answer code and JSON body are
 * logged.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class TestActivity extends BaseActivity implements Response2Listener,View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		init();
	}

	private void init() {
		findViewById(R.id.button).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only button has a case; clicks on button2 to button4 match nothing and do nothing.
			case R.id.button:
				toComment();
				break;
		}
	}

	private void toComment() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> p_Map = new HashMap<String, Object>();

			p_Map.put("account", "0");
			p_Map.put("fieldId", "10000");		// 球场id
			p_Map.put("aType", "0");
			p_Map.put("acId", "278");
			p_Map.put("clubtype", "0");
			p_Map.put("username", MyApplication.getInstance().getUserBean().login_name);

			map.put("P", p_Map);
			
			String param = JSON.toJSONString(map);

			// This activity is set as the response listener on the instance from getInstance()
			// before sending, so the callbacks below receive the reply.
			RequestUtil2.getInstance().setResponseListener(this).publicWeakRequest(this, "0", "9006", param, "", null, null, "0");
		} else {
			UI.showPointDialog(this,"无网络连接");
		}
	}

    @Override
    public void onResponseSuccess(IoSession session, String obj){
        super.onResponseSuccess(session, obj);
        System.out.println("-------onResponseSuccess----" + obj);


        PacketContent _packet = null;
        try{
            if(!TextUtils.isEmpty(obj))
            {
                _packet = PacketsUtils.parsePacket(obj);
                if(null != _packet && _packet.getType().equals("1099"))
                {
                    // Going through Integer strips leading zeros; a non-numeric code throws and is
                    // caught below, so only the stack trace is printed.
                    String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
                    System.out.println("------_packet.answerCode------" + answerCode);
                    System.out.println("------_packet.getRjsonObject------" + _packet.getRjsonObject());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String message){
        super.onResponseFail(message);
        System.out.println("----onResponseFail---------------");
    }

	@Override
	public void onAfter() {
		System.out.println("----onResponseOutTime---------------");
	}
}
