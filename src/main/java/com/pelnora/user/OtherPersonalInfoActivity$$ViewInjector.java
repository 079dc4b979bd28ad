/*
 * Binds the profile activity's layout views to its fields and routes their clicks to its onClick.
 * inject looks up each id in source, casts it to the field's declared type and stores it on
 * target. For six clickable ids it also attaches a listener that hands the clicked view to
 * target.onClick, so that one method tells them apart by getId(). reset undoes only the field
 * assignments.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class OtherPersonalInfoActivity$$ViewInjector<T extends com.pelnora.user.OtherPersonalInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error quoting the description string when the id is absent from
    // source, so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    // castView converts the found view to the field's declared type; a view of a different class
    // fails here, again naming the field in the error.
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.bt_follow, "field 'btFollow' and method 'onClick'");
    target.btFollow = finder.castView(view, R.id.bt_follow, "field 'btFollow'");
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap on follow sends one request, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view itself is passed on, and onClick switches on its id to choose the
          // action.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_action, "field 'btAction' and method 'onClick'");
    target.btAction = finder.castView(view, R.id.bt_action, "field 'btAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_personal, "field 'itIvPersonal'");
    target.itIvPersonal = finder.castView(view, R.id.it_iv_personal, "field 'itIvPersonal'");
    view = finder.findRequiredView(source, R.id.tv_dynamic_count, "field 'tvDynamicCount'");
    target.tvDynamicCount = finder.castView(view, R.id.tv_dynamic_count, "field 'tvDynamicCount'");
    view = finder.findRequiredView(source, R.id.ll_dynamic, "field 'llDynamic' and method 'onClick'");
    target.llDynamic = finder.castView(view, R.id.ll_dynamic, "field 'llDynamic'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_his_follower_count, "field 'tvHisFollowerCount'");
    target.tvHisFollowerCount = finder.castView(view, R.id.tv_his_follower_count, "field 'tvHisFollowerCount'");
    view = finder.findRequiredView(source, R.id.ll_his_follower, "field 'llHisFollower' and method 'onClick'");
    target.llHisFollower = finder.castView(view, R.id.ll_his_follower, "field 'llHisFollower'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_follower_his_count, "field 'tvFollowerHisCount'");
    target.tvFollowerHisCount = finder.castView(view, R.id.tv_follower_his_count, "field 'tvFollowerHisCount'");
    view = finder.findRequiredView(source, R.id.ll_follower_his, "field 'llFollowerHis' and method 'onClick'");
    target.llFollowerHis = finder.castView(view, R.id.ll_follower_his, "field 'llFollowerHis'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_sex, "field 'itIvSex'");
    target.itIvSex = finder.castView(view, R.id.it_iv_sex, "field 'itIvSex'");
    view = finder.findRequiredView(source, R.id.it_iv_birth, "field 'itIvBirth'");
    target.itIvBirth = finder.castView(view, R.id.it_iv_birth, "field 'itIvBirth'");
    view = finder.findRequiredView(source, R.id.it_iv_hobby, "field 'itIvHobby'");
    target.itIvHobby = finder.castView(view, R.id.it_iv_hobby, "field 'itIvHobby'");
    // iv_icon is bound for clicks only and has no field on the target, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_icon, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the thirteen view fields only; the click listeners set in inject stay on their views
   * and keep their reference to target.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.btFollow = null;
    target.btAction = null;
    target.itIvPersonal = null;
    target.tvDynamicCount = null;
    target.llDynamic = null;
    target.tvHisFollowerCount = null;
    target.llHisFollower = null;
    target.tvFollowerHisCount = null;
    target.llFollowerHis = null;
    target.itIvSex = null;
    target.itIvBirth = null;
    target.itIvHobby = null;
  }
}
