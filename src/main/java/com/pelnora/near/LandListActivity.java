/*
 * Shows a paged list of LaudDetailInfo entries for the dynamic id passed in the launch intent. The
 * inner LandPageDelegate asks GetLandListProtocol for each page, and the result callback fills
 * LandListAdapter, switches between the empty and normal UI, and turns load-more on or off.
 * onStart requests the first page only while the adapter holds no rows, and scrolling to the
 * bottom asks the delegate for the next page. If the token is rejected, a new token is fetched and
 * the same page is requested again.
 */
package com.pelnora.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.near.adapter.LandListAdapter;
import com.pelnora.near.data.LaudDetailInfo;
import com.pelnora.near.protocol.GetLandListProtocol;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

public class LandListActivity extends JBXBaseDialogActivity implements View.OnClickListener {

	/**
	 * Intent key for the dynamic id; initData reads it back, and a missing extra gives a null id
	 * that is still sent with each request.
	 */
	private final static String EXTRA_DYNAMIC_ID = "EXTRA_DYNAMIC_ID";
	private UltimateRecyclerView recycler_view;

	private GetLandListProtocol mGetLandListProtocol;

	private View mView, mLoaderMoreView;
	private TopTitleView vTop;

	private String mDynamicId;
	private LandListAdapter mAdapter;

	private TokenHelper mTokenHelper;
	private LandPageDelegate mLandPageDelegate;

	public static void onStartLandListActivity(Activity act, String dynamicId) {
		Intent i = new Intent(act, LandListActivity.class);
		i.putExtra(EXTRA_DYNAMIC_ID, dynamicId);
		act.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nomal_list);
		mGetLandListProtocol = new GetLandListProtocol(self);
		mTokenHelper = new TokenHelper(self);
		// initData runs first so mDynamicId is set before any request, and the delegate is built
		// here in onCreate because onStart uses it straight away.
		initData();
		initView();
		initRecycleView();
		initMovementDelegate();
	}

	private void initData() {
		mDynamicId = getIntent().getStringExtra(EXTRA_DYNAMIC_ID);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A refresh happens only when the adapter has no rows, so coming back to a filled list
		// does not reload it.
		if (mLandPageDelegate.isDataEmpty()) {
			mLandPageDelegate.refresh(false);
		}
	}

	private void initView() {
		vTop = (TopTitleView) findViewById(R.id.v_top);
		mView = findViewById(R.id.v);
		vTop.setTopTitleViewClickListener(this);
		vTop.setTitle(getString(R.string.land_list_title));
	}

	private void initRecycleView() {
		recycler_view = (UltimateRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(self);
		if (mAdapter == null) {
			mAdapter = new LandListAdapter(self);
		}
		recycler_view.setAdapter(mAdapter);
		recycler_view.setLayoutManager(mLinearLayoutManager);
		recycler_view.setItemAnimator(null);
		// The footer is inflated with no parent and is attached to the adapter only when a first
		// page arrives.
		mLoaderMoreView = LayoutInflater.from(self).inflate(R.layout.bottom_progressbar, null);
		recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				// The load-more arguments are ignored, and paging state is left to the delegate.
				mLandPageDelegate.nextPage(true);
			}
		});
	}

	private void initMovementDelegate() {
		if (mLandPageDelegate == null) {
			mLandPageDelegate = new LandPageDelegate(self);
		}
		// The delegate gets the container view, and the request callbacks skip UI work while
		// isViewEmpty() is true.
		mLandPageDelegate.attachView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_left:
				finish();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the adapter and the footer before the delegate drops its view.
		recycler_view.setAdapter(null);
		mAdapter.setCustomLoadMoreView(null);
		mLandPageDelegate.detachView();
		mLandPageDelegate.onDestroy();
	}

	private class LandPageDelegate extends AbsPageDelegate {
		public LandPageDelegate(Activity activity) {
			super(activity);
		}

		@Override
		protected void requestPageDatas(PageItem page) {
			// Refresh pages pass false as isCache and later pages pass true; both branches of
			// loadPost call getLandList.
			if (page.isRefresh()) {
				loadPost(page, false);
			} else {
				loadPost(page, true);
			}
		}

		private void loadPost(PageItem page, boolean isCache) {
			if (isCache) {
				getLandList(page);
			} else {
				getLandList(page);
			}
		}

		private void getLandList(final PageItem page) {
			// Sends the login user name, the stored token, the dynamic id, and the page number and
			// size, with two null arguments.
			mGetLandListProtocol.getLandList(UserCache.getLoginUserName(self),
					Configuration.getToken(self), mDynamicId,
					page.getPage(), page.getPageSize(), null, null, new ResultCallback<List<LaudDetailInfo>>() {
						@Override
						public void onAfter() {
							// When the answer came from cache, a refresh(true) follows to load
							// fresh data.
							if (!isViewEmpty() && isFromCache()) {
								mLandPageDelegate.refresh(true);
							}
						}

						@Override
						public void onSuccess(List<LaudDetailInfo> data) {
							if (!isViewEmpty()) {
								// A first page replaces the adapter contents, adds the footer once
								// and turns load-more back on.
								if (page.isFirstPage()) {
									if (mAdapter.getCustomLoadMoreView() == null) {
										mAdapter.setCustomLoadMoreView(mLoaderMoreView);
									}
									recycler_view.enableLoadmore();
									mAdapter.resetLaudDetailInfos(data);
									// The empty screen is shown only for a network result that
									// leaves the adapter empty, never for a cached one.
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

								// A short page ends paging; for example, with a page size of 20, a
								// reply of 12 items removes the footer and disables load-more, and
								// null or empty data does the same.
								if (data == null || data.isEmpty() || data.size() < getPageSize()) {
									mAdapter.setCustomLoadMoreView(null);
									mAdapter.notifyDataSetChanged();
									recycler_view.disableLoadmore();
								}
								onLoadingSuccess(page.getPageSize(), false, System.currentTimeMillis());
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
							// The listener is set after getToken is called; on callback the same
							// page is requested again, reading the token from Configuration at
							// call time.
							mTokenHelper.getToken(self);
							mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
								@Override
								public void onGetTokenCallBack() {
									getLandList(page);
								}
							});
						}

						@Override
						public void onException(Exception e) {
							if (!isViewEmpty()) {
								onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
							}
						}
					});
		}

		public void loadNormal() {
			// Hides the refresh header and shows the list only if the adapter already has rows.
			if (!isDataEmpty()) {
				hideRefreshHeader();
				showNormalUi();
			}
		}

		@Override
		protected boolean isDataEmpty() {
			// The list counts as empty when the adapter reports zero items or fewer.
			return mAdapter.getAdapterItemCount() <= 0;
		}
	}

}
