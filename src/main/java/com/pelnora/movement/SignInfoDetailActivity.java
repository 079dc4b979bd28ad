/*
 * Shows the sign-up details for a movement in one of two modes chosen by the launching Intent: the
 * user's own registration, or a group registration with a captain header and a member list.
 * onCreate binds views, reads the extras, builds the list and creates the paging delegate, and
 * onStart starts a first load while the adapter is empty. The inner GroupSignPageDelegate fetches
 * pages through GetJoinInfoProtocol, picks the own or group request by isOwn, and fills the
 * adapter; in group mode the first record of the first page becomes mCaptain and fills the header.
 * Button clicks start other screens with request codes, and onActivityResult reloads the list
 * after a successful result.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.lightui.AbsPageDelegate;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.adapter.GroupInfoListAdapter;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.SignInfo;
import com.pelnora.movement.protocol.GetJoinInfoProtocol;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

/**
 * Also acts as the title bar's click listener, which is why onClick handles the left button id
 * besides the two bound buttons.
 */
public class SignInfoDetailActivity extends JBXBaseDialogActivity implements View.OnClickListener {

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.it_iv_name)
    ImageTextItemView itIvName;
    @InjectView(R.id.it_iv_group_name)
    ImageTextItemView itIvGroupName;
    @InjectView(R.id.it_iv_phone_number)
    ImageTextItemView itIvPhoneNumber;
    @InjectView(R.id.it_iv_id_card)
    ImageTextItemView itIvIdCard;
    @InjectView(R.id.it_iv_ps)
    ImageTextItemView itIvIdPs;
    @InjectView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @InjectView(R.id.bt_action)
    Button btAction;
    @InjectView(R.id.ll_t)
    LinearLayout llTop;
    @InjectView(R.id.tv_group_itemid)
    TextView tvGroupItemid;
    @InjectView(R.id.tv_ps)
    TextView tvPs;
    @InjectView(R.id.iv_add)
    ImageView ivAdd;
    @InjectView(R.id.tv_member_empty)
    TextView tvMemberEmpty;

    private static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";
    private static final String EXTRA_IS_OWN = "EXTRA_IS_OWN";

    /**
     * mMovement and isOwn come from the Intent in initData and are read by the click handlers and
     * by both request paths.
     */
    private Movement mMovement;
    private boolean isOwn;
    private View mView;
    private GetJoinInfoProtocol mGetJoinInfoProtocol;
    private GroupSignPageDelegate mGroupSignPageDelegate;
    private GroupInfoListAdapter mAdapter;
    private TokenHelper mTokenHelper;
    /**
     * Footer shown while more pages can load; attached to the adapter on a first page and removed
     * once a short page ends paging.
     */
    private View mLoaderMoreView;
    /**
     * First record of the group's first page; it stays null in own mode and until such a page with
     * data arrives, and the action buttons pass it on.
     */
    private SignInfo mCaptain;

    /**
     * Leaves EXTRA_IS_OWN unset, so initData reads false and the screen opens in group mode.
     */
    public static void onStartGroupSignInfoActivity(Activity act, Movement movement) {
        Intent i = new Intent(act, SignInfoDetailActivity.class);
        i.putExtra(EXTRA_MOVEMENT, movement);
        act.startActivity(i);
    }

    /**
     * Sets EXTRA_IS_OWN to true, which hides the group header and turns the action button into a
     * change-sign-up button.
     */
    public static void onStartOwnSignInfoActivity(Activity act, Movement movement) {
        Intent i = new Intent(act, SignInfoDetailActivity.class);
        i.putExtra(EXTRA_MOVEMENT, movement);
        i.putExtra(EXTRA_IS_OWN, true);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_sign_info);
        // Must run before initView, which calls methods on the injected views.
        ButterKnife.inject(this);

        mHandler = new Handler();
        mGetJoinInfoProtocol = new GetJoinInfoProtocol(self);
        mTokenHelper = new TokenHelper(self);

        // Order matters: initData sets isOwn before initView branches on it, initView sets mView
        // before initMovementDelegate attaches it, and initRecycleView creates mAdapter before the
        // delegate's isDataEmpty reads it in onStart.
        initData();
        initView();
        initRecycleView();

        initMovementDelegate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the adapter has no rows, so coming back to a filled screen does not
        // fetch again; the dialog shown here is dismissed in the request's onAfter.
        if (mGroupSignPageDelegate.isDataEmpty()) {
            showDialog("");
            mGroupSignPageDelegate.refresh(false);
        }
    }

    private void initData() {
        mMovement = (Movement) getIntent().getSerializableExtra(EXTRA_MOVEMENT);
        isOwn = getIntent().getBooleanExtra(EXTRA_IS_OWN, false);
    }

    private void initView() {
        mView = findViewById(R.id.v);
        vTop.setTopTitleViewClickListener(this);

        // Own mode hides the header layout that shows the captain's fields and relabels the action
        // button.
        if (isOwn) {
            vTop.setTitle(getString(R.string.joined_movement));

            llTop.setVisibility(View.GONE);
            btAction.setText(getString(R.string.bt_replace_sign));
        } else {
            itIvPhoneNumber.setTextColor(R.color.main_color);
            itIvIdPs.setTextColor(R.color.main_color);
            itIvName.setTextColor(R.color.main_color);
            itIvIdCard.setTextColor(R.color.main_color);
            itIvGroupName.setTextColor(R.color.main_color);
        }
    }

    /**
     * Tapping a row opens the member editor with REQUEST_EDIT_MEMBER, whose OK result makes
     * onActivityResult reload the list.
     */
    private void initRecycleView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(self);

        if (mAdapter == null) {
            mAdapter = new GroupInfoListAdapter(self);
        }
        mAdapter.setOnSignInfoItemClickListener(new GroupInfoListAdapter.OnSignInfoItemClickListener() {
            @Override
            public void onClick(SignInfo signInfo) {
                AddSignMemberActivity.onStartEditSignMemberActivity(self, signInfo, mMovement, isOwn, REQUEST_EDIT_MEMBER);
            }

            @Override
            public void onLongClick(SignInfo signInfo) {

            }
        });

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // With no item animator, resetting or inserting rows redraws the list without animations.
        recyclerView.setItemAnimator(null);
        // Inflated without a parent; the adapter attaches it as its load-more view on the next
        // first page.
        mLoaderMoreView = LayoutInflater.from(self).inflate(R.layout.bottom_progressbar, null);
        // Ignores the counts it is given and asks the delegate for the next page.
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                mGroupSignPageDelegate.nextPage(true);
            }

        });
    }

    private void initMovementDelegate() {
        if (mGroupSignPageDelegate == null) {
            mGroupSignPageDelegate = new GroupSignPageDelegate(self);
        }

        mGroupSignPageDelegate.attachView(mView);
    }

    /**
     * The left title button finishes the screen. In own mode the action button opens the sign-up
     * editor. In group mode the button's label picks the step: the pay label starts payment, and
     * any other label opens the add-member screen for the captain. iv_add opens the screen that
     * adds to the member count.
     */
    @Override
    @OnClick({R.id.bt_action, R.id.iv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.bt_action:
                if (isOwn) {
                    SetSignUpInfoActivity.startSetSignUpInfoActivity(this, mMovement, REQUEST_SIGN_UP);
                } else {
                    // The label is the state here: onSuccess sets the pay text when the captain's
                    // status is "0", and a successful REQUEST_SIGN_UP sets the add-member text.
                    if (btAction.getText().toString().equals(getString(R.string.joined_movement_pay))) {
                        // The captain's ps string is parsed as an int, so "3" is passed as 3.
                        SignUpActivity.startSignUp(self, mMovement, mCaptain.getItemid(), Integer.parseInt(mCaptain.getPs()), REQUEST_SIGN_UP);
                    } else {
                        AddSignMemberActivity.onStartAddSignMemberActivity(self, mCaptain, REQUEST_ADD_MEMBER);
                    }
                }
                break;
            case R.id.iv_add:
                SetSignUpInfoActivity.startAddGroupSignUpInfoActivity(self, mMovement, mCaptain, REQUEST_ADD_MEMBER_COUNT);
                break;
            default:
                break;
        }
    }

    /**
     * Request codes 2 to 5 are distinct, so onActivityResult can tell which screen answered.
     */
    public static final int REQUEST_ADD_MEMBER = 3;
    public static final int REQUEST_ADD_MEMBER_COUNT = 4;
    private static final int REQUEST_SIGN_UP = 2;
    public static final int REQUEST_EDIT_MEMBER = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK change nothing; each handled code reloads the first page,
        // and all but REQUEST_EDIT_MEMBER first show a toast and the loading dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_MEMBER) {
                ToastUtils.showToastShort(self, R.string.add_group_member_success);

                showDialog("");
                mGroupSignPageDelegate.refresh(false);
            } else if (requestCode == REQUEST_SIGN_UP) {
                ToastUtils.showToastShort(self, R.string.sign_success_tip);
                // 团队付款后可以继续添加成员
                if (!isOwn) {
                    // Swaps the label so the next tap on the action button opens add-member
                    // instead of payment.
                    btAction.setText(getString(R.string.bt_add_member));
                    ivAdd.setVisibility(View.VISIBLE);
                }

                showDialog("");
                mGroupSignPageDelegate.refresh(false);
            } else if (requestCode == REQUEST_ADD_MEMBER_COUNT) {
                ToastUtils.showToastShort(self, R.string.add_group_member_count_success);

                showDialog("");
                mGroupSignPageDelegate.refresh(false);
            } else if (requestCode == REQUEST_EDIT_MEMBER) {
                mGroupSignPageDelegate.refresh(false);
            }
        }
    }

    /**
     * Paging helper that overrides AbsPageDelegate's request hook and empty check; it reads the
     * activity's adapter, list, mode flag and movement directly.
     */
    private class GroupSignPageDelegate extends AbsPageDelegate {

        public GroupSignPageDelegate(Activity activity) {
            super(activity);
        }

        @Override
        protected void requestPageDatas(final PageItem page) {
            //请求后台数据，是否需要将信息暂存到本地
            if (page.isRefresh()) {
                loadPost(page, false);
            } else {
                loadPost(page, true);
            }
        }

        private void loadPost(final PageItem page, boolean isCache) {
            getPost(page, mGetJoinInfoProtocol);
        }

        /**
         * Own mode loads the user's own sign-up records; otherwise it loads the group's records,
         * captain first.
         */
        private void getPost(final PageItem page, final GetJoinInfoProtocol mGetJoinInfoProtocol) {
            if (isOwn) {
                getOwnSignInfo(page, mGetJoinInfoProtocol);
            } else {
                getGroupSignInfo(page, mGetJoinInfoProtocol);
            }
        }

        /**
         * Requests one page of the user's records for this movement with the login name, stored
         * token, movement id, page number and page size.
         */
        private void getOwnSignInfo(final PageItem page, final GetJoinInfoProtocol mGetJoinInfoProtocol) {
            mGetJoinInfoProtocol.getJoinInfoList(UserCache.getLoginUserName(self), Configuration.getToken(self), mMovement.getItemid(),
                    page.getPage(), page.getPageSize(),
                    new ResultCallback<List<SignInfo>>() {
                        @Override
                        public void onAfter() {
                            // Closes the dialog opened by onStart or onActivityResult, whichever
                            // way the request ended.
                            dissmisDialog();

                            //数据来自缓存时重新刷新
                            if (!isViewEmpty() && isFromCache()) {
                                mGroupSignPageDelegate.refresh(true);
                            }
                        }

                        @Override
                        public void onSuccess(List<SignInfo> data) {
                            // Results are applied only while isViewEmpty() is false.
                            if (!isViewEmpty()) {

                                // A first page replaces the list and turns load-more back on,
                                // since an earlier short page may have turned it off.
                                if (page.isFirstPage()) {
                                    if (mAdapter.getCustomLoadMoreView() == null) {
                                        mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                    }

                                    recyclerView.enableLoadmore();

                                    mAdapter.resetMovements(data);

                                    //发生空数据处理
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
                                // A short or empty page ends paging: with page size 10, a page of
                                // 7 removes the footer and disables load-more. A full page of 10
                                // keeps it on, and the next, empty page turns it off.
                                if (data == null || data.isEmpty() || data.size() < getPageSize()) {
                                    mAdapter.setCustomLoadMoreView(null);
                                    mAdapter.notifyDataSetChanged();
                                    recyclerView.disableLoadmore();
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
                            // Fetches a new token and, once it arrives, repeats the same page
                            // request, which reads the token from Configuration again.
                            mTokenHelper.getToken(self);
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getOwnSignInfo(page, mGetJoinInfoProtocol);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            // The exception is turned into display text by HttpExceptionHelper
                            // before it is shown.
                            if (!isViewEmpty()) {
                                onLoadingFail(HttpExceptionHelper.getHttpExcetionTip(self, e));
                            }
                        }
                    });
        }

        /**
         * Same flow as getOwnSignInfo on the group request, except that a first page's leading
         * record is taken as the captain and kept out of the list.
         */
        private void getGroupSignInfo(final PageItem page, final GetJoinInfoProtocol mGetJoinInfoProtocol) {
            mGetJoinInfoProtocol.getGroupJoinInfoList(UserCache.getLoginUserName(self), Configuration.getToken(self), mMovement.getItemid(),
                    page.getPage(), page.getPageSize(),
                    new ResultCallback<List<SignInfo>>() {
                        @Override
                        public void onAfter() {
                            dissmisDialog();

                            //数据来自缓存时重新刷新
                            if (!isViewEmpty() && isFromCache()) {
                                mGroupSignPageDelegate.refresh(true);
                            }
                        }

                        @Override
                        public void onSuccess(List<SignInfo> data) {
                            if (!isViewEmpty()) {
                                if (page.isFirstPage()) {
                                    if (data != null && data.size() > 0) {
                                        try {
                                            mCaptain = data.get(0);

                                            if (mCaptain != null) {
                                                // The !isOwn test always holds here, because getPost
                                                // reaches this method only when isOwn is false;
                                                // status "0" shows the pay button and hides the add
                                                // icon.
                                                if (!isOwn && mCaptain.getStatus().equals("0")) {
                                                    btAction.setText(getString(R.string.joined_movement_pay));
                                                    btAction.setVisibility(View.VISIBLE);
                                                    ivAdd.setVisibility(View.GONE);
                                                }

                                                tvGroupItemid.setText(mCaptain.getGroupitemid());
                                                itIvGroupName.setRightText(mCaptain.getGroupname());
                                                itIvIdCard.setRightText(mCaptain.getIdcard());
                                                tvPs.setText(mCaptain.getPs());
                                                itIvName.setRightText(mCaptain.getTruename());
                                                itIvPhoneNumber.setRightText(mCaptain.getTelephone());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (mAdapter.getCustomLoadMoreView() == null) {
                                            mAdapter.setCustomLoadMoreView(mLoaderMoreView);
                                        }

                                        recyclerView.enableLoadmore();

                                        // Removes the captain from the returned list, so the
                                        // adapter holds members only; 10 records give 1 captain
                                        // and 9 rows.
                                        data.remove(0);
                                        mAdapter.resetMovements(data);
                                    }

                                    //发生空数据处理
                                    if (!isFromCache() && isDataEmpty()) {
                                        tvMemberEmpty.setVisibility(View.VISIBLE);
                                        showEmptyUi(getString(R.string.group_member_empty), R.drawable.icon_empty_content);
                                    } else {
                                        tvMemberEmpty.setVisibility(View.GONE);
                                        showNormalUi();
                                    }
                                } else {
                                    if (data != null && !data.isEmpty()) {
                                        mAdapter.insert(data);
                                    }
                                }

                                // A first page had its captain removed above, so it is full one
                                // item short of the page size.
                                if (data == null || data.isEmpty() || data.size() < getPageSize() - (page.isFirstPage() ? 1 : 0)) {
                                    mAdapter.setCustomLoadMoreView(null);
                                    mAdapter.notifyDataSetChanged();
                                    recyclerView.disableLoadmore();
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
                            mTokenHelper.getToken(self);
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    getGroupSignInfo(page, mGetJoinInfoProtocol);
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

        /**
         * Does nothing while the adapter is empty; otherwise it hides the refresh header and shows
         * the list.
         */
        public void loadNormal() {
            if (!isDataEmpty()) {
                hideRefreshHeader();
                showNormalUi();
            }
        }

        @Override
        protected boolean isDataEmpty() {
            // Counts adapter rows only, so in group mode a captain with no members still counts as
            // empty.
            return mAdapter.getAdapterItemCount() <= 0;
        }

    }

}
