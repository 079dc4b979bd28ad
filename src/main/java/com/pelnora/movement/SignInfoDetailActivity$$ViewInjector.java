/*
 * Binds the views of SignInfoDetailActivity's layout to its fields and routes two button clicks to
 * its onClick. inject looks up each view by resource id in the given source through the Finder,
 * casts it to the field's type and stores it on the target. reset nulls the same thirteen fields,
 * so the activity stops holding those views.
 */
package com.pelnora.movement;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class SignInfoDetailActivity$$ViewInjector<T extends com.pelnora.movement.SignInfoDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Every id goes through findRequiredView, so a layout missing any of these views makes
   * ButterKnife throw during inject. The quoted strings only name the field, and the method where
   * one is bound, for that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each lookup; it is read again after the cast only for bt_action
    // and iv_add, to attach their click listeners.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.it_iv_name, "field 'itIvName'");
    target.itIvName = finder.castView(view, R.id.it_iv_name, "field 'itIvName'");
    view = finder.findRequiredView(source, R.id.it_iv_group_name, "field 'itIvGroupName'");
    target.itIvGroupName = finder.castView(view, R.id.it_iv_group_name, "field 'itIvGroupName'");
    view = finder.findRequiredView(source, R.id.it_iv_phone_number, "field 'itIvPhoneNumber'");
    target.itIvPhoneNumber = finder.castView(view, R.id.it_iv_phone_number, "field 'itIvPhoneNumber'");
    view = finder.findRequiredView(source, R.id.it_iv_id_card, "field 'itIvIdCard'");
    target.itIvIdCard = finder.castView(view, R.id.it_iv_id_card, "field 'itIvIdCard'");
    view = finder.findRequiredView(source, R.id.it_iv_ps, "field 'itIvIdPs'");
    target.itIvIdPs = finder.castView(view, R.id.it_iv_ps, "field 'itIvIdPs'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.bt_action, "field 'btAction' and method 'onClick'");
    target.btAction = finder.castView(view, R.id.bt_action, "field 'btAction'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, then passes the clicked view to target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_t, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.ll_t, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.tv_group_itemid, "field 'tvGroupItemid'");
    target.tvGroupItemid = finder.castView(view, R.id.tv_group_itemid, "field 'tvGroupItemid'");
    view = finder.findRequiredView(source, R.id.tv_ps, "field 'tvPs'");
    target.tvPs = finder.castView(view, R.id.tv_ps, "field 'tvPs'");
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'");
    // iv_add shares the same debounced route into target.onClick as bt_action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_member_empty, "field 'tvMemberEmpty'");
    target.tvMemberEmpty = finder.castView(view, R.id.tv_member_empty, "field 'tvMemberEmpty'");
  }

  /**
   * Clears all thirteen references set by inject; the listeners set on the views are not removed
   * here.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.itIvName = null;
    target.itIvGroupName = null;
    target.itIvPhoneNumber = null;
    target.itIvIdCard = null;
    target.itIvIdPs = null;
    target.recyclerView = null;
    target.btAction = null;
    target.llTop = null;
    target.tvGroupItemid = null;
    target.tvPs = null;
    target.ivAdd = null;
    target.tvMemberEmpty = null;
  }
}
