// Stand-in for the QQ SDK (not served by any registry): sign-in never starts a session; the listener is
// told the user cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
