/*
 * Binds the seven views of VerificationCodeActivity's layout to its fields and routes clicks on
 * its two buttons to the activity's onClick, while reset clears the same fields again. inject has
 * to run after the layout is set, because every lookup is required and ButterKnife fails when an
 * id is missing.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class VerificationCodeActivity$$ViewInjector<T extends com.pelnora.user.VerificationCodeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is found by id in source and then cast to the field's type; the quoted text names
   * the field in the failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'");
    target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    // The verification-code button is both stored and given a listener, so its description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.bt_verification_code, "field 'btVerificationCode' and method 'onClick'");
    target.btVerificationCode = finder.castView(view, R.id.bt_verification_code, "field 'btVerificationCode'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after a
    // click, so rapid taps produce one onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_verification_code, "field 'ivVerificationCode'");
    target.ivVerificationCode = finder.castView(view, R.id.iv_verification_code, "field 'ivVerificationCode'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'");
    target.etVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'etVerificationCode'");
    // The register button shares the same onClick; the activity tells the two buttons apart by
    // view id.
    view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
    target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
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
   * Nulls exactly the fields that inject set, and leaves the click listeners attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.ivPhone = null;
    target.etPhone = null;
    target.btVerificationCode = null;
    target.ivVerificationCode = null;
    target.etVerificationCode = null;
    target.btRegister = null;
  }
}
