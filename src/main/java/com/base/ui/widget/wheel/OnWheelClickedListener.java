package com.base.ui.widget.wheel;

/**
 * Listener fired when an item on a wheel is clicked.
 */
public interface OnWheelClickedListener {
	/**
	 * 当一个项目的滚轮被点击的时候调用
	 * 
	 * @param wheel
	 *            轮视图
	 * @param itemIndex
	 *            项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
