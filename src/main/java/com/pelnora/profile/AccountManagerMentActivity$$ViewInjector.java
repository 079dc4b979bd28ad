/*
 * Looks up the title bar, the QQ, Sina and WeChat binding rows and the logout text by id, and
 * assigns them to the matching AccountManagerMentActivity fields. Each lookup is required, so a
 * missing id makes findRequiredView report an error that names the field. reset sets all five
 * fields back to null, so the activity stops holding its views.
 */
package com.pelnora.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class AccountManagerMentActivity$$ViewInjector<T extends AccountManagerMentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.it_iv_qq_login, "field 'itIvQqLogin'");
    target.itIvQqLogin = finder.castView(view, R.id.it_iv_qq_login, "field 'itIvQqLogin'");
    view = finder.findRequiredView(source, R.id.it_iv_sina_login, "field 'itIvSinaLogin'");
    target.itIvSinaLogin = finder.castView(view, R.id.it_iv_sina_login, "field 'itIvSinaLogin'");
    view = finder.findRequiredView(source, R.id.it_iv_wechat_login, "field 'itIvWechatLogin'");
    target.itIvWechatLogin = finder.castView(view, R.id.it_iv_wechat_login, "field 'itIvWechatLogin'");
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout'");
    target.tvLogout = finder.castView(view, R.id.tv_logout, "field 'tvLogout'");
  }

  @Override public void reset(T target) {
    target.vTop = null;
    target.itIvQqLogin = null;
    target.itIvSinaLogin = null;
    target.itIvWechatLogin = null;
    target.tvLogout = null;
  }
}
