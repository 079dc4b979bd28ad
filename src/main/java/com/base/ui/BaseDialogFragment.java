/*
 * Fragment base that owns one loading dialog and an optional handler whose pending work is dropped
 * when the view is destroyed.
 */
package com.base.ui;

import android.os.Handler;

import com.base.ui.dialog.LoadingDialog;

public class BaseDialogFragment extends BaseFragment{
	protected Handler mHandler;
	private LoadingDialog mLoadingDialog;

	public void showDialog(String text) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			// When a dialog is already showing, its text is blanked instead of set to the new
			// text, and no second dialog is made.
			mLoadingDialog.setText("");
		} else {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setText(text);
			mLoadingDialog.show();
		}
	}

	public void dissmisDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
	}
}
