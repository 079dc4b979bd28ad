/*
 * Feeds a RecyclerView with FollowDetailInfo rows, each showing an avatar, a name and a follow
 * action whose look depends on the page type given to the constructor. Rows live in mList, which
 * the insert, reset, remove and clear methods change in place. Tapping the action image or text
 * opens a one-button bottom dialog that calls addFollow or unFollow. On success these write
 * isexchange (1 or -1) and redraw every row, and a token failure fetches a token and repeats the
 * same call. Tapping the row opens the other user's profile, and a custom header shifts adapter
 * positions one past list indices.
 */
package com.pelnora.near.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.dialog.BottomButtonDialog;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.near.FollowerListActivity;
import com.pelnora.near.data.FollowDetailInfo;
import com.pelnora.near.protocol.AddFollowProtocol;
import com.pelnora.near.protocol.DelFollowProtocol;
import com.pelnora.user.OtherPersonalInfoActivity;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private String TAG = FollowListAdapter.class.getName();
	private final Context context;

	/**
	 * Picks which action widget each row shows; the constructor always replaces this default.
	 */
	private int mPageType = FollowerListActivity.PAGE_TO_FOLLOW;
	/**
	 * Created once and changed only in place, so lists passed in are copied into it element by
	 * element rather than kept.
	 */
	private final List<FollowDetailInfo> mList;

	public FollowListAdapter(Context context, int pageType) {
		this.context = context;
		mPageType = pageType;
		mList = new ArrayList<FollowDetailInfo>();
	}

	@Override
	public int getAdapterItemCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new UltimateRecyclerviewViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		// Passing the parent with attach=false gives the row the parent's layout params while
		// leaving RecyclerView to add it.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	public void insert(FollowDetailInfo info, int position) {
		insert(mList, info, position);
	}

	public void insert(FollowDetailInfo info) {
		// Appends after the current last row.
		insert(info, mList.size());
	}

	/**
	 * A null list leaves the adapter empty; the view is notified either way.
	 */
	public void resetFollowDetailInfos(List<FollowDetailInfo> infos) {
		mList.clear();
		if (infos != null) {
			mList.addAll(infos);
		}
		notifyDataSetChanged();
	}

	public void insert(List<FollowDetailInfo> list) {
		// Null or empty input returns early without a redraw.
		if (list == null || list.size() == 0) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		remove(mList, position);
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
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
	 * Takes a list index, not an adapter position; onBindViewHolder has already removed any header
	 * offset.
	 */
	private void bindNormalView(RecyclerView.ViewHolder holder, int position) {
		ViewHolder vh = (ViewHolder) holder;
		final FollowDetailInfo info = mList.get(position);
		String name = info.getName();
		String logo = info.getLogo();
		ImageLoaderUtils.displayPortait(context, logo, vh.iv_icon);
		if (!TextUtils.isEmpty(name)) {
			vh.tv_name.setText(name);
		} else {
			// Falls back to a formatted string built from the user id when the name is empty.
			vh.tv_name.setText(context.getString(R.string.username_empty, info.getUserid()));
		}

		if (mPageType == FollowerListActivity.PAGE_TO_FOLLOW_MINE) {
			vh.bt_action.setVisibility(View.VISIBLE);
			vh.tv_action.setVisibility(View.GONE);
			if (info.isExchange()) {
				vh.bt_action.setImageResource(R.drawable.icon_each_other_follow);
			} else {
				vh.bt_action.setImageResource(R.drawable.icon_followed);
			}

			// An isexchange of -1, which unFollow stores on success, overrides the icon picked
			// above and shows the add-follow text instead.
			if (info.getIsexchange() == -1) {
				vh.bt_action.setVisibility(View.GONE);
				vh.tv_action.setVisibility(View.VISIBLE);
				Drawable img = context.getResources().getDrawable(R.drawable.icon_add_follow);
				// setCompoundDrawables draws only a drawable with bounds, so each one is sized to
				// its minimum width and height first.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				vh.tv_action.setCompoundDrawables(null, img, null, null);
				vh.tv_action.setText(context.getString(R.string.follow_add_tx));
				vh.tv_action.setTextColor(context.getResources().getColor(R.color.main_color));
			}
		} else if (mPageType == FollowerListActivity.PAGE_FOLLOWER_MINE) {
			vh.bt_action.setVisibility(View.GONE);
			vh.tv_action.setVisibility(View.VISIBLE);
			// Both branches set the enabled state because holders are reused; a mutual follow
			// shows a grey, disabled "followed" label.
			if (info.isExchange()) {
				Drawable img = context.getResources().getDrawable(R.drawable.icon_followed_grey);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				vh.tv_action.setCompoundDrawables(null, img, null, null);
				vh.tv_action.setText(context.getString(R.string.followed_tx));
				vh.tv_action.setTextColor(context.getResources().getColor(R.color.text_color_deep_gery));
				vh.tv_action.setEnabled(false);
			} else {
				Drawable img = context.getResources().getDrawable(R.drawable.icon_add_follow);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				vh.tv_action.setCompoundDrawables(null, img, null, null);
				vh.tv_action.setText(context.getString(R.string.follow_add_tx));
				vh.tv_action.setTextColor(context.getResources().getColor(R.color.main_color));
				vh.tv_action.setEnabled(true);
			}

		} else {
			// Any other page type shows no action widget at all.
			vh.bt_action.setVisibility(View.GONE);
			vh.tv_action.setVisibility(View.GONE);
		}

		// Tags are reset on every bind so a recycled holder always reports its current item to
		// onClick.
		vh.bt_action.setTag(info);
		vh.bt_action.setOnClickListener(this);

		vh.tv_action.setTag(info);
		vh.tv_action.setOnClickListener(this);

		// The row carries only the username, which onClick casts back to String.
		vh.ll_follow.setTag(info.getUsername());
		vh.ll_follow.setOnClickListener(this);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Skip the header slot and positions outside the data list
		if (position >= getItemCount() || (customHeaderView != null ? position > mList.size() : position >= mList.size())
				|| (customHeaderView != null && position <= 0)) {
			return;
		}
		// With a header, adapter position 1 maps to list index 0.
		if (customHeaderView != null) {
			bindNormalView(holder, position - 1);
		} else {
			bindNormalView(holder, position);
		}
	}

	@Override
	public void onClick(View v) {
		// All three row views share this listener and are told apart by view id.
		switch (v.getId()) {
			case R.id.bt_action: {
				// The tag was set in bindNormalView, so it is this row's item.
				final FollowDetailInfo info = (FollowDetailInfo) v.getTag();
				BottomButtonDialog mDialogBt = new BottomButtonDialog(context);
				mDialogBt.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {

					@Override
					public void OnBtClick(View v) {
						switch (v.getId()) {
							case R.id.bt_one: {
								// The same button follows again when the last unFollow left
								// isexchange at -1, and otherwise unfollows.
								if (info.getIsexchange() == -1) {
									addFollow(info);
								} else {
									unFollow(info);
								}

							}

							break;
						}
					}
				});
				mDialogBt.showOneDialog(context.getString(R.string.bt_del_follow));
				break;
			}
			// This path only adds a follow.
			case R.id.tv_action: {
				final FollowDetailInfo info = (FollowDetailInfo) v.getTag();
				BottomButtonDialog mDialogTx = new BottomButtonDialog(context);
				mDialogTx.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {

					@Override
					public void OnBtClick(View v) {
						switch (v.getId()) {
							case R.id.bt_one: {
								addFollow(info);
							}
							break;
						}
					}
				});
				mDialogTx.showOneDialog(context.getString(R.string.bt_add_follow));
				break;
			}
			case R.id.ll_follow: {
				String username = (String) v.getTag();
				// The cast requires the adapter to have been built with an Activity context.
				OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity((Activity) context, username);
				break;
			}
		}
	}

	/**
	 * Looks up each row's views once per inflated layout so binding avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder extends UltimateRecyclerviewViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_action;
		ImageButton bt_action;
		LinearLayout ll_follow;

		public ViewHolder(View itemView) {
			super(itemView);

			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_action = (TextView) itemView.findViewById(R.id.tv_action);
			bt_action = (ImageButton) itemView.findViewById(R.id.bt_action);
			ll_follow = (LinearLayout) itemView.findViewById(R.id.ll_follow);
		}
	}

	/**
	 * Sends the logged-in user name, the stored token and the target username.
	 */
	protected void addFollow(final FollowDetailInfo info) {
		AddFollowProtocol mAddFollowProtocol = new AddFollowProtocol(context);
		mAddFollowProtocol.addFollow(UserCache.getLoginUserName(context), Configuration.getToken(context),
				info.getUsername(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String data) {
						try {
							// Marking the item as followed and redrawing all rows lets
							// bindNormalView pick the matching widget.
							info.setIsexchange(1);
							notifyDataSetChanged();
						} catch (Throwable e) {
						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(context, context.getString(R.string.tx_follow_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// Fetches a token, then the listener runs addFollow again for the same
						// item.
						TokenHelper mTokenHelper = new TokenHelper(context);
						mTokenHelper.getToken(context);
						mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								addFollow(info);
							}

						});
					}

					@Override
					public void onException(Exception e) {
						// HttpExceptionHelper turns the exception into the message shown.
						ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
					}
				});
	}

	/**
	 * Mirrors addFollow with the delete protocol.
	 */
	protected void unFollow(final FollowDetailInfo info) {
		DelFollowProtocol mDelFollowProtocol = new DelFollowProtocol(context);
		mDelFollowProtocol.delFollow(UserCache.getLoginUserName(context), Configuration.getToken(context),
				info.getUsername(), new ResultCallback<String>() {

					@Override
					public void onSuccess(String data) {
						try {
							// Storing -1 makes bindNormalView show the add-follow text for this
							// row.
							info.setIsexchange(-1);
							notifyDataSetChanged();
						} catch (Throwable e) {
						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(context, context.getString(R.string.tx_unfollow_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// After a token is fetched the same unfollow is sent again.
						TokenHelper mTokenHelper = new TokenHelper(context);
						mTokenHelper.getToken(context);
						mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								unFollow(info);
							}

						});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(context, HttpExceptionHelper.getHttpExcetionTip(context, e));
					}
				});
	}

	/**
	 * Converts an adapter position to an item, e.g. position 3 with a header returns list index 2;
	 * positions at or past the list end return null.
	 */
	public FollowDetailInfo getItem(int position) {
		if (customHeaderView != null) {
			position--;
		}
		return position < mList.size() ? mList.get(position) : null;
	}

}
