/*
 * Lets the user edit a nickname that arrives in the "nickname" extra, and returns it to the
 * caller. Save sends the trimmed text back as the "name" extra with result code 10. Empty input
 * shows a dialog instead, and Back closes without setting a result.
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

/**
 * 修改昵称
 */
public class AlertNickNameActivity extends BaseActivity {

	private EditText newNickNameED;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_nick_name);
		
		initTitleBar();
		
		newNickNameED = (EditText) findViewById(R.id.newNickNameED);
		nickname = getStringFromIntent("nickname");
		newNickNameED.setText(nickname);
		// Puts the cursor after the last character of the current nickname.
		newNickNameED.setSelection(nickname.length());
	}
	
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("昵称");
		titleBar.setLeftText("返回");
		titleBar.setRightText("保存");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				// Trimming makes whitespace-only input count as empty; for example, "  " becomes
				// "" and shows the dialog.
				String newNickName = newNickNameED.getText().toString().trim();
				
				if (!TextUtils.isEmpty(newNickName)) {
					Intent intent = new Intent();
					intent.putExtra("name", newNickName);
					// The caller gets code 10 and the "name" extra in its onActivityResult.
					setResult(10, intent);
					finish();
				}else {
					UI.showPointDialog(AlertNickNameActivity.this, "内容不能为空");
				}
			}
			
			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean cityOpen) {
				
			}
		});
	}


}
