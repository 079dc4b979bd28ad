/*
 * Shows text clipped to six lines, with a toggle link below it that expands or collapses the text,
 * and remembers the expanded state per message id in a map the caller supplies. setDesc loads the
 * text and makes a first guess at the state. onClick flips the map entry and requests layout.
 * onLayout runs its decision once each time flag is cleared: it rereads the map, uses the measured
 * line count to decide whether the toggle is needed at all, and otherwise posts InnerRunnable to
 * apply the line limits. Long-pressing the text offers to copy it to the clipboard.
 */
package com.base.ui.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnora.android.R;

import java.util.Map;

/**
 * 可收回的textview
 *
 */
public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * NONE means the text fits, so no toggle is shown and the limit is seven lines; SHRINKUP clips
	 * the text to six lines; SPREAD removes the line limit.
	 */
	private static final int COLLAPSIBLE_STATE_NONE = 0;
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;

	private CustomTextView desc;
	private TextView descOp;
	private String shrinkup;
	private String spread;

	private int mState;
	/**
	 * Guards onLayout so its decision runs once after each setDesc or onClick, not on every layout
	 * pass; both of those methods clear it.
	 */
	private boolean flag;

	private static final int DEFAULT_MAX_LINE_COUNT = 6;// 显示的最大行数

	private Context context;
	private String msgId;
	/**
	 * Shared with the caller and keyed by msgId, where true means expanded; this class writes
	 * entries into it, so the caller sees every toggle.
	 */
	Map<String, Boolean> switchStatusMap;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Log.v("CollapsibleTextView",
				"CollapsibleTextView(Context context, AttributeSet attrs)");
		shrinkup = context.getString(R.string.pack_up);
		spread = context.getString(R.string.check_detail);
		View view = inflate(context, R.layout.layout_collapsible_textview, this);

		view.setPadding(0, -1, 0, 0);
		desc = (CustomTextView) view.findViewById(R.id.desc_tv);
		// The listener reads back the tag that setDesc stores, which holds the plain text to copy.
		desc.setOnLongClickListener(textOnLongClickListener);
		descOp = (TextView) view.findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);
		mState = COLLAPSIBLE_STATE_SHRINKUP;
	}

	/**
	 * 为展开收回的textview设置文本内容，若超过DEFAULT_MAX_LINE_COUNT则展示展开收回操作,反之去掉操作只展示本文
	 */
	public final void setDesc(CharSequence charSequence, TextView.BufferType bufferType,
			String msgId, Map<String, Boolean> switchStatusMap) {
		desc.setText(charSequence, bufferType);
		desc.setVisibility(View.VISIBLE);
		// Stored as a String because the long-press handler casts the tag to String.
		desc.setTag(charSequence.toString());
		mState = COLLAPSIBLE_STATE_SHRINKUP;
		flag = false;
		this.msgId = msgId;
		this.switchStatusMap = switchStatusMap;
		// 判断textview是否收缩过
		if (msgId != null && switchStatusMap != null) {
			Boolean isSpread = switchStatusMap.get(msgId);
			if (isSpread != null) {
				if (isSpread) {
					mState = COLLAPSIBLE_STATE_SPREAD;
				} else {
					mState = COLLAPSIBLE_STATE_SHRINKUP;

				}
			} else {
				// 没有收缩过就初始化为收缩状态
				switchStatusMap.put(msgId, false);
			}
		}
		if (mState == COLLAPSIBLE_STATE_SPREAD) {
			desc.setMaxLines(Integer.MAX_VALUE);
			desc.setSingleLine(false);
			descOp.setVisibility(View.VISIBLE);
			descOp.setText(shrinkup);
		} else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
			desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
			descOp.setVisibility(View.VISIBLE);
			if (descOp.getLineCount() < DEFAULT_MAX_LINE_COUNT) {
				descOp.setVisibility(View.GONE);
			}
			descOp.setText(spread);
			desc.setEllipsize(TextUtils.TruncateAt.END);
		} else if (mState == COLLAPSIBLE_STATE_NONE) {
			descOp.setVisibility(View.GONE);
			desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
		}
		// The final choice is made in onLayout, which needs measured line counts; flag was cleared
		// above so that decision runs.
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Only the map changes here; because flag is cleared, onLayout rereads the map, sets
		// mState and posts the new limits.
		flag = false;
		if (msgId != null && switchStatusMap != null) {
			Boolean isSpread = switchStatusMap.get(msgId);
			if (isSpread != null) {
				if (isSpread) {
					mState = COLLAPSIBLE_STATE_SHRINKUP;
					switchStatusMap.put(msgId, false);
				} else {
					mState = COLLAPSIBLE_STATE_SPREAD;
					switchStatusMap.put(msgId, true);
				}
			} else {
				// 没有记录时按当前状态取反记录
				if (mState == COLLAPSIBLE_STATE_SPREAD) {
					switchStatusMap.put(msgId, false);
				} else {
					switchStatusMap.put(msgId, true);
				}
			}
		}

		requestLayout();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!flag) {
			flag = true;

			if (msgId != null && switchStatusMap != null) {
				Boolean isSpread = switchStatusMap.get(msgId);
				if (isSpread != null) {
					if (isSpread) {
						mState = COLLAPSIBLE_STATE_SPREAD;
					} else {
						mState = COLLAPSIBLE_STATE_SHRINKUP;
					}
				} else {
					mState = COLLAPSIBLE_STATE_SHRINKUP;
				}
			}
			// Text of six lines or fewer that CustomTextView does not report as overflowed needs
			// no toggle, and the seven-line limit leaves it unclipped; for example, four lines
			// gives NONE.
			if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT
					&& desc.isOverFlowed() == false) {
				mState = COLLAPSIBLE_STATE_NONE;
				descOp.setVisibility(View.GONE);
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
			} else {
				// The limits are posted rather than applied here, so they change after the layout
				// pass that is running now.
				post(new InnerRunnable());
			}
		}
	}

	class InnerRunnable implements Runnable {
		@Override
		public void run() {
			if (mState == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(Integer.MAX_VALUE);
				desc.setSingleLine(false);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(shrinkup);
			} else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(spread);
				desc.setEllipsize(TextUtils.TruncateAt.END);
			} else if (mState == COLLAPSIBLE_STATE_NONE) {
				descOp.setVisibility(View.GONE);
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
			}
		}
	}

	/** 文本长按复制功能 */
	private OnLongClickListener textOnLongClickListener = new OnLongClickListener() {

		/**
		 * 长按事件处理：展示一个弹出菜单，第一项为复制
		 */
		@Override
		public boolean onLongClick(View v) {
			// Reads the String stored by setDesc; the first entry in the dialog menu copies it.
			final String message = (String) v.getTag();
			AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(
					context);
			txtMsgDialogBuilder.setItems(R.array.moments_menu,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								ClipboardManager cmb = (ClipboardManager) context
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(message);
								break;
							default:
								break;
							}
						}

					});

			txtMsgDialogBuilder.create().show();

			// Returning false leaves the long press unconsumed by this listener.
			return false;
		}
	};
}
