/*
 * Binds NearFragment's views from its layout. inject looks up each id, stores the two tab texts,
 * their underline views and the pager in the fragment's fields, and gives the two tab rows and the
 * add button click listeners that call target.onClick. reset sets the stored fields back to null;
 * it leaves the listeners on the views.
 */
package com.pelnora.near;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class NearFragment$$ViewInjector<T extends NearFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if an id is missing, so the layout must hold all eight ids. The quoted
   * text names the field or method in that error.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_square, "field 'tvSquare'");
    target.tvSquare = finder.castView(view, R.id.tv_square, "field 'tvSquare'");
    view = finder.findRequiredView(source, R.id.v_line_square, "field 'vLineSquare'");
    target.vLineSquare = view;
    view = finder.findRequiredView(source, R.id.tv_follow, "field 'tvFollow'");
    target.tvFollow = finder.castView(view, R.id.tv_follow, "field 'tvFollow'");
    view = finder.findRequiredView(source, R.id.v_line_follow, "field 'vLineFollow'");
    target.vLineFollow = view;
    view = finder.findRequiredView(source, R.id.vp_movement, "field 'vpMovement'");
    target.vpMovement = finder.castView(view, R.id.vp_movement, "field 'vpMovement'");
    view = finder.findRequiredView(source, R.id.rl_square, "method 'onClick'");
    // The click listeners are debounced, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_follow, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * ButterKnife.reset calls this from onDestroyView.
   */
  @Override public void reset(T target) {
    target.tvSquare = null;
    target.vLineSquare = null;
    target.tvFollow = null;
    target.vLineFollow = null;
    target.vpMovement = null;
  }
}
