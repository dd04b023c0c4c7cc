/*
 * Privacy settings screen with a toggle for whether the user's mobile number is public, plus
 * entries to the block list and to the user's own comments page. On start, getMobilePublicStatus
 * loads the current value into openmobile and marks mobileIV selected when that value is "0". A
 * tap on mobileIV asks setMobilePublicStatus to store the opposite value; openmobile and the
 * toggle change only after the server reports success. Both requests put the username into a datas
 * JSON signed with the method name, and both show loadDialog until OkGo's onAfter.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

	private PrivacyActivity ctx;
	private ImageView mobileIV;
    /**
     * Stays empty until the first fetch succeeds; onClick ignores toggle taps while it is empty,
     * so nothing can be sent before the current value is known.
     */
    private String openmobile ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		ctx = this;
		initTitleBar();
		init();
		getMobilePublicStatus();
	}

	private void init() {
		mobileIV = (ImageView)findViewById(R.id.mobileIV);
		mobileIV.setOnClickListener(this);
		findViewById(R.id.itemll1).setOnClickListener(this);
		findViewById(R.id.itemll2).setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("隐私管理");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean isopen) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mobileIV:
				if (!TextUtils.isEmpty(openmobile)){
					// "0" sends "1" and any other non-empty value sends "0"; for example, "1"
					// leads to a request for "0", and on success the toggle becomes selected.
					if ("0".equals(openmobile))
						setMobilePublicStatus("1");
					else
						setMobilePublicStatus("0");
				}
				break;
			case R.id.itemll1:
				Intent black_desIntent = new Intent(ctx,MyBlackActivity.class);
				startActivity(black_desIntent);
				break;
			case R.id.itemll2:
				Intent CommentIntent = new Intent(ctx,TaCommentActivity.class);
				// Opens the comments page for the logged-in user's own name, with fromTab "0".
				CommentIntent.putExtra("username",MyApplication.getInstance().getUserBean().login_name);
				CommentIntent.putExtra("fromTab","0");
				startActivity(CommentIntent);
				break;
		}
	}


	private void getMobilePublicStatus() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getMobilePublicStatus"));
		params.put("method", "getMobilePublicStatus");
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						// If result_data is missing, getJSONObject returns null and the next call
						// throws, which the catch below turns into the failure toast.
						openmobile = result.getJSONObject("result_data").getString("openmobile");
						mobileIV.setSelected("0".equals(openmobile));
					} else
						UI.showIToast(ctx, result.getString("result_msg"));
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}
		});
	}
	/**
	 * type is final so the success callback can record the value that was actually sent.
	 */
	private void setMobilePublicStatus(final String type) {
		JSONObject dataObject = new JSONObject();
		dataObject.put("username", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("value", type);
		// The new value travels in "value", while "type" is the fixed "12" that this method always
		// sends to updateUserSingelInfo.
		dataObject.put("type", "12");
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "updateUserSingelInfo"));
		params.put("method", "updateUserSingelInfo");
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						// openmobile and the toggle change only here, so after a failed request
						// the toggle keeps showing the old setting.
						openmobile = type;
						mobileIV.setSelected("0".equals(openmobile));
						UI.showIToast(ctx, "设置成功");
					} else
						UI.showIToast(ctx, result.getString("result_msg"));
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}
		});
	}
}
