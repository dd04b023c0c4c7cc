/*
 * Provides a shared title bar with left and right actions, a center title, a collapsible city
 * picker and a message-box button with an unread badge. It inflates its layout from XML
 * attributes, wires click handlers and seeds the badge from AppContext.imMsgNum. Left, right and
 * city taps go to a TitleBarListener. The message-box tap is handled here and routes to a setup,
 * inbox or binding screen depending on the current user's status.
 */
package com.ixtaro.tennis.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BindInfo_TelActivity;
import com.ixtaro.tennis.activity.IMBoxActivity;
import com.ixtaro.tennis.activity.SetPswAndTypeActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;

public class TitleBarView extends FrameLayout implements View.OnClickListener {

	/**
	 * Tracks whether the city picker is expanded. Each city tap toggles it and
	 * setCenterCityDownSrc resets it, keeping the arrow icon in step.
	 */
	private boolean cityEx;
	private TitleBarListener listener;

	private RelativeLayout titleLayout,imBoxLayout;
	public LinearLayout leftLayout, rightLayout;
	private LinearLayout cityLayout;
	private TextView centerTV,cityTV;
	public TextView msgIconTV;
	public TextView leftBtn, rightBtn;
	private ImageView leftIconIV,rightIV,cityIV;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_titlebar, this);

		init();
	}

	private void init() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		imBoxLayout=(RelativeLayout) findViewById(R.id.imBoxLayout);
		centerTV = (TextView) findViewById(R.id.centerTV);
		cityTV=(TextView) findViewById(R.id.cityTV);
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		msgIconTV=(TextView) findViewById(R.id.msgIconTV);
		leftIconIV = (ImageView) findViewById(R.id.leftIconIV);
		cityIV=(ImageView) findViewById(R.id.cityIV);
		rightIV=(ImageView) findViewById(R.id.rightIV);
		cityLayout=(LinearLayout) findViewById(R.id.cityLayout);
		leftLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		imBoxLayout.setOnClickListener(this);
		// Runs after every lookup, so msgIconTV already exists. A later change to
		// AppContext.imMsgNum shows only after setIMMsg is called again.
		setIMMsg(AppContext.imMsgNum);
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	public void setLeftText(CharSequence text) {
		leftBtn.setText(text);
	}

	public void setTitle(CharSequence text) {
		centerTV.setText(text);
	}

	public void setNowCity(String text){
		cityTV.setText(text);
	}
	
	public void setRightText(CharSequence text) {
		rightBtn.setText(text);
	}

	/**
	 * true swaps the text button for the menu icon and clears its text. false shows the text
	 * button again, but its text stays empty, so setLeftText may be needed afterwards.
	 */
	public void setLeftIconIsVisibile(boolean isVisibile) {
		if (isVisibile) {
			leftBtn.setText("");
			leftBtn.setVisibility(View.GONE);
			leftIconIV.setVisibility(View.VISIBLE);
			leftIconIV.setImageResource(R.drawable.more_fuction);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
			leftIconIV.setVisibility(View.GONE);
		}
	}

	public void setLeftVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}
    
	public void setCenterCityVisibility(int visibility){
		cityLayout.setVisibility(visibility);
	}
	
	/**
	 * Collapses the picker state without notifying the listener, so the next city tap expands it.
	 */
	public void setCenterCityDownSrc(){
		cityIV.setImageResource(R.drawable.city_close);
		cityEx=false;
	}
	
	
	public void setRightVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setRightBackgroud(int resid) {
		rightBtn.setBackgroundResource(resid);
	}
	
	/**
	 * rightIV is hidden whenever the message box shows. Otherwise it follows rightLayout's
	 * visibility at call time, so call setRightVisibility first.
	 */
	public void setIMBoxVisibility(int visibility){
		imBoxLayout.setVisibility(visibility);
		if (visibility==View.VISIBLE) {
			rightIV.setVisibility(View.GONE);
		}else {
			if (rightLayout.getVisibility()==View.VISIBLE) {
				rightIV.setVisibility(View.VISIBLE);
			}else {
				rightIV.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Zero or negative hides the badge. Values 1 to 98 print as is, and 99 or more print "99+";
	 * for example, 150 shows "99+".
	 */
	public void setIMMsg(int number){
		if (number>0) {
			msgIconTV.setVisibility(View.VISIBLE);
			if (number<99) {
				msgIconTV.setText(""+number);
			}else {
				msgIconTV.setText("99+");
			}
		}else {
			msgIconTV.setText("");
			msgIconTV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左侧按钮
		case R.id.leftLayout:
			// setListener must be called before the bar is tapped, because listener is used
			// without a null check.
			listener.left();
			break;
		// 城市
		case R.id.cityLayout:
			cityEx = !cityEx;
			if (cityEx) {
				cityIV.setImageResource(R.drawable.city_open);
			}else {
				cityIV.setImageResource(R.drawable.city_close);
			}
			listener.center(cityEx);
			break;
		// 右侧按钮
		case R.id.rightLayout:
			listener.right();
			break;
		case R.id.imBoxLayout:
			// A user who is not real gets a toast asking for more information and is sent to the
			// phone binding screen. A real user of type "2" goes to the password and type setup
			// screen. Any other real user has the unread count cleared, both globally and on the
			// badge, before the inbox opens.
			if (AppContext.isReal) {
				//判断用户是否属于正式用户
				if (AppContext.CurrentUser.getUserType().equals("2")) {
					Intent setPswAndTypeIntent=new Intent(getContext(), SetPswAndTypeActivity.class);
					getContext().startActivity(setPswAndTypeIntent);
				}else {
					AppContext.imMsgNum=0;
					setIMMsg(0);
					Intent intent=new Intent(getContext(), IMBoxActivity.class);
					getContext().startActivity(intent);
				}
			}else {
				UI.showIToast(getContext(),"您不是正式用户，请填写更多信息");
				Intent realIntent=new Intent(getContext(), BindInfo_TelActivity.class);
				getContext().startActivity(realIntent);				
			}
			break;
		}
	}
}
