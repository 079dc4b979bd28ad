/*
 * Hosts a three-page movement screen: a ViewPager of news, official and user sub-fragments under a
 * tab header whose underline and text colour follow the selected page, plus a city button and a
 * publish button. onCreate resolves the city and the login user, onCreateView binds the views,
 * onActivityCreated builds the adapter and the pager, and onStart jumps to the remembered tab. Tab
 * taps reach the pager through setCurrentTabByTag, and page changes come back through the page
 * listener to notifyTitleChanged, which records mCurrentTab. Activity results go to the visible
 * sub-fragment, and logout events from EventBus reset the sub-fragments' adapters.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.BaseFragment;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.adapter.SlidePagerAdapter;
import com.pelnora.user.data.City;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.pelnora.user.data.UserDBManager;
import com.pelnora.user.data.UserManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 动态 Fragment
 */
public class MovementFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These tags become the frag ids of the sub-fragments in initFragment and are matched by
     * setCurrentTabByTag and notifyTitleChanged, so each must stay distinct.
     */
    private static final String TAG_SUB_OFFICIAL = "TAG_SUB_OFFICIAL";
    private static final String TAG_SUB_NEWS = "TAG_SUB_NEWS";
    private static final String TAG_SUB_USER = "TAG_SUB_USER";
    /**
     * View
     */
    @InjectView(R.id.tv_news) TextView tvNews;
    @InjectView(R.id.v_line_news) View vLineNews;
    @InjectView(R.id.rl_news) RelativeLayout rlNews;
    @InjectView(R.id.tv_official) TextView tvOfficial;
    @InjectView(R.id.v_line_official) View vLineOfficial;
    @InjectView(R.id.rl_official) RelativeLayout rlOfficial;
    @InjectView(R.id.tv_user) TextView tvUser;
    @InjectView(R.id.v_line_user) View vLineUser;
    @InjectView(R.id.rl_user) RelativeLayout rlUser;
    @InjectView(R.id.bt_recommand) TextView btRecommand;
    @InjectView(R.id.bt_city) TextView btCity;
    @InjectView(R.id.tv_publish) TextView tvPublish;


    private User mUser;
    /**
     * 默认推荐分页
     */
    private NewsSubFragment mFragmentSubNews;
    private OfficialSubFragment mFragmentSubOfficial;
    private UserSubFragment mFragmentSubUser;

    /**
     * 当前所属Tab
     */
    private String mCurrentTab = TAG_SUB_NEWS;

    /**
     * ViewPager
     */
    private ViewPager vpMovement;
    /**
     * Holds the three sub-fragments in page order; it is created in onActivityCreated, so it is
     * null before then.
     */
    private SlidePagerAdapter mSlidePagerAdapter;

    /**
     * Request code for launching CityActivity, and the only request code that
     * onActivityResultForFragment acts on itself.
     */
    private final int REQUEST_CITY = 2;
    private final String STATE_TAB = "STATE_TAB";
    /**
     * 城市
     */
    private String mCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; while registered, onEvent receives logout
        // events.
        EventBus.getDefault().register(this);
        // 获取用户选择的城市，如果没有，取定位城市
        mCity = TextUtils.isEmpty(Configuration.getSelectCity(getActivity()).getCityName()) ?
                Configuration.getLocationCity(getActivity()) : Configuration.getSelectCity(getActivity()).getCityName();
        // Read once per creation; onCreateView checks its admin level.
        mUser = UserDBManager.getInstance().queryLoginUser(UserCache.getLoginUserId(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_movement, null);
        ButterKnife.inject(this, v);

        // Admin levels 1 and 2 reveal the publish button; any other value leaves the visibility
        // set in the layout.
        if (mUser.getAdmin() == 2 || mUser.getAdmin() == 1){
            tvPublish.setVisibility(View.VISIBLE);
        }

        // 初始化城市
        if (!TextUtils.isEmpty(mCity) && !btCity.getText().toString().equals(mCity)){
            // Reached only when a city was resolved and the button does not already show it, so an
            // empty city keeps the layout's text.
            btCity.setText(mCity);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is looked up from getView here, after onCreateView has returned, instead of
        // being injected.
        vpMovement = (ViewPager) getView().findViewById(R.id.vp_movement);
        vpMovement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i2) {}

            public void onPageSelected(int page) {
                // Pages that are BaseFragment report their frag id; for example, selecting page 1
                // passes TAG_SUB_OFFICIAL and moves the underline to the official tab.
                if(mSlidePagerAdapter.getItem(page) instanceof BaseFragment){
                    notifyTitleChanged(((BaseFragment)mSlidePagerAdapter.getItem(page)).getFragID());
                }
            }

            public void onPageScrollStateChanged(int state) {}
        });

        mSlidePagerAdapter = new SlidePagerAdapter(getChildFragmentManager());

        // initFragment must run before setAdapter, so the adapter already holds its pages when the
        // pager first asks for them.
        initFragment();

        vpMovement.setAdapter(mSlidePagerAdapter);
        // Starts without animation on page 0, the news page, which matches the initial
        // mCurrentTab.
        vpMovement.setCurrentItem(0, false);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the tab last recorded by notifyTitleChanged on each start; for example, after
        // the user page was shown, index 2 is selected again.
        setCurrentTabByTag(mCurrentTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before onActivityCreated has built the
        // adapter.
        if(mSlidePagerAdapter != null){
            BaseFragment baseFragment = (BaseFragment) mSlidePagerAdapter.getItem(vpMovement.getCurrentItem());
            if(baseFragment != null){
                // The visible sub-fragment gets every result first, whatever the request code; the
                // city handling below runs after it.
                baseFragment.onActivityResultForFragment(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    // Only REQUEST_CITY (2) with RESULT_OK is handled here: a non-null City is
                    // saved and shown, then the current page refreshes.
                    switch (requestCode) {
                        case REQUEST_CITY: // 切换城市
                            City city = data.getParcelableExtra(CityActivity.EXTRA_CITY);
                            if (city != null) {
                                updateCity(city);
                                baseFragment.refresh();
                            }
                            break;
                    }
                }
            }
        }

    }

    public void setCurrentTabByTag(String tag){
        // Searches the adapter's pages in order for a matching frag id and jumps to the first
        // match without animation; an unknown tag or a null list leaves the page unchanged.
        List<BaseFragment> fragments = mSlidePagerAdapter.getFragments();
        if(fragments != null){
            int size = fragments.size();
            for(int x = 0; x < size; x++){
                if(fragments.get(x).getFragID().equals(tag)){
                    vpMovement.setCurrentItem(x, false);
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On each logout event, every sub-fragment that exists has its adapter reset; any that is
     * still null is skipped.
     */
    public void onEvent(UserManager.LogoutEvent logoutEvent) {
        if (mFragmentSubOfficial != null){
            mFragmentSubOfficial.resetAdapter();
        }
        if (mFragmentSubNews != null){
            mFragmentSubNews.resetAdapter();
        }
        if (mFragmentSubUser != null){
            mFragmentSubUser.resetAdapter();
        }
    }

    @Override
    @OnClick({R.id.bt_city,R.id.tv_publish,R.id.rl_user,R.id.rl_official,R.id.rl_news})
    public void onClick(View view){
        // The tab rows switch pages, while the city button opens CityActivity from the host
        // activity with REQUEST_CITY, the code that onActivityResultForFragment checks.
        switch (view.getId()){
            case R.id.bt_city:
                Intent i = new Intent(getActivity(), CityActivity.class);
                getActivity().startActivityForResult(i, REQUEST_CITY);
                break;
            case R.id.tv_publish:
                PostMovementActivity.onStartPostMovementActivity(getActivity());
                break;
            case R.id.rl_news:
                setCurrentTabByTag(TAG_SUB_NEWS);
                break;
            case R.id.rl_official:
                setCurrentTabByTag(TAG_SUB_OFFICIAL);
                break;
            case R.id.rl_user:
                setCurrentTabByTag(TAG_SUB_USER);
                break;
        }
    }

    /**
     * 标题更改
     * @param selectedTag
     */
    private void notifyTitleChanged(String selectedTag) {
        // mCurrentTab is stored even for a tag that matches no branch. Each branch restyles only
        // when its own underline is GONE, so reselecting the current tab changes nothing; the
        // selected label uses title_color and the other two use text_color_gery.
        mCurrentTab = selectedTag;
        if(TAG_SUB_NEWS.equals(mCurrentTab)){
            if(vLineNews.getVisibility() == View.GONE){
                vLineNews.setVisibility(View.VISIBLE);
                vLineOfficial.setVisibility(View.GONE);
                vLineUser.setVisibility(View.GONE);

                tvNews.setTextColor(getResources().getColor(R.color.title_color));
                tvOfficial.setTextColor(getResources().getColor(R.color.text_color_gery));
                tvUser.setTextColor(getResources().getColor(R.color.text_color_gery));
            }
        } else if(TAG_SUB_OFFICIAL.equals(mCurrentTab)){
            if(vLineOfficial.getVisibility() == View.GONE){
                vLineNews.setVisibility(View.GONE);
                vLineOfficial.setVisibility(View.VISIBLE);
                vLineUser.setVisibility(View.GONE);

                tvNews.setTextColor(getResources().getColor(R.color.text_color_gery));
                tvOfficial.setTextColor(getResources().getColor(R.color.title_color));
                tvUser.setTextColor(getResources().getColor(R.color.text_color_gery));
            }
        } else if(TAG_SUB_USER.equals(mCurrentTab)){
            if(vLineUser.getVisibility() == View.GONE){
                vLineNews.setVisibility(View.GONE);
                vLineOfficial.setVisibility(View.GONE);
                vLineUser.setVisibility(View.VISIBLE);

                tvNews.setTextColor(getResources().getColor(R.color.text_color_gery));
                tvOfficial.setTextColor(getResources().getColor(R.color.text_color_gery));
                tvUser.setTextColor(getResources().getColor(R.color.title_color));
            }
        }

    }

    private void initFragment(){
        // Each sub-fragment is created and tagged only while its field is null, so existing
        // instances are reused if this runs again.
        if(mFragmentSubOfficial == null){
            mFragmentSubOfficial = new OfficialSubFragment();
            mFragmentSubOfficial.setFragID(TAG_SUB_OFFICIAL);
        }

        if(mFragmentSubNews == null){
            mFragmentSubNews = new NewsSubFragment();
            mFragmentSubNews.setFragID(TAG_SUB_NEWS);
        }

        if(mFragmentSubUser == null){
            mFragmentSubUser = new UserSubFragment();
            mFragmentSubUser.setFragID(TAG_SUB_USER);
        }

        // The add order fixes the page indexes: news 0, official 1, user 2.
        mSlidePagerAdapter.addFragments(mFragmentSubNews);
        mSlidePagerAdapter.addFragments(mFragmentSubOfficial);
        mSlidePagerAdapter.addFragments(mFragmentSubUser);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the choice through Configuration, so a later onCreate picks this selected city over
     * the located one.
     */
    private void updateCity(City city) {
        mCity = city.getCityName();
        Configuration.setSelectCity(getActivity(), city);
        // 更新ui
        btCity.setText(city.getCityName());
    }
}
