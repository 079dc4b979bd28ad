/*
 * Paged loading built on the refresh delegate. nextPage builds a PageItem for page mPage+1 and
 * keeps it as the in-flight request, ignoring a duplicate of a pending request. Subclasses fetch
 * the data in requestPageDatas and report back through onLoadingSuccess with the row count, or
 * through the failure callbacks, which clear the in-flight page. On success the page number is
 * committed, and hasNextPage records whether a full page arrived. refresh resets to just before
 * the first page, so the next request reloads page one.
 */
package com.base.ui.lightui;

import android.app.Activity;

import com.base.util.L;

/**
 * 分页加载控件代理
 *
 */
public abstract class AbsPageDelegate extends AbsRefreshDelegate {
	protected static final String TAG = "AbsPageDelegate";
	private static final int DEFAULT_PAGE_SIZE = 10;
	private static final int FIRST_PAGE_INDEX = 1;

	/**
	 * The single pending request; null when idle. When a first-page request replaces it, it is
	 * flagged invalid, so anyone holding the old item can see through isInvalid() that it is
	 * stale.
	 */
	private PageItem mCurrentLoadingPage = null;
	/**
	 * Last committed page. It starts one below the first index so the first nextPage asks for the
	 * first page: firstPageIndex 1 gives mPage 0 and a request for page 1.
	 */
	private int mPage;
	private boolean hasNextPage = true;
	private final int mPageSize;
	private final int mFirstPageIndex;

	/**
	 * 默认每页大小为10行数据
	 * 
	 * @param activity
	 */
	public AbsPageDelegate(Activity activity) {
		this(activity, DEFAULT_PAGE_SIZE);
	}

	/**
	 * 
	 * @param activity
	 * @param pageSize
	 */
	public AbsPageDelegate(Activity activity, int pageSize) {
		this(activity, pageSize, FIRST_PAGE_INDEX);
	}

	/**
	 * 
	 * @param activity
	 * @param pageSize
	 * @param firstPageIndex
	 */
	public AbsPageDelegate(Activity activity, int pageSize, int firstPageIndex) {
		super(activity, true, true);
		mFirstPageIndex = firstPageIndex;
		mPageSize = pageSize;
		mPage = mFirstPageIndex - 1;
	}

	/**
	 * 
	 * @param activity
	 * @param loadingEnable
	 *            是否启用内部的加载界面，如果启用，isDataEmpty() 将被调用，如果之后的空数据界面即当前的正常的内容界面
	 * @param pageSize
	 * @param firstPageIndex
	 */
	public AbsPageDelegate(Activity activity, boolean loadingEnable, int pageSize, int firstPageIndex) {
		super(activity, loadingEnable, true);
		mFirstPageIndex = firstPageIndex;
		mPageSize = pageSize;
		mPage = mFirstPageIndex - 1;
	}

	@Override
	public void refresh(boolean fromCache) {
		// Skips only when a live first-page request with the same cache flag is pending; otherwise
		// it resets the page and requests the first page.
		if (mCurrentLoadingPage != null && mCurrentLoadingPage.isFirstPage() && !mCurrentLoadingPage.isInvalid()
				&& fromCache == mCurrentLoadingPage.refresh) {
			L.v(TAG, "refresh is loading!");
		} else {
			mPage = mFirstPageIndex - 1;
			nextPage(fromCache);
		}
	}

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public int getFirstPageIndex() {
		return mFirstPageIndex;
	}

	/**
	 * 判断是否为首页
	 * 
	 * @param page
	 * @return
	 */
	public boolean isFirstPage(int page) {
		return mFirstPageIndex == page;
	}

	@Override
	protected final void requestRefreshDatas(boolean fromCache) {
		// Always describes the first page, whatever mPage currently is.
		PageItem currentPage = buildCurrentItemPage(fromCache);
		requestPageDatas(currentPage);
	}

	public PageItem buildCurrentItemPage(boolean isRefresh) {
		return new PageItem(isRefresh, mFirstPageIndex, mPageSize);
	}

	protected abstract void requestPageDatas(PageItem pageItem);

	public void nextPage(boolean fromCache) {
		if (isEnableRefresh()) {
			int nextPage = mPage + 1;
			L.d(TAG, "next page request:" + nextPage);
			PageItem nextPageItem = new PageItem(fromCache, nextPage, mPageSize);
			// equals compares page, size, cache flag and invalid flag, so only an identical live
			// request is ignored.
			if (mCurrentLoadingPage != null && !mCurrentLoadingPage.isInvalid() && nextPageItem.equals(mCurrentLoadingPage)) {
				L.d(TAG, "page is loading!");
			} else {
				if (nextPage == mFirstPageIndex && mCurrentLoadingPage != null) {
					mCurrentLoadingPage.isInvalid = true;
				}
				mCurrentLoadingPage = nextPageItem;
				showRefreshingUi();
				requestPageDatas(nextPageItem);
			}
		}
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	/**
	 * A full page means more may follow: with a page size of 10, 10 rows gives true, while 7 or 0
	 * rows gives false.
	 */
	protected boolean measureNexPage(int lordedSize) {
		return lordedSize != 0 && lordedSize >= mPageSize;
	}

	protected void onNoNextPage(boolean isFirstPage) {

	}

	public void onLoadingSuccess(int lordedSize, boolean fromCache, long updateTime) {
		if (mCurrentLoadingPage == null) {
			L.d(TAG, "onLoadingSuccess, mCurrentLoadingPage == -1 ");
			return;
		}
		// mPage advances only here, so after a failed request the next call asks for the same page
		// again.
		mPage = mCurrentLoadingPage.page;
		boolean lordedNoNextPage = !measureNexPage(lordedSize);
		if (lordedNoNextPage) {
			hasNextPage = false;
		} else {
			hasNextPage = true;
		}
		mCurrentLoadingPage = null;
		hideRefreshHeader();
		if (isDataEmpty()) {
			showEmptyUi();
		} else {
			showNormalUi();
		}
		// cache time out refresh
		if (fromCache && enableCache && System.currentTimeMillis() - updateTime >= cacheTime) {
			L.i(TAG, "--->cache timeout refresh");
			if (mPage == mFirstPageIndex) {
				refresh(true);
				return;
			}
		}
		if (lordedNoNextPage) {
			onNoNextPage(isFirstPage(mPage));
		}
	}
	
	@Override
	public void onLoadingNetworkError() {
		mCurrentLoadingPage = null;
		super.onLoadingNetworkError();
	}

	@Override
	public void onLoadingFail(String errMsg) {
		mCurrentLoadingPage = null;
		super.onLoadingFail(errMsg);
	}

	@Override
	@Deprecated
	public final void onLoadingSuccess(boolean fromCache, long updateTime) {
		L.w(TAG, "请求方法错误!");
	}

	@Override
	protected void showRefreshHeader() {
		// The header shows only for first-page loads or when nothing is pending, not while later
		// pages are loading.
		if (mCurrentLoadingPage == null || mCurrentLoadingPage.isFirstPage()) {
			super.showRefreshHeader();
		}
	}

	@Override
	protected void hideRefreshHeader() {
		super.hideRefreshHeader();
	}

	public class PageItem {
		int page;
		boolean isInvalid;
		boolean refresh;
		int pageSize;

		PageItem(boolean refresh, int page, int pageSize) {
			super();
			this.refresh = refresh;
			this.page = page;
			this.pageSize = pageSize;
		}

		public boolean isInvalid() {
			return isInvalid;
		}

		public boolean isRefresh() {
			return refresh;
		}

		public int getPage() {
			return page;
		}

		public int getPageSize() {
			return pageSize;
		}

		public boolean isFirstPage() {
			return page == mFirstPageIndex;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof PageItem)) {
				return false;
			}
			PageItem other = (PageItem) o;
			return other.isInvalid == isInvalid && other.pageSize == pageSize && other.page == page
					&& other.refresh == refresh;
		}

	}
}
