/*
 * Keeps an off-screen vertical LinearLayout with the visible rows plus one spare above and below,
 * rebuilt from the adapter when the current item shifts or data changes, and draws it translated
 * so the current row sits between the centre lines, moved by mScrollOffset. Drags feed doScroll
 * directly; flings and snap-back run through a Scroller stepped by mScrollStep. doScroll turns
 * pixels into item changes, so mCurrentItem moves row by row during a scroll. Every gesture ends
 * in justify, which animates the leftover offset to a row.
 */
package com.base.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the rows of a WheelViewAdapter scroll by touch and fling, the current
 * item sits in the centre between two lines, and every scroll ends snapped on an item.
 */
public class WheelView extends View {

	/**
	 * Delay in ms between Scroller steps, about one frame at 60 fps.
	 */
	private static final int SCROLL_STEP_DELAY = 16;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;

	/** 当前项相对中心的偏移(像素)，向下为正，始终小于一行的高度 */
	private int mScrollOffset;
	private int mItemHeight;

	/** 显示的行：可见行上下各多一行，滚动时露出 */
	private final LinearLayout mItemsLayout;
	/**
	 * Adapter index of the top row in mItemsLayout; negative near the start, where those slots
	 * hold empty rows.
	 */
	private int mFirstItem;
	/**
	 * False after data or settings change, forcing buildItems to rebuild even if mFirstItem still
	 * matches.
	 */
	private boolean mItemsValid;
	private final List<View> mRecycle = new ArrayList<View>();

	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private int mLastScrollY;
	private boolean mScrolling;
	/**
	 * True while the snap animation runs, so mScrollStep ends the scroll instead of snapping again
	 * when the Scroller finishes.
	 */
	private boolean mJustifying;

	private final Paint mLinePaint = new Paint();

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mLinePaint.setColor(0xffcccccc);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		// The row count changes both mFirstItem and the measured height, so rows are rebuilt and
		// layout is requested.
		invalidateWheel(false);
		requestLayout();
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Clearing the caches drops row views made by the previous adapter.
		invalidateWheel(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 跳到index项，不在数据范围内时不变
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount()) {
			return;
		}
		if (index != mCurrentItem) {
			// A jump discards any partial scroll so the new item lands exactly on centre.
			mScrollOffset = 0;
			changeItem(index);
			invalidate();
		}
	}

	/**
	 * 重建显示的行；clearCaches为true时丢弃缓存的行view
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			mItemsLayout.removeAllViews();
			mRecycle.clear();
			mScrollOffset = 0;
			requestLayout();
		}
		mItemsValid = false;
		invalidate();
	}

	private void changeItem(int index) {
		int old = mCurrentItem;
		mCurrentItem = index;
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}
	};

	private void buildItems() {
		// Example: current item 10 with 5 visible gives first = 7, and rows 7 to 13 are built, the
		// 5 visible plus one spare on each side.
		int first = mCurrentItem - mVisibleItems / 2 - 1;
		if (mAdapter == null || (mItemsValid && first == mFirstItem)) {
			return;
		}
		// Current rows go to the recycle list before removal so the adapter can refill them
		// instead of inflating.
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			mRecycle.add(mItemsLayout.getChildAt(i));
		}
		mItemsLayout.removeAllViews();
		int count = mAdapter.getItemsCount();
		for (int i = first; i < first + mVisibleItems + 2; i++) {
			View convertView = mRecycle.isEmpty() ? null : mRecycle.remove(mRecycle.size() - 1);
			View view = i >= 0 && i < count ? mAdapter.getItem(i, convertView, mItemsLayout)
					: mAdapter.getEmptyItem(convertView, mItemsLayout);
			mItemsLayout.addView(view);
		}
		mFirstItem = first;
		mItemsValid = true;
	}

	private void measureItems(int widthSpec) {
		mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
		int count = mItemsLayout.getChildCount();
		// Row height is the layout height averaged over the rows, e.g. 7 rows totalling 280 px
		// give 40 px.
		int height = count == 0 ? 0 : mItemsLayout.getMeasuredHeight() / count;
		// The first measurement from zero does not trigger this; only a later change does.
		if (height != mItemHeight && mItemHeight != 0) {
			// 行高变了(如文字大小改变)，重新测量整个滚轮
			requestLayout();
		}
		mItemHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = getPaddingLeft() + getPaddingRight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		buildItems();
		measureItems(MeasureSpec.makeMeasureSpec(
				Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padding), widthMode));
		int width = mItemsLayout.getMeasuredWidth() + padding;
		// Only the visible rows count toward height, e.g. 5 x 40 px plus padding; the spare rows
		// stay clipped.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		buildItems();
		// Rebuilt and re-measured on each draw because scrolling changes mCurrentItem without a
		// layout pass.
		measureItems(MeasureSpec.makeMeasureSpec(
				getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY));
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Top of the centre slot: with 200 px of content and 40 px rows it is paddingTop + 80.
		int centerTop = getPaddingTop() + (contentHeight - mItemHeight) / 2;

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Puts row (mCurrentItem - mFirstItem), index 3 of 7 when 5 are visible, at centreTop,
		// then shifts it by the scroll offset.
		canvas.translate(getPaddingLeft(), centerTop + mScrollOffset
				- (mCurrentItem - mFirstItem) * mItemHeight);
		mItemsLayout.draw(canvas);
		canvas.restore();

		// 中心项上下两条线
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// When the detector handles nothing on the up or cancel, as after a slow release, the
		// wheel snaps here; after a fling, mScrollStep calls justify instead.
		if (!mGestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch halts any fling or snap in progress so the finger takes over.
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current y, so it is negated to make a downward
			// drag positive, matching the offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// Cleared so that when the fling runs out, mScrollStep calls justify.
			mJustifying = false;
			mLastScrollY = 0;
			// The fling starts at 0 with wide bounds; only the change in y between steps is
			// applied, and doScroll stops the Scroller at either end of the data.
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			post(mScrollStep);
			return true;
		}
	};

	/**
	 * 滚动delta像素：每滚过一行高度当前项变一次，到第一项/最后一项为止
	 */
	private void doScroll(int delta) {
		int count = mAdapter.getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		// Example with 40 px rows at item 5: offset 30 plus delta 25 gives 55, so item = 5 - 55 /
		// 40 = 4 and offset = 55 % 40 = 15.
		mScrollOffset += delta;
		int item = mCurrentItem - mScrollOffset / mItemHeight;
		int offset = mScrollOffset % mItemHeight;
		// At the first item only a downward pull is blocked, and at the last only an upward one;
		// the offset is zeroed and any fling stopped.
		if (item < 0 || (item == 0 && offset > 0)) {
			item = 0;
			offset = 0;
			mScroller.forceFinished(true);
		} else if (item > count - 1 || (item == count - 1 && offset < 0)) {
			item = count - 1;
			offset = 0;
			mScroller.forceFinished(true);
		}
		mScrollOffset = offset;
		if (item != mCurrentItem) {
			changeItem(item);
		}
		invalidate();
	}

	/**
	 * 滚到最近的一项上停下
	 */
	private void justify() {
		// Past half a row the snap goes to the neighbour: with 40 px rows, offset 25 gives dy =
		// 15, which reaches the previous item at offset 0, while offset 15 gives dy = -15.
		int dy = -mScrollOffset;
		if (mScrollOffset > mItemHeight / 2) {
			dy = mItemHeight - mScrollOffset;
		} else if (mScrollOffset < -mItemHeight / 2) {
			dy = -mItemHeight - mScrollOffset;
		}
		// With nothing to move, the scroll ends at once and listeners are told.
		if (dy == 0) {
			finishScrolling();
			return;
		}
		mJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
		post(mScrollStep);
	}

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				// Scroller positions are absolute, so only the change since the last step is
				// applied.
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
				postDelayed(this, SCROLL_STEP_DELAY);
			} else if (!mJustifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		// Fires the start callback once per scroll, though onScroll calls this on every move.
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
