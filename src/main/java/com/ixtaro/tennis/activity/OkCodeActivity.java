/*
 * Collects a six-character confirmation code in six one-character fields and submits it along with
 * the order id, order UID and type passed in the launching Intent. The TextWatcher moves focus to
 * the next field when a field gets a character and back to the previous one when a field is
 * emptied. Clicking the button joins the fields and calls toSureDealOrder, which sends a "3224"
 * request. onResponseSuccess turns the reply's isSuccess value into a local message code, and the
 * handler shows the matching dialog, closing the screen on success.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 输入确认码界面
 *
 */
public class OkCodeActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These three values come from Intent extras read in init and are sent unchanged with the
	 * code; a missing extra leaves the field null.
	 */
	private String type;
	private String orderId;
	private String orderUID;
	
	//输入6个验证码
    private EditText oneET;
    private EditText twoET;
    private EditText threeET;
    private EditText fourET;
    private EditText fiveET;
    private EditText sixET;
    private Button uploadOkCodeBtn;
    /**
     * The list order is the order of the code's characters, and the watcher uses positions in this
     * list to find a field's neighbours.
     */
    private ArrayList<EditText> mEditList = new ArrayList<EditText>();

    /**
     * Codes 205386 to 205389 are set only in onResponseSuccess from isSuccess; the negative codes
     * report connection, send, network and timeout failures.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
	    		loadDialog.dismiss();
	    	}
			switch (msg.what) {
			case 205388:
				UI.showPointDialog(OkCodeActivity.this, "该订单不是您的订单");
			    break;
			case 205387:
				UI.showPointDialog(OkCodeActivity.this, "确认码不正确");
			    break;
			case 205389:
				UI.showPointDialog(OkCodeActivity.this, "确认消费失败，请稍后重试");
			    break;
			case 205386:
				UI.showIToast(OkCodeActivity.this, "订单确认消费成功");
				finish();
				break;
		    case -1:
		    	UI.showPointDialog(OkCodeActivity.this, "与服务器断开连接");
		    	break;
		    case -200:
		    	UI.showIToast(OkCodeActivity.this, "无法发送请求到服务器，请稍后重试");
	    		break;
		    case -201:
		    	UI.showIToast(OkCodeActivity.this, "网络断开，请检查网络设置");
	    		break;
	    	case -202:
	    		UI.showIToast(OkCodeActivity.this, "请求超时");
	    		break;
		    default:
			    break;
			}
		}
	};
    
    /**
	 * 验证码输入框输入之后焦点的移动
	 */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // A field holding one character hands focus on: typing in the third field (index 2)
            // focuses index 3, while the sixth (index 5) keeps focus because next_index 6 is not
            // below 6.
            if (s.length() == 1) {
                int now_input_id = getCurrentFocus().getId();
                for (int i = 0; i < mEditList.size(); ++i) {
                    if (mEditList.get(i).getId() == now_input_id) {
                        int next_index = (i + 1);
                        if (next_index < 6) {
                            try {

                                EditText next_edit = mEditList.get(next_index);
                                next_edit.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // When a field is emptied, focus moves back one field; the first field keeps focus
            // because index -1 fails the check.
            if (s.length() == 0) {
                int now_input_id = getCurrentFocus().getId();
                for (int i = 0; i < mEditList.size(); ++i) {
                    if (mEditList.get(i).getId() == now_input_id) {
                        int before_index = (i - 1);
                        if (i - 1 >= 0) {
                            try {
                                EditText before_edit = mEditList.get(before_index);
                                before_edit.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ok_code);
		
		initTitleBar();
		
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		
		oneET=(EditText)findViewById(R.id.oneET);
        twoET=(EditText)findViewById(R.id.twoET);
        threeET=(EditText)findViewById(R.id.threeET);
        fourET=(EditText)findViewById(R.id.fourET);
        fiveET=(EditText)findViewById(R.id.fiveET);
        sixET=(EditText)findViewById(R.id.sixET);
        
        uploadOkCodeBtn=(Button)findViewById(R.id.NowPayBtn);
        uploadOkCodeBtn.setText(R.string.course);
        
        mEditList.add(oneET);
        mEditList.add(twoET);
        mEditList.add(threeET);
        mEditList.add(fourET);
        mEditList.add(fiveET);
        mEditList.add(sixET);
        
        //给每个输入框添加文本变化监听器
        for (int i = 0; i < mEditList.size(); i++) {
            mEditList.get(i).addTextChangedListener(mTextWatcher);
        }
        
        uploadOkCodeBtn.setOnClickListener(this);
        
        // The extras are read here, so they are in place before the button can send them.
        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");
        orderUID=intent.getStringExtra("orderUID");
        type=intent.getStringExtra("type");
        
	}
	
	/**
	 * 标题栏设置
	 */
	private void initTitleBar(){
		/*title*/
		titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("输入确认码");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener(){

			@Override
			public void left() {
				finish();
			}

			@Override
			public void right() {
				
			}

			@Override
			public void center(boolean arrowIsRotate) {

			}
		    
	    });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NowPayBtn:
			String code1=oneET.getText().toString();
			String code2=twoET.getText().toString();
			String code3=threeET.getText().toString();
			String code4=fourET.getText().toString();
			String code5=fiveET.getText().toString();
			String code6=sixET.getText().toString();
			// The parts are joined as typed; an empty field adds nothing, so a field left blank
			// gives a code shorter than six characters, which is sent as it is.
			String code=code1+code2+code3+code4+code5+code6;
			toSureDealOrder(code);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 返回成功时回调的接口(功能实现)
	 * @param session
	 * @param obj
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue=false;
		try {
			if(!isChaoshi){
				if(!TextUtils.isEmpty(obj)){
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if(_packet!=null){
						// Only "3224" replies whose session id equals tempPackId are handled, and
						// only while isChaoshi is false.
						if(_packet.getType().equals("3224")){
							if(tempPackId.equals(_packet.getSessionId())){
								// The round trip through Integer.parseInt makes "00" equal "0"; a
								// non-numeric code throws and is caught below without posting a
								// message.
								String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){
									JSONObject rJsonObject=_packet.getRjsonObject();
									
									Message msg = Message.obtain(mHandler);
									
									// isSuccess "0" maps to 205386 (success), "1" to 205387 (wrong
									// code), "2" to 205388 (not the user's order) and any other
									// value to 205389 (failure); a missing isSuccess throws and
									// posts nothing.
									String isSuccess=rJsonObject.getString("isSuccess");
									if(isSuccess.equals("0")){
										msg.what=205386;
									}else if(isSuccess.equals("1")){
										msg.what=205387;
									}else if(isSuccess.equals("2")){
										msg.what=205388;
									}else{
										msg.what=205389;
									}
									msg.sendToTarget();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回失败时回调的接口
	 * @param message
	 */
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue=false;
	}
	
	/**
	 * 确认订单消费
	 */
	private void toSureDealOrder(String code){
		// With no network only a dialog is shown and no request is sent, so the entered code stays
		// in the fields for another try.
		boolean flag=NetWorkUtils.isConnected(this);
		if(flag){
			Map<String,Object> map=new HashMap<String,Object>();
			Map<String,Object> pMap=new HashMap<String,Object>();
			pMap.put("username",MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId",orderId);
			pMap.put("orderUID",orderUID);
			pMap.put("type",type);
			pMap.put("code",code);
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(this,"0","3224",jsonString,"0",null,null,"0",mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}

}
