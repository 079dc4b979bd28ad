/*
 * Lists the logged-in user's movements page by page from the server, and for page type "1" also
 * merges in posts stored on the device whose upload has not finished. onCreate reads the page
 * type, builds the protocols, header and adapter, and then attaches a MovenmentPageDelegate, which
 * sends getMyMovementList requests and writes the results into the adapter. onStart starts the
 * first load when the list is empty and, for type "1", checks for a new post and reloads the local
 * upload statuses; a local broadcast from UploadMovementService repeats that check. Item taps open
 * detail or preview screens, and deletes either remove a local post directly or ask the server
 * first.
 */
package com.pelnora.movement;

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

/**
 * 我的投稿
 *
 */
public class MyMovementListActivity extends JBXBaseActivity implements View.OnClickListener {
    private TopTitleView vTop;
    private View mView;
    private UltimateRecyclerView recycler_view;
    private View mLoaderMoreView;
    private MyMovementListAdapter mAdapter;
    private GetPostProtocol mGetPostProtocol;
    private DelePostProtocol mDelePostProtocol;
    private TokenHelper mTokenHelper;
    private MovenmentPageDelegate mMovementPageDelegate;
    /**
     * The starting intent must carry this extra, since mPageType.equals is called on it without a
     * null check; the value is also sent as a request parameter in getPost.
     */
    public static final String EXTRA_PAGE_TYPE = "EXTRA_PAGE_TYPE";
    private String mPageType;
    private Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver;

    public static void onStartMyMovementListActivity(Activity act, String type) {
        Intent intent = new Intent(act, MyMovementListActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomal_list);
        mHandler = new Handler();
        mGetPostProtocol = new GetPostProtocol(self);
        mDelePostProtocol = new DelePostProtocol(self);
        mTokenHelper = new TokenHelper(self);
        // initData must run before initView, which reads mPageType, and the adapter must exist
        // before the delegate asks isDataEmpty.
        initData();
        initView();
        initRecycleView();

        initMovementDelegate();

        // Only type "1" listens for upload results from UploadMovementService.
        if (mPageType.equals("1")) {
            registerUploadMovementBroadcast();
        }
    }

    /**
     * 上传活动完成广播
     */
    private void registerUploadMovementBroadcast() {
        // When a receiver already exists it is unregistered first, so calling this twice still
        // leaves a single registration.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    //判断是否是从投稿那边回来,是就有新投稿将草稿棚在最前面显示
                    if (Configuration.isNewPost(self, UserCache.getLoginUserId(self))) {
                        Configuration.clearNewPost(self, UserCache.getLoginUserId(self));
                        // A newly submitted post triggers a server reload so that it shows at the
                        // top of the list.
                        mMovementPageDelegate.refresh(true);
                    }
                    // The local upload statuses are reloaded on every broadcast, whether or not a
                    // new post was flagged.
                    getPostStatusMovement();
                }
            };
        } else {
            unRegisterUploadMovementBroadcast();
        }
        LocalBroadcastManager.getInstance(self).registerReceiver(mBroadcastReceiver,
                new IntentFilter(UploadMovementService.RESULT_ACTION));
    }

    /**
     * 取消监听
     */
    private void unRegisterUploadMovementBroadcast() {
        LocalBroadcastManager.getInstance(self).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 获取数据库里未上传成功
     */
    private void getPostStatusMovement() {
        // The database query runs off the main thread; the result is posted through mHandler,
        // which was created on the main thread in onCreate, so the adapter is only changed on the
        // UI thread.
        AsynckExecutor.executeBackgroundTask(new Runnable() {

            @Override
            public void run() {
                final List<Movement> movements = MovementManager.getPostStatusMovement(
                        UserCache.getLoginUserId(self), self);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.setPostStatusMovement(movements);
                        // The adapter always receives the list, but only a non-empty one switches
                        // an empty or failed page back to the normal view.
                        if (movements != null && movements.size() > 0) {
                            // 本地的投稿盖过空数据或加载失败的页面
                            mMovementPageDelegate.loadNormal();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load runs only when the adapter holds no items, so coming back to the activity
        // does not reload a filled list.
        if (mMovementPageDelegate.isDataEmpty()) {
            if (Configuration.isPostEmpty(self, UserCache.getLoginUserId(self))) {
                // When the stored flag reports no posts, the current page is requested directly,
                // without the network check used in the other branch.
                mMovementPageDelegate.requestPageDatas(mMovementPageDelegate.buildCurrentItemPage(true));
            } else {
                // A network state of 0 shows the network error, and no refresh is attempted; the
                // uploads stored on the device below are still shown.
                if (ContextUtils.getNetworkState(self) == 0) {
                    mMovementPageDelegate.onLoadingFail(getString(R.string.common_loading_net_error));
                } else {
                    mMovementPageDelegate.refresh(false);
                }
            }
        }

        // This repeats the broadcast handler's logic, so a new post made while the activity was
        // stopped is picked up when it returns.
        if (mPageType.equals("1")) {
            //判断是否是从投稿那边回来,是就有新投稿将草稿棚在最前面显示
            if (Configuration.isNewPost(self, UserCache.getLoginUserId(self))) {
                Configuration.clearNewPost(self, UserCache.getLoginUserId(self));
                mMovementPageDelegate.refresh(true);
            }

            getPostStatusMovement();
        }

    }

    private void initView() {
        vTop = (TopTitleView) findViewById(R.id.v_top);
        mView = findViewById(R.id.v);
        vTop.setTopTitleViewClickListener(this);
        // Only type "2" changes the title; other types keep the title from the layout.
        if (mPageType.equals("2")) {
            vTop.setTitle(getString(R.string.profile_join_movement));
        }
    }

    private void initRecycleView() {
        recycler_view = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(self);
        if (mAdapter == null) {
            mAdapter = new MyMovementListAdapter(self);
        }
        mAdapter.setOnMovementItemClickListener(new MyMovementListAdapter.OnMovementItemClickListener() {

            @Override
            public void onLongClick(Movement movement) {

            }

            @Override
            public void onClick(Movement movement) {

                // The category constants are strings parsed on each tap; a movement whose catid
                // matches none of the three does nothing when tapped.
                if (movement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_OFFICIAL)) {//活动

                    // Statuses 256 and 16 open the preview screen instead of the detail screen
                    // started at index 0; user posts below follow the same rule.
                    if (movement.getMovementPostStatus()
                            != 256 &&
                            movement.getMovementPostStatus() != 16) {
                        MovementDetailActivity.startActivity(
                                self, movement, 0, MovementDetailActivity.TAG_SUB_OFFICIAL);
                    } else {
                        MovementDetailActivity.startPreviewActivity(
                                self, movement, MovementDetailActivity.TAG_SUB_OFFICIAL);
                    }


                } else if (movement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_USER)) {//投稿

                    if (movement.getMovementPostStatus()
                            != 256 &&
                            movement.getMovementPostStatus() != 16) {
                        MovementDetailActivity.startActivity(
                                self, movement, 0, MovementDetailActivity.TAG_SUB_USER);
                    } else {
                        MovementDetailActivity.startPreviewActivity(
                                self, movement, MovementDetailActivity.TAG_SUB_USER);
                    }
                } else if (movement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_NEWS)) {//资讯
                    NewsDetailActivity.starActivity(self, movement, 0);
                }
            }
        });

        mAdapter.setOnMovementButtonClickListener(new MyMovementListAdapter.OnMovementButtonClickListener() {

            @Override
            public void onBtEditClick(Movement movement) {
                // A positive upload status passes false to the edit screen, and zero or a negative
                // status passes true.
                if (movement.getMovementPostStatus() > 0) {
                    PostMovementActivity.startUpdateMovementActivity(self, movement, false);
                } else {
                    PostMovementActivity.startUpdateMovementActivity(self, movement, true);
                }

            }

            @Override
            public void onBtDeleteClick(final Movement movement, final int position) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                mConfirmDialog.setContent(getString(R.string.is_delete_movement));
                mConfirmDialog.show();
                mConfirmDialog.setTitle("");
                mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Posts in a failed upload state are deleted from the local store and
                        // removed from the list at once; any other post goes to deletePost and
                        // leaves the list only when the server confirms.
                        if (MovementManager.isPostFailStatus(movement.getMovementPostStatus())) {
                            MovementManager.deleteMovement(UserCache.getLoginUserId(self), movement.getItemid());
                            mAdapter.remove(position);
                        } else {
                            deletePost(movement.getItemid(), position);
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

        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        // Removing the item animator makes inserts and removals redraw without animation.
        recycler_view.setItemAnimator(null);
        // The footer is inflated once here and attached to the adapter only when the first page
        // arrives.
        mLoaderMoreView = LayoutInflater.from(self).inflate(R.layout.bottom_progressbar, null);

        recycler_view.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Reaching the end of the list asks the delegate for the next page.
                mMovementPageDelegate.nextPage(true);
            }
        });

    }

    /**
     * The position is the one captured when delete was tapped, and the removal uses that index
     * once the server replies.
     */
    private void deletePost(final String movementId, final int position) {
        mDelePostProtocol.delePost(
                UserCache.getLoginUserName(self),
                Configuration.getToken(self),
                movementId, new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        mAdapter.remove(position);
                    }

                    @Override
                    public void onFail(String text) {
                        ToastUtils.showToastShort(self, R.string.delete_movement_fail);
                    }

                    // On a token failure a new token is fetched and, once it arrives, the same
                    // delete is sent again; each further token failure repeats this cycle.
                    @Override
                    public void onGetTokenFail() throws Exception {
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
                        ToastUtils.showToastShort(self, R.string.delete_movement_fail);
                    }
                });
    }

    private void initMovementDelegate() {
        // The delegate is created once and bound to the container view v, and onDestroy detaches
        // it.
        if (mMovementPageDelegate == null) {
            mMovementPageDelegate = new MovenmentPageDelegate(self);
        }
        mMovementPageDelegate.attachView(mView);
    }

    private void initData() {

        mPageType = getIntent().getStringExtra(EXTRA_PAGE_TYPE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        // Teardown unregisters the receiver, detaches the adapter and footer from the list, and
        // then detaches and destroys the delegate.
        unRegisterUploadMovementBroadcast();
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
        protected void requestPageDatas(PageItem page) {
            if (page.isRefresh()) {
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }

        private void loadPost(final PageItem page, boolean isCache) {

            // Every page, whether a refresh or the next page, is fetched from the server through
            // getPost.
            getPost(page, mGetPostProtocol);

        }

        private void getPost(final PageItem page, GetPostProtocol getPostProtocol) {

            // The request sends the user name, token, page number, page size, two null arguments
            // and the page type.
            getPostProtocol.getMyMovementList(
                    UserCache.getLoginUserName(self),
                    Configuration.getToken(self),
                    page.getPage(),
                    page.getPageSize(), null, null, mPageType, new ResultCallback<List<Movement>>() {

                        @Override
                        public void onAfter() {

                            // Every handler below changes the UI only while isViewEmpty is false;
                            // a result marked as coming from the cache is followed by a server
                            // refresh.
                            if (!isViewEmpty()) {
                                if (isFromCache()) {
                                    mMovementPageDelegate.refresh(true);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(List<Movement> data) {
                            if (!isViewEmpty()) {

                                // The first page attaches the load-more footer once, turns loading
                                // more back on and replaces all items; later pages only append
                                // non-empty results.
                                if (page.isFirstPage()) {

                                    if (mAdapter.getCustomLoadMoreView() == null) {
                                        mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                    }
                                    recycler_view.enableLoadmore();
                                    mAdapter.resetMovements(data);
                                    // The empty view is shown only for a non-cached result with no
                                    // items in the adapter; otherwise the normal view is shown.
                                    if (!isFromCache() && isDataEmpty()) {
                                        showEmptyUi(getString(R.string.common_loading_empty),
                                                R.drawable.icon_empty_content);
                                    } else {
                                        showNormalUi();
                                    }
                                } else if (data != null && !data.isEmpty()) {
                                    mAdapter.insert(data);
                                }

                                // A short page ends paging: with a page size of 10, a reply of 7
                                // items removes the footer and disables loading more, while
                                // exactly 10 keeps it on, so the empty page that follows is what
                                // stops it.
                                if (data == null || data.isEmpty() || data.size() < getPageSize()) {
                                    mAdapter.setCustomLoadMoreView(null);
                                    mAdapter.notifyDataSetChanged();
                                    recycler_view.disableLoadmore();//disable load more because no more data available
                                }

                                // onLoadingSuccess receives the requested page size rather than
                                // the number of items that came back.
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
                            // A token failure fetches a new token and then requests the same page
                            // again.
                            mTokenHelper.getToken(self);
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
                                // Exceptions are turned into a readable message before the failure
                                // view is shown.
                                onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
                            }
                        }
                    });
        }

        public void loadNormal() {
            // Used after the local posts arrive; it switches to the normal view only when the
            // adapter holds items.
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // The list counts as empty when the adapter reports zero items, or fewer.
            return mAdapter.getAdapterItemCount() <= 0;
        }

    }
}
