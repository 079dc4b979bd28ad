/*
 * Shows one movement in detail and lets the user sign up alone or as a group, share it and
 * bookmark it. The Movement passed in the intent is drawn first. A detail request then replaces it
 * with the server's copy, draws again and, on success, fires two join-status requests that relabel
 * the sign-up buttons when the user has already joined. The requests share mMovement and the
 * progress dialog. On a token failure each asks the TokenHelper for a fresh token and repeats
 * itself from the callback. Preview mode shows the raw content instead of the web page and turns
 * sign-up clicks into a toast.
 */
package com.pelnora.movement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.share.SharePlatformActivity;
import com.base.ui.widget.CustomPopWindow;
import com.base.ui.widget.TopTitleView;
import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.JBXUtil;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.context.TokenHelper.GetTokenCallBackListener;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.SignInfo;
import com.pelnora.movement.protocol.GetJoinInfoProtocol;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.movement.protocol.JoinPostProtocol;
import com.pelnora.near.protocol.AddPostFavProtocol;
import com.pelnora.near.protocol.DelPostFavProtocol;
import com.pelnora.user.data.UserCache;

import java.util.List;

/**
 * Acts as the click listener for the title bar's left and right buttons and for the four injected
 * views, all routed through onClick by view id.
 */
public class MovementDetailActivity extends JBXBaseDialogActivity implements View.OnClickListener {

	@InjectView(R.id.ll_movement_des)
	LinearLayout llMovementDes;
	@InjectView(R.id.tv_join_count)
	TextView tvJoinCount;
	@InjectView(R.id.tv_movement_type)
	TextView tvMovementType;
	@InjectView(R.id.ll_introduce)
	RelativeLayout llIntroduce;
	@InjectView(R.id.ll_content)
	RelativeLayout llContent;
	/**
	 * Request code passed to both sign-up screens. onActivityResult matches it, then reads the
	 * page type to tell an own sign-up from a group one.
	 */
	private static final int REQUEST_SIGN_UP = 2;
	/**
	 * Set only by startPreviewActivity. When true, content is shown as text and both sign-up
	 * buttons just toast.
	 */
	public static final String EXTRA_IS_PREVIEW = "EXTRA_IS_PREVIEW";
	@InjectView(R.id.ll_content_tx)
	LinearLayout llContentTx;
	@InjectView(R.id.ll_introduce_tx)
	LinearLayout llIntroduceTx;
	@InjectView(R.id.web_view)
	WebView webView;
	@InjectView(R.id.bt_action_group)
	Button btActionGroup;

	private static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";
	private static final String EXTRA_TAG = "EXTRA_TAG";
	/**
	 * initData replaces this default with the intent's EXTRA_TAG value. That value picks the
	 * detail query's cond and the title.
	 */
	private String mCurrentTab = TAG_SUB_OFFICIAL;
	public static final String TAG_SUB_OFFICIAL = "TAG_SUB_OFFICIAL";
	public static final String TAG_SUB_USER = "TAG_SUB_USER";
	@InjectView(R.id.iv_cover)
	ImageView ivCover;
	@InjectView(R.id.tv_movement_title)
	TextView tvMovementTitle;
	@InjectView(R.id.tv_introduce)
	TextView tvIntroduce;
	@InjectView(R.id.tv_content)
	TextView tvContent;
	@InjectView(R.id.tv_fee)
	TextView tvFee;
	@InjectView(R.id.tv_city)
	TextView tvCity;
	@InjectView(R.id.bt_action)
	Button btAction;

	@InjectView(R.id.v_top)
	TopTitleView vTop;

	/**
	 * initData keeps this false as the fallback when the intent carries no EXTRA_IS_PREVIEW.
	 */
	private boolean isPreview = false;

	private GetPostProtocol mGetPostProtocol;
	private GetJoinInfoProtocol mGetJoinInfoProtocol;
	private JoinPostProtocol mJoinPostProtocol;
	/**
	 * Starts as the intent's copy and is replaced by the first item of the detail response. Share,
	 * bookmark and button binding all read it; the bookmark callbacks set its fav flag.
	 */
	private Movement mMovement;
	/**
	 * Holds the first record of whichever join-status response arrived last, since both requests
	 * write it.
	 */
	private SignInfo mSignInfo;
	/**
	 * The title bar's right button; the pop-up is anchored to it when shown.
	 */
	private ImageButton btMore;
	/** 弹出分享 收藏 窗口 */
	private CustomPopWindow popwindow;

	// Token帮助
	private TokenHelper mTokenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_detail);
		mGetPostProtocol = new GetPostProtocol(self);
		mJoinPostProtocol = new JoinPostProtocol(self);
		mGetJoinInfoProtocol = new GetJoinInfoProtocol(self);
		mTokenHelper = new TokenHelper(self);
		// onItemTwoClickListener is a field initializer, so it is already set when passed here.
		popwindow = new CustomPopWindow(self, getString(R.string.bt_share),
				getString(R.string.bt_add_collection),
				onItemTwoClickListener);
		// Must follow setContentView so the bound ids exist. initData then runs before initView
		// and the request, because both read mCurrentTab.
		ButterKnife.inject(this);
		initData();
		initView();
		// The request is asynchronous, so the updateView below draws the intent copy at once. The
		// success callback draws again with server data.
		getMovementDetail();
		updateView();

	}

	/**
	 * Item one shares and item two toggles the bookmark. Both read mMovement at click time, so
	 * they see the newest copy.
	 */
	private CustomPopWindow.OnItemTwoClickListener onItemTwoClickListener = new CustomPopWindow.OnItemTwoClickListener() {

		@Override
		public void OnItemOneClick(View v) {
			String share_title = mMovement.getTitle();
			String host = JBXUtil.getHttpHostUrlBase(self);
			// For example, itemid 42 gives host + the movement_url string + "42&tp=share".
			String share_url = host
					+ getString(R.string.movement_url)
					+ mMovement.getItemid() + "&tp=share";
			// The title is passed as both the share title and the text, with the thumbnail as the
			// image.
			SharePlatformActivity.share(self, share_title, share_title,
					share_url, mMovement.getThumb());
		}

		@Override
		public void OnItemTwoClick(View v) {
			// Chooses by isCollection(); after the server answers, the callbacks set the fav flag
			// to 1 or 0.
			if (!mMovement.isCollection()) {
				addCollection();
			} else {
				unCollection();
			}
		}
	};

	/** 添加收藏 */
	private void addCollection() {
		// Only onSuccess changes local state, so on failure or an exception the bookmark flag
		// stays as it was.
		new AddPostFavProtocol(self).addPostFav(
				UserCache.getLoginUserName(self),
				Configuration.getToken(self), mMovement.getItemid(),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String data) {
						ToastUtils.showToastShort(self,
								getString(R.string.tx_collection_success));
						mMovement.setIsfav(1);
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self,
								getString(R.string.tx_collection_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						// On a rejected token, a new one is fetched and addCollection runs again
						// from the callback, calling Configuration.getToken once more.
						mTokenHelper.getToken(self);
						mTokenHelper.setGetTokenCallBackListener(new GetTokenCallBackListener() {

							@Override
							public void onGetTokenCallBack() {
								addCollection();
							}
						});

					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,
								HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}

	/** 取消收藏 */
	private void unCollection() {
		// Mirrors addCollection; success sets the fav flag back to 0.
		new DelPostFavProtocol(self).delPostFav(UserCache.getLoginUserName(self),
				Configuration.getToken(self), mMovement.getItemid(), new ResultCallback<String>() {
					@Override
					public void onSuccess(String data) {
						ToastUtils.showToastShort(self,
								getString(R.string.tx_uncollection_success));
						mMovement.setIsfav(0);
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self,
								getString(R.string.tx_uncollection_fail));
					}

					@Override
					public void onGetTokenFail() throws Exception {
						mTokenHelper.getToken(self);
						mTokenHelper
								.setGetTokenCallBackListener(new GetTokenCallBackListener() {

									@Override
									public void onGetTokenCallBack() {

										unCollection();
									}
								});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,
								HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}

	/**
	 * Does nothing when no Movement came in the intent. cond stays null when the tab matches
	 * neither tag.
	 */
	private void getMovementDetail() {
		if (mMovement != null) {
			String cond = null;
			if (mCurrentTab.equals(TAG_SUB_OFFICIAL)) {// 官方
				cond = GetPostProtocol.COND.COND_OFFICIAL;
			} else if (mCurrentTab.equals(TAG_SUB_USER)) {// 约伴
				cond = GetPostProtocol.COND.COND_USER;
			}

			// The dialog opened here is closed in onAfter.
			showDialog("");
			mGetPostProtocol.getMovementDetail(UserCache.getLoginUser(this)
					.getUsername(), Configuration.getToken(this), cond,
					String.valueOf(mMovement.getItemid()),
					new ResultCallback<List<Movement>>() {
						@Override
						public void onAfter() {
							dissmisDialog();
						}

						@Override
						public void onSuccess(List<Movement> data) {
							// A null or empty list leaves the intent copy on screen. Anything
							// thrown while redrawing or starting the two status requests is
							// printed and swallowed, which skips the rest of the block.
							if (data != null && data.size() > 0) {
								mMovement = data.get(0);
								try {
									updateView();
									// Each status request opens the dialog again and closes it in
									// its own onAfter.
									MovementDetailActivity.this.getJoinInfo();
									getGroupJoinInfoList();
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						}

						@Override
						public void onFail(String text) {
							ToastUtils.showToastShort(
									MovementDetailActivity.this, text);
						}

						@Override
						public void onGetTokenFail() {
							mTokenHelper.getToken(MovementDetailActivity.this);
							mTokenHelper
									.setGetTokenCallBackListener(new GetTokenCallBackListener() {

										@Override
										public void onGetTokenCallBack() {

											// Repeats the whole detail request, including its
											// dialog, once a token arrives.
											getMovementDetail();
										}
									});
						}

						@Override
						public void onException(Exception e) {
							ToastUtils.showToastShort(self,
									HttpExceptionHelper.getHttpExcetionTip(
											self, e));
						}
					});
		}

	}

	/**
	 * Runs twice in a normal launch, so each part overwrites what the previous pass set. That is
	 * why the picture list is cleared and visibility is set in every branch.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void updateView() {
		if (mMovement != null) {

			// An empty title leaves the earlier text in place.
			if (!TextUtils.isEmpty(mMovement.getTitle())) {
				tvMovementTitle.setText(mMovement.getTitle());
			}
			// Outside preview, the web view loads the server page for the item; itemid 42 loads
			// host + "news/show.php?itemid=42".
			if(isPreview){
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(mMovement.getContent());
			}else{
				String host = JBXUtil.getHttpHostUrlBase(self);
				webView.loadUrl(host+"news/show.php?itemid=" + mMovement.getItemid());
			}

			// A catid of 1 gets the official badge and label; any other catid gets the user badge.
			if (mMovement.getCatid() == 1) {
				Drawable nav_up = getResources().getDrawable(R.drawable.icon_type_offical);
				// 这一步必须要做,否则不会显示.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				tvMovementType.setCompoundDrawables(nav_up, null, null, null);
				tvMovementType.setText(getString(R.string.movement_title_official));
			} else {
				Drawable nav_up = getResources().getDrawable(R.drawable.icon_type_user);
				// 这一步必须要做,否则不会显示.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				tvMovementType.setCompoundDrawables(nav_up, null, null, null);
				tvMovementType.setText(getString(R.string.movement_title_user));
			}

			// The join count is formatted into the movement_join_count_tip string.
			tvJoinCount.setText(getString(R.string.movement_join_count_tip,mMovement.getJoins()));
			// An empty fee or exactly "0" shows the free label. "30" shows price_cn with "30", and
			// "0.00" is not "0", so it is shown as a price.
			if (!TextUtils.isEmpty(mMovement.getFee()) && !mMovement.getFee().equals("0")) {
				tvFee.setText(getString(R.string.price_cn, mMovement.getFee()));
			} else {
				tvFee.setText(getString(R.string.join_movement_free));
			}
			// An empty city name falls back to the all-cities label.
			if (!TextUtils.isEmpty(mMovement.getCityname())) {
				tvCity.setText(mMovement.getCityname());
			} else {
				tvCity.setText(getString(R.string.all_city));
			}

			ImageLoaderUtils.displayImage(this, mMovement.getThumb(), ivCover, R.drawable.default_loading);

			// Clearing first keeps the second drawing pass from adding the pictures twice.
			llMovementDes.removeAllViews();
			// Final so the click listeners can capture it.
			final List<String> mPicList = mMovement.getPics();
			for (int i = 0; i < mPicList.size(); i++) {
				String url = mPicList.get(i);
				// Inflated without a parent, so the layout params are set at addView: full width,
				// natural height and a 20dp gap below each picture.
				ImageView iv = (ImageView) LayoutInflater.from(self).inflate(
						R.layout.item_movement_intro_img, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = ContextUtils.dp2Pix(self, 20);
				llMovementDes.addView(iv, params);
				// The index tag makes the preview open at the tapped picture; tag 2 opens the
				// third one.
				iv.setTag(i);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MovementPhotoPreviewActivity
								.startPreview(self, mPicList,
										(Integer) view.getTag());
					}
				});
				ImageLoaderUtils.displayImage(self, url, iv,
						R.drawable.default_loading);
			}

			// The intro block is shown while there is either intro text or at least one picture.
			// Without text, it is hidden only when the list is also empty.
			if (!TextUtils.isEmpty(mMovement.getIntroduce())) {
				llIntroduce.setVisibility(View.VISIBLE);
				tvIntroduce.setVisibility(View.VISIBLE);
				tvIntroduce.setText(mMovement.getIntroduce());
				if (mPicList.size() > 0) {
					llMovementDes.setVisibility(View.VISIBLE);
				}
			} else {
				// With no text and at least one picture, tvIntroduce keeps its earlier visibility.
				if (mPicList.size() == 0) {
					tvIntroduce.setVisibility(View.GONE);
				}
				if (mPicList.size() == 0) {
					llIntroduce.setVisibility(View.GONE);
					llMovementDes.setVisibility(View.GONE);
				} else {
					// 首次按 intent 里的副本绘制时可能已隐藏
					llIntroduce.setVisibility(View.VISIBLE);
					llMovementDes.setVisibility(View.VISIBLE);
				}
			}
		}

		// Runs even when mMovement is null.
		bindActionButton();

	}

	/**
	 * Expired and exceeded movements end the same way: the main button is disabled with the ended
	 * text and the group button is hidden. Otherwise the buttons are left alone for the
	 * join-status callbacks.
	 */
	private void bindActionButton() {

		if (mMovement.isExpired()) {
			btAction.setEnabled(false);
			btAction.setText(getString(R.string.end_movement));
			btActionGroup.setVisibility(View.GONE);
		} else if (mMovement.isExceed()) {
			btAction.setEnabled(false);
			btAction.setText(getString(R.string.end_movement));
			btActionGroup.setVisibility(View.GONE);

		}

	}

	/**
	 * Reads the Movement, tab tag and preview flag from the intent extras written by the two start
	 * methods.
	 */
	private void initData() {
		mMovement = (Movement) getIntent().getSerializableExtra(EXTRA_MOVEMENT);
		mCurrentTab = getIntent().getStringExtra(EXTRA_TAG);
		isPreview = getIntent().getBooleanExtra(EXTRA_IS_PREVIEW, isPreview);
	}

	/**
	 * Takes the more button from the title bar and routes its clicks to onClick. When the tab
	 * matches neither tag, the title is left unchanged.
	 */
	private void initView() {
		vTop = findView(R.id.v_top);
		btMore = vTop.getBtRight();
		vTop.setTopTitleViewClickListener(this);
		if (mCurrentTab.equals(TAG_SUB_USER)) {
			vTop.setTitle(getString(R.string.movement_title_user));
		} else if (mCurrentTab.equals(TAG_SUB_OFFICIAL)) {
			vTop.setTitle(getString(R.string.movement_title_official));
		}

	}

	/**
	 * The listed ids match the views the injector wires. bt_left and bt_right arrive through the
	 * title bar listener.
	 */
	@OnClick({ R.id.ll_introduce, R.id.ll_content, R.id.bt_action_group,
			R.id.bt_action })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_action:
			if(isPreview){
				ToastUtils.showToastLong(self, R.string.is_preview_mode);
				break;
			}
			// The choice depends on the label: joined_movement, set by getJoinInfo or
			// onActivityResult, opens the user's own sign-up info. Any other label opens sign-up
			// for a result.
			if (btAction.getText().toString()
					.equals(getString(R.string.joined_movement))) {
				SignInfoDetailActivity.onStartOwnSignInfoActivity(self,
						mMovement);
			} else {
				SetSignUpInfoActivity.startSetSignUpInfoActivity(this,
						mMovement, REQUEST_SIGN_UP);
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_action_group:
			if(isPreview){
				ToastUtils.showToastLong(self, R.string.is_preview_mode);
				break;
			}
			// Same as above for the group button, using the joined_movement_group label.
			if (btActionGroup.getText().toString()
					.equals(getString(R.string.joined_movement_group))) {
				SignInfoDetailActivity.onStartGroupSignInfoActivity(self,
						mMovement);
			} else {
				SetSignUpInfoActivity.startSetGroupSignUpInfoActivity(this,
						mMovement, REQUEST_SIGN_UP);
			}
			break;
		case R.id.ll_content:
			if (llContentTx.getVisibility() == View.VISIBLE) {
				llContentTx.setVisibility(View.GONE);
			} else {
				llContentTx.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_right:// 更多
			// A second tap while the pop-up is showing just dismisses it.
			if (popwindow != null && popwindow.isShowing()) {
				popwindow.dismissPopwindow();
				return;
			}
			popwindow.OnLayout(btMore);
			// The second item is labelled for removal or for adding, by the current bookmark
			// state.
			if (mMovement.isCollection()) {
				popwindow.setBtTowTx(getString(R.string.bt_un_collection));
			} else {
				popwindow.setBtTowTx(getString(R.string.bt_add_collection));
			}
			break;
		case R.id.ll_introduce:
			if (llIntroduceTx.getVisibility() == View.VISIBLE) {
				llIntroduceTx.setVisibility(View.GONE);
			} else {
				llIntroduceTx.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * On success it relabels the group button as joined and makes it visible and enabled, undoing
	 * the hidden state bindActionButton may have set.
	 */
	private void getGroupJoinInfoList() {
		showDialog("");
		mGetJoinInfoProtocol.getGroupJoinInfo(UserCache
				.getLoginUserName(this), Configuration.getToken(this),
				mMovement.getItemid(), new ResultCallback<List<SignInfo>>() {
					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(List<SignInfo> data) {
						if (data != null && data.size() > 0) {
							mSignInfo = data.get(0);

							try {
								btActionGroup
										.setText(getString(R.string.joined_movement_group));
								btActionGroup.setVisibility(View.VISIBLE);
								btActionGroup.setEnabled(true);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self, text);
					}

					@Override
					public void onGetTokenFail() {
						mTokenHelper.getToken(self);
						mTokenHelper
								.setGetTokenCallBackListener(new GetTokenCallBackListener() {

									@Override
									public void onGetTokenCallBack() {

										getGroupJoinInfoList();
									}
								});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,
								HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});

	}

	/**
	 * Same flow as the group request, but for the main button and the joined_movement label.
	 */
	private void getJoinInfo() {
		showDialog("");
		mGetJoinInfoProtocol.getJoinInfo(UserCache
				.getLoginUserName(this), Configuration.getToken(this),
				mMovement.getItemid(), new ResultCallback<List<SignInfo>>() {
					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(List<SignInfo> data) {
						if (data != null && data.size() > 0) {
							mSignInfo = data.get(0);
							try {
								btAction.setText(getString(R.string.joined_movement));
								btAction.setVisibility(View.VISIBLE);
								btAction.setEnabled(true);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(MovementDetailActivity.this,
								text);
					}

					@Override
					public void onGetTokenFail() {
						mTokenHelper.getToken(MovementDetailActivity.this);
						mTokenHelper
								.setGetTokenCallBackListener(new GetTokenCallBackListener() {

									@Override
									public void onGetTokenCallBack() {

										getJoinInfo();
									}
								});

					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,
								HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});

	}

	/**
	 * Started for a result with the caller's request code; not in preview.
	 */
	public static void startActivity(Activity activity, Movement movement,
			int request, String tag) {
		Intent intent = new Intent(activity, MovementDetailActivity.class);
		intent.putExtra(EXTRA_MOVEMENT, movement);
		intent.putExtra(EXTRA_TAG, tag);
		activity.startActivityForResult(intent, request);
	}
	/**
	 * Started without a result, with the preview flag set.
	 */
	public static void startPreviewActivity(Context context, Movement movement,
			String tag) {
		Intent intent = new Intent(context, MovementDetailActivity.class);
		intent.putExtra(EXTRA_MOVEMENT, movement);
		intent.putExtra(EXTRA_TAG, tag);
		intent.putExtra(EXTRA_IS_PREVIEW, true);
		context.startActivity(intent);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SIGN_UP) {
			
			if (data != null) {
				// The page type defaults to own, so a result without it relabels the main button.
				int pageType = data.getIntExtra(SetSignUpInfoActivity.EXTRA_PAGE_TYPE, SetSignUpInfoActivity.PAGE_TYPE_OWN);
				if (pageType==SetSignUpInfoActivity.PAGE_TYPE_GROUP) {
					try {
						btActionGroup.setText(getString(R.string.joined_movement_group));
						btActionGroup.setVisibility(View.VISIBLE);
						btActionGroup.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					try {
						btAction.setText(getString(R.string.joined_movement));
						btAction.setVisibility(View.VISIBLE);
						btAction.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
