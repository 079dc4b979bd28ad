/*
 * Lists news items page by page in a recycler view under a header banner of top news. Both are
 * filtered by the selected city or, when none is selected, by the located city. A private page
 * delegate drives loading: each page request fetches the list page and also reloads the banner,
 * and the list callbacks reset or append adapter rows and turn load-more off once a short page
 * arrives. The banner auto-scrolls only while it has more than one item; it is stopped and
 * restarted by list scroll state, touch events and the fragment's pause and resume. Token failures
 * fetch a new token and resend the failed request.
 */
package com.pelnora.movement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.BaseFragment;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.ui.widget.BannerGallery;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.adapter.BannerAdapter;
import com.pelnora.movement.adapter.NewsListAdapter;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

public class NewsSubFragment extends BaseFragment {
    private UltimateRecyclerView recycler_view;
    private NewsListAdapter mAdapter;
    private MovenmentPageDelegate mMovementPageDelegate;
    private View mLoaderMoreView;
    private GetPostProtocol mGetPostProtocol;

    private View ll_refresh;
    private BannerGallery banner;
    private BannerAdapter mBannerAdapter;

    private Handler mHandler;
    /**
     * Request code passed when opening a news detail from either the banner or the list.
     */
    private static final int REQUEST_NEWS_LIST = 2;

    private User mUser;

    private String mCity;

    private TokenHelper mTokenHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = UserCache.getLoginUser(getActivity());
        mGetPostProtocol = new GetPostProtocol(getActivity());
        mTokenHelper = new TokenHelper(getActivity());
        mBannerAdapter = new BannerAdapter(getActivity());
        // placeholder banner item shown until the top news are loaded
        Movement empty = new Movement();
        // Gives the banner one item to show before the top news arrive; with only this item,
        // bindBanner keeps auto-scroll off.
        empty.setThumb("null");
        mBannerAdapter.addItem(empty);
        // Uses the selected city's name when it is non-empty, otherwise the located city; every
        // request repeats the same choice.
        mCity = TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ? Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mHandler = new Handler();
        View v = inflater.inflate(R.layout.fragment_news_list, null);
        ll_refresh = v.findViewById(R.id.ll_refresh);
        initView(v);
        initRecycleView(v);
        initMovementDelegate(v);
        return v;
    }

    @Override
    public void refresh() {
        // Hands the refresh to the page delegate with false, the same flag onStart uses; the cache
        // path in getPost passes true instead.
        mMovementPageDelegate.refresh(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Compares against the selected city's name only, so a change of selected city since the
        // last start triggers a new load.
        if (!mCity.equals(Configuration.getSelectCity(getActivity()).getCityName())) {
            mCity = Configuration.getSelectCity(getActivity()).getCityName();
            mMovementPageDelegate.refresh(false);
        }
        // Also loads when the adapter holds no rows, such as on the first start.
        if (mMovementPageDelegate.isDataEmpty()) {
            mMovementPageDelegate.refresh(false);
        }
    }

    private View mHeader;

    private void initView(View v) {
        // The header is inflated without a parent and later given to the recycler view as its
        // normal header in initRecycleView, which therefore must run after initView.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_news, null);
        banner = (BannerGallery) mHeader.findViewById(R.id.banner);
        banner.setAdapter(mBannerAdapter);
        banner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int p = position;
                if(mBannerAdapter.getItemCount()>0){
                    // Wraps the reported position into the item range; with 5 items, position 7
                    // maps to item 2.
                    p = position % mBannerAdapter.getItemCount();
                }
                Movement itemData = (Movement) adapterView.getItemAtPosition(p);
                NewsDetailActivity.starActivity(getActivity(), itemData, REQUEST_NEWS_LIST);
            }

        });
        bindBanner();
    }

    private void bindBanner() {
        // Auto-scroll needs at least two items, so the placeholder alone or a single top news item
        // keeps the banner still.
        if (mBannerAdapter.getItemCount() > 1)
            banner.startAutoScroll();
        else
            banner.stopAutoScroll();
    }

    private void getTopNews() {
        // Asks for page 1 with up to 5 items for the banner.
        // 轮播图用自己的请求，level 条件不带进列表的请求
        new GetPostProtocol(getActivity()).getTopNewsMovementList(mUser.getUsername(), Configuration.getToken(getActivity()), 1, 5, null, TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ? Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName(), new ResultCallback<List<Movement>>() {
            @Override
            public void onSuccess(List<Movement> data) {
                // A null or empty reply keeps the current items, including the placeholder;
                // otherwise all items are removed and the reply's items are added in order.
                if (null != data && data.size() > 0) {
                    mBannerAdapter.removeAll();
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        mBannerAdapter.addItem(data.get(i));
                    }
                }
            }

            @Override
            public void onFail(String text) {
                ToastUtils.showToastShort(getActivity(), text);
            }

            @Override
            public void onGetTokenFail() {
                mTokenHelper.getToken(getActivity());
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        // After a new token arrives, only the banner request is repeated.
                        getTopNews();
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(getActivity(), HttpExceptionHelper.getHttpExcetionTip(getActivity(), e));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner stays null until onCreateView has run initView, hence the null checks here and in
        // onPause.
        if (banner != null) {
            if (mBannerAdapter.getItemCount() > 1)
                banner.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoScroll();
        }
    }

    void resetAdapter() {
        // Does nothing before the adapter exists.
        if (mAdapter != null)
            mAdapter.clear();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initRecycleView(View v) {
        recycler_view = (UltimateRecyclerView) v.findViewById(R.id.recycler_view);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle list restarts the banner when it has more than one item; any other
                // scroll state stops it.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (banner != null && mBannerAdapter.getItemCount() > 1)
                        banner.startAutoScroll();
                } else {
                    if (banner != null)
                        banner.stopAutoScroll();
                }
            }
        });

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter outlives the view: a recreated view reuses the existing instance and its
        // rows.
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter(getActivity(), getActivity());
        }

        mAdapter.setOnMovementItemClickListener(new NewsListAdapter.OnMovementItemClickListener() {
            @Override
            public void onClick(Movement movement) {
                NewsDetailActivity.starActivity(getActivity(), movement, REQUEST_NEWS_LIST);
            }

            @Override
            public void onLongClick(Movement movement) {
            }
        });
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.setNormalHeader(mHeader);
        recycler_view.setItemAnimator(null);
        // Footer shown while more pages can load; getPost attaches it on the first page and
        // removes it after a short page.
        mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_progressbar, null);
        recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Asks the delegate for the next page with true when the recycler view reports the
                // end of the list.
                mMovementPageDelegate.nextPage(true);
            }
        });
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (banner != null)
                            banner.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (banner != null && mBannerAdapter.getItemCount() > 1)
                            banner.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (banner != null && mBannerAdapter.getItemCount() > 1)
                            banner.startAutoScroll();
                        break;
                }
                // Returning false lets the recycler view still handle the touch for its own
                // scrolling.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter, footer and delegate from the view being destroyed; the adapter and
        // delegate fields are kept for a later onCreateView.
        recycler_view.setAdapter(null);
        mAdapter.setCustomLoadMoreView(null);
        mMovementPageDelegate.detachView();
        mMovementPageDelegate.onDestroy();
    }

    private void initMovementDelegate(View v) {
        // Created once per fragment instance and attached again to each new view.
        if (mMovementPageDelegate == null) {
            mMovementPageDelegate = new MovenmentPageDelegate(getActivity());
        }
        mMovementPageDelegate.attachView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MovenmentPageDelegate extends AbsPageDelegate {

        public MovenmentPageDelegate(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPageDatas(final PageItem page) {
            // Both branches go to loadPost: a refresh passes false and a next-page request passes
            // true.
            if (page.isRefresh()) {
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }

        private void loadPost(final PageItem page, boolean isCache) {
            getPost(page, mGetPostProtocol);
            // The banner is reloaded with every page request, not only the first one.
            getTopNews();
        }

        private void getPost(final PageItem page, GetPostProtocol getPostProtocol) {
            getPostProtocol.getNewsMovementList(mUser.getUsername(), Configuration.getToken(getActivity()), page.getPage(), page.getPageSize(), null, TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ? Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName(), new ResultCallback<List<Movement>>() {
                @Override
                public void onAfter() {
                    if (isViewEmpty())
                        return;
                    // When the delegate reports that the reply came from cache, a refresh with
                    // true is started to replace it.
                    if (isFromCache()) {//contain from cache
                        mMovementPageDelegate.refresh(true);
                    }
                }

                @Override
                public void onSuccess(List<Movement> data) {
                    // Skips all adapter and view work once isViewEmpty reports true.
                    if (isViewEmpty())
                        return;
                    if (page.isFirstPage()) {
                        // On the first page, the footer is attached if missing and load-more is
                        // enabled again, undoing any earlier last-page state.
                        if (mAdapter.getCustomLoadMoreView() == null) {
                            mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                        }
                        recycler_view.enableLoadmore();
                        //第一页
                        mAdapter.resetMovements(data);
                        // The empty UI appears only for an empty first page that did not come from
                        // cache; a cached empty page still shows the normal UI.
                        if (!isFromCache() && isDataEmpty()) {
                            showEmptyUi(getString(R.string.common_loading_empty), R.drawable.icon_empty_content);
                        } else {
                            showNormalUi();
                        }
                    } else {
                        if (data != null && !data.isEmpty()) {
                            //后一页
                            mAdapter.insert(data);
                        }
                    }
                    // A page shorter than the page size marks the end: with a page size of 10, a
                    // reply of 7 items removes the footer and disables load-more.
                    if (data == null || data.isEmpty() || data.size() < getPageSize()) {
                        mAdapter.setCustomLoadMoreView(null);
                        mAdapter.notifyDataSetChanged();
                        recycler_view.disableLoadmore();
                    }
                    // Reports the requested page size, not the number of items received.
                    onLoadingSuccess(page.getPageSize(), false, System.currentTimeMillis());
                }

                @Override
                public void onFail(String text) {
                    if (isViewEmpty())
                        return;
                    onLoadingFail(text);
                }

                @Override
                public void onGetTokenFail() {
                    mTokenHelper.getToken(getActivity());
                    mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                        @Override
                        public void onGetTokenCallBack() {
                            // Only the list page is resent after a new token; the banner request
                            // is not repeated here.
                            getPost(page, mGetPostProtocol);
                        }
                    });
                }

                @Override
                public void onException(Exception e) {
                    if (isViewEmpty())
                        return;
                    onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(getActivity(), e));
                }
            });
        }

        @Override
        protected boolean isDataEmpty() {
            // An adapter with zero rows counts as empty; both onStart and the first-page branch of
            // getPost rely on this check.
            return mAdapter.getAdapterItemCount() <= 0;
        }

    }

}
