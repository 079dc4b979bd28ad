/*
 * Finds the required view with id v_top in the source and assigns it to AboutActivity's vTop
 * field. reset sets that field back to null. findRequiredView reports an error that names the
 * field if the view is missing.
 */
package com.pelnora.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
  }

  @Override public void reset(T target) {
    target.vTop = null;
  }
}
