/*
 * Binds MyCollectionActivity's header views and pager to its fields by resource id, and sends
 * clicks on the back button and both tab headers to the activity's onClick. reset clears the bound
 * fields again.
 */
package com.pelnora.near;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class MyCollectionActivity$$ViewInjector<T extends com.pelnora.near.MyCollectionActivity>
		implements ButterKnife.Injector<T> {

	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is missing from the layout, and the text names the
		// field for the error.
		view = finder.findRequiredView(source, R.id.tv_dynamic, "field 'tvDynamic'");
		target.tvDynamic = finder.castView(view, R.id.tv_dynamic, "field 'tvDynamic'");
		view = finder.findRequiredView(source, R.id.tv_movement, "field 'tvMovement'");
		target.tvMovement = finder.castView(view, R.id.tv_movement, "field 'tvMovement'");
		view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
		target.vp = finder.castView(view, R.id.vp, "field 'vp'");
		view = finder.findRequiredView(source, R.id.v_line_dynamic, "field 'vLineDynamic'");
		// The underline views are kept as plain View, so no cast is needed.
		target.vLineDynamic = view;
		view = finder.findRequiredView(source, R.id.v_line_movement, "field 'vLineMovement'");
		target.vLineMovement = view;
		view = finder.findRequiredView(source, R.id.bt_back, "method 'onClick'");
		// DebouncingOnClickListener filters rapid repeat clicks before calling target.onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rl_dynamic, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.rl_movement, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
	}

	/**
	 * Only the fields are cleared; the click listeners stay on the views.
	 */
	@Override public void reset(T target) {
		target.tvDynamic = null;
		target.tvMovement = null;
		target.vp = null;
		target.vLineDynamic = null;
		target.vLineMovement = null;
	}
}
