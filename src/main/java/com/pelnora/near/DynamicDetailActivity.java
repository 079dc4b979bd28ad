/*
 * Shows one DynamicDetail post on screen: the author's avatar and name, the text with smileys, the
 * time, the pictures, the laud list and the comments. Also handles laud, comment, reply, delete,
 * collect, follow and resending a post that failed. onCreate inflates the layout, injects the
 * views, then fills them from mDynamicDetail. It also registers a local broadcast receiver that
 * marks a retried post as published. onStart reloads the comment list every time the screen
 * becomes visible. All taps go through one onClick switch. Comment drafts typed in CommentFootView
 * are saved per key: "0"+item id for the post and "1"+item id for a reply to a comment.
 */
package com.pelnora.near;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.widget.CircleImageView;
import com.base.ui.widget.CustomPopWindow;
import com.base.ui.widget.MotionlessGridView;
import com.base.ui.widget.MotionlessListView;
import com.base.ui.widget.TopTitleView;
import com.base.util.BitmapUtils;
import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.message.mychat.utils.SmileUtils;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.near.adapter.CommentDetailAdapter;
import com.pelnora.near.adapter.LaudIconGridAdapter;
import com.pelnora.near.adapter.NearDynamicGridAdapter;
import com.pelnora.near.data.CommentDetailInfo;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.data.LaudDetailInfo;
import com.pelnora.near.ui.CommentFootView;
import com.pelnora.user.OtherPersonalInfoActivity;
import com.pelnora.user.data.UserCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 说明:动态详情。
 */
public class DynamicDetailActivity extends DynamicDetailBaseActivity implements View.OnClickListener, CommentFootView.OnSendCallBack {
    private View mLoaderMoreView;
    @InjectView(R.id.iv_item_icon)
    CircleImageView ivItemIcon;
    @InjectView(R.id.tv_item_name)
    TextView tvItemName;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_hot)
    TextView tvHot;
    @InjectView(R.id.tv_item_msg)
    TextView tvItemMsg;
    @InjectView(R.id.iv_item_img_only)
    ImageView ivItemImgOnly;
    @InjectView(R.id.gv_item_msg_imgs)
    MotionlessGridView gvItemMsgImgs;
    @InjectView(R.id.gv_item_laud_icon)
    MotionlessGridView gvItemLaudIcon;
    @InjectView(R.id.bt_delete)
    TextView btDelete;
    /**
     * This button's drawable shows whether the post is lauded. showLLComment disables it while the
     * post is in a failed state.
     */
    @InjectView(R.id.bt_laud)
    TextView btLand;
    @InjectView(R.id.bt_msg_comment)
    TextView btComment;
    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.ll_laud)
    LinearLayout llLaud;
    @InjectView(R.id.ll_comment)
    RelativeLayout llComment;
    @InjectView(R.id.line_dynamic)
    View line;
    @InjectView(R.id.ly_msg_comment_container)
    LinearLayout lyMsgCommentContainer;
    @InjectView(R.id.icon_laud)
    TextView iconLaud;
    @InjectView(R.id.icon_comment)
    TextView iconComment;
    @InjectView(R.id.tv_send_false_title)
    TextView tvSendFalseTitle;
    @InjectView(R.id.bt_more)
    ImageButton btMore;
    /**
     * Built in initView around the v_bottom layout. Its callbacks, onSendClick and onTextChange,
     * come back to this activity.
     */
    private CommentFootView mFoot;
    @InjectView(R.id.scrollView1)
    ScrollView scrollView1;
    @InjectView(R.id.lv_msg_comment_container)
    MotionlessListView lvMsgCommentContainer;

    /**
     * Puts the detail into the Intent under EXTRA_MSG, so DynamicDetail must be a type that
     * putExtra accepts (Serializable or Parcelable).
     */
    public static void starActivity(Activity activity, DynamicDetail detail) {
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra(EXTRA_MSG, detail);
        activity.startActivity(intent);
    }

    /**
     * Same as above, but for a caller that expects a result. The bt_left case in onClick returns
     * RESULT_OK.
     */
    public static void starActivity(Activity activity, DynamicDetail detail, int requestCode) {
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra(EXTRA_MSG, detail);
        activity.startActivityForResult(intent, requestCode);
    }

    private View mView;

    /**
     * ButterKnife.inject must run before initView and updateView, because both dereference the
     * injected fields. Calling them earlier would throw a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_dynamic_detail);
        ButterKnife.inject(this);
        initView();
        updateView();
        registerUploadDynamicBroadcast();
    }


    private BroadcastReceiver mBroadcastReceiver;

    /**
     * On the first call, creates the receiver. On later calls, first unregisters the existing
     * receiver, so the same instance is never registered twice. Listens only to local broadcasts
     * with PostDynamicService.RESULT_RE_CTION as their action.
     */
    private void registerUploadDynamicBroadcast() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Acts only if the stored new-post flag is set for the logged-in user. It
                    // clears the flag right away, so one success result is applied only once.
                    if (Configuration.isNewPostDynamic(self, UserCache.getLoginUserId(self))) {
                        Configuration.clearNewPostDynamic(self, UserCache.getLoginUserId(self));
                        try {
                            lyMsgCommentContainer.setVisibility(View.GONE);
                            tvSendFalseTitle.setVisibility(View.GONE);
                            // PUBLISHED marks the dynamic as posted again. Laud and comment
                            // are enabled again and the progress dialog shown at retry time is
                            // closed.
                            mDynamicDetail.setPostStatus(DynamicDetail.PostStatus.PUBLISHED);
                            btLand.setEnabled(true);
                            btComment.setEnabled(true);
                            dissmisDialog();
                        } catch (Throwable throwable) {
                        }

                    }
                }
            };
        } else {
            unRegisterUploadDynamicBroadcast();
        }
        // Uses the local broadcast manager, so only broadcasts sent inside this app process reach
        // the receiver.
        LocalBroadcastManager.getInstance(self).registerReceiver(mBroadcastReceiver, new IntentFilter(PostDynamicService.RESULT_RE_CTION));
    }

    private void unRegisterUploadDynamicBroadcast() {
        LocalBroadcastManager.getInstance(self).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same manager and receiver instance that
        // registerUploadDynamicBroadcast used.
        unRegisterUploadDynamicBroadcast();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calling this in onStart, not onCreate, means the comments are fetched again whenever the
        // user comes back from another screen.
        getCommentList();
    }

    /**
     * Sets up the title listener, the collection popup and the comment footer. The title view's
     * buttons send their clicks to onClick here.
     */
    private void initView() {
        vTop.setTopTitleViewClickListener(this);
        mView = findView(R.id.lv_msg_comment_container);

        popwindow = new CustomPopWindow(self, getString(R.string.bt_add_collection));
        popwindow.setmOnItemOneClickListener(onItemOneClickListener);
        View mFootView = findViewById(R.id.v_bottom);
        mFoot = new CommentFootView(self, mFootView, this);

        int laudHeight = llLaud.getChildCount() - 1;
        // After 100 ms on the main thread, the scroll view is moved to its top and only then made
        // visible, so it never appears before that reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView1.scrollTo(0, 0);
                scrollView1.setVisibility(View.VISIBLE);
            }
        }, 100);


    }

    /**
     * Set by the updateFollowUI callback. Read only when the bt_right popup builds its follow or
     * unfollow label.
     */
    private boolean isFollow;//是否已关注这个人

    @Override
    protected void updateFollowUI(boolean isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Does nothing beyond super.updateView when mDynamicDetail is null. Otherwise it fills the
     * header fields and then the laud, picture and comment sections.
     */
    @Override
    protected void updateView() {
        super.updateView();
        if (mDynamicDetail != null) {
            ImageLoaderUtils.displaySmallImage(self, mDynamicDetail.getLogo(), ivItemIcon);
            if (!TextUtils.isEmpty(mDynamicDetail.getName())) {
                tvItemName.setText(mDynamicDetail.getName());
            } else {
                // If the post has no name, shows the username_empty format string filled with the
                // user id.
                tvItemName.setText(getString(R.string.username_empty, mDynamicDetail.getUserid()));
            }
            if (!TextUtils.isEmpty(mDynamicDetail.getContent())) {
                Spannable smiledText = new SpannableString(mDynamicDetail.getContent());
                smiledText = SmileUtils.getSmiledText(self, smiledText);
                tvItemMsg.setVisibility(View.VISIBLE);
                tvItemMsg.setText(smiledText);
                // A long press on the text opens the moments_menu list. Only item 0 does anything:
                // it copies the raw content, without smiley spans, to the clipboard.
                tvItemMsg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(self);
                        txtMsgDialogBuilder.setItems(R.array.moments_menu, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到剪贴板管理器
                                        cmb.setText(mDynamicDetail.getContent());
                                        break;
                                    default:

                                        break;
                                }
                            }
                        });
                        txtMsgDialogBuilder.create().show();
                        return false;
                    }
                });

            } else {
                tvItemMsg.setVisibility(View.GONE);
            }
            // getAddtime is read as milliseconds since the epoch. When the formatted text is
            // empty, tvTime keeps whatever text it already had.
            Date date = new Date(mDynamicDetail.getAddtime());
            String d = null;
            if (date != null) {
                d = mDateUtil.getDateText(date);
            }
            if (!TextUtils.isEmpty(d)) {
                tvTime.setText(d);
            }
            // Only ever shown here, never hidden, so a post that is not hot keeps the layout's
            // default visibility.
            if (mDynamicDetail.isHot()) {
                tvHot.setVisibility(View.VISIBLE);
            }
            // Compares the post's username with the logged-in username, so getUsername must not be
            // null. Only the author sees the delete button.
            boolean isMyMsg = mDynamicDetail.getUsername().equals(UserCache.getLoginUserName(self));
            if (isMyMsg) {
                btDelete.setVisibility(View.VISIBLE);
            } else {
                btDelete.setVisibility(View.GONE);
            }

            // updateLaudUI and updateCommentUI each end with showLLComment, so the container is
            // laid out again from the final llLaud and llComment states.
            updateLaudUI();
            updatePicUI();
            updateCommentUI();
        }
    }

    /**
     * For a failed post, the container and the retry title are shown, the divider is hidden, and
     * laud and comment are disabled. Otherwise the divider shows only when both sections are
     * visible, and the container hides only when both are GONE. If either section is INVISIBLE, no
     * branch matches and the container keeps its current state.
     */
    @Override
    protected void showLLComment() {
        if (DynamicManager.isPostFailStatus(mDynamicDetail.getPostStatus())) {
            lyMsgCommentContainer.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            tvSendFalseTitle.setVisibility(View.VISIBLE);
            btLand.setEnabled(false);
            btComment.setEnabled(false);
        } else {
            tvSendFalseTitle.setVisibility(View.GONE);
            btLand.setEnabled(true);
            btComment.setEnabled(true);
            if (llLaud.getVisibility() == View.VISIBLE && llComment.getVisibility() == View.VISIBLE) {
                lyMsgCommentContainer.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else if (llLaud.getVisibility() == View.GONE && llComment.getVisibility() == View.GONE) {
                lyMsgCommentContainer.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else if (llLaud.getVisibility() == View.VISIBLE && llComment.getVisibility() == View.GONE) {
                lyMsgCommentContainer.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else if (llLaud.getVisibility() == View.GONE && llComment.getVisibility() == View.VISIBLE) {
                lyMsgCommentContainer.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateLaudUI() {
        Drawable drawable;
        // setCompoundDrawables draws nothing without bounds, so each chosen drawable gets bounds
        // from its minimum size.
        if (mDynamicDetail.isLand()) {
            drawable = getResources().getDrawable(R.drawable.btn_laud_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_laud);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // At 8 or more votes, the bt_more link to the full laud list is shown. It is never hidden
        // again here.
        if (mDynamicDetail.getVote() > 7) {
            btMore.setVisibility(View.VISIBLE);
        }
        // The count is capped in text only. For example, 150 votes shows "99+" and 99 votes shows
        // "99".
        if (mDynamicDetail.getVote() > 99) {
            iconLaud.setText("99+");
        } else {
            iconLaud.setText(String.valueOf(mDynamicDetail.getVote()));
        }
        btLand.setCompoundDrawables(drawable, null, null, null);

        ArrayList<LaudDetailInfo> laudList = mDynamicDetail.getVoteuserlist();
        if (laudList != null && laudList.size() > 0) {
            llLaud.setVisibility(View.VISIBLE);
            LaudIconGridAdapter iconGridAdapter;
            // The grid's existing adapter is reused and given the new list. A new adapter is built
            // only the first time.
            if (gvItemLaudIcon.getAdapter() == null) {
                iconGridAdapter = new LaudIconGridAdapter(self, laudList);
            } else {
                iconGridAdapter = (LaudIconGridAdapter) gvItemLaudIcon.getAdapter();
                iconGridAdapter.setData(laudList);
            }
            gvItemLaudIcon.setAdapter(iconGridAdapter);
        } else {
            llLaud.setVisibility(View.GONE);
        }
        showLLComment();
    }

    /**
     * Chooses the layout from the picture count: one picture goes to the single image view, two or
     * more go to the grid, and none hides both.
     */
    @Override
    protected void updatePicUI() {
        ArrayList<String> medialList = mDynamicDetail.getPics();
        if (medialList != null && medialList.size() > 0) {
            if (medialList.size() == 1) {
                gvItemMsgImgs.setVisibility(View.GONE);
                ivItemImgOnly.setVisibility(View.VISIBLE);
                String url = medialList.get(0);
                // An empty first URL leaves the single image view visible with nothing loaded into
                // it.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderUtils.displaySmallImage(self, url, ivItemImgOnly, R.drawable.empty_photo, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        // 异步图片加载完成后执行的方法
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The target size is 11/20 of the grid's width. For example, a 400 px
                            // wide grid gives 220. Because the grid is GONE in this branch, the
                            // width is that of the parent it fills. Integer division happens
                            // before the conversion to float.
                            View parent = (View) view.getParent();
                            float width = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) * 11 / 20;
                            Bitmap scaledBitmap;
                            // The computed size goes into the second argument of matrixSize for
                            // square or wider images, and into the third argument for taller ones.
                            if (bitmap.getWidth() >= bitmap.getHeight()) {
                                // 横着的图片
                                scaledBitmap = BitmapUtils.matrixSize(bitmap, width, 0);
                            } else {
                                // 竖着的图片
                                scaledBitmap = BitmapUtils.matrixSize(bitmap, 0, width);
                            }
                            ((ImageView) view).setImageBitmap(scaledBitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }

            } else {
                gvItemMsgImgs.setVisibility(View.VISIBLE);
                ivItemImgOnly.setVisibility(View.GONE);
                NearDynamicGridAdapter gridAdapter;
                // The NearDynamicGridAdapter is built once, with imgClickListener, and later calls
                // only swap its data.
                if (gvItemMsgImgs.getAdapter() == null) {
                    gridAdapter = new NearDynamicGridAdapter(self, medialList, imgClickListener);
                } else {
                    gridAdapter = (NearDynamicGridAdapter) gvItemMsgImgs.getAdapter();
                    gridAdapter.setData(medialList);
                }
                gvItemMsgImgs.setAdapter(gridAdapter);
            }
        } else {
            gvItemMsgImgs.setVisibility(View.GONE);
            ivItemImgOnly.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the post's comment counter, not a list. For example, 0 comments hides llComment, and
     * 120 comments shows "99+".
     */
    @Override
    protected void updateCommentUI() {
        if (mDynamicDetail.getComments() > 99) {
            iconComment.setText("99+");
        } else {
            iconComment.setText(String.valueOf(mDynamicDetail.getComments()));
        }
        if (mDynamicDetail.getComments() == 0) {
            llComment.setVisibility(View.GONE);
        } else {
            llComment.setVisibility(View.VISIBLE);
        }
        showLLComment();
    }

    /**
     * Uses the count of the loaded list. An empty list hides the comment section. The item click
     * listener is set again on each call, replacing the earlier one.
     */
    @Override
    protected void updateCommentUI(ArrayList<CommentDetailInfo> commentList) {
        if (commentList.size() > 99) {
            iconComment.setText("99+");
        } else {
            iconComment.setText(String.valueOf(commentList.size()));
        }

        if (commentList != null && commentList.size() > 0) {
            llComment.setVisibility(View.VISIBLE);
            CommentDetailAdapter commentDetailAdapter;
            if (lvMsgCommentContainer.getAdapter() == null) {
                commentDetailAdapter = new CommentDetailAdapter(self, commentList);
            } else {
                commentDetailAdapter = (CommentDetailAdapter) lvMsgCommentContainer.getAdapter();
                commentDetailAdapter.setData(commentList);
            }
            lvMsgCommentContainer.setAdapter(commentDetailAdapter);
            commentDetailAdapter.setOnCommentItemClickListener(new CommentDetailAdapter.OnCommentItemClickListener() {
                @Override
                public void onClick(CommentDetailInfo commentDetailInfo, int position) {
                    final int currentPosition = position;
                    final CommentDetailInfo info = commentDetailInfo;
                    // Draft key for replying to this comment. The "1" prefix keeps it apart from
                    // the "0"-prefixed key used for comments on the post itself.
                    String key = "1" + info.getItemid();
                    // For the user's own comment: with status 0 the menu offers only delete. With
                    // any other status, item 0 replies (or comments when there is no reply user
                    // id) using the comment's content, and item 1 deletes.
                    if (UserCache.getLoginUserId(self).equals(info.getUserid())) {
                        if (info.getStatus() == 0) {
                            //在我触发时回我的的会评中点击,弹出对话框(取消和删除一条评论)
                            AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(self);
                            txtMsgDialogBuilder.setItems(R.array.comment_menu_1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            onStartDelComment(info, currentPosition);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                            txtMsgDialogBuilder.create().show();

                        } else {
                            //在我触发时回我的的会评中点击,弹出对话框(取消、回复和删除一条评论)
                            AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(self);
                            txtMsgDialogBuilder.setItems(R.array.comment_menu_2, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            if (!TextUtils.isEmpty(info.getReplyuserid())) {
                                                onStartReplyComment(info, info.getContent());
                                            } else if (TextUtils.isEmpty(info.getReplyuserid())) {
                                                onStartComment(info, info.getContent());
                                            }
                                            break;
                                        case 1:
                                            onStartDelComment(info, currentPosition);

                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                            txtMsgDialogBuilder.create().show();

                        }
                    } else {
                        //单击评论者的评论,对评论者进行回复或评论
                        mFoot.changeVisibility();
                        mFoot.setText(getCommentCache(key), info, key, getString(R.string.dynamic_comment_to, info.getName()));
                    }
                }
            });
        } else {
            llComment.setVisibility(View.GONE);
        }
        showLLComment();
    }


    @Override
    @OnClick({R.id.iv_item_icon, R.id.tv_item_name, R.id.iv_item_img_only, R.id.bt_msg_comment, R.id.bt_laud, R.id.bt_delete, R.id.tv_send_false_title, R.id.bt_more})
    public void onClick(View view) {
        // Handles both the @OnClick ids and the title-bar ids bt_left and bt_right. The title-bar
        // ids are not in the @OnClick list and arrive through the title view listener set in
        // initView.
        switch (view.getId()) {
            case R.id.iv_item_icon:
                //更多个人信息
                OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(self, mDynamicDetail.getUsername());
                break;
            case R.id.tv_item_name:
                //更多个人信息
                OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(self, mDynamicDetail.getUsername());
                break;
            case R.id.iv_item_img_only:
                //显示一张图片
                MovementPhotoPreviewActivity.startPreview(self, mDynamicDetail.getPics(), 0);
                break;
            case R.id.bt_msg_comment:
                //评论
                mFoot.changeVisibility();
                // The "0"+item id key is used both to load the draft and as the cache name. The
                // object passed is the post's item id, and onSendClick sends a top-level comment
                // only when the object it gets back is a String.
                mFoot.setText(getCommentCache("0" + mDynamicDetail.getItemid()), mDynamicDetail.getItemid(), "0" + mDynamicDetail.getItemid(), getString(R.string.dynamic_comment));
                break;
            case R.id.bt_laud:
                //取消点赞
                if (mDynamicDetail.isLand()) {
                    unland();
                } else {
                    //点赞
                    land();
                }
                break;
            case R.id.bt_delete:
                //删除消息
                final ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                mConfirmDialog.setContent(getString(R.string.is_delete_movement));
                mConfirmDialog.show();
                mConfirmDialog.setTitle("");
                mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // A post in a failed state is removed with DynamicManager.deleteDynamic,
                        // confirmed with a toast, and the screen closes. Any other post is deleted
                        // through onStartDelMsg.
                        if (DynamicManager.isPostFailStatus(mDynamicDetail.getPostStatus())) {
                            DynamicManager.deleteDynamic(UserCache.getLoginUserId(self), mDynamicDetail.getItemid());
                            ToastUtils.showToastShort(self, R.string.tx_del_dynamic_success);
                            finish();
                        } else {
                            onStartDelMsg();
                        }
                    }
                });
                mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });


                break;
            case R.id.bt_more:
                //发表的动态点赞过多直接到点赞列表，详情中，点赞显示8个以下
                LandListActivity.onStartLandListActivity(self, mDynamicDetail.getItemid());
                break;
            case R.id.tv_send_false_title:
                /**
                 * 发表失败再次点击时让Dynamic返回到发送的轨道
                 *
                 */
                Intent i = new Intent(self, PostDynamicService.class);
                i.putExtra(PostDynamicService.EXTRA_POST_DYNAMIC, mDynamicDetail);
                startService(i);
                showDialog("");
                break;

            case R.id.bt_left:
                // Sets RESULT_OK before finishing, so a caller that used the requestCode variant
                // is told that the screen closed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.bt_right:
                //添加关注或删除关注
                if (popwindow != null && popwindow.isShowing()) {
                    popwindow.dismissPopwindow();
                } else {
                    popwindow.OnLayout(view);
                    /*判断登录用户与该条信息的主人是否为同一人*/
                    if (!mDynamicDetail.getUsername().equals(mUser.getUsername())) {
                        if (isFollow) {
                            popwindow.setBtTowTx(getString(R.string.bt_del_follow));
                        } else {
                            popwindow.setBtTowTx(getString(R.string.bt_add_follow));
                        }
                    }
                    if (mDynamicDetail.isCollection()) {
                        popwindow.setBtOneTx(getString(R.string.bt_un_collection));
                    } else {
                        popwindow.setBtOneTx(getString(R.string.bt_add_collection));
                    }
                }
                break;

        }

    }

    /**
     * The popup's first item toggles collection: it uncollects a collected post and collects any
     * other post.
     */
    private CustomPopWindow.OnItemOneClickListener onItemOneClickListener = new CustomPopWindow.OnItemOneClickListener() {
        @Override
        public void OnItemOneClick(View v) {
            if (mDynamicDetail.isCollection()) {
                unCollection();
            } else {
                collection();
            }
        }
    };


    /**
     * Clears the draft for the given key once the text is sent. A CommentDetailInfo object sends a
     * reply, a String sends a top-level comment, and any other object sends nothing.
     */
    @Override
    public void onSendClick(String sendMsg, Object object, String cacheName) {
        if (!TextUtils.isEmpty(cacheName)) {
            setCommentCache(cacheName, null);
        }
        if (object instanceof CommentDetailInfo) {
            onStartReplyComment((CommentDetailInfo) object, sendMsg);
        } else if (object instanceof String) {
            onStartComment(null, sendMsg);
        }
    }

    /**
     * Saves the typed text under its key after each change, so reopening the footer for the same
     * target restores the draft.
     */
    @Override
    public void onTextChange(String msg, String cacheName) {
        if (!TextUtils.isEmpty(cacheName)) {
            setCommentCache(cacheName, msg);
        }
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so tapping empty space
     * hides the soft keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ContextUtils.hidesoftInput(self);
        return super.onTouchEvent(event);
    }
}
