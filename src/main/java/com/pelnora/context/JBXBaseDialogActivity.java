/*
 * Shows and hides one loading dialog per activity and empties the Handler's queue when the page is
 * destroyed.
 */
package com.pelnora.context;

import android.os.Handler;

import com.base.ui.dialog.LoadingDialog;

/**
 * 带加载对话框的Activity基类，页面销毁时丢弃mHandler中未执行的任务
 */
public class JBXBaseDialogActivity extends JBXBaseActivity {
	protected Handler mHandler;
	private LoadingDialog mLoadingDialog;

	public void showDialog(String text) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.setText("");
		} else {
			mLoadingDialog = new LoadingDialog(self);
			mLoadingDialog.setText(text);
			mLoadingDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog was made or it is already hidden.
	 */
	public void dissmisDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHandler stays null unless a subclass sets it, and then there is nothing to clear.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
