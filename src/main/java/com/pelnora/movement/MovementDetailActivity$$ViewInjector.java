/*
 * Binds the movement detail screen's views into the activity's fields and sends their clicks to
 * it. inject looks up each view by resource id in the source, casts it to the field's type and
 * stores it. For four of the views it also sets a click listener that forwards to the activity's
 * onClick. reset sets every field back to null. inject has to run after the layout holding these
 * ids is in place, because every lookup is required.
 */
package com.pelnora.movement;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

/**
 * The type parameter lets one binder serve the activity and any subclass. The fields it writes are
 * assigned directly, so they cannot be private.
 */
public class MovementDetailActivity$$ViewInjector<T extends com.pelnora.movement.MovementDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * The local view is reused for every lookup, and each lookup overwrites the previous one. The
   * quoted strings only name the field or method in error messages.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is missing from the layout. A
    // layout that drops any of these ids therefore fails here, not later with a null field.
    view = finder.findRequiredView(source, R.id.ll_movement_des, "field 'llMovementDes'");
    // castView checks the found view against the field's declared type. Changing a widget's class
    // in the layout without changing the field fails at this point.
    target.llMovementDes = finder.castView(view, R.id.ll_movement_des, "field 'llMovementDes'");
    view = finder.findRequiredView(source, R.id.tv_join_count, "field 'tvJoinCount'");
    target.tvJoinCount = finder.castView(view, R.id.tv_join_count, "field 'tvJoinCount'");
    view = finder.findRequiredView(source, R.id.tv_movement_type, "field 'tvMovementType'");
    target.tvMovementType = finder.castView(view, R.id.tv_movement_type, "field 'tvMovementType'");
    view = finder.findRequiredView(source, R.id.ll_introduce, "field 'llIntroduce' and method 'onClick'");
    target.llIntroduce = finder.castView(view, R.id.ll_introduce, "field 'llIntroduce'");
    // The listener captures the final target, so it still reaches the activity after the local
    // view has moved on. The debouncing base ignores a repeat click that comes right after
    // another, so a double tap runs onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // This uses the same forwarding as the intro row; onClick tells the views apart by their id.
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onClick'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_content_tx, "field 'llContentTx'");
    target.llContentTx = finder.castView(view, R.id.ll_content_tx, "field 'llContentTx'");
    view = finder.findRequiredView(source, R.id.ll_introduce_tx, "field 'llIntroduceTx'");
    target.llIntroduceTx = finder.castView(view, R.id.ll_introduce_tx, "field 'llIntroduceTx'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    // The group sign-up button is wired the same way; onClick decides on its label what a click
    // means.
    view = finder.findRequiredView(source, R.id.bt_action_group, "field 'btActionGroup' and method 'onClick'");
    target.btActionGroup = finder.castView(view, R.id.bt_action_group, "field 'btActionGroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_movement_title, "field 'tvMovementTitle'");
    target.tvMovementTitle = finder.castView(view, R.id.tv_movement_title, "field 'tvMovementTitle'");
    view = finder.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce'");
    target.tvIntroduce = finder.castView(view, R.id.tv_introduce, "field 'tvIntroduce'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_fee, "field 'tvFee'");
    target.tvFee = finder.castView(view, R.id.tv_fee, "field 'tvFee'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    // The main sign-up button gets the same debounced forwarding to onClick.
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
    // The activity's initView assigns this field again with its own lookup of the same id.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
  }

  /**
   * Drops the references to all seventeen bound views. The click listeners set in inject stay
   * attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.llMovementDes = null;
    target.tvJoinCount = null;
    target.tvMovementType = null;
    target.llIntroduce = null;
    target.llContent = null;
    target.llContentTx = null;
    target.llIntroduceTx = null;
    target.webView = null;
    target.btActionGroup = null;
    target.ivCover = null;
    target.tvMovementTitle = null;
    target.tvIntroduce = null;
    target.tvContent = null;
    target.tvFee = null;
    target.tvCity = null;
    target.btAction = null;
    target.vTop = null;
  }
}
