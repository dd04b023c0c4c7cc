/*
 * Generic click callback that passes both the item position and its typed value.
 */
package com.ixtaro.tennis.listener;

public interface OnItemClickListener<T> {
    public void onItemClick(int position, T t);
}
