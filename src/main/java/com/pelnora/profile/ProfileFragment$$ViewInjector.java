/*
 * Binds the views of a ProfileFragment layout to the fragment's fields and routes their clicks to
 * the fragment. inject looks up twelve views by id inside source and casts each one to the type of
 * its field. It gives ten views a debouncing click listener that passes the clicked view to
 * target.onClick. Three of those ten are row containers that are wired for clicks only and are not
 * stored in any field. reset sets the twelve fields back to null but leaves the listeners on the
 * views.
 */
package com.pelnora.profile;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class ProfileFragment$$ViewInjector<T extends ProfileFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view that ButterKnife.inject was given, and finder searches for each id
   * inside it. The one local view is reused: each block finds a view, stores it, and then
   * optionally hangs a listener on that same view before the next lookup overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the hierarchy, and the quoted description goes
    // into the error message. A layout that lacks any of these ids therefore fails on inject
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    // castView casts to the field's declared type, here TopTitleView, so a layout that uses a
    // different widget class under this id throws at this point.
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.it_iv_personal, "field 'itIvPersonal' and method 'onClick'");
    target.itIvPersonal = finder.castView(view, R.id.it_iv_personal, "field 'itIvPersonal'");
    // DebouncingOnClickListener ignores further clicks, across all such listeners, until a
    // re-enable posted to the main thread runs. This keeps a double tap from starting two screens.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // p0 is the view that was clicked, so the fragment's single onClick can tell the sources
          // apart by their ids.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_join_movement, "field 'itIvJoinMovement' and method 'onClick'");
    target.itIvJoinMovement = finder.castView(view, R.id.it_iv_join_movement, "field 'itIvJoinMovement'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_motion_record, "field 'itIvMotionRecord' and method 'onClick'");
    target.itIvMotionRecord = finder.castView(view, R.id.it_iv_motion_record, "field 'itIvMotionRecord'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_my_collection, "field 'itIvMyCollection' and method 'onClick'");
    target.itIvMyCollection = finder.castView(view, R.id.it_iv_my_collection, "field 'itIvMyCollection'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_setting, "field 'itIvSetting' and method 'onClick'");
    target.itIvSetting = finder.castView(view, R.id.it_iv_setting, "field 'itIvSetting'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_recommend_to_friend, "field 'itIvRecommendToFriend' and method 'onClick'");
    target.itIvRecommendToFriend = finder.castView(view, R.id.it_iv_recommend_to_friend, "field 'itIvRecommendToFriend'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_post_movement, "field 'itIvPostMovement' and method 'onClick'");
    target.itIvPostMovement = finder.castView(view, R.id.it_iv_post_movement, "field 'itIvPostMovement'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The three count TextViews are stored without listeners; the fragment fills their text from
    // the cached user.
    view = finder.findRequiredView(source, R.id.tv_dynamic_count, "field 'tvDynamicCount'");
    target.tvDynamicCount = finder.castView(view, R.id.tv_dynamic_count, "field 'tvDynamicCount'");
    view = finder.findRequiredView(source, R.id.tv_his_follower_count, "field 'tvHisFollowerCount'");
    target.tvHisFollowerCount = finder.castView(view, R.id.tv_his_follower_count, "field 'tvHisFollowerCount'");
    view = finder.findRequiredView(source, R.id.tv_follower_his_count, "field 'tvFollowerHisCount'");
    target.tvFollowerHisCount = finder.castView(view, R.id.tv_follower_his_count, "field 'tvFollowerHisCount'");
    // The ScrollView is only stored, and no listener is attached to it.
    view = finder.findRequiredView(source, R.id.scrollView3, "field 'scrollView3'");
    target.scrollView3 = finder.castView(view, R.id.scrollView3, "field 'scrollView3'");
    // Only a click listener is attached to this container. No field keeps it, so the listener's
    // reference to target is the only tie to the fragment.
    view = finder.findRequiredView(source, R.id.ll_dynamic, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_mine_follower, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_follower_mine, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every injected field so the fragment stops holding views once its view is destroyed.
   * The click listeners stay on the views and still reference target.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.itIvPersonal = null;
    target.itIvJoinMovement = null;
    target.itIvMotionRecord = null;
    target.itIvMyCollection = null;
    target.itIvSetting = null;
    target.itIvRecommendToFriend = null;
    target.itIvPostMovement = null;
    target.tvDynamicCount = null;
    target.tvHisFollowerCount = null;
    target.tvFollowerHisCount = null;
    target.scrollView3 = null;
  }
}
