package com.base.ui.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data source for a wheel view. Items are requested by index together with a possibly reusable
 * view.
 */
public interface WheelViewAdapter {

	/**
	 * 返回item的数量
	 */
	int getItemsCount();

	/**
	 * 返回给定item的view
	 * 
	 * @param index
	 *            item number
	 * @param convertView
	 *            The old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            这个视图的父ViewGroup
	 * @return item的View
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取item 的默认view
	 * 
	 * @param convertView
	 *            The old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return the item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册这个adapter的数据变化观察者
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 防止与此adapter的特定观察者收到通知适配器数据变化
	 * 
	 * @param observer
	 *            老的观察者
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
