/*
 * Lists one user's follow relations, either the users they follow or the users who follow them,
 * chosen by a page type passed in the launching intent together with the user name. The page type
 * picks the title in initView and is handed to the adapter. In the page delegate it also decides
 * which of the two list protocols is asked for each page. Each reply fills or extends the adapter,
 * shows the empty or normal state and stops load-more after a short page, while a token failure
 * fetches a new token and repeats the same page. onCreate reads the intent before building the
 * views, and onDestroy releases the adapter, footer and delegate.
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
import com.pelnora.near.adapter.FollowListAdapter;
import com.pelnora.near.data.FollowDetailInfo;
import com.pelnora.near.protocol.GetFollowerListProtocol;
import com.pelnora.near.protocol.GetToFollowerListProtocol;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

public class FollowerListActivity extends JBXBaseDialogActivity  implements View.OnClickListener{
	/**
	 * Types 0 and 2 load the to-follow list and types 1 and 3 load the follower list, so the _MINE
	 * values differ from the others only in the title and in the type given to the adapter.
	 */
	public static final int  PAGE_TO_FOLLOW_MINE =0;//我要关注的人
	public static final int PAGE_FOLLOWER_MINE =1;//关注我的人
	public static final int PAGE_TO_FOLLOW = 2;//他要关注的人
	public static final int PAGE_FOLLOWER =3;// 关注他的人
	
	private static final String EXTRA_USERNAME="EXTRA_USERNAME";
	private static final String EXTRA_PAGE_TYPE="EXTRA_PAGE_TYPE";
	private UltimateRecyclerView recycler_view; // 列表
	private FollowListAdapter mAdapter;
	private FollowerPageDelegate mfollowerPageDelegate;
	private GetFollowerListProtocol mGetFollowerListProtocol;
	private GetToFollowerListProtocol mGetToFollowerListProtocol;
	private String mUsername;
	/**
	 * Used when the intent carries no page type.
	 */
	private int mPageType = PAGE_TO_FOLLOW;
	private View mLoaderMoreView; // 加载更多
	private TopTitleView vTop;
	private View mView;
	private TokenHelper mTokenHelper;
	/**
	 * Both extras are read back in initData, and pagType should be one of the four PAGE_
	 * constants, since any other value leaves the title unset and loads the follower list.
	 */
	public static void onStartFollowerListActivity(Activity act,String usename,int pagType){
		Intent i = new Intent(act, FollowerListActivity.class);
		 i.putExtra(EXTRA_USERNAME, usename);
		 i.putExtra(EXTRA_PAGE_TYPE, pagType);
		 act.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nomal_list);
		mGetFollowerListProtocol = new GetFollowerListProtocol(self);
		mGetToFollowerListProtocol=new GetToFollowerListProtocol(self);
		mTokenHelper =new TokenHelper(self);
		// initData must run first, because initView and initRecycleView both read mPageType, and
		// the delegate that onStart uses is created last.
		initData();
		initView();
		initRecycleView();
		initMovementDelegate();
		
	}

	private void initData() {
		mUsername = getIntent().getStringExtra(EXTRA_USERNAME);
		// If the extra is missing, the field's own default, PAGE_TO_FOLLOW, is kept.
		mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE,mPageType);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only an empty list triggers a load, so coming back to this screen keeps the rows already
		// shown.
		if (mfollowerPageDelegate.isDataEmpty()) {
			mfollowerPageDelegate.refresh(false);
		}
	}
	private void initView() {
		vTop=(TopTitleView) findViewById(R.id.v_top);
		 mView = findViewById(R.id.v);
		 vTop.setTopTitleViewClickListener(this);
		 if(mPageType==PAGE_TO_FOLLOW){
			 vTop.setTitle(getString(R.string.bt_his_follower));
		 }else if(mPageType==PAGE_FOLLOWER){
			 vTop.setTitle(getString(R.string.bt_follower_his));
		 }else if(mPageType==PAGE_TO_FOLLOW_MINE){
			 vTop.setTitle(getString(R.string.profile_bt_mine_follower));
		 }else if(mPageType==PAGE_FOLLOWER_MINE){
			 vTop.setTitle(getString(R.string.profile_bt_follower_mine));
		 }
	}
	/**
	 * 初始化 uRecyclerView，包含下拉刷新与添加监听器
	 */
	private void initRecycleView() {
		recycler_view = (UltimateRecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(self);
		if (mAdapter == null) {
			// The adapter receives the page type when it is created, and the type does not change
			// for the life of this activity.
			mAdapter = new FollowListAdapter(self,mPageType);
		}
		recycler_view.setAdapter(mAdapter);
		recycler_view.setLayoutManager(mLinearLayoutManager);
		recycler_view.setItemAnimator(null);
		mLoaderMoreView = LayoutInflater.from(self).inflate(R.layout.bottom_progressbar, null);

		recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				mfollowerPageDelegate.nextPage(true);
			}
		});
	}
	/**
	 * 初始化加载帮助类
	 */
	private void initMovementDelegate() {
		if (mfollowerPageDelegate == null) {
			mfollowerPageDelegate = new FollowerPageDelegate(self);
		}
		// The delegate is attached to the container view found in initView, not to the recycler
		// view itself.
		mfollowerPageDelegate.attachView(mView);
	}


	/**
	 * FollowerPageDelegate
	 */
	private class FollowerPageDelegate extends AbsPageDelegate {

		public FollowerPageDelegate(final Activity activity) {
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
			// Types 2 and 0 use the to-follow protocol, and every other value falls through to the
			// follower protocol.
			if(mPageType==PAGE_TO_FOLLOW||mPageType==PAGE_TO_FOLLOW_MINE ){
				getToFollowerPost(page);
			}else{
				getFollowerPost(page);
			}
		}

		private void getFollowerPost(final PageItem page) {
			mGetFollowerListProtocol.getFollowerList(mUsername,Configuration.getToken(self), page.getPage(), page.getPageSize(), new ResultCallback<List<FollowDetailInfo>>() {
				@Override
				public void onAfter() {
					// A result that the delegate marks as coming from cache is followed at once by
					// a refresh.
					if (!isViewEmpty()) {
						if (isFromCache()) {
							mfollowerPageDelegate.refresh(true);
						}
					}
				}

				@Override
				public void onSuccess(List<FollowDetailInfo> data) {
					if (isViewEmpty()) {
						return;
					}
					// A first page replaces all rows and re-enables load-more, while later pages
					// are appended only when they are non-empty.
					if (page.isFirstPage()) {
						if (mAdapter.getCustomLoadMoreView() == null) {
							mAdapter.setCustomLoadMoreView(mLoaderMoreView);
						}
						recycler_view.enableLoadmore();
						mAdapter.resetFollowDetailInfos(data);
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

					// A short page ends paging: with a page size of 20 and 7 rows returned, the
					// footer is removed, the adapter redrawn and load-more disabled, and null or
					// empty replies do the same.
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
					// A new token is fetched and the same page retried, and since getFollowerPost
					// reads the token again, the retry sends the new one.
					mTokenHelper.getToken(self);
					mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
						@Override
						public void onGetTokenCallBack() {
							getFollowerPost(page);
						}
					});
				}
				@Override
				public void onException(Exception e) {
					if (isViewEmpty()) {
						return;
					}
					// The exception is turned into a message text before the delegate shows the
					// failure.
					onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
				}
			});

		}
		private void getToFollowerPost(final PageItem page) {
			// Mirrors getFollowerPost step for step but asks the to-follow protocol, so any change
			// to paging or state handling must be made in both.
			mGetToFollowerListProtocol.getToFollowerList(mUsername,Configuration.getToken(self), page.getPage(), page.getPageSize(), new ResultCallback<List<FollowDetailInfo>>() {
				@Override
				public void onAfter() {
					if (!isViewEmpty()) {
						if (isFromCache()) {
							mfollowerPageDelegate.refresh(true);
						}
					}
				}

				@Override
				public void onSuccess(List<FollowDetailInfo> data) {
					if (isViewEmpty()) {
						return;
					}
					if (page.isFirstPage()) {
						if (mAdapter.getCustomLoadMoreView() == null) {
							mAdapter.setCustomLoadMoreView(mLoaderMoreView);
						}
						recycler_view.enableLoadmore();
						mAdapter.resetFollowDetailInfos(data);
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
					mTokenHelper.getToken(self);
					mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
						@Override
						public void onGetTokenCallBack() {
							
							// The retry calls this same method, so it stays on the to-follow list.
							getToFollowerPost(page);
						}
					});
				}
				@Override
				public void onException(Exception e) {
					if (isViewEmpty()) {
						return;
					}
					onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
				}
			});

		}

		public void loadNormal() {
			if (!isDataEmpty()) {
				hideRefreshHeader();
				showNormalUi();
			}
		}

		@Override
		protected boolean isDataEmpty() {
			// Emptiness is measured by the adapter's item count, which both onStart and the
			// first-page empty check depend on.
			return mAdapter.getAdapterItemCount() <= 0;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title button closes the screen, and other clicks are ignored.
		case R.id.bt_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is detached from the view and its footer cleared before the delegate is
		// detached and destroyed.
		recycler_view.setAdapter(null);
		mAdapter.setCustomLoadMoreView(null);
		mfollowerPageDelegate.detachView();
		mfollowerPageDelegate.onDestroy();
	}



}
