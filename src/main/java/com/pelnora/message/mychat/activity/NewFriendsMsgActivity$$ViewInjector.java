/*
 * Binds the notifications screen's title bar. inject stores the required v_top view, cast, in the
 * target's vTop field, and reset sets it back to null. No click listener is attached here.
 */
package com.pelnora.message.mychat.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class NewFriendsMsgActivity$$ViewInjector<T extends NewFriendsMsgActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
  }

  @Override public void reset(T target) {
    target.vTop = null;
  }
}
