/*
 * Callback whose single method receives only the clicked item's int position.
 */
package com.ixtaro.tennis.listener;

/**
 * FlowLayout的Item点击事件
 */
public interface OnFlowLayoutItemListener {
    public void onItemClick(int position);
}
