/*
 * Edits a real name locally: it shows the realname extra in a text box and, on save, returns the
 * trimmed text to the caller under the "name" extra with result code 11, without any network
 * request.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;

public class AlertRealNameActivity extends BaseActivity {
	
	private AlertRealNameActivity ctx;
	
	private EditText textED;
	private String realname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_real_name);
		
		ctx = this;
		realname = getStringFromIntent("realname");
		initTitleBar();
		// init must run before the text is set, because textED is only bound there; the cursor is
		// then placed after the last character.
		init();
		textED.setText(realname);
		textED.setSelection(realname.length());
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("真实姓名");
		titleBar.setLeftText("返回");
		titleBar.setRightText("保存");
		titleBar.setListener(new TitleBarListener(){
			@Override
			public void right() {
				String newText = textED.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected with a dialog, so the
				// caller never receives a blank name.
				if(!TextUtils.isEmpty(newText)){
					Intent intent = new Intent();
					intent.putExtra("name", newText);
					setResult(11, intent);
					finish();
				}else{
					UI.showPointDialog(ctx, "内容不能为空");
				}
			}

			@Override
			public void left() {
				finish();
			}
			@Override
			public void center(boolean cityOpen) {
			}});
	}
	
	private void init(){
		textED = (EditText)findViewById(R.id.newNickNameED);
	}
}
