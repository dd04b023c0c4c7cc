/*
 * Callback for the title bar's left, center and right buttons; center takes a boolean.
 */
package com.ixtaro.tennis.controls.listener;

/**
 * 标题导航栏按钮事件
 */
public interface TitleBarListener {
	public void left();
	public void center(boolean isLeft);
	public void right();
}
