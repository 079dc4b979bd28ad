package com.base.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that tells whether its text was cut at the max lines (used by CollapsibleTextView).
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 文字是否超出了最大行数：最后一行被省略时为true
	 */
	public boolean isOverFlowed() {
		// Null before the first layout, so this reads false until the view is laid out.
		Layout layout = getLayout();
		if (layout == null || layout.getLineCount() == 0) {
			return false;
		}
		// Only an ellipsize setting records a cut; without one this stays false even when lines
		// are hidden.
		return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
	}
}
