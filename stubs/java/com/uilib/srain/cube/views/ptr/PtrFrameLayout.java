// Stand-in for ultra-ptr's PtrFrameLayout (vendored library, not served): holds one content child
// (child 0, from the layout); pulling it down past the header's height starts a refresh through the
// PtrHandler. The header is a plain text line added after the content.
package com.uilib.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PtrFrameLayout extends FrameLayout {
	private PtrHandler mPtrHandler;
	private float mResistance = 1.7f;
	private boolean mKeepHeaderWhenRefresh;
	private boolean mDisableWhenHorizontalMove;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mDownX, mDownY;
	private final int mTouchSlop;
	private final int mHeaderHeight;
	private TextView mHeader;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeader = new TextView(getContext());
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(INVISIBLE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public void setKeepHeaderWhenRefresh(boolean keep) {
		mKeepHeaderWhenRefresh = keep;
	}

	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	/** 显示刷新中的头部，不再回调 onRefreshBegin（调用方已在请求数据） */
	public void autoRefresh(boolean atOnce) {
		// atOnce is ignored and the header jumps into place; the library scrolls it there and also
		// calls onRefreshBegin.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		setOffset(mKeepHeaderWhenRefresh ? mHeaderHeight : 0);
	}

	public void refreshComplete() {
		mRefreshing = false;
		// The header snaps away here, where the library scrolls it closed.
		setOffset(0);
	}

	private void setOffset(float offset) {
		getChildAt(0).setTranslationY(offset);
		if (mHeader != null) {
			mHeader.setTranslationY(offset - mHeaderHeight);
			mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			mHeader.setText(mRefreshing ? "正在刷新..." : offset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	/** 向下拖动超过 touchSlop 且内容在顶部时开始下拉 */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
		if (!isEnabled() || mRefreshing || mPtrHandler == null || getChildCount() == 0 || dy <= mTouchSlop
				|| (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy))) {
			return false;
		}
		mDragging = mPtrHandler.checkCanDoRefresh(this, getChildAt(0), mHeader);
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			return startDrag(ev);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				return isEnabled();
			case MotionEvent.ACTION_MOVE:
				if (mDragging || startDrag(ev)) {
					setOffset(Math.max(0, (ev.getY() - mDownY) / mResistance));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// Refresh needs a pull of one header height after resistance, e.g. at density
					// 1, 102 px of travel / 1.7 = 60 px reaches the 60 dp header; the library's
					// default asks for 1.2 header heights.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP
							&& (ev.getY() - mDownY) / mResistance >= mHeaderHeight) {
						mRefreshing = true;
						setOffset(mKeepHeaderWhenRefresh ? mHeaderHeight : 0);
						mPtrHandler.onRefreshBegin(this);
					} else {
						setOffset(0);
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
