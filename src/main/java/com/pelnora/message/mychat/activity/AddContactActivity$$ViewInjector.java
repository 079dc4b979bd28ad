/*
 * Binds the add-contact screen's views. inject finds the required v_top view, casts it into the
 * target's vTop field, and sends clicks on the indicator view through a debouncing listener to the
 * target's onClick. reset sets vTop back to null.
 */
package com.pelnora.message.mychat.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class AddContactActivity$$ViewInjector<T extends AddContactActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.indicator, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  @Override public void reset(T target) {
    target.vTop = null;
  }
}
