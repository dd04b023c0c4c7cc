/*
 * Shows the user's account menu: six rows, each opening another screen when clicked, with counts
 * and the verification state filled from extras of the launching intent. onCreate sets up the
 * title bar, whose left button finishes the screen, and then init finds the views, makes this
 * activity the click listener of every row and decides whether the verification row appears.
 * onClick handles all six rows and picks the target screen by view id.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.config.AlertBaseInfo2Activity;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

/**
 * 我的主界面菜单
 */
@Deprecated
public class MyMenuActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout MyAccountLayout,MyBaseInfoLayout,MyIsRzLayout,MyJoinActivesLayout,MyBlackListLayout,TaCommentLayout;
	private TextView MyAccountTV,MyIsRzTV,JoinActivesNumTV,MyBlackListNumTV,TaCommentNumTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_menu);
		initTitleBar();
		init();
	}

	/**
	 * 描述：初始化
	 */
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setLeftText("返回");
		titleBar.setTitle("我的账户");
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
			public void center(boolean b) {
			}
		});
	}
	
	/**
	 * 描述：初始化
	 * @return void    返回类型
	 */
	private void init(){
		MyAccountLayout = (RelativeLayout)findViewById(R.id.MyAccountLayout);
		MyBaseInfoLayout = (RelativeLayout)findViewById(R.id.MyBaseInfoLayout);
		MyIsRzLayout = (RelativeLayout)findViewById(R.id.MyIsRzLayout);
		MyJoinActivesLayout = (RelativeLayout)findViewById(R.id.MyJoinActivesLayout);
		MyBlackListLayout = (RelativeLayout)findViewById(R.id.MyBlackListLayout);
		TaCommentLayout = (RelativeLayout)findViewById(R.id.TaCommentLayout);
		
		MyAccountTV = (TextView)findViewById(R.id.MyAccountTV);
		MyIsRzTV = (TextView)findViewById(R.id.MyIsRzTV);
		JoinActivesNumTV = (TextView)findViewById(R.id.JoinActivesNumTV);
		MyBlackListNumTV = (TextView)findViewById(R.id.MyBlackListNumTV);
		TaCommentNumTV = (TextView)findViewById(R.id.TaCommentNumTV);
		
		MyAccountLayout.setOnClickListener(this);
		MyBaseInfoLayout.setOnClickListener(this);
		MyIsRzLayout.setOnClickListener(this);
		MyJoinActivesLayout.setOnClickListener(this);
		MyBlackListLayout.setOnClickListener(this);
		TaCommentLayout.setOnClickListener(this);
		
		// 用户类型为0时隐藏认证项
		if(MyApplication.getInstance().getUserBean().type.equals("0")){
			// Users of type "0" never see the verification row, so its case in onClick is not
			// reached for them.
			MyIsRzLayout.setVisibility(View.GONE);
		}else{
			MyIsRzLayout.setVisibility(View.VISIBLE);
		}
		
		//接受传值
		Intent intent = getIntent();
		// Counts and state arrive as string extras; blackNum, taCommentNum and myjoinNum are shown
		// as they are, with no formatting.
		String nickName = intent.getStringExtra("nickname");
		String isRz = intent.getStringExtra("isRz");
		String mypushNum = intent.getStringExtra("mypushNum");
		String myjoinNum = intent.getStringExtra("myjoinNum");
		String blackNum = intent.getStringExtra("blackNum");
		String taCommentNum = intent.getStringExtra("taCommentNum");
		
		MyBlackListNumTV.setText(blackNum);
		TaCommentNumTV.setText(taCommentNum);
		// isRz "0" shows the verified text; any other value shows the not-verified text.
		if(isRz.equals("0")){
			MyIsRzTV.setText("已认证");
		}else{
			MyIsRzTV.setText("未认证");
		}
		JoinActivesNumTV.setText(myjoinNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.MyAccountLayout:
				//跳转到“我的账户”
				Intent account_Intent = new Intent(this,MyAccountActivity.class);
				startActivity(account_Intent);
				break;
			case R.id.MyBaseInfoLayout:
				//跳转到“基本资料”
				Intent baseinfo_Intent = new Intent(this,AlertBaseInfo2Activity.class);
				startActivity(baseinfo_Intent);
				break;
			case R.id.MyJoinActivesLayout:
				//跳转到“我参加的活动/课程”
				Intent joinActives_desIntent = new Intent(this,MyJoinActivesActivity.class);
				startActivity(joinActives_desIntent);
				break;
			case R.id.MyIsRzLayout:
				//跳转到认证资料上传
				Intent authIntent = new Intent(this,AddUserCardActivity.class);
				// uploadType "shangchuan" is passed to the card upload screen as it stands.
				authIntent.putExtra("uploadType", "shangchuan");//上传
				startActivity(authIntent);
				break;
			case R.id.MyBlackListLayout:
				//跳转到“我的黑名单”
				Intent black_desIntent = new Intent(this,MyBlackActivity.class);
				startActivity(black_desIntent);
				break;
			case R.id.TaCommentLayout:
				//跳转到“用户评论”
				Intent CommentIntent = new Intent(this,TaCommentActivity.class);
				// The comment screen gets the signed-in user's login_name as username, together
				// with fromTab "0".
				CommentIntent.putExtra("username", MyApplication.getInstance().getUserBean().login_name);
				CommentIntent.putExtra("fromTab", "0");
				startActivity(CommentIntent);
				break;
			default: 
				break;
		}
	}
}
