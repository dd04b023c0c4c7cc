/*
 * Lets the user rate an order from one to five stars, add text, and post the rating to the server.
 * onCreate reads the order id, order type and the rated object from the launching intent. It then
 * builds the title bar and wires the five star images and the submit button to onClick. Star
 * clicks only update starIndex and the highlighted images. The submit click passes starIndex and
 * the trimmed text to toComment, which sends a signed orderComment request and closes the screen
 * when the server answers with result code "0".
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ToCommentActivity2 extends BaseActivity implements View.OnClickListener
{

	private String orderId;

	private String orderType;


	private TextView objectTV;


	private ImageView star1IV, star2IV, star3IV, star4IV, star5IV;

	private ArrayList<ImageView> stars;
	/**
	 * Current rating, sent as status; it starts at 1 to match star1IV being preselected in init,
	 * so submitting without touching the stars sends 1.
	 */
	private int starIndex = 1;

	private EditText commentContentET;

	private Button uploadCommentBtn;




	private String object;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_comment2);
		ctx = this;
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getStringExtra("orderType");
		object = getIntent().getStringExtra("object");


		initTitleBar();
		init();

	}

	private void init()
	{
		objectTV = (TextView) findViewById(R.id.objectTV);
		star1IV = (ImageView) findViewById(R.id.star1IV);
		star2IV = (ImageView) findViewById(R.id.star2IV);
		star3IV = (ImageView) findViewById(R.id.star3IV);
		star4IV = (ImageView) findViewById(R.id.star4IV);
		star5IV = (ImageView) findViewById(R.id.star5IV);
		commentContentET = (EditText) findViewById(R.id.commentContentET);

		// The layout's NowPayBtn is used as the submit button; its label is replaced below and
		// onClick keys on this id.
		uploadCommentBtn = (Button) findViewById(R.id.NowPayBtn);

		star1IV.setSelected(true);
		uploadCommentBtn.setText(R.string.submit);

		// The order of this list fixes the rating scale: index 0 is one star, so setSelectImg can
		// fill the stars by position.
		stars = new ArrayList<ImageView>();
		star1IV.setOnClickListener(this);
		star2IV.setOnClickListener(this);
		star3IV.setOnClickListener(this);
		star4IV.setOnClickListener(this);
		star5IV.setOnClickListener(this);
		uploadCommentBtn.setOnClickListener(this);

		stars.add(star1IV);
		stars.add(star2IV);
		stars.add(star3IV);
		stars.add(star4IV);
		stars.add(star5IV);
		
		objectTV.setText("您正在对" + object + "进行评价");

	}

	private void initTitleBar()
	{
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("添加评论");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener()
		{
			@Override
			public void right()
			{

			}

			@Override
			public void left()
			{
				finish();

			}

			@Override
			public void center(boolean viewTag)
			{

			}
		});

	}

	/**
	 * Set in onCreate before any click can reach toComment, whose request and callback use it as
	 * the context.
	 */
	private ToCommentActivity2 ctx;

	private void toComment(int status, String content)
	{

		JSONObject dataObject = new JSONObject();
		dataObject.put("orderId", orderId);
		dataObject.put("orderType", orderType);
		dataObject.put("status", status + "");
		dataObject.put("content", content);
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		// The signature is computed over the same JSON string sent as datas, together with the
		// method name, so both values come from one serialisation of dataObject.
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "orderComment"));
		params.put("method", "orderComment");

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback()
		{
			@Override
			public void onSuccess(String t, Call call, Response response)
			{
				try
				{
					// A reply that fails to parse, or fails the lookups below, falls into the
					// catch, which shows a generic failure toast and keeps the screen open.
					JSONObject jo = JSON.parseObject(t);
					String result_code = jo.getString("result_code");
					if ("0".equals(result_code))
					{
						UI.showIToast(ctx, jo.getString("result_msg"));
						finish();
					} else
					{
						UI.showIToast(ctx, jo.getString("result_msg"));
					}

				} catch (Exception e)
				{
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String t, Exception e)
			{
				super.onAfter(t, e);
				// The dialog shown before the request is dismissed here, after both success and
				// failure.
				loadDialog.dismiss();
			}
		});
	}

	private void setSelectImg(int star)
	{
		// Selects the first star images and clears the rest; for star 3, indices 0, 1 and 2 are
		// selected and indices 3 and 4 are not.
		for (int i = 0; i < stars.size(); i++)
		{
			stars.get(i).setSelected(i < star);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.star1IV:
			starIndex = 1;
			setSelectImg(1);
			break;
		case R.id.star2IV:
			starIndex = 2;
			setSelectImg(2);
			break;
		case R.id.star3IV:
			starIndex = 3;
			setSelectImg(3);
			break;
		case R.id.star4IV:
			starIndex = 4;
			setSelectImg(4);
			break;
		case R.id.star5IV:
			starIndex = 5;
			setSelectImg(5);
			break;
		case R.id.NowPayBtn:
			// Empty text is still sent; only leading and trailing whitespace is dropped.
			String content = commentContentET.getText().toString().trim();
			toComment(starIndex, content);
			break;
		default:
			break;
		}
	}

}
