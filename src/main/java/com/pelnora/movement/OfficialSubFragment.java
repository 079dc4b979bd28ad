/*
 * Shows a paged list of official movements for the current city in a recycler view, with the data
 * fetched through GetPostProtocol. The fragment creates the adapter and views, and the inner
 * AbsPageDelegate subclass runs the loading: refresh or nextPage leads to requestPageDatas, which
 * sends the request. Its callback then replaces or extends the adapter contents and turns
 * load-more on or off. In onStart the city stored in onCreate is compared with the selected city,
 * so a change of city reloads the list. When the token is rejected, a new token is fetched and the
 * same page is requested again.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.os.Bundle;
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

public class OfficialSubFragment extends BaseFragment {



    private MovenmentPageDelegate mMovementPageDelegate;

    private UltimateRecyclerView recycler_view;
    private MovementListAdapter mAdapter;

    private User mUser;
    private GetPostProtocol mGetPostProtocol;
    private TokenHelper mTokenHelper;

    private String mCity;
    private View mLoaderMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUser = UserCache.getLoginUser(getActivity());
        mGetPostProtocol = new GetPostProtocol(getActivity());
        mTokenHelper = new TokenHelper(getActivity());

        // If the selected city name is empty, the located city is used instead. For example, a
        // selected name of "" gives the location city.
        mCity = TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ? Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movement_list, null);
        initRecycleView(v);
        initMovementDelegate(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If mCity came from the location fallback and the selected name is still empty, the first
        // onStart sees "" as different, sets mCity to "" and refreshes. Later starts then match
        // and skip this branch.
        if (!mCity.equals(Configuration.getSelectCity(getActivity()).getCityName())) {
            mCity = Configuration.getSelectCity(getActivity()).getCityName();
            mMovementPageDelegate.refresh(false);
        }

        if (mMovementPageDelegate.isDataEmpty()) {
            mMovementPageDelegate.refresh(false);
        }
    }

    @Override
    public void refresh() {
        L.d("devlog", "OfficialSubFragment===refresh");
        mMovementPageDelegate.refresh(false);
    }

    /**
     * Empties the adapter without touching the delegate's paging state.
     */
    void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    private void initRecycleView(View v) {
        recycler_view = (UltimateRecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());

        // The adapter is a fragment field and outlives onDestroyView, so a recreated view reuses
        // the existing adapter and its items.
        if (mAdapter == null) {
            /**创建adapter，注意此处是adapter,直接给recycleview用**/
            mAdapter = new MovementListAdapter(getActivity(), MovementDetailActivity.TAG_SUB_OFFICIAL);
        }
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.setItemAnimator(null);

        // The footer view is only inflated here. It is attached to the adapter when the first page
        // loads successfully.
        mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_progressbar, null);
        recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Both arguments are ignored because the delegate tracks which page comes next.
                mMovementPageDelegate.nextPage(true);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the adapter, footer and delegate view when the view goes away. After this the
        // isViewEmpty checks in the callbacks stop late responses from touching the UI.
        recycler_view.setAdapter(null);
        mAdapter.setCustomLoadMoreView(null);
        mMovementPageDelegate.detachView();
        mMovementPageDelegate.onDestroy();
    }

    private void initMovementDelegate(View v) {
        // The delegate is created once and reattached to each new view.
        if (null == mMovementPageDelegate) {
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
            if (page.isRefresh()) {
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }

        private void loadPost(final PageItem page, boolean isCache) {
            getPost(page, mGetPostProtocol);
        }

        private void getPost(final PageItem page, GetPostProtocol getPostProtocol) {
            // The city is worked out again at call time with the same fallback as onCreate, rather
            // than read from mCity.
            getPostProtocol.getOfficialMovementList(mUser.getUsername(), Configuration.getToken(getActivity()), page.getPage(), page.getPageSize(),
                    null, TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ? Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName(), new ResultCallback<List<Movement>>() {
                        @Override
                        public void onAfter() {
                            // Runs after the request finishes. If the result came from cache and
                            // the view still exists, it asks the delegate for another refresh,
                            // this time passing true.
                            if (!isViewEmpty() && isFromCache()) {
                                mMovementPageDelegate.refresh(true);
                            }
                        }

                        @Override
                        public void onSuccess(List<Movement> data) {
                            if (!isViewEmpty()) {
                                // The first page replaces the whole list. It installs the footer
                                // only once and turns load-more back on, because an earlier short
                                // page may have turned it off.
                                if (page.isFirstPage()) {
                                    if (mAdapter.getCustomLoadMoreView() == null) {
                                        mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                    }
                                    recycler_view.enableLoadmore();

                                    mAdapter.resetMovements(data);

                                    //如果是实时获取且是实时获取的第一页，缓存为空就显示空数据页面
                                    if (!isFromCache() && isDataEmpty()) {
                                        showEmptyUi(getString(R.string.common_loading_empty), R.drawable.icon_empty_content);
                                    } else {
                                        showNormalUi();
                                    }
                                } else if (null != data && !data.isEmpty()) {
                                    mAdapter.insert(data);
                                }

                                // A short page marks the end of the list. With a page size of 20,
                                // a response of 12 items, an empty list or null removes the
                                // footer, redraws the list and stops load-more.
                                if (null == data || data.isEmpty() || data.size() < getPageSize()) {
                                    mAdapter.setCustomLoadMoreView(null);
                                    mAdapter.notifyDataSetChanged();
                                    recycler_view.disableLoadmore();
                                }

                                // This reports the requested page size, not the number of items
                                // actually received.
                                onLoadingSuccess(page.getPageSize(), false,
                                        System.currentTimeMillis());
                            }

                        }

                        @Override
                        public void onFail(String text) {
                            if (!isViewEmpty()) {
                                onLoadingFail(text);
                            }
                        }

                        @Override
                        public void onGetTokenFail() {
                            // Starts a token fetch. When the fetch reports back, the listener
                            // repeats the request with the same PageItem, so the same page is
                            // loaded again.
                            mTokenHelper.getToken(getActivity());
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getPost(page, mGetPostProtocol);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            if (!isViewEmpty()) {
                                // The exception is turned into a readable tip before it is passed
                                // to the failure UI.
                                onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(getActivity(), e));
                            }
                        }
                    });
        }

        public void loadNormal() {
            // Only hides the refresh header and shows the list when the adapter already has items.
            // Otherwise the current UI is left as it is.
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness is judged by the adapter's item count, so items from cache or from earlier
            // pages count as data.
            return mAdapter.getAdapterItemCount() <= 0;
        }
    }


}
