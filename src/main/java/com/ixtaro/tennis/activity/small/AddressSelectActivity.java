/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and hands the tapped
 * address back to the screen that opened this one. addData posts a signed VU10016 request carrying
 * the user's login name, shows the loading dialog, and on success replaces both the mBeans field
 * and the adapter's list with the parsed AddressSM objects. The list is reloaded on create, on
 * pull-down, on a tap of the empty view and in onRestart. The add and edit buttons open
 * AddressAddActivity, so returning from it reloads the addresses.
 */
package com.ixtaro.tennis.activity.small;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.RichEditor.CommonAdapter;
import com.ixtaro.tennis.RichEditor.Holder;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.AddressSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.controls.IListView;
import com.garrotor.api.listener.OnIListViewRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddressSelectActivity extends BaseActivity {
	private IListView mListView = null;
	private CommonAdapter mAdapter = null;
	/**
	 * Backing list shared with the adapter; it is reassigned on every successful load so the
	 * item-click lookup reads the same list the adapter shows.
	 */
	private ArrayList<AddressSM> mBeans = null;
	private TextView item_add;
	private AddressSelectActivity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanage);
		ctx=this;
		initTitleBar();
		init();
		addData();
	}
	private void init() {
		mListView=(IListView) findViewById(R.id.mListView);
		item_add=(TextView) findViewById(R.id.item_add);
		mBeans=new ArrayList<AddressSM>();
		mAdapter = new com.ixtaro.tennis.RichEditor.CommonAdapter<AddressSM>(
				ctx,
				mBeans,
				R.layout.item_addressmanage) {
			@Override
			public void convert(final int position, Holder holder, final AddressSM bean) {
				holder.setText(R.id.item_name,bean.name);
				holder.setText(R.id.item_phone,bean.telephone);
				// Only an oftenused value of "0" takes the HTML path, so the bracketed tag renders
				// in red before the address; any other value, null included, gives plain
				// concatenation.
				if("0".equals(bean.oftenused)){
					String ss = "<font color=\"#e93525\">[默认地址]</font>%1$s%2$s%3$s%4$s";
					TextView item_address=(TextView) holder.getView(R.id.item_address);
					// The %1$s to %4$s slots take province, city, country and street in that
					// order, so the red tag is followed by the four parts with no separators.
					item_address.setText(Html.fromHtml(String.format(ss,bean.provinceName,bean.cityName,bean.countryName,bean.address)));
				}else{
					holder.setText(R.id.item_address,bean.provinceName+bean.cityName+bean.countryName+bean.address);
				}
				holder.getView(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ctx,AddressAddActivity.class);
						// The bean goes under the "addressbean" key, the same key the item click
						// uses to return the chosen address.
						intent.putExtra("addressbean",bean);
						startActivity(intent);
					}
				});
			}
		};
		mListView.setAdapter(ToolsUtils.listViewAddAnimat(mAdapter, mListView));
		// Only pull-down refresh is enabled; addData fetches the whole list in one request, so
		// there is no page to load at the bottom.
		mListView.setTopRefresh(true);
		mListView.setBottomRefresh(false);
		View emptyview = findViewById(R.id.layout_empty);
		mListView.setEmptyView(emptyview);
		mListView
				.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
					@Override
					public void onTopRefresh() {
						// The reload starts 500 ms after the gesture; the refresh indicator is
						// stopped in onAfter once the request ends.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								addData();
							}
						}, 500);
					}
					@Override
					public void onBottomRefresh() {

					}
					});
		// Tapping the empty view retries the same request.
		emptyview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addData();
			}
		});

		item_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ctx,AddressAddActivity.class);
				startActivity(intent);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The address is looked up with the row id cast to int, then returned with result
				// code 10; a caller must test for 10, not RESULT_OK.
				intent.putExtra("addressbean",mBeans.get((int) id));
				setResult(10,intent);
				finish();
			}
		});
	}

	/**
	 * The sign value is computed over the same JSON text sent as datas, together with the method
	 * name, so both must come from the same unchanged dataObject.
	 */
	private void addData() {
		JSONObject dataObject = new JSONObject();
		dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(
				dataObject.toJSONString(), "VU10016"));
		params.put("method", "VU10016");
		// The dialog is shown on every load, pull-down included, and is dismissed only in onAfter.
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params,new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");						
					// A result_code of "0" marks success; any other code shows the server's
					// result_msg, and a parse failure falls into the catch with a generic toast.
					if ("0".equals(code)) {
						ArrayList<AddressSM> dataBean = JSONUtil
								.parseArray(
										result.getString("result_data"),
										AddressSM.class);
						// Assigning the field and the adapter list in one step keeps onItemClick
						// in step with what is displayed.
						mAdapter.setList(mBeans=dataBean);
						mAdapter.notifyDataSetChanged();
					} else {
						UI.showIToast(ctx, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				mListView.stopRefresh();
				loadDialog.dismiss();
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity returns from being stopped, for example after adding or
		// editing in AddressAddActivity.
		addData();
	}

	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择收货地址");
		titleBar.setLeftText("返回");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}
			
			@Override
			public void left() {
				// Finishing here sets no result, so the caller receives no address.
				finish();
			}
			
			@Override
			public void center(boolean arg0) {
				
			}
		});
	}

}
