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
        Object injected = (TopTitleView)finder.castView((View)finder.findRequiredView(source, R.id.v_top, "field 'vTop'"), R.id.v_top, "field 'vTop'");
        target.vTop = ((TopTitleView) (injected));
        injected = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'"), R.id.iv_phone, "field 'ivPhone'");
        target.ivPhone = ((ImageView) (injected));
        injected = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
        target.etPhone = ((EditText) (injected));
        View view = (View)finder.findRequiredView(source, R.id.bt_verification_code, "field 'btVerificationCode' and method 'onClick'");
        injected = (Button)finder.castView(view, R.id.bt_verification_code, "field 'btVerificationCode'");
        target.btVerificationCode = ((Button) (injected));
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
        injected = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_verification_code, "field 'ivVerificationCode'"), R.id.iv_verification_code, "field 'ivVerificationCode'");
        target.ivVerificationCode = ((ImageView) (injected));
        injected = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'"), R.id.et_verification_code, "field 'etVerificationCode'");
        target.etVerificationCode = ((EditText) (injected));
        view = (View)finder.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
        injected = (Button)finder.castView(view, R.id.bt_register, "field 'btRegister'");
        target.btRegister = ((Button) (injected));
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view)
            {
                target.onClick(view);
            }
        });
    }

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
