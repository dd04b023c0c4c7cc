/*
 * Mutable holder exposing one ImageView field for callers to cache.
 */
package com.garrotor.api.entity;

import android.widget.ImageView;

public class ViewHolder {
	public ImageView img;
}
