/*
 * Shows the activity_infoedit layout and keeps a reference to itself in ctx. It calls two setup
 * methods with empty bodies, and its click handler matches no view id and does nothing.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.view.View;

import com.ixtaro.tennis.R;

public class TestUIActivity extends BaseActivity implements View.OnClickListener{
	private TestUIActivity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infoedit);
		ctx = this;

		initView();
		init();
	}

	private void init() {

	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
}
