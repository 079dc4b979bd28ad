// Stand-in for PhotoView (vendored library, not served): an ImageView that zooms by pinching
// (between 1x and 3x, around the fingers) and by setScale.
package com.uilib.uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Unlike the library, double tap and dragging a zoomed image do nothing; zoom scales the whole
 * view, not an image matrix.
 */
public class PhotoView extends ImageView {
	private final ScaleGestureDetector mScaleDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setPivotX(detector.getFocusX());
				setPivotY(detector.getFocusY());
				setScale(Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor())));
				return true;
			}
		});
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		return true;
	}
}
