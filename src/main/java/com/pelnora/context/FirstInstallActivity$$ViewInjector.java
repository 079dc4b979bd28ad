/*
 * Binds the view pager from a FirstInstallActivity's inflated layout into its vp field, and sets
 * that field back to null on reset.
 */
package com.pelnora.context;

import android.view.View;

import butterknife.ButterKnife;

import com.pelnora.android.R;

public class FirstInstallActivity$$ViewInjector<T extends FirstInstallActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Fails if the layout has no view with this id, and names the field in that failure message.
    View view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
  }

  @Override
  public void reset(T target)
  {
    target.vp = null;
  }
}
