package com.ixtaro.tennis.view;

import android.app.Activity;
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
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.IMBoxActivity;
import com.ixtaro.tennis.controls.listener.TitleBarListener;

/**
 * 自定义控件——标题栏
 */
public class TitleBarView extends FrameLayout implements View.OnClickListener {
	private ImageView leftIconIV, rightIconIV, cityIV,rightIV,msgIconTV;
	public TextView mTvLeft;
	public TextView mTvRight;
	public LinearLayout leftLayout,rightLayout;
	private TextView centerTV;
	private LinearLayout cityLayout, rightLayout_align_right;
	private TextView cityTV, rightBtn_align_right;
	private TitleBarListener listener;
	private FrameLayout imBoxLayout;
	
	private RelativeLayout titleLayout;

	/**
	 * 获取右侧按钮区
	 * @return
	 */
	public LinearLayout getRightLayout() {
		return rightLayout;
	}
	
	/**
	 * Inflates the title bar layout into this view itself. init() must come after the inflate,
	 * because every findViewById there depends on it.
	 */
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_controls_titlebar, this);
		init();
	}

	/**
	 * 初始化标题栏
	 */
	private void init() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		//IMBox
		imBoxLayout = (FrameLayout) findViewById(R.id.imBoxLayout);
		rightLayout_align_right = (LinearLayout) findViewById(R.id.rightLayout_align_right);
		rightBtn_align_right = (TextView) findViewById(R.id.rightBtn_align_right);
		centerTV = (TextView) findViewById(R.id.centerTV);
		cityTV = (TextView) findViewById(R.id.cityTV);
		mTvLeft = (TextView) findViewById(R.id.leftTv);
		mTvRight = (TextView) findViewById(R.id.rightTv);
		msgIconTV = (ImageView) findViewById(R.id.msgIconTV);
		leftIconIV = (ImageView) findViewById(R.id.leftIconIV);
		cityIV = (ImageView) findViewById(R.id.cityIV);
		rightIV = (ImageView) findViewById(R.id.rightIV);
		rightIconIV = (ImageView) findViewById(R.id.rightIconIV);
		cityLayout = (LinearLayout) findViewById(R.id.cityLayout);
		// All four areas and the message box route to onClick. rightLayout_align_right has no case
		// there, so tapping it does nothing until setRightAlignRightListener replaces the
		// listener.
		rightLayout_align_right.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		//IM消息盒子
		imBoxLayout.setOnClickListener(this);
		// Shows the badge from the global unread count at construction. Later changes to
		// AppContext.imMsgNum appear only after another setIMMsg call.
		setIMMsg(AppContext.imMsgNum);
	}

	/**
	 * 标题栏事件监听器
	 * 
	 * @param listener
	 */
	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	/**
	 * 标题栏左侧按钮文字描述
	 * 
	 * @param text
	 */
	public void setLeftText(CharSequence text) {
		// The exact text "返回" is not displayed. It switches to the return icon instead, leaving
		// the left text view hidden and empty.
		if ("返回".equals(text)){
			setLeftIconIsVisibile(true);
			leftIconIV.setImageResource(R.drawable.selector_top_return);
		}
		else {
			mTvLeft.setText(text);
		}
	}

	/**
	 * 标题栏标题描述
	 * 
	 * @param text
	 */
	public void setTitle(CharSequence text) {
		centerTV.setText(text);
	}

	public void setNowCity(String text) {
		cityTV.setText(text);
	}
	
	/**
	 * 标题栏右侧按钮文字描述
	 * 
	 * @param text
	 */
	public void setRightText(CharSequence text) {
		// Hides the icon first so the text view is visible; text set while the icon is showing
		// would stay hidden.
		this.setRightIconIsVisibile(false);
		mTvRight.setText(text);
	}

	/**
	 * 是否显示左侧图标（显示时隐藏左侧文字）
	 * 
	 * @param isVisibile
	 */
	public void setLeftIconIsVisibile(boolean isVisibile) {
		// Showing the icon clears the text, and hiding it again does not restore it, so set the
		// text afterwards.
		if (isVisibile) {
			mTvLeft.setText("");
			mTvLeft.setVisibility(View.GONE);
			leftIconIV.setVisibility(View.VISIBLE);
		} else {
			mTvLeft.setVisibility(View.VISIBLE);
			leftIconIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否显示右侧图标（显示时隐藏右侧文字）
	 * 
	 * @param isVisibile
	 */
	public void setRightIconIsVisibile(boolean isVisibile) {
		if (isVisibile) {
			mTvRight.setText("");
			mTvRight.setVisibility(View.GONE);
			rightIconIV.setVisibility(View.VISIBLE);
		} else {
			mTvRight.setVisibility(View.VISIBLE);
			rightIconIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 右侧图标
	 * @param resid
	 */
	public void setRightIconIV(int resid){
		rightIconIV.setImageResource(resid);
	}

	/**
	 * 左侧图标
	 * @param resid
	 */
	public void setLeftIconIV(int resid){
		leftIconIV.setImageResource(resid);
	}

	/**
	 * 是否显示左侧按钮区
	 * 
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	/**
	 * 是否显示中间按钮区
	 * 
	 * @param visibility
	 */
	public void setCenterCityVisibility(int visibility) {
		cityLayout.setVisibility(visibility);
	}

	private boolean cityEx;

	/**
	 * Resets the arrow to closed and the toggle state, so the next tap on the city area reports
	 * open (true).
	 */
	public void setCenterCityDownSrc() {
		cityIV.setImageResource(R.drawable.city_close);
		cityEx = false;
	}

	/**
	 * 是否显示右侧按钮区
	 * 
	 * @param visibility
	 */
	public void setRightVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setRightAlignRightVisibility(int visibility) {
		rightLayout_align_right.setVisibility(visibility);
	}

	public void setRightAlignRightListener(OnClickListener onClickListener) {
		// A null listener is ignored and the current one is kept.
		if(onClickListener!=null)
			rightLayout_align_right.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右侧对齐的右侧的文本
	 * @param text
	 */
	public void setAlignRightText(String text){
		// Null or empty text keeps the previous text.
		if(text!=null&&!"".equals(text)){
			rightBtn_align_right.setText(text);
		}
	}
	
	/**
	 * 设置右侧文本背景
	 * @param resid
	 */
	public void setRightBackgroud(int resid){
		mTvRight.setBackgroundResource(resid);
	}
	
	/**
	 * 设置消息盒子是否可见
	 * @param visibility
	 */
	public void setIMBoxVisibility(int visibility){
		imBoxLayout.setVisibility(visibility);
		// The message box and rightIV share the right side, so showing the box hides rightIV.
		if(visibility==View.VISIBLE){
			rightIV.setVisibility(View.GONE);
		}else{
			if(rightIV.getVisibility()==View.VISIBLE){
				rightIV.setVisibility(View.VISIBLE);
			}else{
				rightIV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 根据未读消息数显示消息提示图标
	 * @param number
	 */
	public void setIMMsg(int number){
		// Zero or negative counts hide the badge.
		if(number>0){
			msgIconTV.setVisibility(View.VISIBLE);
		}else{
			msgIconTV.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightLayout:
			listener.right();
			break;
		case R.id.leftLayout:
			listener.left();
			break;
		case R.id.cityLayout:
			// The state flips before the listener call, so center() receives the new state: true
			// after the first tap, false after the second.
			cityEx = !cityEx;
			if (cityEx) {
				cityIV.setImageResource(R.drawable.city_open);
			} else {
				cityIV.setImageResource(R.drawable.city_close);
			}
			listener.center(cityEx);
			break;
		//IM消息盒子
		case R.id.imBoxLayout:
			// The context must be an Activity, or this cast throws. The counter is cleared and the
			// box opened only when isLoad returns true; otherwise the badge stays as it was.
			if(MyApplication.getInstance().isLoad((Activity)getContext(), true)){
				AppContext.imMsgNum = 0;
				setIMMsg(0);
				Intent intent = new Intent(getContext(), IMBoxActivity.class);
				getContext().startActivity(intent);
			}
			break;
		}
	}
}
