/*
 * Shows the dynamics posted by one user, named by the username extra, as a paged list with
 * load-more and delete. onCreate builds the protocols, the title, the adapter and the page
 * delegate, then registers a local receiver on PostDynamicService.RESULT_ACTION. Both onStart and
 * that receiver force a refresh when Configuration flags a new post by the logged-in user, then
 * reload that user's local sending and failed items into the adapter. Pages are fetched by
 * GetDynamicProtocol through DynamicPageDelegate, whose callback replaces or extends the adapter
 * rows and turns off load-more on a short page. Failed posts are deleted locally, other posts
 * through DelePostProtocol, and a token failure fetches a new token and repeats the same request.
 */
package com.pelnora.near;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.base.async.AsynckExecutor;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.ui.widget.TopTitleView;
import com.base.util.ContextUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.movement.protocol.DelePostProtocol;
import com.pelnora.near.adapter.NearDynamicAdapter;
import com.pelnora.near.adapter.NearDynamicGridAdapter;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.protocol.GetDynamicProtocol;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人发表的动态
 */
public class MyDynamicListActivity extends JBXBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the username whose dynamics are listed; onCreate reads it once.
     */
    private static final String EXTRA_USERNAME = "EXTRA_USERNAME";

    private TopTitleView vTop;
    /**
     * Container handed to the page delegate by attachView in initMovementDelegate.
     */
    private View mView; //中间需要

    /**
     * Owner of the listed dynamics, sent with every page request. initView calls equals on it, so
     * the extra must be present.
     */
    private String mUsername;
    private GetDynamicProtocol mGetPostProtocol;
    private DelePostProtocol mDelePostProtocol;
    /**
     * Used by deletePost and getMyPost to fetch a new token before they repeat a call that failed
     * on its token.
     */
    private TokenHelper mTokenHelper;

    private UltimateRecyclerView recycler_view;
    /**
     * Load-more footer. getMyPost puts it on the adapter for a first page and removes it after a
     * short page; onDestroy also removes it.
     */
    private View mLoaderMoreView;
    private NearDynamicAdapter mAdapter;
    private DynamicPageDelegate mDynamicPageDelegate;

    /**
     * Created in onCreate on the main thread, so runnables posted from the background task in
     * getPostStatusDynamic run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Built once and kept, so a second register call can unregister this same instance first.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Pass the logged-in user's own name to get the "my posts" title; any other name gets the
     * other title.
     */
    public static void onStartMyDynamicListActivity(Activity act, String username) {
        Intent i = new Intent(act, MyDynamicListActivity.class);
        i.putExtra(EXTRA_USERNAME, username);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomal_list);
        mHandler = new Handler();
        mGetPostProtocol = new GetDynamicProtocol(self);
        mDelePostProtocol = new DelePostProtocol(self);
        mTokenHelper = new TokenHelper(self);
        // Must be read before initView, which compares it with the login name.
        mUsername = getIntent().getStringExtra(EXTRA_USERNAME);
        initView();
        // initRecycleView creates mAdapter and initMovementDelegate creates the delegate. Both
        // must exist before the receiver or onStart run, because those call into them.
        initRecycleView();
        initMovementDelegate();
        registerUploadDynamicBroadcast();
    }

    /**
     * 注册广播接收器。监听是否需要更新活动列表
     */
    private void registerUploadDynamicBroadcast() {
        // Builds the receiver on the first call. On later calls it unregisters the existing
        // receiver before registering it again, so the same receiver is never registered twice.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Same flag handling as in onStart. The flag is kept per logged-in user id and
                    // cleared before the refresh, so one set flag leads to one forced refresh.
                    if (Configuration.isNewPostDynamic(self, UserCache.getLoginUserId(self))) {
                        Configuration.clearNewPostDynamic(self, UserCache.getLoginUserId(self));
                        mDynamicPageDelegate.refresh(true);
                    }
                    // Runs on every broadcast, even when the flag is not set, so the local sending
                    // and failed items are reloaded each time.
                    getPostStatusDynamic();
                }
            };
        } else {
            unRegisterUploadDynamicBroadcast();
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(self).registerReceiver(mBroadcastReceiver,
                new IntentFilter(PostDynamicService.RESULT_ACTION));
    }

    private void unRegisterUploadDynamicBroadcast() {
        LocalBroadcastManager.getInstance(self).unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 个人中心 获取正在发送的动态和发送失败的动态
     */
    private void getPostStatusDynamic() {
        // Reads the local sending and failed dynamics off the main thread. The result is then
        // posted through mHandler, because the adapter must only be changed on the UI thread.
        AsynckExecutor.executeBackgroundTask(new Runnable() {
            @Override
            public void run() {
                final List<DynamicDetail> dynamicDetails = DynamicManager.getPostStatusDynamic(UserCache.getLoginUserId(self), self);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setPostStatusDynamic(dynamicDetails);
                        if (dynamicDetails != null && dynamicDetails.size() > 0) {

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked again on each return to the screen, in the same way as the receiver does.
        if (Configuration.isNewPostDynamic(self, UserCache.getLoginUserId(self))) {
            Configuration.clearNewPostDynamic(self, UserCache.getLoginUserId(self));
            mDynamicPageDelegate.refresh(true);
        }
        getPostStatusDynamic();
        // Runs only when the adapter has no rows. If Configuration records that the user has no
        // posts, the current page is requested directly. Otherwise a network state of 0 shows the
        // net error, and any other state starts a non-forced refresh.
        if (mDynamicPageDelegate.isDataEmpty()) {
            if (Configuration.isPostEmpty(self, UserCache.getLoginUserId(self))) {
                mDynamicPageDelegate.requestPageDatas(mDynamicPageDelegate.buildCurrentItemPage(true));
            } else {
                if (ContextUtils.getNetworkState(self) == 0) {
                    mDynamicPageDelegate.onLoadingFail(getString(R.string.common_loading_net_error));
                } else {
                    mDynamicPageDelegate.refresh(false);
                }
            }
        }
    }

    private void initView() {
        vTop = (TopTitleView) findViewById(R.id.v_top);
        mView = findViewById(R.id.v);
        vTop.setTopTitleViewClickListener(this);
        // Chooses the title by comparing the listed username with the login name.
        if (mUsername.equals(UserCache.getLoginUserName(self))) {
            vTop.setTitle(getString(R.string.profile_post_dynamic));
        } else {
            vTop.setTitle(getString(R.string.his_post_dynamic_title));
        }
    }

    /**
     * 设置全自动加载的listview 初始化它的adapter
     */
    private void initRecycleView() {
        recycler_view = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(self);
        // Reused if it already exists; the listeners below are set on it in either case.
        if (mAdapter == null) {
            mAdapter = new NearDynamicAdapter(self);
        }
        // A tapped image opens the photo preview on the full image list at the tapped index.
        mAdapter.setImgClickListener(new NearDynamicGridAdapter.OnImgClickListener() {
            @Override
            public void OnImgClick(ArrayList<String> dataList, int position) {
                MovementPhotoPreviewActivity.startPreview(self, dataList, position);
            }
        });
        mAdapter.setOnDynamicItemClickListener(new NearDynamicAdapter.OnDynamicItemClickListener() {
            @Override
            public void onClick(DynamicDetail dynamicDetail) {
                DynamicDetailActivity.starActivity(self, dynamicDetail);
            }

            @Override
            public void onLongClick(DynamicDetail dynamicDetail) {
            }
        });
        mAdapter.setOnDynamicItemClickListener(new NearDynamicAdapter.OnDynamicItemClickListener() {
            @Override
            public void onClick(DynamicDetail dynamicDetail) {
                DynamicDetailActivity.starActivity(self, dynamicDetail);
            }

            @Override
            public void onLongClick(DynamicDetail dynamicDetail) {
            }
        });
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        // With no item animator, inserts and removals redraw at once.
        recycler_view.setItemAnimator(null);
        // Inflated without a parent. getMyPost later installs it as the adapter's load-more view.
        mLoaderMoreView = LayoutInflater.from(self).inflate(R.layout.bottom_progressbar, null);
        recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Each time the list reaches its end, the delegate is asked for the next page.
                mDynamicPageDelegate.nextPage(true);
            }
        });
        //  设置删除动态的回调
        mAdapter.setOnDynamicButtonClickListener(new NearDynamicAdapter.OnDynamicButtonClickListener() {
            @Override
            public void onBtDeleteClick(final DynamicDetail dynamicDetail, final int position) {
                // A delete is only carried out after the user confirms in this dialog.
                final ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                mConfirmDialog.setContent(getString(R.string.is_delete_dynamic));
                mConfirmDialog.show();
                mConfirmDialog.setTitle("");
                mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (DynamicManager.isPostFailStatus(dynamicDetail.getPostStatus())) { //如果是发送失败 删除走本地
                            DynamicManager.deleteDynamic(UserCache.getLoginUserId(self), dynamicDetail.getItemid());
                            // A local delete removes the row at the tapped position at once. A
                            // server delete waits for success and then finds the row again in
                            // deletePost.
                            mAdapter.remove(position);
                        } else {
                            deletePost(dynamicDetail.getItemid(), position);
                        }
                    }
                });
                mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * On success the row is found again by its id, as the list may have changed since the delete
     * button was pressed.
     */
    private void deletePost(final String movementId, final int position) {
        mDelePostProtocol.delePost(UserCache.getLoginUserName(self), Configuration.getToken(self), movementId,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Only a non-negative index is removed, so a row that is no longer listed
                        // is left alone.
                        int index = mAdapter.geDynamicPosition(movementId);
                        if (index >= 0) {
                            mAdapter.remove(index);
                        }
                    }

                    @Override
                    public void onFail(String text) {
                        ToastUtils.showToastShort(self, R.string.delete_movement_fail);
                    }

                    @Override
                    public void onGetTokenFail() throws Exception {
                        // On a token failure, fetches a new token. Its callback then repeats the
                        // whole delete with the same id and position.
                        mTokenHelper.getToken(self);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                deletePost(movementId, position);
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        // Exceptions get the same toast as a failure reported by the server.
                        ToastUtils.showToastShort(self, R.string.delete_movement_fail);
                    }
                });
    }

    /**
     * 初始化活动的分页
     */
    private void initMovementDelegate() {
        // Created once; attachView links it to the mView container from initView.
        if (mDynamicPageDelegate == null) {
            mDynamicPageDelegate = new DynamicPageDelegate(self);
        }
        mDynamicPageDelegate.attachView(mView);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Paging built on AbsPageDelegate. The base class calls requestPageDatas with each PageItem
     * and asks isDataEmpty about the adapter; the rest of the activity drives it through refresh,
     * nextPage and requestPageDatas.
     */
    private class DynamicPageDelegate extends AbsPageDelegate {

        public DynamicPageDelegate(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPageDatas(PageItem page) {
            if (page.isRefresh()) {
                // 拉新数据，不从缓存获取，强制刷新
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }


        /**
         * @param page
         * @param isCache 是否从缓存获取
         */
        private void loadPost(final PageItem page, final boolean isCache) {
            getMyPost(page, mGetPostProtocol);
        }

        private void getMyPost(final PageItem page, GetDynamicProtocol getPostProtocol) {
            // Requests page number page.getPage() with page.getPageSize() rows for mUsername,
            // sending the current token.
            getPostProtocol.getMyDynamicList(mUsername,
                    Configuration.getToken(self),
                    page.getPage(),
                    page.getPageSize(),
                    null,
                    null,
                    new ResultCallback<List<DynamicDetail>>() {
                        @Override
                        public void onAfter() {
                            // When the result came from cache and the view is still attached, a
                            // forced refresh follows to fetch live data.
                            if (!isViewEmpty() && isFromCache()) {
                                mDynamicPageDelegate.refresh(true);
                            }
                        }

                        @Override
                        public void onSuccess(List<DynamicDetail> data) {
                            // Nothing is changed while isViewEmpty reports true.
                            if (!isViewEmpty()) {
                                // A first page replaces every row and turns load-more back on. It
                                // also puts back the footer that an earlier short page removed.
                                if (page.isFirstPage()) {
                                    if (mAdapter.getCustomLoadMoreView() == null) {
                                        mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                    }
                                    recycler_view.enableLoadmore();
                                    mAdapter.resetDynamicDetails(data);
                                    // After the reset, an empty result shows the empty state,
                                    // unless the result came from cache.
                                    if (isFromCache() || !isDataEmpty()) {
                                        showNormalUi();
                                    } else {
                                        showEmptyUi(getString(R.string.common_loading_empty), R.drawable.icon_empty_content);
                                    }
                                } else if (data != null && !data.isEmpty()) {
                                    mAdapter.insert(data);
                                }
                                // A page shorter than the page size is treated as the last one.
                                // For example, with a size of 20, a page of 20 rows keeps
                                // load-more on, while 7 rows or 0 rows remove the footer and turn
                                // load-more off.
                                if (data == null || data.isEmpty() || data.size() < getPageSize()) {
                                    mAdapter.setCustomLoadMoreView(null);
                                    mAdapter.notifyDataSetChanged();
                                    recycler_view.disableLoadmore();
                                }
                                // Reports the requested page size to the delegate, not the number
                                // of rows received.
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
                            // After a new token is fetched, the same PageItem is requested again.
                            mTokenHelper.getToken(self);
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getMyPost(page, mGetPostProtocol);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            if (!isViewEmpty()) {
                                // HttpExceptionHelper turns the exception into the message shown
                                // in the failure state.
                                onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
                            }
                        }
                    });
        }

        /**
         * Hides the refresh header and shows the list, but only when rows exist.
         */
        public void loadNormal() {
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Empty means the adapter counts no items. onStart depends on this check to decide on
            // the first load.
            return mAdapter.getAdapterItemCount() <= 0;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so that later broadcasts no longer reach this screen. The
        // adapter, footer and delegate are then released.
        unRegisterUploadDynamicBroadcast();
        recycler_view.setAdapter(null);
        mAdapter.setCustomLoadMoreView(null);
        mDynamicPageDelegate.detachView();
        mDynamicPageDelegate.onDestroy();
    }

}
