package com.base.ui.widget.wheel;

/**
 * Listener pair that brackets a wheel's scroll.
 */
public interface OnWheelScrollListener {
	/**
	 * 当滚动开始时调用
	 * 
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当滚动完成后调用
	 * 
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
