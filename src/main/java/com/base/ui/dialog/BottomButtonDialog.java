/*
 * Builds a bottom-styled dialog from one layout with a cancel button and up to three action
 * buttons. Each show variant creates a fresh dialog, fills in the buttons it uses and shows it;
 * hide and dismiss act on the most recently created dialog. A click on any button dismisses the
 * dialog first. Action buttons then pass the clicked view to the listener, so callers tell the
 * buttons apart by view id.
 */
package com.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnora.android.R;

public class BottomButtonDialog implements View.OnClickListener {
	/**
	 * Replaced by each show variant; it is null until one has run, so show, hide and dismiss throw
	 * NullPointerException before that.
	 */
	private Dialog dialog;
	private Context mContext;
	private OnBtClickListener mOnBtClickListener;

	public void setOnBtClickListener(OnBtClickListener onBtClickListener) {
		mOnBtClickListener = onBtClickListener;
	}

	public BottomButtonDialog(Context context) {
		mContext = context;
	}

	public void showTwoBtDialog(String oneText, String twoText) {
		dialog = new Dialog(mContext, R.style.DialogStyleBottom);
		dialog.setContentView(R.layout.dialog_bottom);
		TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		TextView bt_one = (TextView) dialog.findViewById(R.id.bt_one);
		bt_one.setText(oneText);
		bt_one.setOnClickListener(this);
		TextView bt_two = (TextView) dialog.findViewById(R.id.bt_two);
		bt_two.setText(twoText);
		bt_two.setOnClickListener(this);

		show();
	}

	/**
	 * The second button is hidden with GONE so it takes no space; the tip and the third button
	 * stay as the layout defines them.
	 */
	public void showOneDialog(String oneText) {
		dialog = new Dialog(mContext, R.style.DialogStyleBottom);
		dialog.setContentView(R.layout.dialog_bottom);
		TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		TextView bt_one = (TextView) dialog.findViewById(R.id.bt_one);
		bt_one.setText(oneText);
		bt_one.setOnClickListener(this);
		TextView bt_two = (TextView) dialog.findViewById(R.id.bt_two);
		bt_two.setVisibility(View.GONE);

		show();
	}

	/**
	 * Same as the two-button dialog, but the tip text is made visible and filled in.
	 */
	public void showTwoBtAndTipDialog(String oneText, String twoText, String tip) {
		dialog = new Dialog(mContext, R.style.DialogStyleBottom);
		dialog.setContentView(R.layout.dialog_bottom);
		TextView tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
		tv_tip.setVisibility(View.VISIBLE);
		tv_tip.setText(tip);
		TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		TextView bt_one = (TextView) dialog.findViewById(R.id.bt_one);
		bt_one.setText(oneText);
		bt_one.setOnClickListener(this);
		TextView bt_two = (TextView) dialog.findViewById(R.id.bt_two);
		bt_two.setText(twoText);
		bt_two.setOnClickListener(this);

		show();
	}

	/**
	 * The third button must be made visible here; the other variants leave it as the layout
	 * defines it.
	 */
	public void showThreeBtDialog(String oneText, String twoText, String threeText) {
		dialog = new Dialog(mContext, R.style.DialogStyleBottom);
		dialog.setContentView(R.layout.dialog_bottom);
		TextView bt_three = (TextView) dialog.findViewById(R.id.bt_three);
		bt_three.setVisibility(View.VISIBLE);
		bt_three.setText(threeText);
		bt_three.setOnClickListener(this);
		TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		TextView bt_one = (TextView) dialog.findViewById(R.id.bt_one);
		bt_one.setText(oneText);
		bt_one.setOnClickListener(this);
		TextView bt_two = (TextView) dialog.findViewById(R.id.bt_two);
		bt_two.setText(twoText);
		bt_two.setOnClickListener(this);

		show();
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Cancel only dismisses. Every action button dismisses before calling the listener, so the
	 * listener runs with the dialog already closing; with no listener set, the click just closes
	 * the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_cancel:
				dismiss();
				break;
			case R.id.bt_one:
				dismiss();
				if (mOnBtClickListener != null) {
					mOnBtClickListener.OnBtClick(v);
				}
				break;
			case R.id.bt_two:
				dismiss();
				if (mOnBtClickListener != null) {
					mOnBtClickListener.OnBtClick(v);
				}
				break;
			case R.id.bt_three:
				dismiss();
				if (mOnBtClickListener != null) {
					mOnBtClickListener.OnBtClick(v);
				}
				break;
		}
	}

	public interface OnBtClickListener {
		public void OnBtClick(View v);
	}
}
