/*
 * Collects sign-up details for the Movement passed in the launching Intent. It submits them as a
 * personal sign-up, a new group sign-up, or added members for an existing group sign-up. onCreate
 * binds the views, initData reads the extras and the cached login user, setView fills the form,
 * and getUserInfo then refreshes the user from the server and runs setView again. On submit,
 * verification runs, the entered values are stored per user id in Configuration for later prefill,
 * and one of the three posts is sent. A paid movement continues in SignUpActivity, whose RESULT_OK
 * is passed on in onActivityResult. Each request that fails on its token fetches a new token and
 * repeats itself.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.dialog.ConfirmDialog;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.SignInfo;
import com.pelnora.movement.protocol.JoinPostProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.pelnora.user.data.UserDBManager;
import com.pelnora.user.protocol.GetUserInfoProtocol;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

public class SetSignUpInfoActivity extends JBXBaseDialogActivity {
    /**
     * Page types travel in EXTRA_PAGE_TYPE. setView and onClick test only for PAGE_TYPE_GROUP, so
     * any other value, including the 0 left when the extra is missing, behaves as a personal
     * sign-up.
     */
    public static final int PAGE_TYPE_OWN = 2;
    public static final int PAGE_TYPE_GROUP = 3;
    //添加
    public static final int PAGE_TYPE_GROUP_ADD = 4;
    /**
     * Read in initData and written back into the result Intent by the joinGroupPost, joinPost and
     * onActivityResult finishes, so the caller can tell which kind of sign-up completed.
     */
    public static final String EXTRA_PAGE_TYPE = "EXTRA_PAGE_TYPE";
    private static final String SIGNINFO_EXTRA = "SIGNINFO_EXTRA";
    private static final String MOVEMENT_EXTRA = "MOVEMENT_EXTRA";
    /**
     * Request code used when starting SignUpActivity; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_SET_SIGN_INFO_UP = 0x03;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @InjectView(R.id.et_id_card)
    EditText etIdCard;
    @InjectView(R.id.bt_commit)
    Button btCommit;
    @InjectView(R.id.tv_tip_2)
    TextView tvTip2;
    @InjectView(R.id.tv_ps)
    TextView tvPs;
    @InjectView(R.id.et_ps)
    EditText etPs;
    @InjectView(R.id.tv_group_name)
    TextView tvGroupName;
    @InjectView(R.id.et_group_name)
    EditText etGroupName;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @InjectView(R.id.tv_id_card)
    TextView tvIdCard;
    @InjectView(R.id.tv_fee)
    TextView tvFee;
    @InjectView(R.id.et_urgent_name)
    EditText etUrgentName;
    @InjectView(R.id.et_urgent_phone_number)
    EditText etUrgentPhoneNumber;
    private TokenHelper mTokenHelper;
    private Movement mMovement;
    /**
     * Non-null only when the screen is started through startAddGroupSignUpInfoActivity. Its
     * presence, not the page type, makes setView lock the identity fields and makes onClick send
     * addGroupMemberCountPost instead of joinGroupPost.
     */
    private SignInfo mSignInfo;
    private GetUserInfoProtocol mGetUserInfoProtocol;
    /**
     * Taken from UserCache and later replaced by the server's copy. onClick, and setView when
     * there is no SignInfo, call getUserid on it, so a logged-in user must be cached before this
     * screen opens.
     */
    private User mUser;
    /**
     * Stays 0 when the extra is absent, which matches no PAGE_TYPE constant.
     */
    private int mPageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_set_sign_up_info);
        // Binds the @InjectView fields and the commit click; it must follow setContentView so that
        // the ids exist.
        ButterKnife.inject(this);
        mGetUserInfoProtocol = new GetUserInfoProtocol(self);
        mTokenHelper = new TokenHelper(self);
        // initData must run before setView, which reads mMovement, mSignInfo and mUser.
        // getUserInfo runs last so its callback can call setView again with the refreshed user.
        initData();
        setView();
        getUserInfo();
    }

    /**
     * Personal sign-up: only the movement is passed, so mSignInfo stays null.
     */
    public static void startSetSignUpInfoActivity(Activity act, Movement movement, int requestCode) {
        Intent i = new Intent(act, SetSignUpInfoActivity.class);
        i.putExtra(MOVEMENT_EXTRA, movement);
        i.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_OWN);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * New group sign-up: no SignInfo is passed, so the member count starts at 2 and may range from
     * 2 to 50.
     */
    public static void startSetGroupSignUpInfoActivity(Activity act, Movement movement, int requestCode) {
        Intent i = new Intent(act, SetSignUpInfoActivity.class);
        i.putExtra(MOVEMENT_EXTRA, movement);
        i.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_GROUP);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * Adds members to an existing group sign-up. The page type is the same as for a new group, and
     * the SignInfo extra is what tells the two apart. In this mode the count starts at 1 and may
     * range from 1 to 5.
     */
    public static void startAddGroupSignUpInfoActivity(Activity act, Movement movement, SignInfo signinfo, int requestCode) {
        Intent i = new Intent(act, SetSignUpInfoActivity.class);
        i.putExtra(SIGNINFO_EXTRA, signinfo);
        i.putExtra(MOVEMENT_EXTRA, movement);
        i.putExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_GROUP);
        act.startActivityForResult(i, requestCode);
    }

    private void initData() {
        // The movement extra is required, because getFee is called on it straight away.
        mMovement = (Movement) getIntent().getSerializableExtra(MOVEMENT_EXTRA);
        // 未填报名费即免费，与提交后的判断一致
        if (TextUtils.isEmpty(mMovement.getFee())) {
            // Storing "0" also keeps the Double.parseDouble calls in setView from receiving an
            // empty string. The submit callbacks treat "0" as free.
            mMovement.setFee("0");
        }
        mSignInfo = (SignInfo) getIntent().getSerializableExtra(SIGNINFO_EXTRA);
        mUser = UserCache.getLoginUser(self);
        // Without the extra, mPageType keeps its default of 0; with the extra, the value it
        // carries is used.
        if (getIntent().hasExtra(EXTRA_PAGE_TYPE)) {
            mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_OWN);
        }
    }

    /**
     * 进入页面请求个人信息
     */
    private void getUserInfo() {
        mGetUserInfoProtocol.getUserInfo(UserCache.getLoginUserName(self), null, Configuration.getToken(self), null, new ResultCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> data) {
                // Only the first user in the list is used. An empty or null list leaves mUser and
                // the form unchanged.
                if (data != null && data.size() > 0) {
                    // The first user is saved to the local database, and its logo and name go to
                    // the chat preferences, before it replaces mUser.
                    UserDBManager.getInstance().updateUser(data.get(0));
                    //更新头像
                    HXPreferenceUtils.getInstance().setCurrentUserAvatar(data.get(0).getLogo());
                    HXPreferenceUtils.getInstance().setCurrentUserNick(data.get(0).getName());
                    mUser = data.get(0);
                    try {
                        // setView runs again so that the prefill uses the fresh user id and user
                        // name. Any exception it throws is printed and kept from leaving the
                        // network callback.
                        setView();
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String text) {
                // The server's failure text is shown as it is.
                ToastUtils.showToastShort(self, text);
            }

            @Override
            public void onGetTokenFail() {
                // A failed token starts a token fetch, and the callback registered here calls
                // getUserInfo again.
                mTokenHelper.getToken(self);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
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

    private void setView() {
        // For an existing sign-up, the form shows the stored group, phone, ID and name. Those four
        // fields lose focusability, so only the member count and the emergency contacts can be
        // edited.
        if (mSignInfo != null) {
            etGroupName.setText(mSignInfo.getGroupname());
            etPhoneNumber.setText(mSignInfo.getUsername());
            etIdCard.setText(mSignInfo.getIdcard());
            etName.setText(mSignInfo.getTruename());
            etName.setFocusable(false);
            etIdCard.setFocusable(false);
            etGroupName.setFocusable(false);
            etPhoneNumber.setFocusable(false);
        } else {
            //默认显示上次选中的内容
            if (!TextUtils.isEmpty(mUser.getUsername())) {
                // Each value is set only when it is non-empty, so an empty stored value leaves the
                // field's current text alone. The phone comes from the user name; the other values
                // come from what onClick saved per user id in Configuration.
                etPhoneNumber.setText(mUser.getUsername());
            }
            if (!TextUtils.isEmpty(Configuration.getTrueName(self, mUser.getUserid()))) {
                etName.setText(Configuration.getTrueName(self, mUser.getUserid()));
            }
            if (!TextUtils.isEmpty(Configuration.getIdCard(self, mUser.getUserid()))) {
                etIdCard.setText(Configuration.getIdCard(self, mUser.getUserid()));
            }
            if (!TextUtils.isEmpty(Configuration.getGroupName(self, mUser.getUserid()))) {
                etGroupName.setText(Configuration.getGroupName(self, mUser.getUserid()));
            }
            if (!TextUtils.isEmpty(Configuration.getUrgentName(self, mUser.getUserid()))) {
                etUrgentName.setText(Configuration.getUrgentName(self, mUser.getUserid()));
            }
            if (!TextUtils.isEmpty(Configuration.getUrgentTel(self, mUser.getUserid()))) {
                etUrgentPhoneNumber.setText(Configuration.getUrgentTel(self, mUser.getUserid()));
            }
        }
        //设置特殊字体颜色
        String tipText = tvTip2.getText().toString();
        Spannable spanText = new SpannableString(tipText);
        //粗体设置
        spanText.setSpan(new StyleSpan(Typeface.BOLD), tipText.length() - 4, tipText.length() - 2, 0);
        //颜色设置
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), tipText.length() - 4, tipText.length() - 2, 0);
        tvTip2.setText(spanText);

        // Only group pages show the group name and member count rows, switch the labels to group
        // wording, and show a fee that scales with the count.
        if (mPageType == PAGE_TYPE_GROUP) {
            //分组报名的要子条目
            tvGroupName.setVisibility(View.VISIBLE);
            tvPs.setVisibility(View.VISIBLE);
            etGroupName.setVisibility(View.VISIBLE);
            etPs.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.group_sign_info_title));
            tvName.setText(getString(R.string.group_sign_info_name));
            tvIdCard.setText(getString(R.string.group_sign_info_id_card));
            tvPhoneNumber.setText(getString(R.string.group_sign_info_phone_number));
            if (mSignInfo != null) {
                // The starting count is set before the watcher is added, so it raises no toast.
                // The fee shown for it comes from the calculation after this block.
                etPs.setText("1");

                etPs.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Range check when adding members: "0" is replaced by "1", and anything
                        // above 5 by "5". For example, typing 8 shows the maximum toast and leaves
                        // 5. setText re-enters this watcher with the corrected value, which then
                        // passes. An empty field only shows a toast and stays empty.
                        if (!TextUtils.isEmpty(s.toString())) {
                            if (s.toString().equals("0")) {
                                ToastUtils.showToastShort(self, R.string.group_sign_min_count_2);
                                etPs.setText("1");
                            } else if (Integer.parseInt(s.toString()) > 5) {
                                ToastUtils.showToastShort(self, R.string.group_sign_max_count);
                                etPs.setText("5");
                            }
                        } else {
                            ToastUtils.showToastShort(self, R.string.group_sign_min_count_2);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            // The shown fee is the movement fee times the count; for example, fee
                            // "30" with count 3 gives 90.0. When the field is empty the template
                            // receives the number 1 instead.
                            tvFee.setText(getString(R.string.group_sign_info_fee, Double.parseDouble(mMovement.getFee()) * Double.parseDouble(s.toString())));
                        } else {
                            tvFee.setText(getString(R.string.group_sign_info_fee, 1));
                        }
                    }
                });
            } else {
                // New groups start at 2, again before their watcher is attached.
                etPs.setText("2");
                etPs.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            // Range for a new group is 2 to 50: "0" or "1" becomes "2", and for
                            // example 60 becomes "50" with the maximum toast. An empty field shows
                            // the minimum toast and stays empty.
                            if (s.toString().equals("0") || s.toString().equals("1")) {

                                ToastUtils.showToastShort(self, R.string.group_sign_min_count);
                                etPs.setText("2");
                            } else if (Integer.parseInt(s.toString()) > 50) {
                                ToastUtils.showToastShort(self, R.string.group_sign_max_count);
                                etPs.setText("50");
                            }
                        } else {
                            ToastUtils.showToastShort(self, R.string.group_sign_min_count);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            tvFee.setText(getString(R.string.group_sign_info_fee, Double.parseDouble(mMovement.getFee()) * Double.parseDouble(s.toString())));
                        } else {
                            // An empty count shows the fee for the default of 2; for example, fee
                            // "15" gives 30.0.
                            tvFee.setText(getString(R.string.group_sign_info_fee, Double.parseDouble(mMovement.getFee()) * Double.parseDouble("2")));
                        }
                    }
                });
            }
            tvFee.setVisibility(View.VISIBLE);
            // Sets the starting fee for the count set above, since the watchers react only to
            // later edits. For example, fee "20" with count 2 gives "40.0". The fee is never empty
            // here because initData replaced an empty fee with "0".
            if (!TextUtils.isEmpty(etPs.getText().toString()))
                tvFee.setText(getString(R.string.group_sign_info_fee, String.valueOf(Double.parseDouble(mMovement.getFee()) * Integer.parseInt(etPs.getText().toString()))));
            else
                tvFee.setText(getString(R.string.group_sign_info_fee, 0));
        }
    }

    /**
     * 点击提交
     */
    @OnClick(R.id.bt_commit)
    public void onClick() {
        if (verification()) {//验证真实姓名、手机号、身份证号码
            // Each value is saved per user id only when it differs from the stored one. This
            // happens before the group name and count checks below, so the values are kept even
            // when the submit stops there.
            if (!etIdCard.getText().toString().equals(Configuration.getIdCard(self, mUser.getUserid()))) {
                Configuration.setIdCard(self, etIdCard.getText().toString(), mUser.getUserid());
            }
            if (!etGroupName.getText().toString().equals(Configuration.getGroupName(self, mUser.getUserid()))) {
                Configuration.setGroupName(self, etGroupName.getText().toString(), mUser.getUserid());
            }
            if (!etUrgentName.getText().toString().equals(Configuration.getUrgentName(self, mUser.getUserid()))) {
                Configuration.setUrgentName(self, etUrgentName.getText().toString(), mUser.getUserid());
            }
            if (!etUrgentPhoneNumber.getText().toString().equals(Configuration.getUrgentTel(self, mUser.getUserid()))) {
                Configuration.setUrgentTel(self, etUrgentPhoneNumber.getText().toString(), mUser.getUserid());
            }
            if (!etName.getText().toString().equals(Configuration.getTrueName(self, mUser.getUserid()))) {
                Configuration.setTrueName(self, etName.getText().toString(), mUser.getUserid());
            }

            // Group pages also need a group name and a member count, which verification does not
            // check. An existing SignInfo sends the added count; otherwise a new group sign-up is
            // posted. Every other page type posts a personal sign-up.
            if (mPageType == PAGE_TYPE_GROUP) {
                //分组活动
                if (TextUtils.isEmpty(etGroupName.getText().toString())) {
                    ToastUtils.showToastShort(this, getString(R.string.sign_group_name_empty));
                } else if (TextUtils.isEmpty(etPs.getText().toString())) {
                    ToastUtils.showToastShort(this, getString(R.string.sign_ps_empty));
                } else {
                    if (mSignInfo != null) {
                        addGroupMemberCountPost();//提交分组活动成员添加
                    } else {
                        joinGroupPost();//提交分组活动
                    }

                }
            } else {
                joinPost();//提交个人活动
            }

        }
    }

    /**
     * 分组活动成员添加
     */
    private void addGroupMemberCountPost() {
        // The progress dialog opened here is closed in onAfter.
        showDialog(getString(R.string.sign_info_committing));
        JoinPostProtocol joinPostProtocol = new JoinPostProtocol(self);
        // Only the member count of the existing SignInfo changes; the rest is sent as it arrived
        // in the extra.
        mSignInfo.setPs(etPs.getText().toString());
        joinPostProtocol.addGroupMemberCountPost(UserCache.getLoginUserName(this), Configuration.getToken(this), mSignInfo, new ResultCallback<String>() {
            @Override
            public void onAfter() {
                dissmisDialog();
            }

            @Override
            public void onSuccess(String data) {
                // A non-empty fee other than "0" sends the user to SignUpActivity with the
                // server's returned string and the member count, and its result comes back through
                // onActivityResult. A free sign-up finishes here with RESULT_OK and no extras.
                if (!TextUtils.isEmpty(mMovement.getFee()) && !mMovement.getFee().equals("0")) {
                    SignUpActivity.startSignUp(self, mMovement, data, Integer.parseInt(etPs.getText().toString()), REQUEST_SET_SIGN_INFO_UP);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(String text) {
                // The result code from getCode picks one of three long toasts; for any other code,
                // nothing is shown.
                if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_IDCARD_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_error);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_MEMBER_COUNT_LIMIT)) {
                    ToastUtils.showToastLong(self, R.string.sign_member_count_limit);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_REPEAT_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_repeat_error);
                }
            }

            @Override
            public void onGetTokenFail() {
                // Once a new token arrives, the whole method runs again, reopening the progress
                // dialog and resending the count.
                mTokenHelper.getToken(self);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        addGroupMemberCountPost();
                    }
                });
            }

            @Override
            public void onPostError() {
                super.onPostError();
            }

            @Override
            public void onException(Exception e) {
                // Network exceptions are turned into a readable tip by HttpExceptionHelper.
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }


        });
    }

    /**
     * 分组活动提交
     */
    private void joinGroupPost() {
        showDialog(getString(R.string.sign_info_committing));
        JoinPostProtocol joinPostProtocol = new JoinPostProtocol(self);
        // A fresh SignInfo is built from the form. Item id and pid both take the movement's item
        // id, and the emergency contact's name and phone go into contact and ice.
        SignInfo signinfo = new SignInfo();
        signinfo.setGroupname(etGroupName.getText().toString());
        signinfo.setIdcard(etIdCard.getText().toString());
        signinfo.setTruename(etName.getText().toString());
        signinfo.setItemid(mMovement.getItemid());
        signinfo.setPs(etPs.getText().toString());
        signinfo.setPid(mMovement.getItemid());
        signinfo.setTelephone(etPhoneNumber.getText().toString());
        signinfo.setContact(etUrgentName.getText().toString());
        signinfo.setIce(etUrgentPhoneNumber.getText().toString());
        joinPostProtocol.joinGroupPost(UserCache.getLoginUserName(this), Configuration.getToken(this), signinfo, new ResultCallback<String>() {
            @Override
            public void onAfter() {
                dissmisDialog();
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(mMovement.getFee()) && !mMovement.getFee().equals("0")) {
                    // A paid group sign-up passes the entered member count on to SignUpActivity.
                    SignUpActivity.startSignUp(self, mMovement, data, Integer.parseInt(etPs.getText().toString()), REQUEST_SET_SIGN_INFO_UP);
                } else {
                    // A free sign-up shows a success dialog. Both its confirm and cancel buttons
                    // return RESULT_OK with the launching Intent plus the page type, then finish.
                    final ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                    mConfirmDialog.setContent(getString(R.string.sign_success_tip));
                    mConfirmDialog.setContentTvDrawable(R.drawable.sign_success);
                    mConfirmDialog.setConfirmText(getString(R.string.sign_success_dialog_bt));
                    mConfirmDialog.show();
                    mConfirmDialog.setTitle("");
                    mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent i = getIntent();
                            i.putExtra(EXTRA_PAGE_TYPE, mPageType);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }
                    });
                    mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent i = getIntent();
                            i.putExtra(EXTRA_PAGE_TYPE, mPageType);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(String text) {
                if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_IDCARD_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_error);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_MEMBER_COUNT_LIMIT)) {
                    ToastUtils.showToastLong(self, R.string.sign_member_count_limit);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_REPEAT_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_repeat_error);
                }
            }

            @Override
            public void onGetTokenFail() {
                mTokenHelper.getToken(self);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        // The retry rebuilds the SignInfo from the form as it stands when the
                        // token arrives.
                        joinGroupPost();
                    }
                });
            }

            @Override
            public void onPostError() {
                super.onPostError();
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }


        });
    }

    /**
     * 个人活动提交
     */
    private void joinPost() {
        showDialog(getString(R.string.sign_info_committing));
        JoinPostProtocol joinPostProtocol = new JoinPostProtocol(self);
        // A personal sign-up sends the form fields as separate arguments rather than as a
        // SignInfo.
        joinPostProtocol.joinPost(UserCache.getLoginUserName(this), Configuration.getToken(this), mMovement.getItemid(), etName.getText().toString()
                , etIdCard.getText().toString(), etPhoneNumber.getText().toString(), etUrgentName.getText().toString(), etUrgentPhoneNumber.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onAfter() {
                dissmisDialog();
            }

            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(mMovement.getFee()) && !mMovement.getFee().equals("0")) {
                    // A personal sign-up always passes a count of one person to SignUpActivity.
                    SignUpActivity.startSignUp(self, mMovement, data, 1, REQUEST_SET_SIGN_INFO_UP);
                } else {
                    final ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                    mConfirmDialog.setContent(getString(R.string.sign_success_tip));
                    mConfirmDialog.setContentTvDrawable(R.drawable.sign_success);
                    mConfirmDialog.setConfirmText(getString(R.string.sign_success_dialog_bt));
                    mConfirmDialog.show();
                    mConfirmDialog.setTitle("");
                    mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            Intent i = getIntent();
                            i.putExtra(EXTRA_PAGE_TYPE, mPageType);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }
                    });
                    mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent i = getIntent();
                            i.putExtra(EXTRA_PAGE_TYPE, mPageType);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(String text) {
                if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_IDCARD_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_error);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_MEMBER_COUNT_LIMIT)) {
                    ToastUtils.showToastLong(self, R.string.sign_member_count_limit);
                } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_REPEAT_ERROR)) {
                    ToastUtils.showToastLong(self, R.string.sign_id_card_repeat_error);
                }
            }

            @Override
            public void onGetTokenFail() {
                mTokenHelper.getToken(self);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        joinPost();
                    }
                });
            }

            @Override
            public void onPostError() {
                super.onPostError();
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }


        });
    }

    /**
     * 点击提交时，验证真实姓名、手机号、身份证号码、紧急联系人
     */
    public boolean verification() {
        // Checks run in a fixed order and stop at the first failure with a toast: name, phone, ID
        // card, emergency contact name, then emergency contact phone.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.showToastShort(this, getString(R.string.sign_true_name_empty));
            return false;
        }

        // The phone passes only when it is non-empty and exactly 11 characters long; a 10-digit
        // entry, for example, falls to the else branch. Only the length is checked, not which
        // characters are used.
        if (!TextUtils.isEmpty(etPhoneNumber.getText().toString()) && (TextUtils.isEmpty(etPhoneNumber.getText().toString()) || etPhoneNumber.getText().toString().length() == 11)) {
            if (TextUtils.isEmpty(etIdCard.getText().toString())) {
                ToastUtils.showToastShort(this, getString(R.string.sign_id_card_empty));
                return false;
            } else if (TextUtils.isEmpty(etUrgentName.getText().toString())) {
                ToastUtils.showToastShort(this, getString(R.string.sign_un_name_empty));
                return false;
            } else if (TextUtils.isEmpty(etUrgentPhoneNumber.getText().toString())) {
                // A missing emergency phone shows the same message as an invalid phone.
                ToastUtils.showToastShort(this, getString(R.string.sign_number_empty));
                return false;
            }
        } else {
            ToastUtils.showToastShort(this, getString(R.string.sign_number_empty));
            return false;
        }

        return true;
    }

    /**
     * 从报名页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_SET_SIGN_INFO_UP closes this screen. Any other result
        // leaves the form open for another try.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_SIGN_INFO_UP:
                    // The launching Intent is returned with the page type, the same way the free
                    // sign-up dialogs do it.
                    Intent i = getIntent();
                    i.putExtra(EXTRA_PAGE_TYPE, mPageType);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view in the window consumed, so such
        // a touch closes the screen without setting a result.
        finish();
        return super.onTouchEvent(event);
    }
}
