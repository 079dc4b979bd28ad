/*
 * Binds the registration screen's layout views into the activity's fields and sends clicks on its
 * two buttons to the activity's onClick. ButterKnife.inject on the activity reaches inject, which
 * finds each view by id in the source, casts it to the field's type and stores it. reset later
 * clears the same seven fields so the activity stops holding the views.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity>
    implements ButterKnife.Injector<T>
{

    public RegisterActivity$$ViewInjector()
    {
    }

    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        target.vTop = finder.castView(finder.findRequiredView(source, R.id.v_top, "field 'vTop'"), R.id.v_top, "field 'vTop'");
        target.ivPhone = finder.castView(finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'"), R.id.iv_phone, "field 'ivPhone'");
        target.etPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
        // The verification-code button needs both a field and a click handler, so the view is kept
        // in a local and reused for the listener.
        View view = finder.findRequiredView(source, R.id.bt_verification_code, "field 'btVerificationCode' and method 'onClick'");
        target.btVerificationCode = finder.castView(view, R.id.bt_verification_code, "field 'btVerificationCode'");
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself
        // on the main thread, and then forwards the click to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        target.ivVerificationCode = finder.castView(finder.findRequiredView(source, R.id.iv_verification_code, "field 'ivVerificationCode'"), R.id.iv_verification_code, "field 'ivVerificationCode'");
        target.etVerificationCode = finder.castView(finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'"), R.id.et_verification_code, "field 'etVerificationCode'");
        view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
        target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
    }

    /**
     * Nulls every field that inject set, so the activity releases its view references; the
     * listeners set on the views are left in place.
     */
    public void reset(T target)
    {
        target.vTop = null;
        target.ivPhone = null;
        target.etPhone = null;
        target.btVerificationCode = null;
        target.ivVerificationCode = null;
        target.etVerificationCode = null;
        target.btRegister = null;
    }
}
