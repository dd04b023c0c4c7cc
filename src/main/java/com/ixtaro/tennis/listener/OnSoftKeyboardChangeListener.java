package com.ixtaro.tennis.listener;

/**
 * 键盘是否打开监听
 */
public interface OnSoftKeyboardChangeListener {
    /**
     * 监听键盘是否打开
     * @param bottom 键盘高度
     * @param isOpen 键盘是否打开
     */
    void onSoftKeyBoardChange(int bottom, boolean isOpen);
}
