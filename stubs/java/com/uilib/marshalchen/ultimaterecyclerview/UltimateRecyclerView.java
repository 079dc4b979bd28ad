// Stand-in for UltimateRecyclerView (vendored library, not served): a FrameLayout around a served
// RecyclerView, with a header row and load-more when the last row is shown.
package com.uilib.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {
	private RecyclerView mRecyclerView;
	private UltimateViewAdapter mAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mLoadMoreEnabled;
	// 已为这个行数触发过加载更多，同一行数只触发一次
	private int mLoadMoreCount = -1;

	public UltimateRecyclerView(Context context) {
		this(context, null);
	}

	public UltimateRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRecyclerView = new RecyclerView(context);
		addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				checkLoadMore();
			}
		});
	}

	private void checkLoadMore() {
		// Load-more is checked only for LinearLayoutManager and its subclasses such as
		// GridLayoutManager; with any other layout manager, e.g. StaggeredGridLayoutManager, it
		// never fires here, while the library also tracks staggered grids.
		if (!mLoadMoreEnabled || mOnLoadMoreListener == null || mAdapter == null
				|| !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		final int count = mAdapter.getItemCount();
		final int last = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
		if (count > 0 && last == count - 1 && count != mLoadMoreCount) {
			mLoadMoreCount = count;
			// 滚动或布局中不能改动适配器，放到下一次消息里
			post(new Runnable() {
				@Override
				public void run() {
					mOnLoadMoreListener.loadMore(count, last);
				}
			});
		}
	}

	public void setAdapter(UltimateViewAdapter adapter) {
		mAdapter = adapter;
		mRecyclerView.setAdapter(adapter);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
	}

	public void setItemAnimator(RecyclerView.ItemAnimator animator) {
		mRecyclerView.setItemAnimator(animator);
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
		mRecyclerView.addOnScrollListener(listener);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// 触摸由里面的列表处理，监听放在列表上
		mRecyclerView.setOnTouchListener(l);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return mRecyclerView.canScrollVertically(direction);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void enableLoadmore() {
		mLoadMoreEnabled = true;
		mLoadMoreCount = -1;
	}

	public void disableLoadmore() {
		mLoadMoreEnabled = false;
	}

	/** 把 view 作为列表第 0 行，宽度撑满 */
	public void setNormalHeader(View view) {
		FrameLayout header = new FrameLayout(getContext());
		header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		header.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mAdapter.setCustomHeaderView(header);
	}

	public interface OnLoadMoreListener {
		void loadMore(int itemsCount, int maxLastVisiblePosition);
	}
}
