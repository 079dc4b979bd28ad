/*
 * Binds the preview activity's top title view: it looks up the required R.id.v_top view in the
 * source and casts it into the target's vTop field, and reset clears that field again.
 */
package com.base.photo;

import android.view.View;

import butterknife.ButterKnife;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class LocalPhotosSelectPreviewActivity$$ViewInjector<T extends com.base.photo.LocalPhotosSelectPreviewActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
        target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    }

    @Override public void reset(T target) {
        target.vTop = null;
    }
}
