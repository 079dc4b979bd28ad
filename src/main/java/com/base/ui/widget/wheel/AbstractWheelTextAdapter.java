/*
 * Supplies text rows to the wheel. getItem and getEmptyItem reuse a recycled row or inflate the
 * item layout, apply the optional text size, then set either the subclass text for an index or an
 * empty string. It also keeps the observers the wheel registers and calls each one when a subclass
 * reports a data change.
 */
package com.base.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose rows are inflated from an item layout and show the text of getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	/** 行布局 */
	private int mItemResource;
	/** 行布局中显示文字的TextView id，0表示行布局本身就是TextView */
	private int mItemTextResource;
	/** 文字大小(sp)，0表示使用布局中的大小 */
	private int mTextSize;

	private final List<DataSetObserver> mObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public void setTextSize(int size) {
		mTextSize = size;
	}

	/**
	 * 返回index对应的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = getView(convertView, parent);
		getTextView(view).setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = getView(convertView, parent);
		// Blank rows fill the slots before the first and after the last item, so the wheel keeps a
		// fixed row count.
		getTextView(view).setText("");
		return view;
	}

	private View getView(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(mItemResource, parent, false);
		// Applied on every fetch, recycled rows included, so a size set after rows exist takes
		// effect on the next build; setTextSize(float) reads the value in sp.
		if (mTextSize > 0) {
			getTextView(view).setTextSize(mTextSize);
		}
		return view;
	}

	private TextView getTextView(View view) {
		// With id 0 the row view itself must be a TextView, or the cast throws.
		return (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * 通知滚轮数据已改变
	 */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : mObservers) {
			// Each observer's onChanged runs in registration order on the caller's thread.
			observer.onChanged();
		}
	}
}
