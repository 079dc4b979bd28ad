/*
 * Shows the first-install screen: it inflates the layout and then binds the vp pager into its
 * field through ButterKnife.
 */
package com.pelnora.context;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelnora.android.R;

public class FirstInstallActivity extends JBXBaseActivity{

    @InjectView(R.id.vp)
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_install);
        // Must come after setContentView, because binding looks up the pager in the layout that
        // call just set.
        ButterKnife.inject(this);

    }

}
