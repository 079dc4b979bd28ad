/*
 * Binds PersonalInfoActivity's layout views to its fields and routes their clicks to its onClick.
 * inject looks up each view by id in source through finder and casts it into the matching target
 * field. For the clickable views it attaches a debounced listener that forwards to target.onClick,
 * and reset clears the same fields again. inject must run before any code reads those fields.
 */
package com.pelnora.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class PersonalInfoActivity$$ViewInjector<T extends com.pelnora.profile.PersonalInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // member in that failure message.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.iv_portrait, "field 'ivPortrait' and method 'onClick'");
    target.ivPortrait = finder.castView(view, R.id.iv_portrait, "field 'ivPortrait'");
    // DebouncingOnClickListener drops further clicks on any debounced view until a re-enable task
    // it posts to the main thread has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_area, "field 'itIvArea' and method 'onClick'");
    target.itIvArea = finder.castView(view, R.id.it_iv_area, "field 'itIvArea'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_sex, "field 'itIvSex' and method 'onClick'");
    target.itIvSex = finder.castView(view, R.id.it_iv_sex, "field 'itIvSex'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_birth, "field 'itIvBirth' and method 'onClick'");
    target.itIvBirth = finder.castView(view, R.id.it_iv_birth, "field 'itIvBirth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.it_iv_hobby, "field 'itIvHobby' and method 'onClick'");
    target.itIvHobby = finder.castView(view, R.id.it_iv_hobby, "field 'itIvHobby'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    // it_iv_portrait gets only a click listener, because the activity keeps no field for it.
    view = finder.findRequiredView(source, R.id.it_iv_portrait, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears just the seven fields that inject set; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.ivPortrait = null;
    target.itIvArea = null;
    target.itIvSex = null;
    target.itIvBirth = null;
    target.itIvHobby = null;
    target.etNickname = null;
  }
}
