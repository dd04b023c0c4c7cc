// Stand-in for the WeChat SDK (not served by any registry). It acts as an installed WeChat: a sign-in or
// share request is answered with ERR_OK by starting the app's .wxapi.WXEntryActivity with the answer in the
// intent, which handleIntent turns back into a SendAuth.Resp / SendMessageToWX.Resp. A PayReq is never
// answered, so a payment is never reported paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
	public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
	private static final String EXTRA_TYPE = "_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_errcode";
	private static final String EXTRA_STATE = "_wxapi_state";
	private static final String EXTRA_CODE = "_wxapi_code";
	private static final String TYPE_AUTH = "auth";
	private static final String TYPE_MESSAGE = "message";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// This stub always gives true, unlike the SDK, which reports whether WeChat is
			// actually installed.
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			// This stub gives a fixed value, whereas the SDK reads the supported API level from
			// the installed WeChat.
			return 0x21020001;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
			} else if (req instanceof SendMessageToWX.Req) {
				intent.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
			} else {
				return true;
			}
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			String pkg = context.getPackageName();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			if (TYPE_AUTH.equals(extras.getString(EXTRA_TYPE))) {
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.state = extras.getString(EXTRA_STATE);
				authResp.code = extras.getString(EXTRA_CODE);
				resp = authResp;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = extras.getInt(EXTRA_ERR_CODE);
			resp.transaction = extras.getString(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
