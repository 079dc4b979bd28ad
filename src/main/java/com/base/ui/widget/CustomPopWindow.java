/*
 * Builds a small dropdown of one or two tappable rows anchored below a view, dims the host
 * activity's window while it is open and restores the window when it is dismissed. The
 * constructors only store the text, the row count and a listener. OnLayout inflates the layout,
 * wires up the rows and shows the window, so the setters that touch tvOne, tvTow, btOne or btTow
 * work only after OnLayout has run. Taps go to onClick, which forwards them to the listeners and
 * closes the window; a touch that reaches the layout itself also closes it.
 */
package com.base.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnora.android.R;

/**
 * 自定义弹出视图
 *
 */
public class CustomPopWindow extends PopupWindow implements View.OnClickListener {
	private PopupWindow popupWindow ;
	private LinearLayout btOne,btTow;
	private String btOneTx,btTowTx;
	private TextView tvOne,tvTow;
	private Context context;
	/**
	 * Set only by the constructors: 1 makes OnLayout hide the second row and its divider, 2 makes
	 * it show them.
	 */
	private int isBtnNumber;//1为1个按钮，2为2个按钮
	private OnItemOneClickListener mOnItemOneClickListener;
	private OnItemTwoClickListener mOnItemTwoClickListener;


	/**
	 * tvOne is assigned in OnLayout, so call this after OnLayout; null or empty text keeps the
	 * current label.
	 */
	public void setBtOneTx(String btOneTx) {
		if (!TextUtils.isEmpty(btOneTx)){
			this.tvOne.setText(btOneTx);
		}

	}

	public void setBtOneTag(Object object) {
		this.btOne.setTag(object);
	}
	public void setBtTwoTag(Object object) {
		this.btTow.setTag(object);
	}


	public void setBtTowTx(String btTowTx) {
		if (!TextUtils.isEmpty(btTowTx)){
			this.tvTow.setText(btTowTx);
		}

	}

	/**
	 * The bounds are needed because setCompoundDrawables draws nothing without them; the
	 * drawable's minimum size is used. This also needs OnLayout to have run first.
	 */
	public void setBtOneTxLeftDrawble(Drawable btOneTxImg) {
		btOneTxImg.setBounds(0, 0,btOneTxImg.getMinimumWidth(),btOneTxImg.getMinimumHeight());
		tvOne.setCompoundDrawables(btOneTxImg,null,null,null);
	}

	public void setBtTowTxLeftDrawble(Drawable btTowTxImg) {
		btTowTxImg.setBounds(0, 0,btTowTxImg.getMinimumWidth(),btTowTxImg.getMinimumHeight());
		tvTow.setCompoundDrawables(btTowTxImg,null,null,null);
	}


	public void setmOnItemOneClickListener(OnItemOneClickListener mOnItemOneClickListener) {
		this.mOnItemOneClickListener = mOnItemOneClickListener;
	}
	public void setmOnItemTwoClickListener(OnItemTwoClickListener mOnItemTwoClickListener) {
		this.mOnItemTwoClickListener = mOnItemTwoClickListener;
	}

	public CustomPopWindow(Context mContext,String btOneTx) {
		context = mContext;
		this.btOneTx = btOneTx;
		isBtnNumber = 1;
	}
	public CustomPopWindow(Context mContext, String btOneTx, OnItemOneClickListener mOnItemOneClickListener) {
		context = mContext;
		this.btOneTx = btOneTx;
		this.mOnItemOneClickListener = mOnItemOneClickListener;
		isBtnNumber = 1;
	}

	public CustomPopWindow(Context mContext, String btOneTx, String btTowTx) {
		context = mContext;
		this.btOneTx = btOneTx;
		this.btTowTx = btTowTx;
		isBtnNumber = 2;
	}
	public CustomPopWindow(Context mContext, String btOneTx,String btTowTx , OnItemTwoClickListener mOnItemTwoClickListener) {
		context = mContext;
		this.btOneTx = btOneTx;
		this.btTowTx = btTowTx;
		this.mOnItemTwoClickListener = mOnItemTwoClickListener;
		isBtnNumber = 2;
	}


	/**
	 * Each call inflates a fresh layout and creates a new PopupWindow; onDown is the anchor the
	 * window drops below.
	 */
	public void OnLayout(View onDown) {
		View popLayout = LayoutInflater.from(context).inflate(R.layout.choose_pop_two, null);
		if (isBtnNumber==2){
			btTow = (LinearLayout) popLayout.findViewById(R.id.bt_two);
			tvTow = (TextView) popLayout.findViewById(R.id.tv_two);
			btTow.setOnClickListener(this);
			tvTow.setText(btTowTx);
		}else {
			btTow = (LinearLayout) popLayout.findViewById(R.id.bt_two);
			tvTow = (TextView) popLayout.findViewById(R.id.tv_two);
			popLayout.findViewById(R.id.line_1).setVisibility(View.GONE);
			btTow.setVisibility(View.GONE);
		}

		btOne = (LinearLayout) popLayout.findViewById(R.id.bt_one);
		tvOne = (TextView) popLayout.findViewById(R.id.tv_one);

		btOne.setOnClickListener(this);


		//设置内容
		tvOne.setText(btOneTx);
		// Width is 108dp and height is 100dp, e.g. 324 by 300 pixels on a screen with density 3.
		popupWindow = new PopupWindow(popLayout,dp2px(context,100)+dp2px(context,8),dp2px(context,100));
		//设置点击外部消失
		popupWindow.setOutsideTouchable(true);
		// Being focusable and having a background lets a tap outside or the back key dismiss the
		// window, which then triggers the alpha restore below.
		popupWindow.setFocusable(true);
		//设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(onDown);
		//设置屏幕半透明
		WindowManager.LayoutParams lpp = ((Activity)context).getWindow().getAttributes();
		lpp.alpha=0.8f;
		((Activity)context).getWindow().setAttributes(lpp);
		popLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopwindow();
				return false;
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			//恢复屏幕透明度
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
				lp.alpha=1f;
				((Activity)context).getWindow().setAttributes(lp);
			}
		});
	}
	public void dismissPopwindow() {
		if (popupWindow !=null && popupWindow.isShowing()) {
			// 将窗口关掉
			popupWindow.dismiss();
			// Cleared so a second call does nothing; OnLayout creates a new window for the next
			// show.
			popupWindow = null;
		}
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public int dp2px(Context context, float dpVal) {
		return (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources()
						.getDisplayMetrics());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			// A tap on the first row goes to every listener that is set, including a two-row
			// listener through its OnItemOneClick.
			case R.id.bt_one:
				if (mOnItemOneClickListener!=null){
					mOnItemOneClickListener.OnItemOneClick(view);
				}
				if (mOnItemTwoClickListener!=null){
					mOnItemTwoClickListener.OnItemOneClick(view);
				}
				dismissPopwindow();
				break;
			case R.id.bt_two:
				if (mOnItemTwoClickListener!=null){
					mOnItemTwoClickListener.OnItemTwoClick(view);
				}
				dismissPopwindow();
				break;
		}
	}

	public interface OnItemOneClickListener {
		void OnItemOneClick(View view);
	}
	public interface OnItemTwoClickListener {
		/**
		 * Implementers receive taps on both rows, while the one-row listener interface receives
		 * only taps on the first row.
		 */
		void OnItemOneClick(View view);
		void OnItemTwoClick(View view);
	}
}
