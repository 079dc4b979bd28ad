/*
 * Binds a list of comments to rows showing the avatar, sender name, an optional reply target, time
 * and text with smileys. Each getView call fills a row from the CommentDetailInfo at its position
 * and attaches click handlers. Tapping the avatar, the sender or the reply target opens that
 * user's profile; tapping the row calls the listener set through setOnCommentItemClickListener,
 * and a long press offers to copy the text.
 */
package com.pelnora.near.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.DateUtils;
import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.message.mychat.utils.SmileUtils;
import com.pelnora.near.data.CommentDetailInfo;
import com.pelnora.user.OtherPersonalInfoActivity;

import java.util.ArrayList;
import java.util.Date;

/**
 * 评论项列表适配器
 */
public class CommentDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the list passed to setData itself, never null after construction, so changes the
	 * caller makes to that list show up here after notifyDataSetChanged.
	 */
	private ArrayList<CommentDetailInfo> mList;
	private DateUtils dateUtils;
	/**
	 * May stay null, in which case a row tap does nothing.
	 */
	public OnCommentItemClickListener onCommentItemClickListener;

	public interface OnCommentItemClickListener {
		/**
		 * 点击评论
		 * 
		 * @param position
		 */
		void onClick(CommentDetailInfo info, int position);
	}

	public void setOnCommentItemClickListener(
			OnCommentItemClickListener onCommentItemClickListener) {
		this.onCommentItemClickListener = onCommentItemClickListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when comments are added or removed.
		return position;
	}

	public CommentDetailAdapter(Context mContext,
			ArrayList<CommentDetailInfo> replyList) {
		this.context = mContext;
		this.setData(replyList);
		dateUtils = new DateUtils(mContext);
	}

	public ArrayList<CommentDetailInfo> getList() {
		return mList;
	}

	/**
	 * A null list is replaced by an empty one so getCount returns 0 instead of failing.
	 */
	public void setData(ArrayList<CommentDetailInfo> replyList) {
		if (replyList == null) {
			this.mList = new ArrayList<CommentDetailInfo>();
		} else {
			this.mList = replyList;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a new row looks up its child views; a reused row takes them from its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_comment_detail,
					null);
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.send_name = (TextView) convertView.findViewById(R.id.send_name);
			vh.reply_temp = (TextView) convertView
					.findViewById(R.id.reply_temp);
			vh.reply_name = (TextView) convertView
					.findViewById(R.id.reply_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			vh.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			vh.replay_ly = (LinearLayout) convertView
					.findViewById(R.id.replay_ly);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final CommentDetailInfo info = mList.get(position);

		// Text is turned into a Spannable so SmileUtils can replace smiley codes with images.
		if (!TextUtils.isEmpty(info.getContent())) {
			Spannable spannableString = new SpannableString(info.getContent());
			spannableString = SmileUtils.getSmiledText(context,
					spannableString);
			vh.tv_content.setText(spannableString);
		}
		vh.ll_content.setTag((info));
		if (!TextUtils.isEmpty(info.getName())) {
			vh.send_name.setText(info.getName());
		} else {
			// With no display name, the user id is formatted into the username_empty string.
			vh.send_name.setText(context.getString(R.string.username_empty,
					info.getUserid()));
		}
		vh.send_name.setTag(info.getUsername());
		vh.send_name.setOnClickListener(onclickListener);
		// A reply is shown only when a reply user id is present; the sender name is then limited
		// to 4 ems to leave room for the target, and 10 ems otherwise.
		if (!TextUtils.isEmpty(info.getReplyuserid())) {
			if (!TextUtils.isEmpty(info.getReplyname())) {
				vh.reply_name.setText(info.getReplyname());
			} else {
				vh.reply_name.setText(context.getString(
						R.string.username_empty, info.getReplyuserid()));
			}
			vh.reply_name.setVisibility(View.VISIBLE);
			vh.reply_temp.setVisibility(View.VISIBLE);
			vh.reply_name.setTag(info.getReplyusername());

			vh.reply_name.setOnClickListener(onclickListener);
			vh.send_name.setMaxEms(4);
		} else {
			vh.reply_name.setVisibility(View.GONE);
			vh.reply_temp.setVisibility(View.GONE);
			vh.send_name.setMaxEms(10);
		}

		if (info.getAddtime() > 0) {
			// addtime is in seconds
			Date date = new Date(info.getAddtime() * 1000L);

			String dateString = dateUtils.getDateText(date);
			if (!TextUtils.isEmpty(dateString)) {
				vh.tv_time.setText(dateString);
			}

		}

		// Status 1 puts the btn_send_false icon before the text; every other status clears the
		// icons, since a reused row may still carry one.
		if (info.getStatus() == 1) {
			Drawable leftDrawable = context.getResources().getDrawable(
					R.drawable.btn_send_false);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
					leftDrawable.getMinimumHeight());
			vh.tv_content.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			vh.tv_content.setCompoundDrawables(null, null, null, null);
		}

		ImageLoaderUtils.displayPortait(context, info.getLogo(), vh.iv_icon);
		vh.iv_icon.setTag(info.getUsername());
		vh.iv_icon.setOnClickListener(onclickListener);
		// The menu's first item copies the comment text to the clipboard; other items do nothing.
		vh.replay_ly.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(
						context);
				txtMsgDialogBuilder.setItems(R.array.moments_menu,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									ClipboardManager cmb = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(info.getContent());
									break;
								default:
									break;
								}
							}
						});
				txtMsgDialogBuilder.create().show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		// Passes the comment and its position to the listener when one is set.
		vh.replay_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onCommentItemClickListener != null) {
					onCommentItemClickListener.onClick(info, position);
				}
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		ImageView iv_icon;
		TextView send_name;
		TextView reply_name;
		TextView reply_temp;
		TextView tv_time;

		TextView tv_content;
		LinearLayout ll_content;
		LinearLayout replay_ly;
	}

	/**
	 * Shared by the avatar, sender and reply views, whose tags hold the username to open; the
	 * context must be an Activity for the cast to succeed.
	 */
	private View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_icon:
				String username2 = (String) v.getTag();
				OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(
						(Activity)context, username2);
				break;
			case R.id.send_name:
				String username = (String) v.getTag();
				OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(
						(Activity)context, username);
				break;
			case R.id.reply_name:
				String replyusername = (String) v.getTag();
				OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(
						(Activity)context, replyusername);
				break;
			default:
				break;
			}

		}
	};

}
