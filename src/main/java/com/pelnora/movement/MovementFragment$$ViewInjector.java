/*
 * Binds the views of the movement screen's layout onto the fragment's fields and sends clicks to
 * its single onClick handler. inject looks up each id in source through the ButterKnife finder and
 * casts it to the field's type. It also attaches a click listener to the three tab rows, the city
 * button and the publish label. reset later nulls every field inject set, so the fields are usable
 * only between the two calls.
 */
package com.pelnora.movement;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class MovementFragment$$ViewInjector<T extends MovementFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing from source, so a layout without any of these
   * ids fails here rather than later with a null field; the string only names the field in that
   * error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tvNews'");
    target.tvNews = finder.castView(view, R.id.tv_news, "field 'tvNews'");
    view = finder.findRequiredView(source, R.id.v_line_news, "field 'vLineNews'");
    // The underline views are plain View fields, so no cast is needed.
    target.vLineNews = view;
    view = finder.findRequiredView(source, R.id.rl_news, "field 'rlNews' and method 'onClick'");
    target.rlNews = finder.castView(view, R.id.rl_news, "field 'rlNews'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, and it passes the clicked view on so target.onClick can tell the ids apart.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_official, "field 'tvOfficial'");
    target.tvOfficial = finder.castView(view, R.id.tv_official, "field 'tvOfficial'");
    view = finder.findRequiredView(source, R.id.v_line_official, "field 'vLineOfficial'");
    target.vLineOfficial = view;
    view = finder.findRequiredView(source, R.id.rl_official, "field 'rlOfficial' and method 'onClick'");
    target.rlOfficial = finder.castView(view, R.id.rl_official, "field 'rlOfficial'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.v_line_user, "field 'vLineUser'");
    target.vLineUser = view;
    view = finder.findRequiredView(source, R.id.rl_user, "field 'rlUser' and method 'onClick'");
    target.rlUser = finder.castView(view, R.id.rl_user, "field 'rlUser'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onClick(p0);
        }
      });
    // The recommend button gets a field but no listener.
    view = finder.findRequiredView(source, R.id.bt_recommand, "field 'btRecommand'");
    target.btRecommand = finder.castView(view, R.id.bt_recommand, "field 'btRecommand'");
    view = finder.findRequiredView(source, R.id.bt_city, "field 'btCity' and method 'onClick'");
    target.btCity = finder.castView(view, R.id.bt_city, "field 'btCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onClick'");
    target.tvPublish = finder.castView(view, R.id.tv_publish, "field 'tvPublish'");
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
   * Nulls the same fields that inject set, so the fragment drops its references to the destroyed
   * view hierarchy.
   */
  @Override public void reset(T target) {
    target.tvNews = null;
    target.vLineNews = null;
    target.rlNews = null;
    target.tvOfficial = null;
    target.vLineOfficial = null;
    target.rlOfficial = null;
    target.tvUser = null;
    target.vLineUser = null;
    target.rlUser = null;
    target.btRecommand = null;
    target.btCity = null;
    target.tvPublish = null;
  }
}
