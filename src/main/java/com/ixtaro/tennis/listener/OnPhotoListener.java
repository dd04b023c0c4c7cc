/*
 * Callback whose single method reports a clicked item position.
 */
package com.ixtaro.tennis.listener;

public interface OnPhotoListener {
    public void onItemClick(int position);
}
