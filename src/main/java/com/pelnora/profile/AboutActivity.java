/*
 * Shows the about-us layout and injects its title bar. It listens to the title bar and closes the
 * screen when the left button is tapped.
 */
package com.pelnora.profile;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;

/**
 * Description 关于我们<br>
 */

public class AboutActivity extends JBXBaseActivity implements View.OnClickListener {

    @InjectView(R.id.v_top)
    TopTitleView vTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.inject(this);
        vTop.setTopTitleViewClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's left button does anything; every other id falls through
            // unchanged.
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }
}
