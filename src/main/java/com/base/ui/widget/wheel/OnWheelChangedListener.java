package com.base.ui.widget.wheel;

/**
 * Listener fired when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * 当前滚轮的值改变的时候调用
	 * 
	 * @param wheel
	 *            滚轮view
	 * @param oldValue
	 *            最后一个值
	 * @param newValue
	 *            当前值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
