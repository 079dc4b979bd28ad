/*
 * Shows the logged-in user's movement posts for one city as a paged, scroll-to-load list. onCreate
 * fixes the user, request protocol, token helper and city. onCreateView builds the recycler view
 * and attaches the inner page delegate, whose requestPageDatas sends each page request through
 * getPost. The response callback replaces the adapter's items on the first page or appends them on
 * later pages, and turns scroll-to-load off once a page comes back short. mAdapter, recycler_view
 * and mLoaderMoreView are shared between the fragment and the delegate's callbacks.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.BaseFragment;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.util.L;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.adapter.MovementListAdapter;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

public class UserSubFragment extends BaseFragment {
    private MovementListAdapter mAdapter;
    private UltimateRecyclerView recycler_view;
    private MovenmentPageDelegate mMovementPageDelegate;
    private String mCity;

    private GetPostProtocol mGetPostProtocol;
    private Handler mHandler;
    private User mUser;

    private BroadcastReceiver mBroadcastReceiver;
    private View ll_refresh;
    private TokenHelper mTokenHelper;
    private View mLoaderMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = UserCache.getLoginUser(getActivity());
        mGetPostProtocol = new GetPostProtocol(getActivity());
        mTokenHelper = new TokenHelper(getActivity());
        // The selected city's name is used unless it is empty, in which case the located city is
        // used instead; getPost makes the same choice again for every request.
        mCity = TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName())?Configuration.getLocationCity(getActivity()):
                Configuration.getSelectCity(getActivity()).getCityName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        View v = inflater.inflate(R.layout.fragment_movement_list, null);
        ll_refresh= v.findViewById(R.id.ll_refresh);
        initRecycleView(v);
        initMovementDelegate(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With an empty selected name, mCity starts as the located city, so the first onStart sees
        // a difference, stores the empty name and reloads.
        if (!mCity.equals(Configuration.getSelectCity(getActivity()).getCityName())) {//选择的地区改变，重新获取数据
            mCity = Configuration.getSelectCity(getActivity()).getCityName();
            mMovementPageDelegate.refresh(false);
        }
        // Also loads when the adapter holds no items, such as on the first start.
        if (mMovementPageDelegate.isDataEmpty()) {
            mMovementPageDelegate.refresh(false);
        }

    }

    @Override
    public void refresh() {
        L.d("shirley", "UserSubFragment===refresh");
        mMovementPageDelegate.refresh(false);
    }

    /**
     * Empties the adapter if it was created; nothing is requested again here.
     */
    void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    private void initRecycleView(View v) {
        recycler_view = (UltimateRecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager mLinearLayoutManager;
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter is kept in a field and reused when the view is rebuilt, so its items outlive
        // onDestroyView.
        if (mAdapter == null) {
            mAdapter = new MovementListAdapter(getActivity(), MovementDetailActivity.TAG_SUB_USER);
        }
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        // Without an item animator, resets and inserts appear at once instead of animating.
        recycler_view.setItemAnimator(null);
        // The footer is inflated once and attached only after a first page arrives; it is removed
        // when a page comes back short and in onDestroyView.
        mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_progressbar, null);
        recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Scrolling near the end hands paging over to the delegate.
                mMovementPageDelegate.nextPage(true);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and footer lets the old view hierarchy go while the adapter itself
        // is kept for the next view.
        recycler_view.setAdapter(null);
        mAdapter.setCustomLoadMoreView(null);
        mMovementPageDelegate.detachView();
        mMovementPageDelegate.onDestroy();
    }

    private void initMovementDelegate(View v) {
        // Created once; a rebuilt view is only reattached to the existing delegate.
        if (mMovementPageDelegate == null) {
            mMovementPageDelegate = new MovenmentPageDelegate(getActivity());
        }
        mMovementPageDelegate.attachView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page delegate that turns page requests into user movement list calls and feeds the results
     * into the fragment's adapter and its empty or normal screen.
     */
    private class MovenmentPageDelegate extends AbsPageDelegate {
        public MovenmentPageDelegate(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPageDatas(PageItem page) {
            if (page.isRefresh()) {
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }

        private void loadPost(PageItem page, boolean isCache) {
            getPost(page, mGetPostProtocol);
        }

        private void getPost(final PageItem page, GetPostProtocol getPostProtocol) {
            // The request carries the user's name, the stored token, the page number and size, and
            // a city chosen as in onCreate; the callback acts on whichever view is attached when
            // the response arrives.
            getPostProtocol.getUserMovementList(mUser.getUsername(),Configuration.getToken(getActivity()),page.getPage(), page.getPageSize(), null,
                    TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName())?Configuration.getLocationCity(getActivity()):Configuration.getSelectCity(getActivity()).getCityName(), new ResultCallback<List<Movement>>() {
                        @Override
                        public void onAfter() {
                            // A response served from cache is followed by another refresh while
                            // the view still exists.
                            if (!isViewEmpty() && isFromCache()) {
                                mMovementPageDelegate.refresh(true);
                            }
                        }

                        @Override
                        public void onSuccess(List<Movement> data) {
                            // Responses arriving after the view was detached are dropped.
                            if (isViewEmpty()) {
                                return;
                            }
                            // The first page restores the load-more footer and scrolling, replaces
                            // all items, and shows the empty screen only for a non-cache response
                            // that leaves the adapter empty.
                            if (page.isFirstPage()) {
                                if(mAdapter.getCustomLoadMoreView() == null){
                                    mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                }
                                recycler_view.enableLoadmore();
                                mAdapter.resetMovements(data);
                                if (!isFromCache() && isDataEmpty()) {
                                    showEmptyUi(getString(R.string.common_loading_empty), R
                                            .drawable.icon_empty_content);
                                } else {
                                    showNormalUi();
                                }
                            } else {
                                // Later pages append; an empty or null later page adds nothing
                                // here.
                                if (data != null && !data.isEmpty()) {
                                    mAdapter.insert(data);
                                }
                            }
                            // A page shorter than the page size marks the end: with a size of 10,
                            // a page of 7 removes the footer and stops load-more, while a page of
                            // exactly 10 keeps it.
                            if (data == null || data.isEmpty() || data.size() < getPageSize()) {
                                mAdapter.setCustomLoadMoreView(null);
                                mAdapter.notifyDataSetChanged();
                                recycler_view.disableLoadmore();
                            }
                            // Reports success with the requested page size, not the number of
                            // items received.
                            onLoadingSuccess(page.getPageSize(), false, System.currentTimeMillis());

                        }

                        @Override
                        public void onFail(String text) {
                            if (isViewEmpty()) {
                                return;
                            }
                            onLoadingFail(text);
                        }

                        @Override
                        public void onGetTokenFail() {
                            // A token failure starts a new token request, and the listener repeats
                            // this same page request once the token arrives.
                            mTokenHelper.getToken(getActivity());
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getPost(page,mGetPostProtocol);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            if (isViewEmpty()) {
                                return;
                            }
                            // The exception is turned into user-facing text before the delegate
                            // shows the failure.
                            onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(getActivity(), e));
                        }
                    });
        }

        public void loadNormal() {
            // Only when items exist does it close the refresh header and show the list.
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();

            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Counts the adapter's data items; the empty screen and onStart's reload both depend
            // on this.
            return mAdapter.getAdapterItemCount() <= 0;
        }
    }
}
