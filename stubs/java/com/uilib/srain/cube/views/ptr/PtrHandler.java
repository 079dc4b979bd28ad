// Stand-in for ultra-ptr's PtrHandler (vendored library, not served).
package com.uilib.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

	/** 是否可以开始下拉刷新 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
