/*
 * Click callback that carries two indices, itemPosition and orderPosition, plus a typed value.
 */
package com.ixtaro.tennis.listener;

public interface OnOrderItemClickListener<T> {
    public void onItemClick(int itemPosition, int orderPosition, T t);
}
