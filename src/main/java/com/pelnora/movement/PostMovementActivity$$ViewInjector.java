/*
 * Binds the views of the post-movement layout into the fields of a PostMovementActivity and wires
 * their clicks. inject looks up each view by id in source, casts it to the field's declared type,
 * and stores it on target. For the twelve clickable views it also attaches a
 * DebouncingOnClickListener that forwards to the one target.onClick. reset sets all 27 bound
 * fields back to null. The bindings do not depend on one another, so their order carries no
 * meaning.
 */
package com.pelnora.movement;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

// Generated code from Butter Knife. Do not modify!
public class PostMovementActivity$$ViewInjector<T extends com.pelnora.movement.PostMovementActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object views are searched in; the activity passes itself through
   * ButterKnife.inject(this) after setContentView, so the layout must already be set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener is attached before view is reassigned,
    // and listeners read target rather than view, so the reuse is harmless.
    View view;
    // findRequiredView throws when the id is absent from the current layout, and the quoted
    // description goes into the error message, so a missing view fails here instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    // castView casts to the field's declared type, so a widget of the wrong class in the layout
    // fails at injection rather than at first use.
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    // The description names both the field and the method because this view receives a click
    // binding as well as a field.
    view = finder.findRequiredView(source, R.id.it_iv_title, "field 'itIvTitle' and method 'onClick'");
    target.itIvTitle = finder.castView(view, R.id.it_iv_title, "field 'itIvTitle'");
    // Butter Knife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so rapid repeated taps collapse into one call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every clickable view routes to the same onClick, which tells them apart by view id; p0
          // is the clicked view.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_city, "field 'itIvCity' and method 'onClick'");
    target.itIvCity = finder.castView(view, R.id.it_iv_city, "field 'itIvCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_cover, "field 'itIvCover' and method 'onClick'");
    target.itIvCover = finder.castView(view, R.id.it_iv_cover, "field 'itIvCover'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover' and method 'onClick'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // rlCover gets no listener. It is the collapsible panel that onClick shows or hides when its
    // header itIvCover is tapped.
    view = finder.findRequiredView(source, R.id.rl_cover, "field 'rlCover'");
    target.rlCover = finder.castView(view, R.id.rl_cover, "field 'rlCover'");
    view = finder.findRequiredView(source, R.id.it_iv_pic_list, "field 'itIvPicList' and method 'onClick'");
    target.itIvPicList = finder.castView(view, R.id.it_iv_pic_list, "field 'itIvPicList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The grid gets no click binding here; its item clicks are set in initGridView.
    view = finder.findRequiredView(source, R.id.gv_pic_list, "field 'gvPicList'");
    target.gvPicList = finder.castView(view, R.id.gv_pic_list, "field 'gvPicList'");
    view = finder.findRequiredView(source, R.id.rl_pic_list, "field 'rlPicList'");
    target.rlPicList = finder.castView(view, R.id.rl_pic_list, "field 'rlPicList'");
    view = finder.findRequiredView(source, R.id.it_iv_content, "field 'itIvContent' and method 'onClick'");
    target.itIvContent = finder.castView(view, R.id.it_iv_content, "field 'itIvContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_effective_time, "field 'itIvEffectiveTime' and method 'onClick'");
    target.itIvEffectiveTime = finder.castView(view, R.id.it_iv_effective_time, "field 'itIvEffectiveTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // A click on btPost starts validation and posting in onClick. The debounce above keeps a quick
    // double tap from submitting twice.
    view = finder.findRequiredView(source, R.id.bt_post, "field 'btPost' and method 'onClick'");
    target.btPost = finder.castView(view, R.id.bt_post, "field 'btPost'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // EditText fields are bound without listeners; their text is read only when posting and when
    // going back.
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.it_iv_introduce, "field 'itIvIntroduce' and method 'onClick'");
    target.itIvIntroduce = finder.castView(view, R.id.it_iv_introduce, "field 'itIvIntroduce'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_introduce, "field 'etIntroduce'");
    target.etIntroduce = finder.castView(view, R.id.et_introduce, "field 'etIntroduce'");
    view = finder.findRequiredView(source, R.id.rl_introduce, "field 'rlIntroduce'");
    target.rlIntroduce = finder.castView(view, R.id.rl_introduce, "field 'rlIntroduce'");
    view = finder.findRequiredView(source, R.id.it_iv_type, "field 'itIvType' and method 'onClick'");
    target.itIvType = finder.castView(view, R.id.it_iv_type, "field 'itIvType'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_fee, "field 'itIvFee' and method 'onClick'");
    target.itIvFee = finder.castView(view, R.id.it_iv_fee, "field 'itIvFee'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_fee, "field 'etFee'");
    target.etFee = finder.castView(view, R.id.et_fee, "field 'etFee'");
    view = finder.findRequiredView(source, R.id.rl_fee, "field 'rlFee'");
    target.rlFee = finder.castView(view, R.id.rl_fee, "field 'rlFee'");
    view = finder.findRequiredView(source, R.id.it_iv_ps, "field 'itIvPs' and method 'onClick'");
    target.itIvPs = finder.castView(view, R.id.it_iv_ps, "field 'itIvPs'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_ps, "field 'etPs'");
    target.etPs = finder.castView(view, R.id.et_ps, "field 'etPs'");
    view = finder.findRequiredView(source, R.id.rl_ps, "field 'rlPs'");
    target.rlPs = finder.castView(view, R.id.rl_ps, "field 'rlPs'");
    // The scroll view's touch listener is set in initView, not here.
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Clears all 27 view fields so the target stops referencing the views. Listeners already set on
   * the views are left on them.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.itIvTitle = null;
    target.itIvCity = null;
    target.itIvCover = null;
    target.ivCover = null;
    target.rlCover = null;
    target.itIvPicList = null;
    target.gvPicList = null;
    target.rlPicList = null;
    target.itIvContent = null;
    target.itIvEffectiveTime = null;
    target.btPost = null;
    target.etTitle = null;
    target.rlTitle = null;
    target.etContent = null;
    target.rlContent = null;
    target.itIvIntroduce = null;
    target.etIntroduce = null;
    target.rlIntroduce = null;
    target.itIvType = null;
    target.itIvFee = null;
    target.etFee = null;
    target.rlFee = null;
    target.itIvPs = null;
    target.etPs = null;
    target.rlPs = null;
    target.scrollView = null;
  }
}
