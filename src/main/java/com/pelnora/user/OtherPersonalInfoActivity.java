/*
 * Shows another user's profile, found by the username or user id passed in the launching intent,
 * and lets the logged-in user follow or unfollow them, send a friend request or open a chat, and
 * open their posts, follower lists or portrait. onCreate injects the views, then initData reads
 * the intent plus the stored login name and token and starts getUserInfo. On success that stores
 * mUser and its username, reads isMyFriend from the local contact table and chains into isFollow,
 * whose callbacks set isFollow and call setView to fill the page. Every request shares mToken; on
 * a token failure a TokenHelper fetches a new one, the token is reread from Configuration and the
 * same call is repeated. The follow, friend, chat and portrait actions read mUser, so they depend
 * on that first load having succeeded.
 */
package com.pelnora.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.photo.PhotoPreviewActivity;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.easemob.chat.EMContactManager;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.Data.ContactDBManager;
import com.pelnora.message.mychat.activity.ChatActivity;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.near.FollowerListActivity;
import com.pelnora.near.MyDynamicListActivity;
import com.pelnora.near.protocol.AddFollowProtocol;
import com.pelnora.near.protocol.DelFollowProtocol;
import com.pelnora.near.protocol.IsFollowProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.pelnora.user.protocol.GetUserInfoProtocol;

import java.util.List;

/**
 * 描述： 他人资料页面
 */
public class OtherPersonalInfoActivity extends JBXBaseDialogActivity implements View.OnClickListener {

	/**
	 * Intent keys; each launcher sets only one of the two.
	 */
	private static final String EXTRA_USERNAME = "EXTRA_USERNAME";
	private static final String EXTRA_USERID = "EXTRA_USERID";
	private String mToken;
	// 被关注人用户名
	private String mToUserName = "";
	/**
	 * Together with mToUserName this identifies the profile; both are overwritten from the intent
	 * in initData, so the empty defaults do not survive it.
	 */
	private String mToUserId = "";
	// 关注人用户民
	private String mUsername;
	/**
	 * Null until getUserInfo succeeds with at least one row; setView does nothing while it is
	 * null.
	 */
	private User mUser;

	@InjectView(R.id.v_top)
	TopTitleView vTop;
	@InjectView(R.id.bt_follow)
	Button btFollow;
	@InjectView(R.id.bt_action)
	Button btAction;
	@InjectView(R.id.it_iv_personal)
	ImageTextItemView itIvPersonal;
	@InjectView(R.id.tv_dynamic_count)
	TextView tvDynamicCount;
	@InjectView(R.id.ll_dynamic)
	LinearLayout llDynamic;
	@InjectView(R.id.tv_his_follower_count)
	TextView tvHisFollowerCount;
	@InjectView(R.id.ll_his_follower)
	LinearLayout llHisFollower;
	@InjectView(R.id.tv_follower_his_count)
	TextView tvFollowerHisCount;
	@InjectView(R.id.ll_follower_his)
	LinearLayout llFollowerHis;
	@InjectView(R.id.it_iv_sex)
	ImageTextItemView itIvSex;
	@InjectView(R.id.it_iv_birth)
	ImageTextItemView itIvBirth;
	@InjectView(R.id.it_iv_hobby)
	ImageTextItemView itIvHobby;

	private ImageView ivPortrait;
	/**
	 * True when the logged-in user follows this profile; it picks the follow button's label and
	 * whether a click follows or unfollows.
	 */
	private boolean isFollow;

	/**
	 * Read from the local contact table; it picks between opening a chat and sending a friend
	 * request.
	 */
	private boolean isMyFriend;

	/**
	 * Opens the page by login username; the lookup then runs with this name and a null id.
	 */
	public static void onStartOtherPersonalInfoActivity(Activity act, String username) {
		Intent i = new Intent(act, OtherPersonalInfoActivity.class);
		i.putExtra(EXTRA_USERNAME, username);
		act.startActivity(i);
	}

	/**
	 * Opens the page by user id; the username is filled in from the loaded user afterwards.
	 */
	public static void onStartOtherPersonalInfoActivityById(Activity act, String userid) {
		Intent i = new Intent(act, OtherPersonalInfoActivity.class);
		i.putExtra(EXTRA_USERID, userid);
		act.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_personal_info);
		// Views must be injected before initData, because its request callbacks write to them
		// through setView.
		ButterKnife.inject(this);
		initData();
		initView();
	}

	private void initData() {
		mToUserName = getIntent().getStringExtra(EXTRA_USERNAME);
		// The extra that the chosen launcher did not set comes back null here.
		mToUserId = getIntent().getStringExtra(EXTRA_USERID);
		mUsername = UserCache.getLoginUserName(self);
		mToken = Configuration.getToken(self);
		getUserInfo();
	}

	private void initView() {
		// The title bar reports its clicks to onClick, where the bt_left case closes the page.
		vTop.setTopTitleViewClickListener(this);
		// The portrait image inside the name row, later loaded with the user's logo.
		ivPortrait = itIvPersonal.getIvIcon();
	}

	private void setView() {
		if (mUser != null) {
			// Follow and add-friend buttons show only when neither the name nor the id matches the
			// logged-in user. mToUserId is null when the page was opened by name, and equals(null)
			// is false, so it then does not decide.
			if (!mUsername.equals(mToUserName) &&
					!UserCache.getLoginUserId(self).equals(mToUserId)) {
				btFollow.setVisibility(View.VISIBLE);
				btAction.setVisibility(View.VISIBLE);
			} else {
				btFollow.setVisibility(View.GONE);
				btAction.setVisibility(View.GONE);
			}

			// The "his follower" row shows getTofollowers and the "follower his" row shows
			// getFollowers, matching the PAGE_TO_FOLLOW and PAGE_FOLLOWER lists those same rows
			// open in onClick.
			tvDynamicCount.setText(String.valueOf(mUser.getPosts()));
			tvHisFollowerCount.setText(String.valueOf(mUser.getTofollowers()));
			tvFollowerHisCount.setText(String.valueOf(mUser.getFollowers()));

			itIvBirth.setRightText(mUser.getBirthday());
			itIvHobby.setRightText(mUser.getHobby());
			// Only the value "0" maps to the female label; any other value, an empty one included,
			// shows male.
			if (mUser.getSex().equals("0")) {
				itIvSex.setRightText(getString(R.string.female));
			} else {
				itIvSex.setRightText(getString(R.string.male));
			}
			ImageLoaderUtils.displayPortait(self, mUser.getLogo(), ivPortrait);
			if (!TextUtils.isEmpty(mUser.getName())) {
				itIvPersonal.setText(mUser.getName());
			} else {
				// Without a display name the row shows the username_empty text formatted with the
				// user id.
				itIvPersonal.setText(getString(R.string.username_empty, mUser.getUserid()));
			}

			if (isFollow) {
				btFollow.setText(getString(R.string.bt_del_follow));
			} else {
				btFollow.setText(getString(R.string.bt_add_follow));
			}

			if (isMyFriend) {
				btAction.setText(getString(R.string.bt_send_mes));
			} else {
				btAction.setText(getString(R.string.bt_add_friend));
			}
		}
	}

	@Override
	@OnClick({R.id.bt_follow, R.id.bt_action, R.id.ll_his_follower, R.id.ll_follower_his, R.id.iv_icon, R.id.ll_dynamic })
	public void onClick(View view) {
		switch (view.getId()) {
		// bt_left is not among the ids bound by the injector; it reaches this method through the
		// title bar listener set in initView.
		case R.id.bt_left: {
			finish();
			break;
		}
		case R.id.bt_action:
			// The chat screen gets mUser's id and its display name (getName), not the login
			// username.
			if (isMyFriend)
				startActivity(new Intent(self, ChatActivity.class).putExtra("userId", mUser.getUserid()).putExtra("username", mUser.getName()));
			else
				addFriend();
			break;
		case R.id.bt_follow:
			if (isFollow) {
				unFollow();
			} else {
				addFollow();
			}
			break;
		case R.id.ll_dynamic:
			// Uses mToUserName, which getUserInfo replaced with the loaded username, so this also
			// works when the page was opened by id.
			MyDynamicListActivity.onStartMyDynamicListActivity(self, mToUserName);
			break;
		case R.id.ll_his_follower:
			FollowerListActivity.onStartFollowerListActivity(self, mToUserName, FollowerListActivity.PAGE_TO_FOLLOW);
			break;
		case R.id.ll_follower_his:
			FollowerListActivity.onStartFollowerListActivity(self, mToUserName, FollowerListActivity.PAGE_FOLLOWER);
			break;
		case R.id.iv_icon:
			// Opens the logo in the photo preview with the default chat portrait drawable; the
			// case then falls into default, which only breaks.
			PhotoPreviewActivity.startPhotoPrview(self, mUser.getLogo(), R.drawable.chat_portait_default);
		default:
			break;
		}
	}

	/***
	 * 添加好友
	 */
	private void addFriend() {
		// The dialog stays up while the friend request runs on a separate thread; both outcomes
		// close it through runOnUiThread.
		showDialog(getResources().getString(R.string.Is_sending_a_request));
		new Thread(new Runnable() {
			public void run() {
				try {
					String addFriendMsg = getResources().getString(R.string.Add_a_friend);
					// 本地用户昵称的环信缓存
					String nickname = HXPreferenceUtils.getInstance().getCurrentUserNick();
					// 参加头像链接的环信缓存
					String headurl = HXPreferenceUtils.getInstance().getCurrentUserAvatar();

					// The cached nickname is used when present. When it is empty, the logged-in
					// user's profile name is used instead, with the same empty-name fallback as
					// setView().
					User me = UserCache.getLoginUser(self);
					if (HXPreferenceUtils.getInstance().getCurrentUserNick().equals("")) {
						if(!TextUtils.isEmpty(me.getName()))
							nickname = me.getName();
						else
						nickname = getString(R.string.username_empty, me.getUserid());

					}
					// reason为申请加好友时附带的理由，此处携带nickname,headurl,addFriendMsg
					// 用作 环信中更新用户信息
					// 此处”-“为分离符号“+”为结束符号，方便区分每个信息
					String reason = nickname + "-" + headurl + "+" + addFriendMsg;
					// The request goes to mUser's id with the reason built above, e.g. nickname
					// Ann and avatar a.png give "Ann-a.png+" followed by the add-a-friend text.
					EMContactManager.getInstance().addContact(mUser.getUserid(), reason);// 需异步处理

					// Toasts and dialogs must be handled on the UI thread, hence runOnUiThread
					// from this worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							dissmisDialog();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
						}
					});

				} catch (final Exception e) {
					// Any exception from building the reason or sending the request lands here,
					// and its message is appended to the failure text.
					runOnUiThread(new Runnable() {
						public void run() {
							dissmisDialog();
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	// 获取用户信息与是否已经关注该
	private void getUserInfo() {
		// Once the user is known, isFollow()'s onAfter closes the dialog; without one, onAfter here
		// closes it.
		showDialog("");
		// Passes both name and id; the launcher used decides which of the two is non-null.
		new GetUserInfoProtocol(self).getUserInfo(mToUserName, mToUserId, mToken, null,
		                                          new ResultCallback<List<User>>() {
			                                          @Override
			                                          public void onAfter() {
				                                          if (mUser == null) {
					                                          dissmisDialog();
				                                          }
			                                          }

			                                          @Override
			                                          public void onSuccess(List<User> data) {
				                                          // A null or empty list leaves mUser null, so no
				                                          // follow check runs, the page stays unfilled and
				                                          // onAfter closes the dialog.
				                                          if (data != null && data.size() > 0) {
					                                          mUser = data.get(0);
					                                          // opened by id, the rows below need the name
					                                          mToUserName = mUser.getUsername();
					                                          // Started before isMyFriend is assigned on the next
					                                          // line; setView, which reads both flags, runs only
					                                          // from isFollow's callbacks.
					                                          isFollow();
					                                          isMyFriend = ContactDBManager.getInstance()
							                                          .isMyFirend(mUser.getUserid(), UserCache.getLoginUserName(self));

				                                          }
			                                          }

			                                          @Override
			                                          public void onFail(String text) {
				                                          // Failure and exception only show a toast; mUser
				                                          // stays null, so the actions that read it cannot
				                                          // work on this page.
				                                          ToastUtils.showToastShort(self, text);
			                                          }

			                                          @Override
			                                          public void onGetTokenFail() {
				                                          // After a fresh token is fetched, the whole request
				                                          // is retried with it.
				                                          TokenHelper mTokenHelper = new TokenHelper(
						                                          self);
				                                          mTokenHelper.getToken(self);
				                                          mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
					                                          @Override
					                                          public void onGetTokenCallBack() {
						                                          mToken = Configuration.getToken(self);
						                                          getUserInfo();
					                                          }
				                                          });
			                                          }

			                                          @Override
			                                          public void onException(Exception e) {
				                                          ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
			                                          }
		                                          });
	}

	/**
	 * 添加关注
	 */
	protected void addFollow() {
		showDialog("");
		// Follows as the logged-in user (mUsername) the loaded user's username.
		new AddFollowProtocol(self).addFollow(
				mUsername, mToken,
				mUser.getUsername(),
				new ResultCallback<String>() {
					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(String data) {
						// Only the flag and button label change; the follower counts on the page
						// are not refreshed.
						isFollow = true;
						try {
							btFollow.setText(getString(R.string.bt_del_follow));
						} catch (Throwable e) {
						}

					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self, getString(R.string.tx_follow_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// Same token refresh as in getUserInfo: the new token is reread and
						// addFollow runs again, showing a fresh dialog.
						TokenHelper mTokenHelper = new TokenHelper(
								self);
						mTokenHelper.getToken(self);
						mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								mToken = Configuration.getToken(self);
								addFollow();
							}
						});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(
								self, HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}

	/**
	 * 取消关注
	 */
	protected void unFollow() {
		showDialog("");
		// The mirror of addFollow: same arguments, and on success the flag goes back to false and
		// the label back to "follow".
		new DelFollowProtocol(self).delFollow(
				mUsername, mToken, mUser.getUsername(),
				new ResultCallback<String>() {
					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(String data) {
						isFollow = false;
						try {
							btFollow.setText(getString(R.string.bt_add_follow));
						} catch (Throwable e) {
						}

					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self, getString(R.string.tx_unfollow_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// The token refresh repeats unFollow with the new token.
						TokenHelper mTokenHelper = new TokenHelper(
								self);
						mTokenHelper.getToken(self);
						mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								mToken = Configuration.getToken(self);
								unFollow();
							}
						});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(
								self, HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}

	/**
	 * 是否关注
	 */
	protected void isFollow() {
		// The follow state is taken from which callback fires: onSuccess means following, while
		// onFail and onPostError mean not following; each of these then runs setView.
		new IsFollowProtocol(self).isFollow(
				mUsername, mToken, mUser.getUsername(),
				new ResultCallback<String>() {
					@Override
					public void onAfter() {
						// Closes the loading dialog from getUserInfo() once the user is known.
						dissmisDialog();
					}

					@Override
					public void onSuccess(String data) {
						isFollow = true;
						setView();
					}

					@Override
					public void onFail(String text) {
						isFollow = false;
						setView();
					}

					@Override
					public void onGetTokenFail() throws Exception {
						TokenHelper mTokenHelper = new TokenHelper(
								self);
						mTokenHelper.getToken(self);
						mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								// The token is reread and the check repeated, so setView runs only
								// after the retried request answers.
								mToken = Configuration.getToken(self);
								isFollow();
							}
						});
					}

					@Override
					public void onPostError() {

						// Treated as not following, so the page is still filled even when the
						// check itself errs.
						isFollow = false;
						setView();
					}

					@Override
					public void onException(Exception e) {
						// On an exception neither the flag nor the view is updated, so the profile
						// fields stay unfilled.
						ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}

}
