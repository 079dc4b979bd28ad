/*
 * Draws 27 index labels stacked in equal slices of the padded height and maps a touch's y to a
 * slice. The selected index drives both the highlight colour in onDraw and the listener callback,
 * which fires only when the finger enters a different slice. Lifting or cancelling clears the
 * highlight without a callback.
 */
package com.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side index bar: "#" then A to Z from top to bottom. Touching or sliding over a letter reports it
 * to the OnLetterSelectListener.
 */
public class LetterBarView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 当前按住的字母，-1表示没有 */
	private int mSelected = -1;

	private OnLetterSelectListener mOnLetterSelectListener;

	public LetterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnLetterSelectListener(OnLetterSelectListener listener) {
		mOnLetterSelectListener = listener;
	}

	private float getLetterHeight() {
		// For example, 540 px with no padding gives 540 / 27 = 20 px per letter.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float letterHeight = getLetterHeight();
		float x = getWidth() / 2f;
		// Centres the glyph box in its slice: ascent is negative, so (h - ascent - descent) / 2
		// puts the box's middle at h / 2.
		float baseline = (letterHeight - mPaint.ascent() - mPaint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mSelected ? 0xff3f8ee8 : 0xff666666);
			canvas.drawText(LETTERS[i], x, getPaddingTop() + letterHeight * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Integer division picks the slice; with 20 px slices and no padding, y = 65 gives
			// index 3, which is "C".
			int index = (int) ((event.getY() - getPaddingTop()) / getLetterHeight());
			// Clamped so a finger dragged above or below the bar still selects "#" or "Z" instead
			// of indexing out of range.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// 滑动时只在换了字母时通知
			if (index != mSelected) {
				mSelected = index;
				if (mOnLetterSelectListener != null) {
					mOnLetterSelectListener.onLetterSelect(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSelected = -1;
			invalidate();
			break;
		}
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}

	public interface OnLetterSelectListener {
		void onLetterSelect(String letter);
	}
}
