/*
 * Binds the views of SetSignUpInfoActivity's layout to its fields and connects the commit button
 * to the activity's onClick. inject looks up each id in source through the ButterKnife finder,
 * casts the view to the field's declared type and stores it on target. reset sets the same sixteen
 * fields back to null. inject must run before the activity uses any of these fields, and no field
 * may be read after reset.
 */
package com.pelnora.movement;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class SetSignUpInfoActivity$$ViewInjector<T extends com.pelnora.movement.SetSignUpInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. If source has no view with a given id, the finder fails and reports
   * the quoted field description, so a layout missing any of these ids cannot be bound.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'etIdCard'");
    target.etIdCard = finder.castView(view, R.id.et_id_card, "field 'etIdCard'");
    // One lookup serves both the btCommit field and the click binding, which is why the
    // description names both the field and the method.
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'btCommit' and method 'onClick'");
    target.btCommit = finder.castView(view, R.id.bt_commit, "field 'btCommit'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap on the button calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is ignored because onClick takes no parameters.
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_tip_2, "field 'tvTip2'");
    target.tvTip2 = finder.castView(view, R.id.tv_tip_2, "field 'tvTip2'");
    view = finder.findRequiredView(source, R.id.tv_ps, "field 'tvPs'");
    target.tvPs = finder.castView(view, R.id.tv_ps, "field 'tvPs'");
    view = finder.findRequiredView(source, R.id.et_ps, "field 'etPs'");
    target.etPs = finder.castView(view, R.id.et_ps, "field 'etPs'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.et_group_name, "field 'etGroupName'");
    target.etGroupName = finder.castView(view, R.id.et_group_name, "field 'etGroupName'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone_number, "field 'tvPhoneNumber'");
    target.tvPhoneNumber = finder.castView(view, R.id.tv_phone_number, "field 'tvPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tv_id_card, "field 'tvIdCard'");
    target.tvIdCard = finder.castView(view, R.id.tv_id_card, "field 'tvIdCard'");
    view = finder.findRequiredView(source, R.id.tv_fee, "field 'tvFee'");
    target.tvFee = finder.castView(view, R.id.tv_fee, "field 'tvFee'");
    view = finder.findRequiredView(source, R.id.et_urgent_name, "field 'etUrgentName'");
    target.etUrgentName = finder.castView(view, R.id.et_urgent_name, "field 'etUrgentName'");
    view = finder.findRequiredView(source, R.id.et_urgent_phone_number, "field 'etUrgentPhoneNumber'");
    target.etUrgentPhoneNumber = finder.castView(view, R.id.et_urgent_phone_number, "field 'etUrgentPhoneNumber'");
  }

  /**
   * Clears the fields that inject assigned, in the same order, so the views can be released with
   * the layout. Any field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.etName = null;
    target.etPhoneNumber = null;
    target.etIdCard = null;
    target.btCommit = null;
    target.tvTip2 = null;
    target.tvPs = null;
    target.etPs = null;
    target.tvGroupName = null;
    target.etGroupName = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvPhoneNumber = null;
    target.tvIdCard = null;
    target.tvFee = null;
    target.etUrgentName = null;
    target.etUrgentPhoneNumber = null;
  }
}
