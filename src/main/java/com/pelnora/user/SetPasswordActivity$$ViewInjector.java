/*
 * Binds the password screen's layout views into the activity's fields and sends clicks on the
 * show/hide and submit buttons to its onClick. Each button uses a debouncing listener that ignores
 * repeat clicks until it re-enables itself. reset clears the four fields that inject filled.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class SetPasswordActivity$$ViewInjector<T extends SetPasswordActivity>
    implements ButterKnife.Injector<T>
{

    public SetPasswordActivity$$ViewInjector()
    {
    }

    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        target.vTop = finder.castView(finder.findRequiredView(source, R.id.v_top, "field 'vTop'"), R.id.v_top, "field 'vTop'");
        // Each clickable button is fetched once into a local, so the same view gets both the field
        // and the listener.
        View view = finder.findRequiredView(source, R.id.bt_hide_or_display, "field 'btHideOrDisplay' and method 'onClick'");
        target.btHideOrDisplay = finder.castView(view, R.id.bt_hide_or_display, "field 'btHideOrDisplay'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
        target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        // findRequiredView fails if the id is absent from the source, naming the field from its
        // description string.
        target.etPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    }

    public void reset(T target)
    {
        target.vTop = null;
        target.btHideOrDisplay = null;
        target.btRegister = null;
        target.etPassword = null;
    }
}
