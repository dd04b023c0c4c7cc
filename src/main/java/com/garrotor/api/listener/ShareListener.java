/*
 * Single callback reporting a share target as an integer type code.
 */
package com.garrotor.api.listener;

public interface ShareListener {
	void shareTo(int type);
}
