/*
 * Shows the logged-in user's favourite movements as a paged list, fetching each page with
 * GetPostProtocol.getFavMovementList and the stored user name and token. onCreate builds the
 * protocols and token helper, onCreateView builds the list and attaches the page delegate, and
 * onStart starts the first refresh when the network is up and nothing is loaded yet. Item taps
 * open a detail, preview or news screen by category and post status. The edit and delete buttons
 * open the edit screen or confirm a delete, which is local for failed posts and a server call for
 * the rest. A token failure fetches a new token and repeats the same request.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.BaseFragment;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.util.ContextUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.adapter.MyMovementListAdapter;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.MovementManager;
import com.pelnora.movement.protocol.AddPostProtocol;
import com.pelnora.movement.protocol.DelePostProtocol;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

public class CollectionMovementSubFragment extends BaseFragment {

	private MovenmentPageDelegate mMovementPageDelegate;

	private View mLoaderMoreView;

	private UltimateRecyclerView recycler_view;

	private MyMovementListAdapter mAdapter;

	private View mView;

	private Handler mHandler;

	private GetPostProtocol mGetPostProtocol;

	private DelePostProtocol mDelePostProtocol;

	private TokenHelper mTokenHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_list, null);
		initRecycleView(view);
		initMovementDelegate(view);
		return view;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mGetPostProtocol = new GetPostProtocol(getActivity());
		mDelePostProtocol = new DelePostProtocol(getActivity());
		mTokenHelper = new TokenHelper(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// A network state of 0 puts the delegate into its failed state with the net-error text,
		// and no request is sent.
		if (ContextUtils.getNetworkState(getActivity()) == 0) {
			mMovementPageDelegate
					.onLoadingFail(getString(R.string.common_loading_net_error));
		} else {
			// Refreshes only when the adapter is empty, so coming back to the fragment keeps items
			// already loaded.
			if (mMovementPageDelegate.isDataEmpty()) {
				mMovementPageDelegate.refresh(false);
			}
		}
	}

	private void initRecycleView(View view) {

		recycler_view = (UltimateRecyclerView) view
				.findViewById(R.id.recycler_view);

		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
				getActivity());

		// An existing adapter is reused when the view is rebuilt while the fragment instance lives
		// on.
		if (mAdapter == null) {
			mAdapter = new MyMovementListAdapter(getActivity());
		}

		mAdapter.setOnMovementItemClickListener(new MyMovementListAdapter.OnMovementItemClickListener() {

			@Override
			public void onLongClick(Movement movement) {

			}

			@Override
			public void onClick(Movement movement) {
				// Official and user movements open the preview screen when the post status is 256
				// or 16 and the normal detail screen otherwise, each tagged with its category.
				// News items open NewsDetailActivity. Other catids do nothing.
				if (movement.getCatid() == Integer
						.parseInt(AddPostProtocol.CATID.CATID_OFFICIAL)) {
					if (movement.getMovementPostStatus() == 256
							|| movement.getMovementPostStatus() == 16) {
						MovementDetailActivity.startPreviewActivity(
								getActivity(), movement,
								MovementDetailActivity.TAG_SUB_OFFICIAL);
					} else {

						MovementDetailActivity.startActivity(getActivity(),
								movement, 0, MovementDetailActivity.TAG_SUB_OFFICIAL);
					}
				} else if (movement.getCatid() == Integer
						.parseInt(AddPostProtocol.CATID.CATID_USER)) {

					if (movement.getMovementPostStatus() == 256
							|| movement.getMovementPostStatus() == 16) {
						MovementDetailActivity.startPreviewActivity(
								getActivity(), movement,
								MovementDetailActivity.TAG_SUB_USER);
					} else {
						MovementDetailActivity.startActivity(getActivity(),
								movement, 0, MovementDetailActivity.TAG_SUB_USER);
					}
				} else if (movement.getCatid() == Integer
						.parseInt(AddPostProtocol.CATID.CATID_NEWS)) {
					// 资讯跳转不同Activity
					NewsDetailActivity.starActivity(getActivity(), movement, 0);
				}

			}
		});

		mAdapter.setOnMovementButtonClickListener(new MyMovementListAdapter.OnMovementButtonClickListener() {

			@Override
			public void onBtEditClick(Movement movement) {
				// A status above 0 passes false to the edit screen. Zero or below passes true.
				if (movement.getMovementPostStatus() > 0) {
					PostMovementActivity.startUpdateMovementActivity(
							getActivity(), movement, false);
				} else {
					PostMovementActivity.startUpdateMovementActivity(
							getActivity(), movement, true);
				}
			}

			@Override
			public void onBtDeleteClick(final Movement movement,
					final int position) {

				final ConfirmDialog mConfirmDialog = new ConfirmDialog(
						getActivity());
				mConfirmDialog.setContent(getString(R.string.is_delete_movement));
				mConfirmDialog.show();
				mConfirmDialog.setTitle("");
				mConfirmDialog.getDialog().setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								// Posts in a failed status, as MovementManager judges it, are
								// deleted locally by user id and item id and their row goes at
								// once. The rest go through deletePost, and their row is removed
								// only after the server succeeds.
								if (MovementManager.isPostFailStatus(movement
										.getMovementPostStatus())) {
									MovementManager.deleteMovement(
											UserCache
													.getLoginUserId(getActivity()),
											movement.getItemid());
									mAdapter.remove(position);
								} else {
									deletePost(movement.getItemid(), position);
								}

							}
						});

				mConfirmDialog.getDialog().setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			}
		});

		recycler_view.setAdapter(mAdapter);
		recycler_view.setLayoutManager(mLinearLayoutManager);
		recycler_view.setItemAnimator(null);
		mLoaderMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_progressbar, null);
		recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, int maxLastVisiblePosition) {
				mMovementPageDelegate.nextPage(true);
			}
		});

	}

	/**
	 * Deletes on the server with the login name and token. On success it removes the row at the
	 * position captured at tap time. A failure or an exception shows delete_movement_fail.
	 */
	private void deletePost(final String movementId, final int position) {
		mDelePostProtocol.delePost(UserCache.getLoginUserName(getActivity()),
				Configuration.getToken(getActivity()), movementId,
				new ResultCallback<String>() {
					@Override
					public void onSuccess(String data) {

						mAdapter.remove(position);

					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(getActivity(),
								R.string.delete_movement_fail);
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// Requests a new token, then reruns deletePost with the same id and
						// position once the token callback fires.
						mTokenHelper.getToken(getActivity());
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

	/**
	 * 初始化MovementDelegate
	 */
	private void initMovementDelegate(View view) {
		// The delegate is created once and attached to each new view, so its paging state outlives
		// view rebuilds.
		if (mMovementPageDelegate == null) {
			mMovementPageDelegate = new MovenmentPageDelegate(getActivity());
		}
		mMovementPageDelegate.attachView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter and load-more view are detached before the delegate is detached and
		// destroyed.
		recycler_view.setAdapter(null);
		mAdapter.setCustomLoadMoreView(null);

		mMovementPageDelegate.detachView();
		mMovementPageDelegate.onDestroy();

	}

	private class MovenmentPageDelegate extends AbsPageDelegate {

		public MovenmentPageDelegate(Activity activity) {
			super(activity);
		}

		@Override
		protected void requestPageDatas(AbsPageDelegate.PageItem page) {
			if (page.isRefresh()) {
				loadPost(page, false);
			} else {
				loadPost(page, true);
			}
		}

		private void loadPost(final AbsPageDelegate.PageItem page, boolean isCache) {
			getPost(page, mGetPostProtocol);
		}

		/**
		 * Handles every page, whether a refresh or a later page, through the shared protocol.
		 * Every callback except the token retry returns early once isViewEmpty is true.
		 */
		private void getPost(final AbsPageDelegate.PageItem page,
				GetPostProtocol getPostProtocol) {
			getPostProtocol.getFavMovementList(
					UserCache.getLoginUserName(getActivity()),
					Configuration.getToken(getActivity()), page.getPage(),
					page.getPageSize(), null, null,
					new ResultCallback<List<Movement>>() {

						@Override
						public void onAfter() {
							// When the result came from cache, a refresh(true) follows. The cached
							// list shows first and is then replaced by a network load.
							if (!isViewEmpty()) {
								if (isFromCache()) {
									mMovementPageDelegate.refresh(true);
								}
							}
						}

						@Override
						public void onSuccess(List<Movement> data) {
							if (!isViewEmpty()) {
								// On the first page the load-more footer is installed once,
								// load-more is enabled and the adapter is reset. The empty screen
								// appears only for non-cached results, so an empty cache does not
								// flash it before the network answer.
								if (page.isFirstPage()) {
									if (mAdapter.getCustomLoadMoreView() == null) {
										mAdapter.setCustomLoadMoreView(mLoaderMoreView);
									}
									recycler_view.enableLoadmore();
									mAdapter.resetMovements(data);
									if (!isFromCache() && isDataEmpty()) {
										showEmptyUi(
												getString(R.string.common_loading_empty),
												R.drawable.icon_empty_content);
									} else {
										showNormalUi();
									}

								} else {
									// Later pages only append non-empty data.
									if (data != null && !data.isEmpty()) {
										mAdapter.insert(data);
									}
								}

								// A short page ends paging. For example, with a page size of 10, a
								// page of 7, an empty page or a null page removes the footer and
								// disables load-more, while a full page of 10 keeps them.
								if (data != null && !data.isEmpty()) {
									if (data.size() < getPageSize()) {
										mAdapter.setCustomLoadMoreView(null);
										mAdapter.notifyDataSetChanged();
										recycler_view.disableLoadmore();
									}
								} else {
									mAdapter.setCustomLoadMoreView(null);
									mAdapter.notifyDataSetChanged();
									recycler_view.disableLoadmore();
								}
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
							// Requests a new token, then repeats getPost for the same page once it
							// arrives.
							mTokenHelper.getToken(getActivity());
							mTokenHelper
									.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {

										@Override
										public void onGetTokenCallBack() {
											getPost(page, mGetPostProtocol);
										}
									});
						}

						@Override
						public void onException(Exception e) {
							if (!isViewEmpty()) {
								String errorMsg = HttpExceptionHelper
										.getHttpExcetionTip(getActivity(), e);
								onLoadingFail(errorMsg);
							}
						}
					});
		}

		/**
		 * Hides the refresh header and shows the list only when some data is already loaded.
		 */
		public void loadNormal() {
			if (!isDataEmpty()) {
				hideRefreshHeader();
				showNormalUi();
			}
		}

		@Override
		protected boolean isDataEmpty() {
			return mAdapter.getAdapterItemCount() <= 0;
		}

	}

}
