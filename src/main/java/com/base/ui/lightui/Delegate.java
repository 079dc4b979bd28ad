/*
 * Base page delegate that keeps its Activity for its whole life, while the root view comes and
 * goes through attachView and detachView.
 */
package com.base.ui.lightui;

import android.app.Activity;
import android.view.View;

/**
 * 页面代理基类：持有Activity，绑定和解绑页面的根View
 */
public abstract class Delegate {
	protected Activity mActivity;
	private View mRootView;

	public Delegate(Activity activity) {
		mActivity = activity;
	}

	public void attachView(View rootView) {
		// Only the latest view is kept; a second attach replaces the first without a detach.
		mRootView = rootView;
	}

	public void detachView() {
		mRootView = null;
	}

	/**
	 * 页面View已解绑（或未绑定）时返回true，异步回调据此放弃刷新界面
	 */
	public boolean isViewEmpty() {
		return mRootView == null;
	}

	/**
	 * 页面销毁时调用；代理会在View重建后再次attachView，所以这里不释放Activity
	 */
	public void onDestroy() {
	}
}
