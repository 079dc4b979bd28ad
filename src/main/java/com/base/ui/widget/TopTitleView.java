/*
 * Builds a title bar: a RelativeLayout that inflates view_top_title into itself and holds a title,
 * a left image button, a second left text button, two right text views, two right image buttons
 * and a divider line. The attribute constructor applies only attributes that hasValue reports as
 * present, so anything left out of the XML keeps the layout's own visibility and content. Setters
 * that take a string or drawable also force their target visible. The (visb, id) setters set
 * visibility first and change the text only when the view is made VISIBLE.
 */
package com.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnora.android.R;

public class TopTitleView extends RelativeLayout {

	private TextView tv_right;
	private ImageButton bt_left;
	private TextView bt_left_2;
	private ImageButton bt_right;
	private TextView tv_right_2;
	private ImageButton bt_right_2;
	private TextView tv_title;
	private View line;

	/**
	 * bt_right_text and bt_right_2_text are read as drawables, not strings. A null drawable is
	 * skipped, leaving that button as the layout declared it.
	 */
	public TopTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTitleView();
		TypedArray ta = getResources().obtainAttributes(attrs,R.styleable.TopTitleView);
		if (ta.hasValue(R.styleable.TopTitleView_ti_text)) {
			String str = ta.getString(R.styleable.TopTitleView_ti_text);
			setTitle(str);
		}
		if (ta.hasValue(R.styleable.TopTitleView_tv_right_text)) {
			String str = ta.getString(R.styleable.TopTitleView_tv_right_text);
			setRightButtonText(str);
		}
		
		if (ta.hasValue(R.styleable.TopTitleView_tv_right_2_text)) {
			String str = ta.getString(R.styleable.TopTitleView_tv_right_2_text);
			setRightButton2Text(str);
		}
		if (ta.hasValue(R.styleable.TopTitleView_bt_right_text)) {
			Drawable drawable = ta.getDrawable(R.styleable.TopTitleView_bt_right_text);
			if (drawable != null) {
				setRightButtonDrawable(drawable);
			}
		}
		if (ta.hasValue(R.styleable.TopTitleView_bt_right_2_text)) {
			Drawable drawable = ta.getDrawable(R.styleable.TopTitleView_bt_right_2_text);
			if (drawable != null) {
				setRightButton2Drawable(drawable);
			}
		}

		// The default of true passed to getBoolean is never used, because hasValue has already
		// confirmed the attribute is set.
		if (ta.hasValue(R.styleable.TopTitleView_ti_show_line)) {
			boolean showLine = ta.getBoolean(R.styleable.TopTitleView_ti_show_line, true);
			if (showLine) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
		}

		ta.recycle();
	}

	public TopTitleView(Context context) {
		super(context);
		initTitleView();
	}

	/**
	 * This must run before any setter, since every field is null until it is found here. The view
	 * with id tv_left_2 is cast to Button but stored as a TextView, so the layout must declare a
	 * Button there.
	 */
	public void initTitleView() {
		View view = inflate(getContext(), R.layout.view_top_title, this);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		tv_right_2 = (TextView) view.findViewById(R.id.tv_right_2);
		bt_left = (ImageButton) view.findViewById(R.id.bt_left);
		bt_right = (ImageButton) view.findViewById(R.id.bt_right);
		bt_right_2 = (ImageButton) view.findViewById(R.id.bt_right_2);
		bt_left_2 = (Button) view.findViewById(R.id.tv_left_2);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		line = view.findViewById(R.id.line);
	}

	/**
	 * One listener serves all seven clickable parts. It receives the clicked view and must tell
	 * them apart itself, and the divider line gets no listener.
	 */
	public void setTopTitleViewClickListener(OnClickListener l) {
		tv_right.setOnClickListener(l);
		tv_right_2.setOnClickListener(l);
		bt_left.setOnClickListener(l);
		bt_right.setOnClickListener(l);
		bt_right_2.setOnClickListener(l);
		bt_left_2.setOnClickListener(l);
		tv_title.setOnClickListener(l);
	}

	/**
	 * txtid is a string resource id. If visb is INVISIBLE or GONE, the previous text is kept
	 * unchanged.
	 */
	public void setTitle(int visb, int txtid) {
		tv_title.setVisibility(visb);
		if (visb == View.VISIBLE) {
			tv_title.setText(txtid);
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	
	public void setLeft2Text(int visb,int resId) {
		bt_left_2.setVisibility(visb);
		if (visb == View.VISIBLE) {
			bt_left_2.setText(resId);
		}
	}
	
	public void setLeft2Text(int visb) {
		bt_left_2.setVisibility(visb);
	}

	public ImageButton getBtRight() {
		return bt_right;
	}

	public TextView getTvTitle() {
		return tv_title;
	}

	public void setRightText(int visb, int txtid) {
		tv_right.setVisibility(visb);
		if (visb == View.VISIBLE) {
			tv_right.setText(txtid);
		}
	}

	public void setRight2Text(int visb, int txtid) {
		tv_right_2.setVisibility(visb);
		if (visb == View.VISIBLE) {
			tv_right_2.setText(txtid);
		}
	}

	/**
	 * Sets only the visibility of bt_left, the left image button; no text is changed.
	 */
	public void setLeftText(int visb) {
		bt_left.setVisibility(visb);
	}

	/**
	 * Forces the right text visible before setting it, so this also brings back a hidden view.
	 * setRightText(visb, id) is the way to hide it again.
	 */
	public void setRightButtonText(String str) {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(str);
	}

	public void setRightButton2Text(String str) {
		tv_right_2.setVisibility(View.VISIBLE);
		tv_right_2.setText(str);
	}

	public void setRightButtonDrawable(Drawable drawable) {
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setImageDrawable(drawable);
	}

	public void setRightButton2Drawable(Drawable drawable) {
		bt_right_2.setVisibility(View.VISIBLE);
		bt_right_2.setImageDrawable(drawable);
	}
}
