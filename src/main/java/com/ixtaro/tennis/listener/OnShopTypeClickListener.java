/*
 * Callback whose single method passes the clicked position as an int.
 */
package com.ixtaro.tennis.listener;

public interface OnShopTypeClickListener {
    public void onItemClick(int position);
}
