/*
 * Binds the views of DynamicDetailActivity's layout into that activity's fields and wires click
 * forwarding. Each required view is looked up in `source`, cast to its field's type and stored on
 * the target. Eight of those views also get a debouncing listener that forwards to the target's
 * single `onClick(View)`, which then switches on the view id. `reset` reverses only the field
 * binding: it nulls the 22 fields that `inject` sets.
 */
package com.pelnora.near;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelnora.android.R;

public class DynamicDetailActivity$$ViewInjector<T extends DynamicDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs the bindings one after another in a fixed order. If any required view is missing or of
   * the wrong type, the finder throws at that point, and the fields bound later in the method stay
   * unset. `source` is the object the finder searches, and the views are stored on `target`.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used to build the error message when the lookup or cast
    // fails. "and method" marks that this view also gets a click listener below.
    view = finder.findRequiredView(source, R.id.iv_item_icon, "field 'ivItemIcon' and method 'onClick'");
    target.ivItemIcon = finder.castView(view, R.id.iv_item_icon, "field 'ivItemIcon'");
    // A DebouncingOnClickListener lets a click reach `doClick` only if no other debounced click
    // has fired just before it. A rapid second tap on any of these eight views is therefore
    // dropped rather than handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item_name, "field 'tvItemName' and method 'onClick'");
    target.tvItemName = finder.castView(view, R.id.tv_item_name, "field 'tvItemName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvTime, tvHot and tvItemMsg are only bound as fields and get no click listener here. The
    // activity sets the long-click on tvItemMsg by itself.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_hot, "field 'tvHot'");
    target.tvHot = finder.castView(view, R.id.tv_hot, "field 'tvHot'");
    view = finder.findRequiredView(source, R.id.tv_item_msg, "field 'tvItemMsg'");
    target.tvItemMsg = finder.castView(view, R.id.tv_item_msg, "field 'tvItemMsg'");
    view = finder.findRequiredView(source, R.id.iv_item_img_only, "field 'ivItemImgOnly' and method 'onClick'");
    target.ivItemImgOnly = finder.castView(view, R.id.iv_item_img_only, "field 'ivItemImgOnly'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gv_item_msg_imgs, "field 'gvItemMsgImgs'");
    target.gvItemMsgImgs = finder.castView(view, R.id.gv_item_msg_imgs, "field 'gvItemMsgImgs'");
    view = finder.findRequiredView(source, R.id.bt_delete, "field 'btDelete' and method 'onClick'");
    target.btDelete = finder.castView(view, R.id.bt_delete, "field 'btDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view id bt_laud is stored in the field named btLand, so the field name and id name must
    // be kept in step if either changes.
    view = finder.findRequiredView(source, R.id.bt_laud, "field 'btLand' and method 'onClick'");
    target.btLand = finder.castView(view, R.id.bt_laud, "field 'btLand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_msg_comment, "field 'btComment' and method 'onClick'");
    target.btComment = finder.castView(view, R.id.bt_msg_comment, "field 'btComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.ll_laud, "field 'llLaud'");
    target.llLaud = finder.castView(view, R.id.ll_laud, "field 'llLaud'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'llComment'");
    target.llComment = finder.castView(view, R.id.ll_comment, "field 'llComment'");
    view = finder.findRequiredView(source, R.id.line_dynamic, "field 'line'");
    // No cast is needed here because the `line` field is declared as a plain View.
    target.line = view;
    view = finder.findRequiredView(source, R.id.ly_msg_comment_container, "field 'lyMsgCommentContainer'");
    target.lyMsgCommentContainer = finder.castView(view, R.id.ly_msg_comment_container, "field 'lyMsgCommentContainer'");
    view = finder.findRequiredView(source, R.id.icon_laud, "field 'iconLaud'");
    target.iconLaud = finder.castView(view, R.id.icon_laud, "field 'iconLaud'");
    view = finder.findRequiredView(source, R.id.icon_comment, "field 'iconComment'");
    target.iconComment = finder.castView(view, R.id.icon_comment, "field 'iconComment'");
    view = finder.findRequiredView(source, R.id.tv_send_false_title, "field 'tvSendFalseTitle' and method 'onClick'");
    target.tvSendFalseTitle = finder.castView(view, R.id.tv_send_false_title, "field 'tvSendFalseTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_more, "field 'btMore' and method 'onClick'");
    target.btMore = finder.castView(view, R.id.bt_more, "field 'btMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last views bound are the scroll view and the two grids or lists the activity fills with
    // adapters. Their fields are non-null once `inject` returns normally.
    view = finder.findRequiredView(source, R.id.scrollView1, "field 'scrollView1'");
    target.scrollView1 = finder.castView(view, R.id.scrollView1, "field 'scrollView1'");
    view = finder.findRequiredView(source, R.id.lv_msg_comment_container, "field 'lvMsgCommentContainer'");
    target.lvMsgCommentContainer = finder.castView(view, R.id.lv_msg_comment_container, "field 'lvMsgCommentContainer'");
    view = finder.findRequiredView(source, R.id.gv_item_laud_icon, "field 'gvItemLaudIcon'");
    target.gvItemLaudIcon = finder.castView(view, R.id.gv_item_laud_icon, "field 'gvItemLaudIcon'");
  }

  /**
   * Clears the same 22 fields that `inject` sets, so the target no longer holds the views. The
   * click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.ivItemIcon = null;
    target.tvItemName = null;
    target.tvTime = null;
    target.tvHot = null;
    target.tvItemMsg = null;
    target.ivItemImgOnly = null;
    target.gvItemMsgImgs = null;
    target.btDelete = null;
    target.btLand = null;
    target.btComment = null;
    target.vTop = null;
    target.llLaud = null;
    target.llComment = null;
    target.line = null;
    target.lyMsgCommentContainer = null;
    target.iconLaud = null;
    target.iconComment = null;
    target.tvSendFalseTitle = null;
    target.btMore = null;
    target.scrollView1 = null;
    target.lvMsgCommentContainer = null;
    target.gvItemLaudIcon = null;
  }
}
