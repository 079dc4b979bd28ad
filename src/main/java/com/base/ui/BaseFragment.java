/*
 * Base Fragment carrying a string id that hosts can set and read, plus empty hooks for refresh and
 * forwarded activity results that subclasses override.
 */
package com.base.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Fragment基类：页面标识，刷新和Activity结果的回调
 */
public class BaseFragment extends Fragment {
	private String mFragID;

	public String getFragID() {
		return mFragID;
	}

	public void setFragID(String fragID) {
		mFragID = fragID;
	}

	/**
	 * 刷新页面数据，由子类实现
	 */
	public void refresh() {
	}

	/**
	 * 宿主Activity转发来的结果，子类按需处理
	 */
	public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
	}
}
