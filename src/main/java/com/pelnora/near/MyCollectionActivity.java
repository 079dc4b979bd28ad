/*
 * Shows two collection tabs in a ViewPager: a dynamic list and a movement list. Each fragment is
 * tagged with a frag id, tapping a tab header selects its page by that tag, and selecting a page
 * updates the header underline and text colours and records the tab in mCurrentTab. onStart moves
 * the pager back to the recorded tab. ButterKnife binds the views in onCreate before initView uses
 * them.
 */
package com.pelnora.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.BaseFragment;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.adapter.SlidePagerAdapter;
import com.pelnora.movement.CollectionMovementSubFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyCollectionActivity extends JBXBaseDialogActivity {
    /**
     * These tags serve both as the fragments' frag ids and as the keys matched in
     * setCurrentTabByTag and notifyTitleChanged.
     */
    private static final String TAG_SUB_DYNAMIC = "TAG_SUB_DYNAMIC";
    private static final String TAG_SUB_MOVEMENT = "TAG_SUB_MOVEMENT";

    private CollectionDynamicSubFragment mCDSubFragment;
    private CollectionMovementSubFragment mCMSubFragment;

    @InjectView(R.id.vp)
    ViewPager vp;
    @InjectView(R.id.v_line_dynamic)
    View vLineDynamic;
    @InjectView(R.id.v_line_movement)
    View vLineMovement;
    @InjectView(R.id.tv_dynamic)
    TextView tvDynamic;
    @InjectView(R.id.tv_movement)
    TextView tvMovement;

    private String mCity;
    private SlidePagerAdapter mSlidePagerAdapter;
    /**
     * Starts on the dynamic tab and changes only when a page is selected.
     */
    private String mCurrentTab = TAG_SUB_DYNAMIC;

    public static void onStartMyCollectionActivity(Activity act) {
        Intent i = new Intent(act, MyCollectionActivity.class);
        act.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCity = Configuration.getLocationCity(self);
        setContentView(R.layout.activity_follow);
        // Views must be injected before initView, which uses vp and the header views.
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's frag id chooses the header style; a page that is not a
                // BaseFragment leaves the header as it is.
                if (mSlidePagerAdapter.getItem(position) instanceof BaseFragment) {
                    notifyTitleChanged(((BaseFragment) mSlidePagerAdapter.getItem(position)).getFragID());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fragments are added to the adapter before it is set on the pager, and the order of
        // adding makes page 0 the dynamic tab and page 1 the movement tab.
        mSlidePagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        initFragment();
        vp.setAdapter(mSlidePagerAdapter);
        vp.setCurrentItem(0, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCurrentTabByTag(mCurrentTab);
    }

    private void initFragment() {
        // Existing fragments are reused, so only new ones get a frag id.
        if (mCDSubFragment == null) {
            mCDSubFragment = new CollectionDynamicSubFragment();
            mCDSubFragment.setFragID(TAG_SUB_DYNAMIC);
        }
        if (mCMSubFragment == null) {
            mCMSubFragment = new CollectionMovementSubFragment();
            mCMSubFragment.setFragID(TAG_SUB_MOVEMENT);
        }
        mSlidePagerAdapter.addFragments(mCDSubFragment);
        mSlidePagerAdapter.addFragments(mCMSubFragment);
    }

    /**
     * Linear search for the first fragment whose frag id matches; for example, TAG_SUB_MOVEMENT
     * finds index 1 and jumps there without animation. An unknown tag, or no fragment list, leaves
     * the page unchanged.
     */
    public void setCurrentTabByTag(String tag) {
        List<BaseFragment> fragments = mSlidePagerAdapter.getFragments();
        if (fragments != null) {
            int size = fragments.size();
            for (int x = 0; x < size; x++) {
                if (fragments.get(x).getFragID().equals(tag)) {
                    vp.setCurrentItem(x, false);
                    break;
                }
            }
        }
    }

    /**
     * Shows the underline for the chosen tab and colours its text white, while the other tab gets
     * its underline hidden and the enabled colour. Any other tag is stored but leaves the header
     * unchanged.
     */
    private void notifyTitleChanged(String selectedTag) {
        mCurrentTab = selectedTag;
        if (TAG_SUB_DYNAMIC.equals(mCurrentTab)) {
            vLineDynamic.setVisibility(View.VISIBLE);
            vLineMovement.setVisibility(View.GONE);
            tvDynamic.setTextColor(getResources().getColor(R.color.white));
            tvMovement.setTextColor(getResources().getColor(R.color.near_title_enable_tx));
        } else if (TAG_SUB_MOVEMENT.equals(mCurrentTab)) {
            vLineMovement.setVisibility(View.VISIBLE);
            vLineDynamic.setVisibility(View.GONE);
            tvMovement.setTextColor(getResources().getColor(R.color.white));
            tvDynamic.setTextColor(getResources().getColor(R.color.near_title_enable_tx));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The injector binds these three ids to this method, with debounced clicks; the back button
     * closes the screen and each header selects its own tab.
     */
    @OnClick({R.id.rl_dynamic, R.id.bt_back, R.id.rl_movement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.rl_movement:
                setCurrentTabByTag(TAG_SUB_MOVEMENT);
                break;
            case R.id.rl_dynamic:
                setCurrentTabByTag(TAG_SUB_DYNAMIC);
                break;
        }
    }
}
