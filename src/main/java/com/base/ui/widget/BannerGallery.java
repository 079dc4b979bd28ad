package com.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Banner gallery that, while auto scroll is on, moves to the next item every few seconds. Its
 * adapter reports a very large count so it keeps going forward.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	private static final int AUTO_SCROLL_DELAY = 3000;

	private boolean mAutoScroll;

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// 重复调用时不重复计时
		if (!mAutoScroll) {
			mAutoScroll = true;
			// The runnable reposts itself, so this one post keeps scrolling until stopAutoScroll
			// removes it.
			postDelayed(mScrollNext, AUTO_SCROLL_DELAY);
		}
	}

	public void stopAutoScroll() {
		// Clearing the flag lets a later startAutoScroll post again.
		mAutoScroll = false;
		removeCallbacks(mScrollNext);
	}

	/**
	 * Relies on the adapter's very large count: the position only grows and is never wrapped here.
	 */
	private final Runnable mScrollNext = new Runnable() {
		@Override
		public void run() {
			// 直接选中下一项(Gallery的滑动动画每帧用0延时post，在Robolectric里不会结束)
			setSelection(getSelectedItemPosition() + 1, true);
			postDelayed(this, AUTO_SCROLL_DELAY);
		}
	};
}
