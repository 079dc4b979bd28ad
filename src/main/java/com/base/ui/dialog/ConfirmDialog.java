/*
 * Wraps a normal-type SweetAlertDialog that is built once in the constructor. Title, content,
 * image and confirm text are stored in fields and applied in show.
 */
package com.base.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.uilib.pedant.SweetAlert.SweetAlertDialog;

public class ConfirmDialog {
	private SweetAlertDialog mDialog;
	private Activity mActivity;
	private String mTitle;
	private String mContent;
	private String mConfirmText;
	private int mContentImg;

	public void setConfirmText(String mConfirmText) {
        this.mConfirmText = mConfirmText;
    }

    public ConfirmDialog(Activity act) {
		mActivity = act;
		mDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
	    .setTitleText("");
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Shows the dialog before setting text, then reapplies the stored values. A blank title or
	 * confirm text keeps what the dialog already has, while content and drawable are always set,
	 * even when they are null or zero.
	 */
	public void show() {
		mDialog.show();
		if (!TextUtils.isEmpty(mTitle)) {
			mDialog.setTitleText(mTitle);
		}
		
		mDialog.setContentText(mContent);
		mDialog.setContentTvDrawable(mContentImg);
		if (!TextUtils.isEmpty(mConfirmText)) {
		    mDialog.setConfirmText(mConfirmText);
		}
		
		
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void setCancelGone() {
	    mDialog.showCancelButton(false);
	}
	
	/**
	 * Also pushes the text into the live dialog, so the content can change while it is shown.
	 */
	public void setContent(String content) {
		mContent = content;
		if(mDialog != null){
			mDialog.setContentText(mContent);
		}
	}
	
	public void setContentTvDrawable(int resid) {
	    mContentImg = resid;
        if(mDialog != null){
            mDialog.setContentTvDrawable(resid);
        }
    }

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog == null ? false : mDialog.isShowing();
	}
	
	public SweetAlertDialog getDialog(){
	    return mDialog;
	}
}
