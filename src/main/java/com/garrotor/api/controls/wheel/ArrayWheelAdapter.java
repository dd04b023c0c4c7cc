/*
 * Adapts an array of any objects to the wheel by showing each element's toString text.
 */
package com.garrotor.api.controls.wheel;

/**
 * 数组数据的 WheelAdapter
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public void setData(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, which WheelView skips when drawing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		// Measures every element's toString length; a null element throws.
		for (T item : items) {
			maxLength = Math.max(maxLength, item.toString().length());
		}
		return maxLength;
	}
}
