/*
 * Hosts two swipeable pages, square and follow, in a ViewPager and keeps the title row in step
 * with the selected page. onCreateView injects the views. onActivityCreated builds the pager
 * adapter with the two sub-fragments, each tagged by its fragment id, and listens for page
 * changes. A page change records the tag in mCurrentTab and swaps the underline and text colours.
 * Taps on a tab row move the pager by tag, and onStart moves it back to mCurrentTab.
 */
package com.pelnora.near;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.BaseFragment;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.adapter.SlidePagerAdapter;

import java.util.List;

public class NearFragment extends BaseFragment {


    /**
     * Fragment ids of the two pages. setCurrentTabByTag and notifyTitleChanged match on these
     * strings.
     */
    private static final String TAG_SUB_SQUARE = "TAG_SUB_SQUARE";
    private static final String TAG_SUB_FOLLOW = "TAG_SUB_FOLLOW";
    @InjectView(R.id.tv_square)
    TextView tvSquare;
    @InjectView(R.id.v_line_square)
    View vLineSquare;
    @InjectView(R.id.tv_follow)
    TextView tvFollow;
    @InjectView(R.id.v_line_follow)
    View vLineFollow;
    @InjectView(R.id.vp_movement)
    ViewPager vpMovement;

    /**
     * The last selected tab. It starts on square, and onStart applies it again.
     */
    private String mCurrentTab = TAG_SUB_SQUARE;
    private SquareSubFragment mSquareSubFragment;
    private FollowSubFragment mFollowSubFragment;
    private SlidePagerAdapter mSlidePagerAdapter;
    private String mCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCity = Configuration.getLocationCity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_near, null);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vpMovement = (ViewPager) getView().findViewById(R.id.vp_movement);
        vpMovement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title follows the page's fragment id, so a page that is not a BaseFragment
                // leaves the title unchanged.
                if (mSlidePagerAdapter.getItem(position) instanceof BaseFragment){
                    notifyTitleChanged(((BaseFragment) mSlidePagerAdapter.getItem(position)).getFragID());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the child fragment manager, so the pages belong to this fragment.
        mSlidePagerAdapter = new SlidePagerAdapter(getChildFragmentManager());
        // Fills the adapter before setAdapter, so the pager holds square at index 0 and follow at
        // index 1.
        initFragment();
        vpMovement.setAdapter(mSlidePagerAdapter);
        vpMovement.setCurrentItem(0, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setCurrentTabByTag(mCurrentTab);
    }


    private void initFragment() {
        // Once created, the sub-fragments are kept in fields, and initFragment adds them to each
        // new adapter.
        if (mSquareSubFragment == null) {
            mSquareSubFragment = new SquareSubFragment();
            mSquareSubFragment.setFragID(TAG_SUB_SQUARE);
        }
        if (mFollowSubFragment == null) {
            mFollowSubFragment = new FollowSubFragment();
            mFollowSubFragment.setFragID(TAG_SUB_FOLLOW);
        }

        mSlidePagerAdapter.addFragments(mSquareSubFragment);
        mSlidePagerAdapter.addFragments(mFollowSubFragment);
    }

    public void setCurrentTabByTag(String tag) {
        List<BaseFragment> fragments = mSlidePagerAdapter.getFragments();
        if (fragments != null) {
            int size = fragments.size();
            // Linear search by fragment id. For example, TAG_SUB_FOLLOW matches index 1; an
            // unknown tag or a null list leaves the page where it is.
            for (int x = 0; x < size; x++) {
                if (fragments.get(x).getFragID().equals(tag)) {
                    vpMovement.setCurrentItem(x, false);
                    return;
                }
            }
        }
    }

    /**
     * 改变title的显示状态
     *
     * @param selectedTag
     */
    private void notifyTitleChanged(String selectedTag) {
        mCurrentTab = selectedTag;
        if (TAG_SUB_SQUARE.equals(mCurrentTab)) {
            // Acts only while that tab's underline is hidden, so selecting the current tab again
            // changes nothing.
            if (vLineSquare.getVisibility() == View.GONE) {
                vLineSquare.setVisibility(View.VISIBLE);
                vLineFollow.setVisibility(View.GONE);
                tvSquare.setTextColor(getResources().getColor(R.color.white));
                tvFollow.setTextColor(getResources().getColor(R.color.near_title_enable_tx));
            }
        } else if (TAG_SUB_FOLLOW.equals(mCurrentTab)) {
            if (vLineFollow.getVisibility() == View.GONE) {
                vLineSquare.setVisibility(View.GONE);
                vLineFollow.setVisibility(View.VISIBLE);
                tvSquare.setTextColor(getResources().getColor(R.color.near_title_enable_tx));
                tvFollow.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields through the injector's reset.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.rl_square, R.id.rl_follow, R.id.bt_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_square:
                // A tab tap only moves the pager; the title then follows through onPageSelected.
                setCurrentTabByTag(TAG_SUB_SQUARE);
                break;
            case R.id.rl_follow:
                setCurrentTabByTag(TAG_SUB_FOLLOW);
                break;
            case R.id.bt_add:
                PostDynamicActivity.starActivity(getActivity(), 0);
                break;
        }
    }

}
