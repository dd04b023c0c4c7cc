/*
 * Serves the integers from minValue to maxValue inclusive as wheel items, computing each text from
 * its index instead of storing a list.
 */
package com.garrotor.api.controls.wheel;

/**
 * min 到 max（含）的整数 WheelAdapter
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue; with 1 to 12, index 4 gives "5".
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are measured because a negative minimum such as -100 can be longer than the
		// maximum.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
