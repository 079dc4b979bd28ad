/*
 * Binds the news detail screen's seven views onto the activity's fields and clears them again.
 * inject looks up each view id in source through the Butter Knife finder, casts it to the field's
 * type and stores it on the target. reset nulls the same fields so the activity no longer holds
 * the views. Each label string names the field it fills.
 */
package com.pelnora.movement;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class NewsDetailActivity$$ViewInjector<T extends NewsDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats each id as mandatory, so a layout without one of these ids makes
    // inject fail rather than leave a field null.
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
    view = finder.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce'");
    target.tvIntroduce = finder.castView(view, R.id.tv_introduce, "field 'tvIntroduce'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.ll_movement_des, "field 'llMovementDes'");
    target.llMovementDes = finder.castView(view, R.id.ll_movement_des, "field 'llMovementDes'");
    view = finder.findRequiredView(source, R.id.tv_movement_title, "field 'tvMovementTitle'");
    target.tvMovementTitle = finder.castView(view, R.id.tv_movement_title, "field 'tvMovementTitle'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
  }

  /**
   * Nulls exactly the fields that inject set, in the same order.
   */
  @Override public void reset(T target) {
    target.vTop = null;
    target.ivImg = null;
    target.tvIntroduce = null;
    target.tvContent = null;
    target.llMovementDes = null;
    target.tvMovementTitle = null;
    target.webView = null;
  }
}
