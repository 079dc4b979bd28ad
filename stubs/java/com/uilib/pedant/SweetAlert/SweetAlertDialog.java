// Stand-in for SweetAlertDialog (vendored and customised library, not served): a Dialog built in
// code with a progress bar, title, content and cancel/confirm buttons. A button click calls its
// listener and then dismisses the dialog.
package com.uilib.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library, no type draws an animated icon; only PROGRESS_TYPE changes the layout,
 * showing the spinner and hiding the buttons.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int NORMAL_TYPE = 0;
	public static final int PROGRESS_TYPE = 5;

	private final TextView mTitleTv;
	private final TextView mContentTv;
	private final Button mConfirmBt;
	private final Button mCancelBt;
	private final ProgressHelper mProgressHelper;
	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCancelListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		ProgressBar progressBar = new ProgressBar(context);
		mProgressHelper = new ProgressHelper(progressBar);
		mTitleTv = new TextView(context);
		mTitleTv.setTextSize(18);
		mContentTv = new TextView(context);
		mContentTv.setGravity(Gravity.CENTER);
		LinearLayout buttons = new LinearLayout(context);
		mCancelBt = new Button(context);
		mCancelBt.setText("取消");
		mCancelBt.setOnClickListener(this);
		mConfirmBt = new Button(context);
		mConfirmBt.setText("确定");
		mConfirmBt.setOnClickListener(this);
		// The cancel button shows from the start here; the library hides it until
		// showCancelButton(true).
		buttons.addView(mCancelBt);
		buttons.addView(mConfirmBt);
		root.addView(progressBar);
		root.addView(mTitleTv);
		root.addView(mContentTv);
		root.addView(buttons);
		progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		buttons.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		mTitleTv.setVisibility(View.GONE);
		mContentTv.setVisibility(View.GONE);
		setContentView(root);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleTv.setText(text);
		mTitleTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentTv.setText(text);
		mContentTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** 内容上方的图片，0 为不显示 */
	public void setContentTvDrawable(int resId) {
		mContentTv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmBt.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mCancelBt.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}

	/** 透明背景、不变暗的加载框 */
	public void setTransLoaddingDialog() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public ProgressHelper getProgressHelper() {
		return mProgressHelper;
	}

	@Override
	public void onClick(View v) {
		OnSweetClickListener listener = v == mConfirmBt ? mConfirmListener : mCancelListener;
		if (listener != null) {
			listener.onClick(this);
		}
		// Always dismisses, even after a listener ran; the library dismisses only when that button
		// has no listener, leaving the listener to close or change the dialog.
		dismiss();
	}

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public static class ProgressHelper {
		private final ProgressBar mProgressBar;

		ProgressHelper(ProgressBar progressBar) {
			mProgressBar = progressBar;
		}

		public void setBarColor(int color) {
			mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
		}
	}
}
