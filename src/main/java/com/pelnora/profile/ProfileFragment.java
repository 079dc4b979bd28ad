/*
 * Shows the logged-in user's profile page and starts the other personal screens from its items.
 * onCreateView inflates the layout, lets the injector bind the views, asks the server for fresh
 * user info, and fills the views from the locally cached login user. onStart fills the views
 * again. A successful server reply updates the local user store and the chat preferences and then
 * triggers another refresh. One onClick dispatches on the clicked view's id. When the settings
 * screen returns RESULT_OK, the host activity closes.
 */
package com.pelnora.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.share.SharePlatformActivity;
import com.base.ui.BaseFragment;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.mychat.utils.SmileUtils;
import com.pelnora.movement.MyMovementListActivity;
import com.pelnora.near.FollowerListActivity;
import com.pelnora.near.MyCollectionActivity;
import com.pelnora.near.MyDynamicListActivity;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.pelnora.user.data.UserDBManager;
import com.pelnora.user.protocol.GetUserInfoProtocol;

import java.util.List;

/**
 * 个人信息首页
 *
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * The injected fields are set during onCreateView and nulled in onDestroyView, so they are
	 * usable only while the view exists.
	 */
	@InjectView(R.id.v_top)
	TopTitleView vTop;
	@InjectView(R.id.it_iv_personal)
	ImageTextItemView itIvPersonal;
	@InjectView(R.id.it_iv_join_movement)
	ImageTextItemView itIvJoinMovement;
	@InjectView(R.id.it_iv_motion_record)
	ImageTextItemView itIvMotionRecord;
	@InjectView(R.id.it_iv_my_collection)
	ImageTextItemView itIvMyCollection;
	@InjectView(R.id.it_iv_setting)
	ImageTextItemView itIvSetting;
	@InjectView(R.id.it_iv_recommend_to_friend)
	ImageTextItemView itIvRecommendToFriend;
	@InjectView(R.id.it_iv_post_movement)
	ImageTextItemView itIvPostMovement;
	/**
	 * tvName and ivPortrait are not injected. initView takes them from itIvPersonal, and reset
	 * does not clear them.
	 */
	private TextView tvName;
	private ImageView ivPortrait;
	@InjectView(R.id.tv_dynamic_count)
	TextView tvDynamicCount;
	@InjectView(R.id.tv_his_follower_count)
	TextView tvHisFollowerCount;
	@InjectView(R.id.tv_follower_his_count)
	TextView tvFollowerHisCount;
	@InjectView(R.id.scrollView3)
	ScrollView scrollView3;

	/**
	 * Tags the settings request so that onActivityResultForFragment only reacts to that screen's
	 * result.
	 */
	private static final int REQUEST_CODE_FINISH = 0x02;
	private GetUserInfoProtocol mGetUserInfoProtocol;
	private TokenHelper mTokenHelper;

	/**
	 * mUser is replaced on every updateView with whatever UserCache returns, which may be null.
	 */
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers are built here, before any view exists, because getUserInfo runs from
		// onCreateView and needs them.
		mGetUserInfoProtocol = new GetUserInfoProtocol(getActivity());
		mTokenHelper = new TokenHelper(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // With a null root, the inflated view is not attached here, and the layout params of the
        // layout's root element are not resolved against container.
        View view = inflater.inflate(R.layout.fragment_profile, null);
		ButterKnife.inject(this, view);
		// initView has to run before updateView, because updateView writes to tvName and
		// ivPortrait, and only initView assigns them.
		initData();
		initView();
		updateView();
		return view;
	}

	@Override
	public void onStart() {
		// Refreshes from the cache each time the fragment starts, so values changed on other
		// screens show up on return.
		updateView();
		super.onStart();
	}

	private void initData(){
		getUserInfo();
	}
	private void updateView(){
		mUser = UserCache.getLoginUser(getActivity());
		if(mUser != null){
			// When the name is empty, the label falls back to a string built from the user id.
			if(!TextUtils.isEmpty(mUser.getName())){
                Spannable span = SmileUtils.getSmiledText(getActivity(), mUser.getName());
                tvName.setText(span, TextView.BufferType.SPANNABLE);
			}else{
				tvName.setText(getString(R.string.username_empty, mUser.getUserid()));
			}
			if(!TextUtils.isEmpty(mUser.getLogo())){
				ImageLoaderUtils.displayPortait(getActivity(), mUser.getLogo(), ivPortrait);
			}

			// Only an admin value of 0x01 or 0x02 makes the post item visible. Nothing here hides
			// it again.
			if(mUser.getAdmin() == 0x02 || mUser.getAdmin() == 0x01){
				itIvPostMovement.setVisibility(View.VISIBLE);
			}
			// The counts show the cached user's numbers, and String.valueOf turns them into text,
			// so zero shows as "0".
			tvDynamicCount.setText(String.valueOf(mUser.getPosts()));
			tvHisFollowerCount.setText(String.valueOf(mUser.getTofollowers()));
			tvFollowerHisCount.setText(String.valueOf(mUser.getFollowers()));
		}

	}

	private void getUserInfo() {
		// The login user name and the saved token identify the request. Only the callback's
		// outcome changes what is shown.
		mGetUserInfoProtocol.getUserInfo(UserCache.getLoginUserName(getActivity()), null,
				Configuration.getToken(getActivity()), null, new ResultCallback<List<User>>() {
			@Override
			public void onSuccess(List<User> data) {
				// An empty or null list is ignored. Otherwise only the first user is stored and
				// pushed to the chat preferences.
				if (data != null && data.size() > 0) {
					UserDBManager.getInstance().updateUser(data.get(0));
			HXPreferenceUtils.getInstance().setCurrentUserAvatar(data.get(0).getLogo());
					HXPreferenceUtils.getInstance().setCurrentUserNick(data.get(0).getName());
					// updateView uses views that may already be nulled by reset, so any Throwable
					// is caught and printed instead of being propagated from the callback.
					try{
						updateView();
					}catch (Throwable e){
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFail(String text) {
				ToastUtils.showToastShort(getActivity(), text);
			}

			@Override
			public void onGetTokenFail() {
				// When the token is rejected, a new token is requested. The listener then repeats
				// getUserInfo from the start.
				mTokenHelper.getToken(getActivity());
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
					@Override
					public void onGetTokenCallBack() {
						getUserInfo();
					}
				});
			}

			@Override
			public void onException(Exception e) {
				ToastUtils.showToastShort(getActivity(), HttpExceptionHelper.getHttpExcetionTip(getActivity(), e));
			}
		});
	}

	private void initView(){
		vTop.setLeftText(View.GONE);
		tvName = itIvPersonal.getTextView();
		ivPortrait = itIvPersonal.getIvIcon();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@OnClick({R.id.it_iv_personal,R.id.ll_dynamic,R.id.ll_mine_follower,R.id.ll_follower_mine,R.id.it_iv_recommend_to_friend,
			R.id.it_iv_join_movement,R.id.it_iv_post_movement,R.id.it_iv_motion_record,
			R.id.it_iv_my_collection,R.id.it_iv_setting})
	@Override
	public void onClick(View view) {
		// Each case matches one of the ids listed in @OnClick; a view with any other id does
		// nothing.
		switch (view.getId()){
			case R.id.it_iv_personal:
				Intent personalIntent = new Intent(getActivity(),PersonalInfoActivity.class);
				startActivity(personalIntent);
				break;
			case R.id.ll_dynamic:
				MyDynamicListActivity.onStartMyDynamicListActivity(getActivity(), UserCache.getLoginUserName(getActivity()));
				break;
			case R.id.ll_mine_follower:
				// mUser is set by updateView; if no login user is cached, it is null and this call
				// throws. The last argument picks the list kind.
				FollowerListActivity.onStartFollowerListActivity(getActivity(), mUser.getUsername(), FollowerListActivity.PAGE_TO_FOLLOW_MINE);
				break;
			case R.id.ll_follower_mine:
				FollowerListActivity.onStartFollowerListActivity(getActivity(), mUser.getUsername(), FollowerListActivity.PAGE_FOLLOWER_MINE);
				break;
			case R.id.it_iv_recommend_to_friend:
				String share_content = getString(R.string.share_app_content);
				String share_url = getString(R.string.share_url);
				// The same share text is passed for the first two text arguments, together with
				// the share URL.
				SharePlatformActivity.share(getActivity(), share_content, share_content, share_url, null);
				break;
			case R.id.it_iv_join_movement:
				// The string argument selects the list that MyMovementListActivity shows; the post
				// item below passes "1".
				MyMovementListActivity.onStartMyMovementListActivity(getActivity(), "2");
				break;
			case R.id.it_iv_post_movement:
				MyMovementListActivity.onStartMyMovementListActivity(getActivity(), "1");
				break;
			case R.id.it_iv_my_collection:
				MyCollectionActivity.onStartMyCollectionActivity(getActivity());
				break;
			case R.id.it_iv_setting:
				Intent setIntent = new Intent(getActivity(),SettingActivity.class);
				// startActivityForResult is used so that a RESULT_OK from settings can close the
				// host activity.
				startActivityForResult(setIntent, REQUEST_CODE_FINISH);
				break;
		}
	}

	@Override
	public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
		super.onActivityResultForFragment(requestCode, resultCode, data);
		// Both the result code and the request code must match. Any other result is handled only
		// by the superclass.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_FINISH) {
				getActivity().finish();
			}
		}
	}


}
