// Stand-in for the WeChat SDK (not served by any registry): a request read back from WeChat's intent extras.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public final class GetMessageFromWX {
	public static class Req extends BaseReq {
		public Req(Bundle bundle) {
			if (bundle != null) {
				transaction = bundle.getString(WXAPIFactory.EXTRA_TRANSACTION);
			}
		}
	}
}
