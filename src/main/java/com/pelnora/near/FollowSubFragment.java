/*
 * Shows a paged list of posts from the users the logged-in user follows, in a recycler view driven
 * by an inner page delegate. For each page, the delegate asks the dynamic protocol with the cached
 * user name and the current token. It then fills or extends the adapter, shows the empty or normal
 * state, and turns load-more off once a short page arrives. onCreate must run before onCreateView,
 * because the user, protocol and token helper it sets are used by every request. onStart then
 * starts the first load, but only while the list is empty.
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

public class FollowSubFragment extends BaseFragment {

	private NearPageDelegate mNearPageDelegate;
	private UltimateRecyclerView recycler_view; // 列表
	private NearDynamicAdapter mAdapter;
	private View mLoaderMoreView; // 加载更多
	private GetDynamicProtocol mGetDynamicProtocol;
	private User mUser;
	private TokenHelper mTokenHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login user is read once, and getPost calls getUsername on it for every request, so
		// it must not be null once loading starts.
		mUser = UserCache.getLoginUser(getActivity());
		mGetDynamicProtocol = new GetDynamicProtocol( getActivity());
		mTokenHelper = new TokenHelper( getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_near_list, null);
		initRecycleView(v);
		initMovementDelegate(v);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A network state of 0 is taken as offline, so the delegate shows the network error
		// instead of loading.
		if (ContextUtils.getNetworkState(getActivity()) == 0) { // 无网
			mNearPageDelegate.onLoadingFail(getString(R.string.common_loading_net_error));
		} else {
			// Loading only while the adapter is empty keeps a return to this fragment from
			// reloading a list it already shows.
			if (mNearPageDelegate.isDataEmpty()) {
				mNearPageDelegate.refresh(false);
			}
		}
	}

	/**
	 * 初始化 uRecyclerView，包含下拉刷新与添加监听器
	 */
	private void initRecycleView(View v) {
		recycler_view = (UltimateRecyclerView) v.findViewById(R.id.recycler_view);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
		// The adapter is kept across view re-creation, so the listeners below are set again on the
		// same instance.
		if (mAdapter == null) {
			mAdapter = new NearDynamicAdapter(getActivity());
		}
		mAdapter.setImgClickListener(new NearDynamicGridAdapter.OnImgClickListener() {

			@Override
			public void OnImgClick(ArrayList<String> dataList, int position) {
				MovementPhotoPreviewActivity.startPreview(getActivity(), dataList, position);
			}
		});

		mAdapter.setOnDynamicItemClickListener(new NearDynamicAdapter.OnDynamicItemClickListener() {
			@Override
			public void onClick(DynamicDetail dynamicDetail) {
				DynamicDetailActivity.starActivity(getActivity(), dynamicDetail);
			}

			@Override
			public void onLongClick(DynamicDetail dynamicDetail) {
			}
		});

		recycler_view.setAdapter(mAdapter);
		recycler_view.setLayoutManager(mLinearLayoutManager);
		recycler_view.setItemAnimator(null);
		// The footer is inflated here but handed to the adapter only when a first page succeeds.
		mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_progressbar, null);

		recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				// Reaching the end of the list asks the delegate for the next page.
				mNearPageDelegate.nextPage(true);
			}
		});
	}

	/**
	 * 初始化加载帮助类
	 */
	private void initMovementDelegate(View v) {
		if (mNearPageDelegate == null) {
			mNearPageDelegate = new NearPageDelegate(getActivity());
		}
		mNearPageDelegate.attachView(v);
	}

	/**
	 * NearPageDelegate
	 */
	private class NearPageDelegate extends AbsPageDelegate {

		public NearPageDelegate(final Activity activity) {
			super(activity);
		}

		@Override
		protected void requestPageDatas(final PageItem page) {
			// Both branches call loadPost, which sends the same request either way.
			if (page.isRefresh()) {
				loadPost(page,false);
			} else {
				loadPost(page,true);
			}
		}

		
		private void loadPost(final PageItem page, boolean isCache) {
			getPost(page,mGetDynamicProtocol);
		}
		private void getPost(final PageItem page, final GetDynamicProtocol mGetDynamicProtocol) {
			mGetDynamicProtocol.getFollowDynamicList(mUser.getUsername(),Configuration.getToken(FollowSubFragment.this.getActivity()),page.getPage(), page.getPageSize(), null, null, new ResultCallback<List<DynamicDetail>>() {
				@Override
				public void onAfter() {
					// When the delegate marks the result as coming from cache, a refresh is
					// started right after it.
					if (!isViewEmpty()) {
						if (isFromCache()) {
							mNearPageDelegate.refresh(true);
						}
					}
				}

				@Override
				public void onSuccess(List<DynamicDetail> data) {
					if (isViewEmpty()) {
						return;
					}
					// A first page replaces the adapter content and re-enables load-more, which an
					// earlier short page may have turned off.
					if (page.isFirstPage()) {
						if (mAdapter.getCustomLoadMoreView() == null) {
							mAdapter.setCustomLoadMoreView(mLoaderMoreView);
						}
						recycler_view.enableLoadmore();
						mAdapter.resetDynamicDetails(data);
						// The empty state is shown only when the result is not from cache and the
						// adapter holds no items.
						if (!isFromCache() && isDataEmpty()) {
							showEmptyUi(getString(R.string.common_loading_empty), R.drawable.icon_empty_content);
						} else {
							showNormalUi();
						}
					} else {
						if (data != null && !data.isEmpty()) {
							mAdapter.insert(data);
						}
					}

					// A page shorter than the page size is the last one: with a page size of 20, a
					// reply of 12 items removes the footer and disables load-more, and a null or
					// empty reply does the same.
					if (data == null || data.isEmpty() || data.size() < getPageSize()) {
						mAdapter.setCustomLoadMoreView(null);
						mAdapter.notifyDataSetChanged();
						recycler_view.disableLoadmore();
					}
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
					// Once a new token arrives, the same page is requested again, and getPost
					// reads the token afresh so the retry sends the new one.
					mTokenHelper.getToken(FollowSubFragment.this.getActivity());
					mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
						@Override
						public void onGetTokenCallBack() {
							getPost(page,mGetDynamicProtocol);
						}
					});
				}
				@Override
				public void onException(Exception e) {
					if (isViewEmpty()) {
						return;
					}
					onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(FollowSubFragment.this.getActivity(), e));
				}
			});
		};

		public void loadNormal() {
			if (!isDataEmpty()) {
				hideRefreshHeader();
				showNormalUi();
			}
		}

		@Override
		protected boolean isDataEmpty() {
			// Emptiness is judged from the adapter's item count, not from the last reply.
			return mAdapter.getAdapterItemCount() <= 0;
		}

	}
}
