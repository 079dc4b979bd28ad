// Stand-in for ultra-ptr's PtrDefaultHandler (vendored library, not served): pull allowed while the
// content is scrolled to its top.
package com.uilib.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
