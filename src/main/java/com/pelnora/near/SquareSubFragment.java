/*
 * Shows a paged list of posts for the user's city in a recycler view and lets the user open,
 * preview or delete them. The inner NearPageDelegate turns refresh and load-more requests into
 * GetDynamicProtocol calls, and the result callbacks fill the shared NearDynamicAdapter and switch
 * between empty, normal and load-more states. A delete first asks for confirmation, then either
 * drops a post that never reached the server or asks the server to delete it. When a request
 * reports a token failure, a new token is fetched and the same request runs again.
 */
package com.pelnora.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.BaseFragment;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.movement.protocol.DelePostProtocol;
import com.pelnora.near.adapter.NearDynamicAdapter;
import com.pelnora.near.adapter.NearDynamicGridAdapter;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.protocol.GetDynamicProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SquareSubFragment extends BaseFragment {

	/**
	 * Passed to DynamicDetailActivity when a row is tapped, so the detail screen is opened for a
	 * result under this code.
	 */
	public static final int REQUEST_INTO_DYNAMIC_DETAIL_CODE = 113;

	private UltimateRecyclerView recycler_view;
	private NearDynamicAdapter mAdapter;
	private NearPageDelegate mNearPageDelegate;
	private View mLoaderMoreView;
	private User mUser;

	private TokenHelper mTokenHelper;
	private GetDynamicProtocol mGetDynamicProtocol;
	private int currentPostion;

	@Override
	public void onActivityResultForFragment(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here, and getPost reads its username, so onCreate must run before any page is
		// requested.
		mUser = UserCache.getLoginUser(getActivity());
		mGetDynamicProtocol = new GetDynamicProtocol(getActivity());
		mTokenHelper = new TokenHelper(getActivity());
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
		// Loads only when the adapter has no rows, so coming back to the fragment keeps the list
		// it already has instead of fetching it again.
		if (mNearPageDelegate.isDataEmpty()) {
			mNearPageDelegate.refresh(false);
		}
	}

	private void initRecycleView(View v) {
		recycler_view = (UltimateRecyclerView) v
				.findViewById(R.id.recycler_view);
		final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
				getActivity());
		// The adapter is kept when the view is created again, so rows that are already loaded
		// survive; the listeners are set again each time.
		if (mAdapter == null) {
			mAdapter = new NearDynamicAdapter(getActivity());
		}
		mAdapter.setImgClickListener(new NearDynamicGridAdapter.OnImgClickListener() {
			@Override
			public void OnImgClick(ArrayList<String> dataList, int position) {
				MovementPhotoPreviewActivity.startPreview(getActivity(),
						dataList, position);
			}
		});
		mAdapter.setOnDynamicItemClickListener(new NearDynamicAdapter.OnDynamicItemClickListener() {

			@Override
			public void onClick(DynamicDetail dynamicDetail) {
				// 进入动态详情
				DynamicDetailActivity.starActivity(getActivity(),
						dynamicDetail,
						SquareSubFragment.REQUEST_INTO_DYNAMIC_DETAIL_CODE);
			}

			@Override
			public void onLongClick(DynamicDetail dynamicDetail) {
			}
		});
		mAdapter.setOnDynamicButtonClickListener(new NearDynamicAdapter.OnDynamicButtonClickListener() {

			@Override
			public void onBtDeleteClick(final DynamicDetail info,
					final int position) {
				ConfirmDialog mConfirmDialog = new ConfirmDialog(
						SquareSubFragment.this.getActivity());
				mConfirmDialog
						.setContent(getString(R.string.is_delete_dynamic));
				mConfirmDialog.show();
				mConfirmDialog.setTitle("");
				mConfirmDialog
						.getDialog()
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										// A post whose status marks it as failed to send is
										// removed from local storage and from the list at once,
										// with no server call; any other post needs the server
										// delete.
										if (DynamicManager
												.isPostFailStatus(info
														.getPostStatus())) {
											DynamicManager.deleteDynamic(
													UserCache
															.getLoginUserId(getActivity()),
													info.getItemid());
											mAdapter.remove(position);
										} else {
											deletePost(info.getItemid(),
													position);
										}
									}
								});
				mConfirmDialog.getDialog().setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			}
		});

		recycler_view.setAdapter(mAdapter);
		recycler_view.setLayoutManager(mLinearLayoutManager);
		recycler_view.setItemAnimator(null);

		// Inflated once per view and attached as the adapter's load-more footer when the first
		// page arrives.
		mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_progressbar, null);
		recycler_view
				.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {

					@Override
					public void loadMore(int itemsCount,
							int maxLastVisiblePosition) {
						// Scrolling to the end asks the delegate for the following page.
						mNearPageDelegate.nextPage(true);
					}
				});
	}

	/**
	 * 删除帖子
	 */
	private void deletePost(final String movementId, final int position) {
		DelePostProtocol delePostProtocol = new DelePostProtocol(getActivity());
		delePostProtocol.delePost(UserCache.getLoginUserName(getActivity()),
				Configuration.getToken(getActivity()), movementId,
				new ResultCallback<String>() {
					@Override
					public void onSuccess(String data) {
						// The row is removed only after the server confirms the delete, found again
						// by its id as the list may have changed; on failure the list stays as it was.
						int index = mAdapter.geDynamicPosition(movementId);
						if (index >= 0) {
							mAdapter.remove(index);
						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(getActivity(),
								R.string.delete_movement_fail);
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// After a new token is fetched, the callback runs deletePost again with
						// the same id and position.
						mTokenHelper.getToken(SquareSubFragment.this
								.getActivity());
						mTokenHelper
								.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
									@Override
									public void onGetTokenCallBack() {
										deletePost(movementId, position);
									}
								});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(getActivity(),
								R.string.delete_movement_fail);
					}
				});

	}

	private void initMovementDelegate(View v) {
		if (mNearPageDelegate == null) {
			mNearPageDelegate = new NearPageDelegate(getActivity());
		}
		mNearPageDelegate.attachView(v);
	}

	private class NearPageDelegate extends AbsPageDelegate {

		public NearPageDelegate(Activity activity) {
			super(activity);
		}

		@Override
		protected void requestPageDatas(PageItem page) {
			// Refresh and next-page requests both end in getPost, which sends the page number and
			// page size of the given PageItem.
			if (page.isRefresh()) {
				loadPost(page, false);
			} else {
				loadPost(page, true);
			}
		}

		private void loadPost(PageItem page, boolean isCache) {
			getPost(page, mGetDynamicProtocol);
		}

		private void getPost(final PageItem page,
				final GetDynamicProtocol mGetDynamicProtocol) {
			// The selected city's name is used when it is non-empty; otherwise the location city
			// is sent, so an empty selected name falls back to the detected city.
			mGetDynamicProtocol
					.getDynamicList(
							mUser.getUsername(),
							Configuration.getToken(SquareSubFragment.this
									.getActivity()),
							page.getPage(),
							page.getPageSize(),
							TextUtils
									.isEmpty(Configuration
											.getSelectCity(
													SquareSubFragment.this
															.getActivity())
											.getCityName()) ? Configuration
									.getLocationCity(SquareSubFragment.this
											.getActivity())
									: Configuration.getSelectCity(
											SquareSubFragment.this
													.getActivity())
											.getCityName(), null, null,
							new ResultCallback<List<DynamicDetail>>() {
								@Override
								public void onAfter() {
									// When the delegate reports a cached result and the view is
									// still present, a refresh runs so that data from the server
									// replaces it.
									if (!isViewEmpty() && isFromCache()) {
										mNearPageDelegate.refresh(true);
									}
								}

								@Override
								public void onSuccess(List<DynamicDetail> data) {
									// Each UI callback returns early when isViewEmpty() is true,
									// so no list or UI state is changed for that result.
									if (isViewEmpty()) {
										return;
									}

									// The first page replaces every row and turns load-more back
									// on; the empty state is shown only for a non-cached result
									// that left the adapter with no rows.
									if (page.isFirstPage()) {
										if (mAdapter.getCustomLoadMoreView() == null) {
											mAdapter.setCustomLoadMoreView(mLoaderMoreView);
										}
										recycler_view.enableLoadmore();
										mAdapter.resetDynamicDetails(data);
										if (!isFromCache() && isDataEmpty()) {
											showEmptyUi(
													getString(R.string.common_loading_empty),
													R.drawable.icon_empty_content);
										} else {
											showNormalUi();
										}
									} else if (data != null && !data.isEmpty()) {
										// Later pages append rows, and only when the server
										// returned some.
										mAdapter.insert(data);
									}

									// A short page ends paging: with a page size of 20, a reply of
									// 12 rows, 0 rows or null removes the footer and turns
									// load-more off.
									if (data == null
											|| data.isEmpty()
											|| data.size() < getPageSize()) {
										// last page: drop the load-more footer
										mAdapter.setCustomLoadMoreView(null);
										mAdapter.notifyDataSetChanged();
										recycler_view.disableLoadmore();
									}

									onLoadingSuccess(page.getPageSize(), false,
											System.currentTimeMillis());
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
									// After a new token is fetched, the same page is requested
									// again through getPost.
									mTokenHelper
											.getToken(SquareSubFragment.this
													.getActivity());
									mTokenHelper
											.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
												@Override
												public void onGetTokenCallBack() {
													getPost(page,
															mGetDynamicProtocol);
												}
											});
								}

								@Override
								public void onException(Exception e) {
									if (isViewEmpty()) {
										return;
									}
									onLoadingFail(HttpExceptionHelper
											.getHttpExcetionTip(
													SquareSubFragment.this
															.getActivity(), e));
								}
							});
		}

		public void loadNormal() {
			// Does nothing while the adapter has no rows; otherwise hides the pull-to-refresh
			// header and shows the list.
			if (isDataEmpty()) {
				return;
			}
			hideRefreshHeader();
			showNormalUi();
		}

		@Override
		protected boolean isDataEmpty() {
			// Emptiness is judged by the adapter's item count alone, which is what onStart and the
			// first-page result check.
			return mAdapter.getAdapterItemCount() <= 0;
		}

	}

}
