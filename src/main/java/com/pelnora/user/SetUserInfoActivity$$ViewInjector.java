/*
 * Binds the views of the user-info screen into the activity's fields and wires up its click
 * handling. inject looks up each id in the source, casts the view to the field's declared type and
 * stores it on the target. Seven of the views also get a debouncing listener that forwards to the
 * target's single onClick, which then branches on the view id. reset clears every bound field so
 * the activity stops holding the views; it is meant to follow inject once the views are no longer
 * used.
 */
package com.pelnora.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

/**
 * Notes :View查找注入
 */
public class SetUserInfoActivity$$ViewInjector<T extends SetUserInfoActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each listener below is attached to the view
        // found just before it.
        View view;
        // findRequiredView throws an exception naming the quoted description if the id is absent,
        // so every view below must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
        // castView converts to the field's type; if the layout's widget class does not match the
        // declared field, it also raises an error carrying the description.
        target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
        view = finder.findRequiredView(source, R.id.bt_camera, "field 'btCamera' and method 'onClick'");
        target.btCamera = finder.castView(view, R.id.bt_camera, "field 'btCamera'");
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, then calls doClick; all seven handlers funnel into the same
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.it_iv_nickname, "field 'itIvNickname' and method 'onClick'");
        target.itIvNickname = finder.castView(view, R.id.it_iv_nickname, "field 'itIvNickname'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.it_iv_sex, "field 'itIvSex' and method 'onClick'");
        target.itIvSex = finder.castView(view, R.id.it_iv_sex, "field 'itIvSex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.it_iv_height, "field 'itIvHeight' and method 'onClick'");
        target.itIvHeight = finder.castView(view, R.id.it_iv_height, "field 'itIvHeight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.it_iv_weigh, "field 'itIvWeigh' and method 'onClick'");
        target.itIvWeigh = finder.castView(view, R.id.it_iv_weigh, "field 'itIvWeigh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.it_iv_city, "field 'itIvCity' and method 'onClick'");
        target.itIvCity = finder.castView(view, R.id.it_iv_city, "field 'itIvCity'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.bt_done, "field 'btDone' and method 'onClick'");
        target.btDone = finder.castView(view, R.id.bt_done, "field 'btDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The last four views are bound as fields only, and their clicks are not routed to
        // onClick.
        view = finder.findRequiredView(source, R.id.ll_fill, "field 'llFill'");
        target.llFill = finder.castView(view, R.id.ll_fill, "field 'llFill'");
        view = finder.findRequiredView(source, R.id.sv_main, "field 'svMain'");
        target.svMain = finder.castView(view, R.id.sv_main, "field 'svMain'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
        target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    }

    @Override
    public void reset(T target) {
        // Nulling each field releases the view references; any use of these fields after reset
        // sees null.
        target.vTop = null;
        target.btCamera = null;
        target.itIvNickname = null;
        target.itIvSex = null;
        target.itIvHeight = null;
        target.itIvWeigh = null;
        target.itIvCity = null;
        target.btDone = null;
        target.llFill = null;
        target.svMain = null;
        target.tvTip = null;
        target.etNickname = null;
    }
}
