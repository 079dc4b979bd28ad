/*
 * Binds LoginActivity's view fields to the views in its layout and wires two click handlers,
 * following ButterKnife's injector contract. inject looks up each required view by id and casts it
 * into the target field; reset clears those fields again. findRequiredView throws when an id is
 * absent, so the layout and the fields must stay in step. Both the login button and the
 * forget-password text send their clicks to target.onClick through DebouncingOnClickListener,
 * which ignores rapid repeat clicks.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_user_password_code, "field 'etUserPasswordCode'");
    target.etUserPasswordCode = finder.castView(view, R.id.et_user_password_code, "field 'etUserPasswordCode'");
    view = finder.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onClick'");
    target.btLogin = finder.castView(view, R.id.bt_login, "field 'btLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // p0 is the clicked view, so LoginActivity.onClick can branch on its id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the view fields so the activity stops referring to the views. The click listeners set in
   * inject stay attached.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.etPhone = null;
    target.etUserPasswordCode = null;
    target.btLogin = null;
    target.tvForgetPassword = null;
  }
}
