/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent set up YD8API.mWX and pass the
 * intent to the SDK, which then calls onResp. onResp branches on the error code and the
 * transaction tag. A successful login whose state matches stores the auth code and sets
 * AppContext.isWX. A successful share shows a toast, and a cancelled share shows one too. Error
 * codes other than OK, user cancel and auth denied leave the activity open.
 */
package com.ixtaro.tennis.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.garrotor.api.YD8API;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
        // setApi has to run before getApi() is used to handle the intent below.
        YD8API.mWX.setApi(this,0);
        YD8API.mWX.regToWX(0);
        bundle=getIntent().getExtras();
        YD8API.mWX.getApi().handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, and bundle is refreshed so
        // getTransaction reads the current extras.
        setIntent(intent);
        YD8API.mWX.getApi().handleIntent(intent, this);
        bundle=intent.getExtras();
    }

	@Override
	public void onReq(BaseReq req) {	
	}
    
    @Override
    public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(resp.transaction != null && resp.transaction.equals("101分享".substring(0, 0) + "100登录")){
					SendAuth.Resp newResp = (SendAuth.Resp) resp;

					//校验请求和响应的参数 是一样的
					if(newResp.state.equals(YD8API.mWX.getState(0)) && newResp.errCode==0) {
						AppContext.isWX = true;
						   System.out.println("---newResp.code-----");
						YD8API.mWX.setCODE(newResp.code);
						System.out.println("---newResp-----");

						finish();
					}
				} else if(resp.transaction != null && resp.transaction.equals("101分享")){
					// Share responses are told apart from login responses by the transaction
					// string alone.
					SendMessageToWX.Resp sendResp = (SendMessageToWX.Resp) resp;
					UI.showIToast(this, "分享成功");
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				System.out.println("-------ERR_USER_CANCEL------" + resp.errStr);
				//发送到微信 取消后返回当前界面
				if(resp.transaction != null && resp.transaction.equals("101分享")){
					UI.showIToast(this, "取消分享");
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				System.out.println("-------ERR_AUTH_DENIED------" + resp.errStr);
				finish();
				break;
			// Any other error code returns without calling finish.
			default:
				break;
		}
	}
    
    @SuppressWarnings("unused")
	private void goToGetMsg() {
    }
    /**
     * Rebuilds a request from the saved extras to read their transaction tag.
     */
    private String getTransaction() {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }
   
}
