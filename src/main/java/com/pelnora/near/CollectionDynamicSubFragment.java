/*
 * Shows the logged-in user's favourited dynamics as a paged, scrollable list that can open image
 * previews and detail screens. onCreate prepares the user, request protocol and token helper.
 * onCreateView wires the recycler and attaches the page delegate. onStart asks for the first page
 * when the network is up and the list is empty. The delegate's requestPageDatas calls getPost,
 * whose callback fills the adapter, turns the bottom load-more footer on or off, and reports
 * success or failure back to the delegate. On a token failure it fetches a new token and then asks
 * again for the same page.
 */
package com.pelnora.near;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.BaseFragment;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.util.ContextUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.near.adapter.NearDynamicAdapter;
import com.pelnora.near.adapter.NearDynamicGridAdapter;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.protocol.GetDynamicProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CollectionDynamicSubFragment extends BaseFragment {
	private UltimateRecyclerView recycler_view;
	private NearDynamicAdapter mAdapter;
	private NearPageDelegate mNearPageDelegate;
    private User mUser;
	private GetDynamicProtocol mGetDynamicProtocol;
	private View mLoaderMoreView;
	private TokenHelper mTokenHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        // The user is read once here, and every later request sends this user's username.
        mUser = UserCache.getLoginUser(getActivity());
		mGetDynamicProtocol = new GetDynamicProtocol(getActivity());
		mTokenHelper = new TokenHelper(getActivity());
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_near_list, null);
    	// The recycler is set up before the delegate is created. This works because the load-more
    	// listener only reads mNearPageDelegate when the user scrolls, not while it is being
    	// installed.
    	initRecycleView(v);
    	initMovementDelegate(v);
		return v;
	}
	
	@Override
	public void onStart() {
        super.onStart();
        // A network state of 0 is handled as offline: the net-error text is shown and no request
        // is made.
        if (ContextUtils.getNetworkState(getActivity()) == 0) {
            mNearPageDelegate.onLoadingFail(getString(R.string.common_loading_net_error));
        } else {
            // Only an empty adapter starts a refresh, so coming back to a started fragment keeps
            // the list it already holds.
            if (mNearPageDelegate.isDataEmpty()){
                mNearPageDelegate.refresh(false);
            }
        }
	}
	
	private void initRecycleView(View v){

    	recycler_view = (UltimateRecyclerView) v.findViewById(R.id.recycler_view);
    	
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // The null check keeps the adapter, and its items, across calls to onCreateView, so a
        // rebuilt view shows the old data again.
        if(mAdapter == null){
        	mAdapter = new NearDynamicAdapter(getActivity());
        }
        
        mAdapter.setImgClickListener(new NearDynamicGridAdapter.OnImgClickListener() {
            @Override
            public void OnImgClick(ArrayList<String> dataList,int position) {
                MovementPhotoPreviewActivity.startPreview(getActivity(), dataList, position);
            }
        });
        
        mAdapter.setOnDynamicItemClickListener(new NearDynamicAdapter.OnDynamicItemClickListener() {

			@Override
			public void onClick(DynamicDetail dynamic) {
				DynamicDetailActivity.starActivity(getActivity(), dynamic);
			}

			@Override
			public void onLongClick(DynamicDetail dynamic) {
			
			}
        	
		});
        
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
    	// With no item animator, resetting or inserting items redraws the list directly.
    	recycler_view.setItemAnimator(null);
    	//加载更多的view
        mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_progressbar, null);

        //底部加载更多回调
    	recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
    	    @Override
    	    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
    	        // The recycler calls this when the user scrolls to the bottom, but only while
    	        // load-more is enabled in onSuccess.
    	        mNearPageDelegate.nextPage(true);
    	    }
    	});
	}
	

    private void initMovementDelegate(View view) {
        // Like the adapter, the delegate outlives the view; only attachView is repeated, so it
        // points at the newly inflated layout.
        if (mNearPageDelegate == null) {
            mNearPageDelegate = new NearPageDelegate(getActivity());
        }
        mNearPageDelegate.attachView(view);
    }
    
    private class NearPageDelegate extends AbsPageDelegate {
        
        public NearPageDelegate(Activity activity) {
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
        
        private void loadPost(final PageItem page, boolean isCache) {
        	getPost(page,mGetDynamicProtocol);
        }
        
        
	    private void getPost(final PageItem page,final GetDynamicProtocol mGetDynamicProtocol){
	        
	        // The page number and page size come from the delegate's PageItem, and the token is
	        // read fresh on each call, including the retry after a token failure.
	        mGetDynamicProtocol.getFavDynamicList(mUser.getUsername(),Configuration.getToken(getActivity()),page.getPage(), page.getPageSize(), null, null,
                    new ResultCallback<List<DynamicDetail>>() {

                        @Override
                        public void onAfter() {
                            // Every UI callback below first checks isViewEmpty and does nothing
                            // when it is true.
                            if (!isViewEmpty()) {
                                if (isFromCache()) {
                                    mNearPageDelegate.refresh(true);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(List<DynamicDetail> data) {
                            if (!isViewEmpty()) {
                                // The first page installs the footer once, enables load-more, and
                                // replaces all adapter items instead of appending to them.
                                if (page.isFirstPage()) {
							        if(mAdapter.getCustomLoadMoreView() == null){
	                                    //设置底部加载更多view
							        	mAdapter.setCustomLoadMoreView(mLoaderMoreView);
							        }
							        //启用底部加载更多view
		                            recycler_view.enableLoadmore();
		                            mAdapter.resetDynamicDetails(data);

		                            // The empty screen is shown only for a response that did not
		                            // come from the cache and left the adapter with no items.
		                            if (!isFromCache() && isDataEmpty()) {
	                                    showEmptyUi(getString(R.string.common_loading_empty),R.drawable.icon_empty_content);
	                                } else {
	                                    showNormalUi();
									}
                                } else {
                                    // Later pages are appended only when they hold items.
                                    if (data != null && !data.isEmpty()) {
                                        mAdapter.insert(data);
                                    }
                                }

					            //loading完成
                                if (data == null || data.isEmpty() || data.size() < getPageSize()) {
					                //隐藏更多的loadingview
                                    mAdapter.setCustomLoadMoreView(null);
                                    // Reached when a page is null, empty, or shorter than the page
                                    // size. With size 20, a reply of 12 items removes the footer
                                    // and stops paging. A full 20 keeps paging on, and the next
                                    // page, if empty, ends it.
                                    mAdapter.notifyDataSetChanged();
					                //显示到底view
                                    recycler_view.disableLoadmore();
                                }
                                // The requested page size is reported here, not the number of
                                // items received.
                                onLoadingSuccess(page.getPageSize(), false, System.currentTimeMillis());
                            }
                        }

                        @Override
                        public void onFail(String errStr) {
                            if (!isViewEmpty()) {
                                onLoadingFail(errStr);
                            }
                        }

                        @Override
                        public void onGetTokenFail() {
                            // The listener is set on the shared token helper each time a token
                            // failure occurs. When it fires, it runs getPost again for the same
                            // page object.
                            mTokenHelper.getToken(getActivity());
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getPost(page,mGetDynamicProtocol);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception excp) {
                            if (!isViewEmpty()) {
                                // The exception is turned into a user-facing tip before it is
                                // passed to the delegate.
                                onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(
                                        getActivity(), excp));
                            }
                        }

                    });
	    }
        

        public void loadNormal() {
            // When items are already present, this hides the pull-to-refresh header and shows the
            // list; with no items it does nothing.
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();
            }
        }
        
        @Override
        protected boolean isDataEmpty() {
            // The adapter's item count, not the page state, decides emptiness. That count drives
            // both onStart's refresh and the empty-screen choice in onSuccess.
            return mAdapter.getAdapterItemCount() <= 0;
        }

    }
}
