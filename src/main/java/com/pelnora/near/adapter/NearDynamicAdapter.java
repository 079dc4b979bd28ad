/*
 * Shows a feed of DynamicDetail items in an UltimateRecyclerView, with an optional custom header
 * that shifts every adapter position by one. Server items come in through resetDynamicDetails and
 * insert. setPostStatusDynamic keeps the user's own tracked posts that are not yet published at
 * the top of mList, and records the status of already published ones in mPulishedPostStatusMap;
 * bindNormalView reads both to choose each row's status line. One shared click listener routes
 * taps by view id using tags set at bind time. Vote and favourite taps go through DynamicHelper,
 * change the item in place on success and refresh the list.
 */
package com.pelnora.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.CircleImageView;
import com.base.ui.widget.CollapsibleTextView;
import com.base.ui.widget.CustomPopWindow;
import com.base.ui.widget.MotionlessGridView;
import com.base.util.BitmapUtils;
import com.base.util.DateUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.utils.SmileUtils;
import com.pelnora.movement.data.Movement;
import com.pelnora.near.DynamicHelper;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.protocol.AddPostVoteProtocol;
import com.pelnora.near.protocol.DelPostVoteProtocol;
import com.pelnora.user.OtherPersonalInfoActivity;
import com.pelnora.user.data.UserCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearDynamicAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements View.OnLongClickListener{
    private String TAG = NearDynamicAdapter.class.getName();
    private final Context context;
    private final List<DynamicDetail> mList;
    private final DateUtils mDateUtil;
    private AddPostVoteProtocol mAddPostVoteProtocol;
    private DelPostVoteProtocol mDelPostVoteProtocol;
    /**
     * One map handed to every row's CollapsibleTextView together with the item id on each bind; it
     * belongs to the adapter, so it outlives view recycling and list resets.
     */
    protected Map<String, Boolean> switchStatusMap = new HashMap<String, Boolean>();
    private static final String DYNAMIC_ID = "DYNAMIC_ID";
    private static final String DYNAMIC_POSITION = "DYNAMIC_POSITION";

    /**
     * A single popup is shared by all rows. Its first button's tag holds the item of the row that
     * last opened it.
     */
    private CustomPopWindow popwindow = null;
    /**
     * Sends the land, unland, collection and unCollection requests whose callbacks change items in
     * place.
     */
    private DynamicHelper mDynamicHelper;
    /**
     * Asked for a new token when any vote or favourite request reports a token failure.
     */
    private TokenHelper mTokenHelper;

    /**
     * Without this listener, row taps, comment taps and row long clicks reach only null checks and
     * are dropped.
     */
    public void setOnDynamicItemClickListener(OnDynamicItemClickListener mOnDynamicItemClickListener) {
        this.mOnDynamicItemClickListener = mOnDynamicItemClickListener;
    }

    /**
     * Without this listener a delete tap does nothing, because the adapter never removes the item
     * by itself.
     */
    public void setOnDynamicButtonClickListener(OnDynamicButtonClickListener mOnDynamicButtonClickListener) {
        this.mOnDynamicButtonClickListener = mOnDynamicButtonClickListener;
    }

    private OnDynamicItemClickListener mOnDynamicItemClickListener;
    private OnDynamicButtonClickListener mOnDynamicButtonClickListener;

    /**
     * Only the whole-item container (rl_msg_item) consumes a long click. The tag on that view must be
     * a DynamicDetail. Every other view id returns false so the normal click can still fire.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean isLongClick = false;
        switch (v.getId()) {
            case R.id.rl_msg_item: {
                if (mOnDynamicItemClickListener != null) {
                    mOnDynamicItemClickListener.onLongClick((DynamicDetail) v.getTag());
                }
                // Returns true even when no item listener is set, so a long press on the row is
                // still consumed and never turns into a normal click.
                isLongClick = true;
                break;
            }
        }
        return isLongClick;
    }

    /**
     * onClick fires for both the whole row and its comment button, and both pass the row's item;
     * onLongClick comes only from the row container.
     */
    public interface OnDynamicItemClickListener {
        void onClick(DynamicDetail dynamicDetail);
        void onLongClick(DynamicDetail dynamicDetail);
    }
    /**
     * position is the mList index the row was bound with (header already subtracted), read from
     * the delete button's tag at click time.
     */
    public interface OnDynamicButtonClickListener {
        void onBtDeleteClick(DynamicDetail dynamicDetail, int position);
    }

    /**
     * The context must be an Activity if avatar or name taps are used, since onClick casts it. The
     * popup is built once here with the add-to-favourites label, and each "more" tap relabels it
     * for its row.
     */
    public NearDynamicAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        this.mDateUtil = new DateUtils(context);
        this.mAddPostVoteProtocol = new AddPostVoteProtocol(context);
        this.mDelPostVoteProtocol = new DelPostVoteProtocol(context);
        this.mDynamicHelper = new DynamicHelper(context);
        this.mTokenHelper = new TokenHelper(context);
        this.popwindow = new CustomPopWindow(context, context.getString(R.string.bt_add_collection));
        // Assigned here even though the field is declared further down, because
        // resetDynamicDetails and clear read it and may be called right after construction.
        this.mPostStausListExcludePublshed = new ArrayList<>();
    }

    /**
     * Passed into each NearDynamicGridAdapter when it is first created, and a reused grid adapter
     * only gets new data. Set it before rows bind, or grids created earlier keep the old value.
     */
    private NearDynamicGridAdapter.OnImgClickListener imgClickListener;

    public void setImgClickListener(NearDynamicGridAdapter.OnImgClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    @Override
    public int getAdapterItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders made here are plain UltimateRecyclerviewViewHolder objects, but bindNormalView
        // casts to the inner ViewHolder, so data rows must come from onCreateViewHolder.
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from item_near apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_near, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void insert(DynamicDetail dynamicDetail, int position) {
        // position is an mList index; the shifting and notify behaviour belong to
        // UltimateViewAdapter's insert helper.
        insert(mList, dynamicDetail, position);
    }

    public void insert(DynamicDetail dynamicDetail) {
        // Appends at the end by using the current size as the index.
        insert(dynamicDetail, mList.size());
    }

    /**
     * Rebuilds the list as the pending local posts first, then the server items. Example: pending
     * [P1] with server [A, B] gives [P1, A, B]. A null argument leaves only the pending posts.
     */
    public void resetDynamicDetails(List<DynamicDetail> dynamicDetails) {
        mList.clear();
        if (dynamicDetails != null) {
            mList.addAll(dynamicDetails);
        }
        mList.addAll(0, mPostStausListExcludePublshed);
        notifyDataSetChanged();
    }

    public void insert(List<DynamicDetail> dynamicDetails) {
        // A null or empty page is ignored, with no refresh.
        if (dynamicDetails != null && dynamicDetails.size() != 0) {
            mList.addAll(dynamicDetails);
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        // position is an mList index, so callers holding an adapter position must remove the
        // header offset first.
        remove(mList, position);
        // The rows below keep their position tags until they are bound again
        notifyDataSetChanged();
    }

    /**
     * Unlike resetDynamicDetails, this also forgets the pending posts and the published-status
     * map, so nothing is put back at the top on the next reset.
     */
    public void clear() {
        mPostStausListExcludePublshed.clear();
        mPulishedPostStatusMap.clear();
        mList.clear();
        notifyDataSetChanged();
    }

    public int getPublishedItemCount() {
        // Assumes every pending post is also in mList, which resetDynamicDetails and
        // setPostStatusDynamic both ensure. Example: 12 rows with 2 pending gives 10.
        return mList.size() - mPostStausListExcludePublshed.size();
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * position here is already an mList index; onBindViewHolder subtracts the header. Besides
     * filling views, this sets the tags onClick reads: the item on the row, comment and like
     * buttons, the username on the avatar and name, the index on the delete and more buttons, and
     * the picture list on the single image.
     */
    private void bindNormalView(final RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder vh = (ViewHolder) holder;
        final DynamicDetail dynamicDetail = mList.get(position);
        final String username = dynamicDetail.getUsername();
        final String msgId = dynamicDetail.getItemid();
        final String name = dynamicDetail.getName();
        final String iconUrl = dynamicDetail.getLogo();
        long addtime = dynamicDetail.getAddtime();

        // The username tag is what onClick passes on to open that user's profile.
        ImageLoaderUtils.displaySmallImage(context, iconUrl, vh.iv_icon, R.drawable.portait_default);
        vh.iv_icon.setOnClickListener(onClick);
        vh.iv_icon.setTag(username);

        if (!TextUtils.isEmpty(name)) {
            vh.tv_name.setText(name);
        } else {
            // With no display name, the user id is put into the username_empty string instead.
            vh.tv_name.setText(context.getString(R.string.username_empty, dynamicDetail.getUserid()));
        }
        vh.tv_name.setOnClickListener(onClick);
        vh.tv_name.setTag(username);

        if (!TextUtils.isEmpty(dynamicDetail.getContent())) {
            // Emoticon codes in the text become image spans through SmileUtils. An empty body
            // hides the view, so a recycled row does not show the previous post's text.
            Spannable spannableString = new SpannableString(dynamicDetail.getContent());
            spannableString = SmileUtils.getSmiledText(context, spannableString);
            vh.tv_item_msg.setVisibility(View.VISIBLE);
            vh.tv_item_msg.setDesc(spannableString, TextView.BufferType.NORMAL, msgId, switchStatusMap);
        } else {
            vh.tv_item_msg.setVisibility(View.GONE);
        }

        // addtime is used as milliseconds since the epoch. new Date never returns null, so
        // getDateText always runs. If it returns empty text, tv_time keeps whatever it showed
        // last.
        Date date = new Date(addtime);
        String time = null;
        if (date != null) {
            time = mDateUtil.getDateText(date);
        }
        if (!TextUtils.isEmpty(time)) {
            vh.tv_time.setText(time);
        }

        vh.bt_msg_comment.setTag(dynamicDetail);
        vh.bt_msg_comment.setOnClickListener(onClick);
        // The like button keeps the item as its tag; the delete button keeps the position, which
        // click handling reads from mList, so the index must still match mList when it is clicked.
        vh.bt_laud.setTag(dynamicDetail);
        vh.bt_laud.setOnClickListener(onClick);

        // The hot badge is set in both branches so recycled rows never keep a stale badge.
        if (dynamicDetail.isHot()) {
            vh.tv_hot.setVisibility(View.VISIBLE);
        } else {
            vh.tv_hot.setVisibility(View.GONE);
        }

        // Only the logged-in user's own posts get a delete button and a status line. username must
        // be non-null, since equals is called on it.
        if (username.equals(UserCache.getLoginUserName(context))) {
            vh.bt_delete.setVisibility(View.VISIBLE);
            vh.bt_delete.setOnClickListener(onClick);
            vh.bt_delete.setTag(position);

            boolean isStatusSet = false;
            // A status above 0 marks a tracked post. The three checks run in order and the last
            // match sets the text. Example: an item in posting state whose id is also in the map
            // with a fail status ends up showing status_modify_fail.
            if (dynamicDetail.getPostStatus() > 0) {
                if (DynamicManager.isPostingStatus(dynamicDetail.getPostStatus())) {
                    isStatusSet = true;
                    if (vh.tv_activity_status.getVisibility() == View.GONE) {
                        vh.tv_activity_status.setVisibility(View.VISIBLE);
                    }
                    vh.tv_activity_status.setText(R.string.status_is_posting);
                }

                if (DynamicManager.isPostFailStatus(dynamicDetail.getPostStatus())) {
                    isStatusSet = true;
                    if (vh.tv_activity_status.getVisibility() == View.GONE) {
                        vh.tv_activity_status.setVisibility(View.VISIBLE);
                    }
                    vh.tv_activity_status.setText(R.string.status_fail);
                }

                // Entries come from setPostStatusDynamic for tracked posts whose status counts as
                // published. They change only the status line of the matching row already in the
                // list.
                if (mPulishedPostStatusMap.get(dynamicDetail.getItemid()) != null) {
                    int status = mPulishedPostStatusMap.get(dynamicDetail.getItemid());
                    if (DynamicManager.isPostingStatus(status)) {
                        isStatusSet = true;
                        if (vh.tv_activity_status.getVisibility() == View.GONE) {
                            vh.tv_activity_status.setVisibility(View.VISIBLE);
                        }
                        vh.tv_activity_status.setText(R.string.status_is_posting);
                    } else if (DynamicManager.isPostFailStatus(status)){
                        isStatusSet = true;
                        if (vh.tv_activity_status.getVisibility() == View.GONE) {
                            vh.tv_activity_status.setVisibility(View.VISIBLE);
                        }
                        vh.tv_activity_status.setText(R.string.status_modify_fail);
                    }
                }

                // bt_more is made visible here only when the status text was showing; if it was
                // already hidden, bt_more keeps the visibility it had before.
                if (!isStatusSet) {
                    if (vh.tv_activity_status.getVisibility() == View.VISIBLE) {
                        vh.tv_activity_status.setVisibility(View.GONE);
                        vh.bt_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While a status is shown the more button is hidden, so the favourites popup
                    // cannot be opened for that row.
                    vh.bt_more.setVisibility(View.GONE);
                }

            } else {
                if (vh.tv_activity_status.getVisibility() == View.VISIBLE) {
                    vh.tv_activity_status.setVisibility(View.GONE);
                }
                vh.bt_more.setVisibility(View.VISIBLE);
            }

        } else {
            // Other users' posts never show delete or status, and always show the more button.
            vh.bt_delete.setVisibility(View.GONE);
            if (vh.tv_activity_status.getVisibility() == View.VISIBLE) {
                vh.tv_activity_status.setVisibility(View.GONE);
            }
            vh.bt_more.setVisibility(View.VISIBLE);
        }

        Drawable drawable;
        // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds,
        // unlike the intrinsic-bounds variant; without it the icon would not show.
        if (dynamicDetail.isLand()) {
            drawable = context.getResources().getDrawable(R.drawable.btn_laud_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = context.getResources().getDrawable(R.drawable.btn_laud);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        // Counts above 99 are capped. Example: 100 shows "99+", 99 shows "99".
        if (dynamicDetail.getVote() > 99) {
            vh.bt_laud.setText("99+");
        } else {
            vh.bt_laud.setText(String.valueOf(dynamicDetail.getVote()));
        }

        vh.bt_laud.setCompoundDrawables(drawable, null, null, null);

        // One picture goes into a single ImageView scaled on load, two or more go into the grid,
        // and none hides both views.
        ArrayList<String> medialList = dynamicDetail.getPics();
        if (medialList != null && medialList.size() > 0) {

            if (medialList.size() == 1) {
                vh.gv_item_msg_imgs.setVisibility(View.GONE);
                vh.iv_item_img_only.setVisibility(View.VISIBLE);

                String url = medialList.get(0);
                if (!TextUtils.isEmpty(url)) {
                    ImageLoaderUtils.displaySmallImage(context, url, vh.iv_item_img_only,
                            R.drawable.empty_photo, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The long side is 11/20 of the grid width. Example: a 400px
                                    // grid gives 220. A short side of 0 is passed along to
                                    // matrixSize as is. The grid is GONE on this path, so its
                                    // width is read from the parent it fills.
                                    View parent = (View) view.getParent();
                                    // The int width is multiplied and divided in integer math
                                    // before it becomes a float, so the result is truncated.
                                    // Example: 401 gives 4411 / 20 = 220.
                                    float optimizedLongSize = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) * 11 / 20;
                                    float optimizedShortSize = 0.0f;
                                    Bitmap optimizedBmp = null;
                                    // Landscape or square images get the long size as width;
                                    // portrait images get it as height.
                                    if (loadedImage.getWidth() >= loadedImage.getHeight()) {
                                        optimizedBmp = BitmapUtils.matrixSize(loadedImage, optimizedLongSize, optimizedShortSize);
                                    } else {
                                        optimizedBmp = BitmapUtils.matrixSize(loadedImage, optimizedShortSize, optimizedLongSize);
                                    }
                                    ((ImageView) view).setImageBitmap(optimizedBmp);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }

                // A tap on the single image sends this list to imgClickListener with index 0.
                vh.iv_item_img_only.setTag(medialList);
                vh.iv_item_img_only.setOnClickListener(onClick);
            } else {
                vh.gv_item_msg_imgs.setVisibility(View.VISIBLE);
                vh.iv_item_img_only.setVisibility(View.GONE);

                NearDynamicGridAdapter gridAdapter;
                // The grid keeps its adapter across recycling, and setData swaps in this row's
                // pictures. setAdapter is called again in both cases.
                if (vh.gv_item_msg_imgs.getAdapter() == null) {
                    gridAdapter = new NearDynamicGridAdapter(context, medialList, imgClickListener);
                } else {
                    gridAdapter = (NearDynamicGridAdapter) vh.gv_item_msg_imgs.getAdapter();
                    gridAdapter.setData(medialList);
                }

                vh.gv_item_msg_imgs.setAdapter(gridAdapter);
            }
        } else {
            vh.gv_item_msg_imgs.setVisibility(View.GONE);
            vh.iv_item_img_only.setVisibility(View.GONE);
        }

        // The comment count uses the same 99+ cap as votes.
        if (dynamicDetail.getComments() > 99) {
            vh.bt_msg_comment.setText("99+");
        } else {
            vh.bt_msg_comment.setText(String.valueOf(dynamicDetail.getComments()));
        }
        // The popup listener is the same object every time, so setting it again on each bind has
        // no other effect.
        vh.bt_more.setTag(position);
        vh.bt_more.setOnClickListener(onClick);
        popwindow.setmOnItemOneClickListener(onItemOneClickListener);

        // The row's long click goes to this adapter's onLongClick, which reads this same tag.
        vh.rl_msg_item.setTag(dynamicDetail);
        vh.rl_msg_item.setOnClickListener(onClick);
        vh.rl_msg_item.setOnLongClickListener(this);
    }

    /**
     * Finds every view of item_near once per holder, so binding does no lookups.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        View line;
        CircleImageView iv_icon;
        ImageView iv_item_img_only;
        TextView tv_name;
        TextView tv_time;
        TextView tv_hot;
        CollapsibleTextView tv_item_msg;
        MotionlessGridView gv_item_msg_imgs;
        TextView bt_msg_comment;
        TextView bt_laud;
        TextView bt_delete;
        ImageButton bt_more;
        RelativeLayout rl_msg_item;
        TextView tv_activity_status;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            iv_icon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            iv_item_img_only = (ImageView) itemView.findViewById(R.id.iv_item_img_only);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_hot = (TextView) itemView.findViewById(R.id.tv_hot);
            tv_item_msg = (CollapsibleTextView) itemView.findViewById(R.id.tv_item_msg);
            gv_item_msg_imgs = (MotionlessGridView) itemView.findViewById(R.id.gv_item_msg_imgs);
            bt_msg_comment = (TextView) itemView.findViewById(R.id.bt_msg_comment);
            bt_laud = (TextView) itemView.findViewById(R.id.bt_laud);
            bt_delete = (TextView) itemView.findViewById(R.id.bt_delete);
            bt_more = (ImageButton) itemView.findViewById(R.id.bt_more);
            rl_msg_item = (RelativeLayout) itemView.findViewById(R.id.rl_msg_item);
            tv_activity_status = (TextView) itemView.findViewById(R.id.tv_activity_status);
        }
    }

    /**
     * One listener for every tappable view, chosen by view id. The tag types it casts must match
     * what bindNormalView set: DynamicDetail, Integer position, String username or the picture
     * list.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_laud: {
                    // The item is captured when clicked. The callbacks run later and update that
                    // item, even if mList has changed before the response arrives.
                    final DynamicDetail item = (DynamicDetail) v.getTag();
                    // isLand picks unland or land. On success the item's counts change by one
                    // locally rather than being reloaded. Example: vote 5 becomes 4 after unland.
                    if (item.isLand()) {
                        mDynamicHelper.unland(item.getItemid(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_unland_success));
                                item.setIsvote(0);
                                item.setVote(item.getVote() - 1);
                                // Rebinds every row, so the changed count and icon appear wherever
                                // the item now sits.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(String response) {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_unland_fail));
                            }

                            @Override
                            public void onGetTokenFail() throws Exception {
                                // After a token failure a new token is requested, and its callback
                                // shows the failure toast; the vote is not sent again.
                                mTokenHelper.getToken(context);
                                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                    @Override
                                    public void onGetTokenCallBack() {
                                        ToastUtils.showToastShort(context, context.getString(R.string.tx_unland_fail));
                                    }
                                });
                            }

                            @Override
                            public void onException(Exception e) {
                                // HttpExceptionHelper turns the exception into the text of the
                                // toast.
                                ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
                            }
                        });
                    } else {
                        mDynamicHelper.land(item.getItemid(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_land_success));
                                item.setIsvote(1);
                                item.setVote(item.getVote() + 1);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFail(String response) {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_land_fail));
                            }

                            @Override
                            public void onGetTokenFail() throws Exception {
                                mTokenHelper.getToken(context);
                                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                    @Override
                                    public void onGetTokenCallBack() {
                                        ToastUtils.showToastShort(context, context.getString(R.string.tx_land_fail));
                                    }
                                });
                            }

                            @Override
                            public void onException(Exception e) {
                                ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
                            }
                        });
                    }
                    break;
                }
                case R.id.bt_msg_comment: {
                    DynamicDetail dynamicDetail = (DynamicDetail) v.getTag();
                    if (mOnDynamicItemClickListener != null) {
                        mOnDynamicItemClickListener.onClick(dynamicDetail);
                    }
                    break;
                }

                case R.id.bt_delete: {
                    int position = (int) v.getTag();
                    DynamicDetail dynamicDetail = mList.get(position);
                    if (mOnDynamicButtonClickListener != null) {
                        mOnDynamicButtonClickListener.onBtDeleteClick(dynamicDetail, position);
                    }
                    break;
                }

                case R.id.bt_more: {
                    // The index is looked up in mList at tap time, so it must still match the
                    // position the row was bound with.
                    final int position = (int) v.getTag();
                    DynamicDetail dynamicDetail = mList.get(position);

                    // A second tap on any more button while the popup is open only closes it.
                    if (popwindow != null && popwindow.isShowing()) {
                        popwindow.dismissPopwindow();
                    } else {
                        // The popup is shown at the tapped button, then its first button is tagged
                        // with this row's item for OnItemOneClick.
                        popwindow.OnLayout(v);
                        popwindow.setBtOneTag(dynamicDetail);
                        // The label follows the item's current favourite state, which a successful
                        // toggle changes before the next open.
                        if (dynamicDetail.isCollection()) {
                            popwindow.setBtOneTx(context.getString(R.string.bt_un_collection));
                        } else {
                            popwindow.setBtOneTx(context.getString(R.string.bt_add_collection));
                        }
                    }
                    break;
                }

                case R.id.iv_icon:
                case R.id.tv_name: {
                    String username = (String) v.getTag();
                    // A ClassCastException happens here if the adapter was built with a
                    // non-Activity context.
                    OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity((Activity) context, username);
                    break;
                }

                case R.id.iv_item_img_only: {
                    // The single image always opens at index 0 of its list.
                    ArrayList<String> medialList = (ArrayList<String>) v.getTag();
                    if (imgClickListener != null) {
                        imgClickListener.OnImgClick(medialList, 0);
                    }
                    break;
                }

                case R.id.rl_msg_item: {
                    // The row tap gives the same callback as the comment button.
                    DynamicDetail dynamicDetail = (DynamicDetail) v.getTag();
                    if (mOnDynamicItemClickListener != null) {
                        mOnDynamicItemClickListener.onClick(dynamicDetail);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Handles the popup's first button, the favourite toggle. The tag is the item that the "more"
     * click set.
     */
    private CustomPopWindow.OnItemOneClickListener onItemOneClickListener = new CustomPopWindow.OnItemOneClickListener() {
        @Override
        public void OnItemOneClick(View v) {
            // As with votes, the response updates this item wherever the list has moved it.
            final DynamicDetail item = (DynamicDetail) v.getTag();
            // isCollection picks unCollection or collection; on success isfav is flipped and the
            // list is refreshed.
            if (item.isCollection()) {
                mDynamicHelper.unCollection(item.getItemid(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.showToastShort(context, context.getString(R.string.tx_uncollection_success));
                        item.setIsfav(0);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String response) {
                        ToastUtils.showToastShort(context, context.getString(R.string.tx_uncollection_fail));
                    }

                    @Override
                    public void onGetTokenFail() throws Exception {
                        // As with votes, a token failure only refreshes the token and shows the
                        // failure toast; the request is not sent again.
                        mTokenHelper.getToken(context);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_uncollection_fail));
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
                    }
                });
            } else {
                mDynamicHelper.collection(item.getItemid(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.showToastShort(context, context.getString(R.string.tx_collection_success));
                        // The next "more" tap reads isCollection and shows the matching label.
                        item.setIsfav(1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String response) {
                        ToastUtils.showToastShort(context, context.getString(R.string.tx_collection_fail));
                    }

                    @Override
                    public void onGetTokenFail() throws Exception {
                        // Same token handling as unCollection above.
                        mTokenHelper.getToken(context);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                ToastUtils.showToastShort(context, context.getString(R.string.tx_collection_fail));
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
                    }
                });
            }
        }
    };



    /**
     * Maps item id to post status for tracked posts whose status counts as published. It is filled
     * only by setPostStatusDynamic and cleared by it and by clear.
     */
    private final HashMap<String, Integer> mPulishedPostStatusMap = new HashMap<String, Integer>();
    /**
     * Tracked posts not yet published. They are kept at the front of mList, and
     * getPublishedItemCount subtracts them.
     */
    private final List<DynamicDetail> mPostStausListExcludePublshed;

    /**
     * First removes the earlier non-published tracked posts from mList by id, then replaces the
     * tracking with the new list. Published-status entries move into the map and the rest go to
     * the top of mList. Example: [X posting, Y published] gives map {Y: status} and X prepended.
     */
    public void setPostStatusDynamic(List<DynamicDetail> dynamicDetails) {
        int size = mPostStausListExcludePublshed.size();
        for (int i = 0; i < size; i++) {
            if (!DynamicManager.isPublishStatus(mPostStausListExcludePublshed.get(i).getPostStatus())) {
                int index = geDynamicPosition(mPostStausListExcludePublshed.get(i).getItemid());
                if (index >= 0)  {
                    remove(index);
                }
            }
        }

        mPostStausListExcludePublshed.clear();
        mPulishedPostStatusMap.clear();

        if (dynamicDetails != null) {
            mPostStausListExcludePublshed.addAll(dynamicDetails);
        }

        // Matches are collected first and removed afterwards, so the index loop never changes the
        // list it walks.
        List<DynamicDetail> removeDynamic = new ArrayList<DynamicDetail>();
        size = mPostStausListExcludePublshed.size();
        for (int i = 0; i < size; i++) {
            if (DynamicManager.isPublishStatus(mPostStausListExcludePublshed.get(i).getPostStatus())) {
                mPulishedPostStatusMap.put(mPostStausListExcludePublshed.get(i).getItemid(),
                        mPostStausListExcludePublshed.get(i).getPostStatus());
                removeDynamic.add(mPostStausListExcludePublshed.get(i));
            }
        }

        size = removeDynamic.size();
        for (int i = 0; i < size; i++) {
            // remove(Object) finds each entry by DynamicDetail.equals.
            mPostStausListExcludePublshed.remove(removeDynamic.get(i));
        }

        if (mPostStausListExcludePublshed.size() > 0) {
            // Added at index 0, ahead of whatever server items mList already holds.
            mList.addAll(0, mPostStausListExcludePublshed);
        }

        notifyDataSetChanged();
    }

    public void removePostStautsItem(Movement moment) {
        mPostStausListExcludePublshed.remove(moment);
    }

    /**
     * Linear scan by item id. Returns the adapter position, which is one higher when a custom
     * header is set, or -1 when no row matches. itemid must be non-null, since equals is called on
     * it.
     */
    public int geDynamicPosition(String itemid) {
        int position;
        int size = mList.size();
        for (position = 0; position < size; position++) {
            if (itemid.equals(mList.get(position).getItemid())) {
                if (customHeaderView != null) {
                    position ++;
                }
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With a header, position 0 is the header and positions 1..size map to mList index
        // position-1. Without one, positions 0..size-1 map directly. Example: header and 3 items
        // bind positions 1, 2 and 3 and skip position 4.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList
                .size())
                && (customHeaderView == null || position > 0)) {
            //实现数据绑定
            if (customHeaderView != null) {
                bindNormalView(holder, position - 1);
            } else {
                bindNormalView(holder, position);
            }

        }
    }

    public DynamicDetail getItem(int position) {
        if (customHeaderView != null) {
            --position;
        }
        // Adapter positions past the data rows give null.
        return position < mList.size() ? mList.get(position) : null;
    }

}
