/*
 * Drives a screen's loading, empty, error, and pull-to-refresh states on top of a PtrFrameLayout
 * and a LoadingHelper. The subclass supplies the data check (isDataEmpty) and the fetch
 * (requestRefreshDatas), and reports results through onLoadingSuccess, onLoadingNetworkError or
 * onLoadingFail. Each show* method records the state in status, swaps the helper's views, and
 * closes or opens the refresh header. attachView builds the helper and the pull frame from the
 * root view and replays the recorded status, so attach must come before any UI appears. After
 * detachView, the show* methods only update status.
 */
package com.base.ui.lightui;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.ui.lightui.helper.LoadingHelper;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.uilib.srain.cube.views.ptr.PtrDefaultHandler;
import com.uilib.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 
 * 一个抽象的下拉刷新的代理，下拉刷新使用了PtrFrameLayout
 * 
 */
public abstract class AbsRefreshDelegate extends Delegate {

    // 默认的下拉刷新正常View的id
    private static final int DEFALUT_NORMAL_VIEW_ID = R.id.common_pulltorefresh_layout;
    // 默认的下拉刷新xml的id
    private static final int DEFALUT_PULL_REFRESH_VIEW_ID = R.id.common_pulltorefresh_layout;
    /**
     * Minimum age, in milliseconds, of the last successful update before isRefreshTimeBeyond
     * reports it as stale.
     */
    public static final int REFRSH_TIME_INTERVAL = 10 * 1000;

    /**
     * Read only by showRefreshHeader; when false, a refresh of non-empty data does not open the
     * pull header.
     */
    private boolean enableHeaderAutoRefresh = true;
    private boolean enableClickRefresh = true;
    private boolean enableShowLastUpdateTime = true;
    private LoadingHelper loadingHelper;// 加载Loading的处理
    /**
     * Maximum age in milliseconds of cached data. It is only checked in onLoadingSuccess, and only
     * once enableCache is true.
     */
    protected long cacheTime;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Timestamp passed to the last onLoadingSuccess. It starts at 0, so isRefreshTimeBeyond is
     * true until the first success.
     */
    private long updateSuccessTime;

    /** 初始状态 */
    public static final int STATUS_LOADING = 0;
    /** 刷新状态 */
    public static final int STATUS_REFRESHING = 1;
    /** 加载完成状态 */
    public static final int STATUS_LOADED = 2;
    /** 无网或者网络错误 */
    public static final int STATUS_NO_NETWORK = 3;
    /** 加载失败 */
    public static final int STATUS_FAIL = 4;
    /** 服务器维护中 */
    public static final int STATUS_SERVERMAINTAIN = 5;
    /** 空数据 */
    public static final int STATUS_EMPTY = 6;
    /**
     * Last state chosen by a show* method. It survives detachView, so setLoadingLayout can restore
     * the same UI on the next attachView.
     */
    private int status = STATUS_LOADING;
    /**
     * Raw message last given to showLoadedFailUi. Null means the helper's default fail text is
     * used when the state is replayed.
     */
    private String showText = null;

    /** Loading View是否可用 */
    private boolean enableLoadingView;
    /** PullRefresh View是否可用 */
    private boolean enablePullToRefreshView;
    /** 正常的View的Id */
    private int normalViewId = DEFALUT_NORMAL_VIEW_ID;
    /** PullRefresh的View的Id */
    private int pullRefreshViewId = DEFALUT_PULL_REFRESH_VIEW_ID;
    /** 是否启用缓存，调用setCacheTime后会自动启用缓存 */
    protected boolean enableCache = false;

    public boolean isEnableClickRefresh() {
        return enableClickRefresh;
    }

    /**
     * 是否可以点击刷新
     */
    public void setEnableClickRefresh(boolean enableClickRefresh) {
        this.enableClickRefresh = enableClickRefresh;
    }

    /**
     * 设置是否可以使用下拉刷新
     * 
     * @param enablePullToRefreshView
     */
    public void setEnablePullToRefreshView(boolean enablePullToRefreshView) {
        this.enablePullToRefreshView = enablePullToRefreshView;
    }

    /**
     * 设置是否可以使用Loading View
     * 
     * @param enableLoadingView
     */
    public void setEnableLoadingView(boolean enableLoadingView) {
        this.enableLoadingView = enableLoadingView;
    }

    public AbsRefreshDelegate(Activity activity, boolean useLoadingView, boolean enablePullToRefreshView) {
        super(activity);
        this.enableLoadingView = useLoadingView;
        this.enablePullToRefreshView = enablePullToRefreshView;
    }

    /**
     * The superclass attach runs first. Then the loading views are built and the pull frame is
     * looked up from the same root.
     */
    @Override
    public void attachView(View rootView) {
        super.attachView(rootView);
        // getLoadingHelper creates the helper and its click listener before initView runs, so
        // initView can attach that listener to the refresh view. setLoadingLayout then redraws the
        // recorded status.
        if (enableLoadingView) {
            // 设置Loading View
            getLoadingHelper().initView(rootView, rootView.findViewById(normalViewId));
            // 设置Loading View的各种状态
            setLoadingLayout();
        }
        // When pull is disabled, the view with pullRefreshViewId is still looked up and disabled,
        // so that id must exist in the layout either way.
        if (enablePullToRefreshView) {
            // The view behind pullRefreshViewId must be a PtrFrameLayout, or this cast throws.
            ptrFrameLayout = (PtrFrameLayout) rootView.findViewById(pullRefreshViewId);
            ptrFrameLayout.setResistance(1.7f);
            ptrFrameLayout.setKeepHeaderWhenRefresh(true);
            ptrFrameLayout.disableWhenHorizontalMove(true);
            // A user pull reaches onPullRefresh, which by default calls refresh(true).
            ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onPullRefresh();
                }
            });
            // The scroll listener needs ptrFrameLayout, so it can only be attached now.
            // setOnLastItemVisibleListener also tries it, so the two calls may come in either
            // order.
            setListener();
        } else {
            // 禁用下拉刷新
            rootView.findViewById(pullRefreshViewId).setEnabled(false);
        }
    }

    @Override
    public void detachView() {
        // The helper and frame are dropped but status is kept. Until the next attach, the show*
        // methods skip all view work.
        super.detachView();
        // 将loadingHelper置空
        loadingHelper = null;
        ptrFrameLayout = null;
    }

    /**
     * 设置PullToRefreshView的Id，在attachView之前设置
     * 
     * @param pullRefreshViewId
     */
    public void setPullRefreshViewId(int pullRefreshViewId) {
        this.pullRefreshViewId = pullRefreshViewId;
    }

    /**
     * 设置正常状态的View的Id，在attachView之前设置
     * 
     * @param contentId
     */
    public void setNormalViewId(int contentId) {
        normalViewId = contentId;
    }

    public void setEnableShowLastUpdateTime(boolean enableShowLastUpdateTime) {
        this.enableShowLastUpdateTime = enableShowLastUpdateTime;
    }

    /**
     * Maps the stored status back to its show* method. For STATUS_FAIL it passes the stored
     * showText.
     */
    private void setLoadingLayout() {
        if (status == STATUS_LOADING) {
            showLoadingUi();
        } else if (status == STATUS_LOADED) {
            showNormalUi();
        } else if (status == STATUS_REFRESHING) {
            showRefreshingUi();
        } else if (status == STATUS_NO_NETWORK) {
            showNoNetworkUi();
        } else if (status == STATUS_FAIL) {
            showLoadedFailUi(showText);
        } else if (status == STATUS_SERVERMAINTAIN) {
            showServiceMaintain();
        } else if (status == STATUS_EMPTY) {
            showEmptyUi();
        }
    }

    /**
     * Setting any cache time turns caching on, and nothing here turns it off again. For example, 0
     * makes every cached result count as expired.
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        enableCache = true;
    }

    /**
     * Lazily creates the helper. After detachView nulls it, the next call builds a fresh one with
     * default texts and images.
     */
    public LoadingHelper getLoadingHelper() {
        if (loadingHelper == null) {
            // 设置loading view
            loadingHelper = new LoadingHelper(mActivity);
            loadingHelper.setRefreshOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time, so setEnableClickRefresh takes effect even
                    // after the helper exists.
                    if (enableClickRefresh) {
                        onRefreshClick();
                    }
                }
            });
        }
        return loadingHelper;
    }

    /**
     * 最后一个元素可见时的回调
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private OnLastItemVisibleListener lastItemVisibleListener;

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
        this.lastItemVisibleListener = lastItemVisibleListener;
        setListener();
    }

    /**
     * Does nothing unless a listener is set, the frame exists and it has a child. Calling it again
     * replaces the list's scroll listener.
     */
    private void setListener() {
        if (lastItemVisibleListener != null && ptrFrameLayout != null && ptrFrameLayout.getChildCount() != 0) {
            View view = ptrFrameLayout.getChildAt(0);
            // Only a ListView child gets the listener; other refreshable views never report
            // last-item visibility.
            if (view instanceof ListView) {
                AbsListView absListView = (AbsListView) view;
                absListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Updated on every scroll event and read when scrolling stops, so the callback
                    // fires once per stop at the end rather than on each scroll frame.
                    private boolean mLastItemVisible;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && lastItemVisibleListener != null
                                && mLastItemVisible) {
                            //触发加载更多
                            lastItemVisibleListener.onLastItemVisible();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // The end counts as visible one item early. For example, total 20, first
                        // 10, visible 9 gives 19 >= 19, which is true. With no items (total 0),
                        // the flag is false.
                        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
                    }
                });
            }
        }
    }

    /**
     * 设置是否可以下拉
     */
    public void setEnablePull(boolean enable) {
        // Before attach or after detach there is no frame, so this call is ignored.
        if (ptrFrameLayout != null) {
            ptrFrameLayout.setEnabled(enable);
        }
    }

    /**
     * 得到PullRefresh包裹的内容
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getRefreshableView() {
        // Returns the frame's first child, or null when there is no frame or no child. The
        // unchecked cast fails at the caller if T does not match the child's type.
        return ptrFrameLayout != null && ptrFrameLayout.getChildCount() != 0 ? (T) ptrFrameLayout
                .getChildAt(0) : null;
    }

    /**
     * 开始刷新
     * 
     * @param force
     */
    public void refresh(boolean force) {
        // The UI switches to refreshing before the request starts, so a subclass that reports its
        // result synchronously still ends in the right state.
        if (isEnableRefresh()) {
            showRefreshingUi();
            requestRefreshDatas(force);
        }
    }

    /**
     * 强制钩子，是否可以刷新
     */
    public boolean isEnableRefresh() {
        return true;
    }

    /**
     * 点击刷新的回调
     */
    protected void onRefreshClick() {
        refresh(true);
    }

    /**
     * 下拉刷新的回调
     */
    protected void onPullRefresh() {
        refresh(true);
    }

    /**
     * 检测数据是否为空，如果为空的话需要显示空的View
     */
    protected abstract boolean isDataEmpty();

    /**
     * 需要刷新数据的方法
     */
    protected abstract void requestRefreshDatas(boolean force);

    /**
     * 显示空数据的UI
     */
    protected void showEmptyUi() {
        // Like every show* method, this records status first and touches the helper only if it
        // exists. It always closes the header.
        status = STATUS_EMPTY;
        if (loadingHelper != null) {
            loadingHelper.showEmptyView();
        }
        hideRefreshHeader();
    }

    /**
     * 显示空数据的UI
     * 
     * @param text
     * @param resId
     */
    protected void showEmptyUi(CharSequence text, int resId) {
        status = STATUS_EMPTY;
        if (loadingHelper != null) {
            loadingHelper.showEmptyView(text, resId);
        }
        hideRefreshHeader();
    }

    /**
     * 显示正在服务器维护的UI
     */
    protected void showServiceMaintain() {
        status = STATUS_SERVERMAINTAIN;
        if (loadingHelper != null) {
            loadingHelper.showServiceMaintainView();
        }
        hideRefreshHeader();
    }

    /**
     * 显示网络打开失败的UI
     */
    protected void showNoNetworkUi() {
        status = STATUS_NO_NETWORK;
        if (loadingHelper != null) {
            // With data already shown, a network error keeps the content visible instead of
            // replacing it with the error screen.
            if (isDataEmpty()) {
                // 显示网络错误UI
                loadingHelper.showNetErrorView();
            } else {
                loadingHelper.showNormalView();
            }
        }
        hideRefreshHeader();
    }

    /**
     * 显示加载失败的UI
     */
    protected void showLoadedFailUi() {
        showLoadedFailUi(null);
    }

    /**
     * 显示加载失败的UI
     * 
     * @param showText
     */
    protected void showLoadedFailUi(String showText) {
        // The raw argument is stored before the null default is applied. The parameter then
        // shadows the field, so the substitution below stays local.
        this.showText = showText;
        status = STATUS_FAIL;
        if (loadingHelper != null) {
            if (showText == null) {
                showText = (String) loadingHelper.getFailText();
            }
            // The fail screen appears only when there is nothing to show. Otherwise the existing
            // content stays visible.
            if (isDataEmpty()) {
                // 显示默认的Fail UI
                loadingHelper.showFailView(showText, loadingHelper.getFailDrawableResId());
            } else {
                loadingHelper.showNormalView();
            }
        }
        hideRefreshHeader();
    }

    /**
     * 显示正在加载的UI
     */
    protected void showLoadingUi() {
        status = STATUS_LOADING;
        if (loadingHelper != null) {
            // The full-screen spinner is used only for empty data; otherwise the content remains
            // visible.
            if (isDataEmpty()) {
                loadingHelper.showLoadingView();
            } else {
                loadingHelper.showNormalView();
            }
        }
        hideRefreshHeader();
    }

    /**
     * 显示正在刷新的UI
     */
    protected void showRefreshingUi() {

        status = STATUS_REFRESHING;
        // With empty data this falls through to showLoadingUi, which overwrites status with
        // STATUS_LOADING and closes the header.
        if (isDataEmpty()) {
            showLoadingUi();
        } else {
            if (loadingHelper != null) {
                loadingHelper.showNormalView();
            }
            // With data present, the refresh is shown through the pull header rather than the
            // loading view.
            showRefreshHeader();
        }
    }

    /**
     * 显示正常的UI
     */
    protected void showNormalUi() {
        status = STATUS_LOADED;
        if (loadingHelper != null) {
            loadingHelper.showNormalView();
        }
        hideRefreshHeader();
    }

    protected void hideRefreshHeader() {
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
    }

    protected void showRefreshHeader() {
        if (enableHeaderAutoRefresh && ptrFrameLayout != null) {
            ptrFrameLayout.autoRefresh(false);
        }
    }

    public void setHeaderAutoRefresh(boolean enabled) {
        enableHeaderAutoRefresh = enabled;
    }

    /**
     * 请求下一页数据
     */
    protected void requestNextDatas() {
    }

    /**
     * The header is closed and the empty or normal UI is chosen before the cache age is checked,
     * so stale cached data appears on screen while the reload runs.
     */
    public void onLoadingSuccess(boolean isFromCache, long updateTime) {
        hideRefreshHeader();
        if (isDataEmpty()) {
            // 显示空UI
            showEmptyUi();
        } else {
            // 显示正常UI
            showNormalUi();
        }
        // Example: with cacheTime 60000 and updateTime 90000 ms ago, dis is 90000 >= 60000, so a
        // forced refresh starts.
        if (isFromCache && enableCache) {
            long dis = System.currentTimeMillis() - updateTime;
            if (dis >= cacheTime) {
                // 如果缓存失效，重新刷新
                refresh(true);
            }
        }
        // The timestamp is recorded even when the data came from an expired cache, so
        // isRefreshTimeBeyond measures from that cache time.
        updateSuccessTime = updateTime;
    }

    public boolean isRefreshTimeBeyond() {
        // Example: an update 12000 ms ago gives 12000 >= 10000, so this returns true.
        return System.currentTimeMillis() - updateSuccessTime >= REFRSH_TIME_INTERVAL;

    }

    public void onLoadingNetworkError() {
        hideRefreshHeader();
        // With data present, only the header is closed and status is left unchanged.
        if (isDataEmpty()) {
            showNoNetworkUi();
        }
    }

    /**
     * Empty data gets the fail screen with this message. Otherwise the message appears as a long
     * toast over the existing content.
     */
    public void onLoadingFail(String errorMessage) {
        hideRefreshHeader();
        if (isDataEmpty()) {
            // 数据为空显示加载失败
            showLoadedFailUi(errorMessage);
        } else {
            // 数据不为空弹出toast
            ToastUtils.showToastLong(mActivity, errorMessage);
        }
    }
}
