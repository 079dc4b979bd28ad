/*
 * Progress-type SweetAlertDialog configured with setTransLoaddingDialog and a grey progress bar.
 * show and dismiss check the showing state first, so repeated calls do nothing.
 */
package com.base.ui.dialog;

import android.app.Activity;

import com.pelnora.android.R;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

public class LoadingDialog {
	private SweetAlertDialog mDialog;
	private Activity mActivity;

	public LoadingDialog(Activity act) {
		mActivity = act;
		// The title starts empty; callers supply the message through setText.
		mDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("");
		mDialog.setTransLoaddingDialog();
		mDialog.getProgressHelper().setBarColor(
				mActivity.getResources().getColor(R.color.grey));
	}

	public void show() {
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}
	
	public void setText(String text) {
        mDialog.setTitleText(text);
    }

	public void dismiss() {
		if(mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
