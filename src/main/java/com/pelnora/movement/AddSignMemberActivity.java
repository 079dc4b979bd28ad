/*
 * Activity for a sign-up member's form: name, phone, ID card, item id and emergency contact. One
 * launcher opens it in edit mode with a SignInfo, Movement and ownership flag. The other opens it
 * in add mode with a SignInfo and isAdd. onCreate binds the views, initData reads the extras, and
 * initView fills the fields and sets the action button's label. onClick then picks pay, save or
 * edit by comparing that label with string resources. A failed token on save or edit fetches a new
 * token and runs the same request again.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.SignInfo;
import com.pelnora.movement.protocol.EditJoinInfoProtocol;
import com.pelnora.movement.protocol.JoinPostProtocol;
import com.pelnora.user.data.UserCache;

/**
 * Acts as the click listener for both the bound bt_action and the vTop title bar, and onClick
 * tells them apart by view id.
 */
public class AddSignMemberActivity extends JBXBaseDialogActivity implements View.OnClickListener {

    private static final String EXTRA_SIGN_INFO = "EXTRA_SIGN_INFO";
    private static final String EXTRA_IS_OWN = "EXTRA_IS_OWN";
    private static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";
    /**
     * Request code for SignUpActivity. onActivityResult handles only results that carry this code.
     */
    private static final int REQUEST_SIGN_UP = 0x02;
    private static final String EXTRA_IS_ADD = "EXTRA_IS_ADD";

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @InjectView(R.id.et_id_card)
    EditText etIdCard;
    @InjectView(R.id.bt_action)
    Button btAction;
    @InjectView(R.id.et_item_id)
    EditText etItemId;
    @InjectView(R.id.tv_item_id)
    TextView tvItemId;
    @InjectView(R.id.et_urgent_name)
    EditText etUrgentName;
    @InjectView(R.id.et_urgent_phone_number)
    EditText etUrgentPhoneNumber;

    /**
     * Null when the intent has no EXTRA_SIGN_INFO, and initView then takes the add-style branch.
     * In add mode, addMemberPost writes the form values into this same object before posting it.
     */
    private SignInfo mSignInfo;
    /**
     * Set only by onStartEditSignMemberActivity. It is only read when forwarded to SignUpActivity.
     */
    private Movement mMovement;

    /**
     * True only when started through onStartAddSignMemberActivity. The edit launcher never sets
     * it, so it reads false there.
     */
    private boolean isAdd;

    /**
     * Together with a SignInfo status of "0", this locks the text fields and turns the button into
     * the pay action.
     */
    private boolean isOwn;

    private TokenHelper mTokenHelper;
    private EditJoinInfoProtocol mEditJoinInfoProtocol;

    public static void onStartEditSignMemberActivity(Activity act, SignInfo signinfo, Movement movement, boolean isOwn, int requestCode) {
        Intent intent = new Intent(act, AddSignMemberActivity.class);
        intent.putExtra(EXTRA_SIGN_INFO, signinfo);
        intent.putExtra(EXTRA_IS_OWN, isOwn);
        intent.putExtra(EXTRA_MOVEMENT, movement);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no EXTRA_MOVEMENT and no EXTRA_IS_OWN, so mMovement stays null and isOwn is false.
     */
    public static void onStartAddSignMemberActivity(Activity act, SignInfo signinfo, int requestCode) {
        Intent intent = new Intent(act, AddSignMemberActivity.class);
        intent.putExtra(EXTRA_SIGN_INFO, signinfo);
        intent.putExtra(EXTRA_IS_ADD, true);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign_member);
        // Views must be bound before initView, because initView dereferences them.
        ButterKnife.inject(this);
        mTokenHelper = new TokenHelper(self);
        mEditJoinInfoProtocol = new EditJoinInfoProtocol(self);
        // initData must run before initView, since initView branches on mSignInfo and isAdd.
        initData();
        initView();
    }

    private void initData() {
        // The hasExtra checks leave the fields null instead of calling the getters on an absent
        // key.
        if (getIntent().hasExtra(EXTRA_SIGN_INFO)) {
            mSignInfo = (SignInfo) getIntent().getSerializableExtra(EXTRA_SIGN_INFO);
        }
        if (getIntent().hasExtra(EXTRA_MOVEMENT)) {
            mMovement = (Movement) getIntent().getSerializableExtra(EXTRA_MOVEMENT);
        }
        isAdd = getIntent().getBooleanExtra(EXTRA_IS_ADD, false);
        isOwn = getIntent().getBooleanExtra(EXTRA_IS_OWN, false);
    }


    private void initView() {
        vTop.setTopTitleViewClickListener(this);

        // Edit mode needs a SignInfo and isAdd false. Otherwise the else branch shows the empty
        // save form with the item id row hidden.
        if (mSignInfo != null && !isAdd) {
            vTop.setTitle(getString(R.string.member_sign_info_title));
            etIdCard.setText(mSignInfo.getIdcard());

            etName.setText(mSignInfo.getTruename());
            // setSelection moves the cursor to the end of the prefilled text. The instanceof guard
            // skips this when getText is not a Spannable.
            CharSequence text = etName.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }

            etPhoneNumber.setText(mSignInfo.getTelephone());
            CharSequence phoneText = etPhoneNumber.getText();
            if (phoneText instanceof Spannable) {
                Spannable spanText = (Spannable) phoneText;
                Selection.setSelection(spanText, phoneText.length());
            }

            etItemId.setText(mSignInfo.getItemid());

            // Emergency contact and phone are filled only when non-empty, so an empty value leaves
            // the field blank.
            if (!TextUtils.isEmpty(mSignInfo.getContact())) {
                etUrgentName.setText(mSignInfo.getContact());
                CharSequence c = etUrgentName.getText();
                if (c instanceof Spannable) {
                    Spannable spanText = (Spannable) c;
                    Selection.setSelection(spanText, c.length());
                }
            }

            if (!TextUtils.isEmpty(mSignInfo.getIce())) {
                etUrgentPhoneNumber.setText(mSignInfo.getIce());
                CharSequence c = etUrgentPhoneNumber.getText();
                if (c instanceof Spannable) {
                    Spannable spanText = (Spannable) c;
                    Selection.setSelection(spanText, c.length());
                }
            }

            // Own entry with status "0": the editable text fields stop taking focus and the button
            // becomes the pay action. The ID card and item id fields are left unchanged in both
            // branches.
            if (isOwn && mSignInfo.getStatus().equals("0")) {
                etName.setFocusable(false);
                etPhoneNumber.setFocusable(false);
                etUrgentName.setFocusable(false);
                etUrgentPhoneNumber.setFocusable(false);
                btAction.setText(getString(R.string.joined_movement_pay));
            } else {
                etName.setFocusable(true);
                etPhoneNumber.setFocusable(true);
                etUrgentName.setFocusable(true);
                etUrgentPhoneNumber.setFocusable(true);
                btAction.setText(getString(R.string.member_sign_info_edit));
            }
        } else {
            // Add mode: the label is "save", which onClick maps to verification and then
            // addMemberPost.
            btAction.setText(getString(R.string.save));
            tvItemId.setVisibility(View.GONE);
            etItemId.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.bt_action)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The injector never binds bt_left, so this case is reached only through vTop, which
            // initView gave this listener.
            case R.id.bt_left:
                finish();
                break;
            case R.id.bt_action:
                // The visible button label is the only mode state. For example, after a successful
                // payment, onActivityResult changes the label to the edit string, and the next tap
                // reaches editJionInfo instead of SignUpActivity.
                if (btAction.getText().toString().equals(getString(R.string.joined_movement_pay))) {
                    // Starts with REQUEST_SIGN_UP so the result comes back to onActivityResult.
                    // The arguments are the movement, the item id from mSignInfo and 1.
                    SignUpActivity.startSignUp(self, mMovement, mSignInfo.getItemid(), 1, REQUEST_SIGN_UP);
                } else if (btAction.getText().toString().equals(getString(R.string.save))) {
                    if (verification()) {
                        addMemberPost();
                    }
                } else if (btAction.getText().toString().equals(getString(R.string.member_sign_info_edit))) {
                    editJionInfo();
                }
                break;
        }
    }

    private void editJionInfo() {
        // The new SignInfo holds only name, phone, emergency name and emergency phone. It is sent
        // together with the original mSignInfo, so ID card and item id are never edited here.
        SignInfo signNewInfo = new SignInfo();
        signNewInfo.setTruename(etName.getText().toString());
        signNewInfo.setTelephone(etPhoneNumber.getText().toString());
        signNewInfo.setContact(etUrgentName.getText().toString());
        signNewInfo.setIce(etUrgentPhoneNumber.getText().toString());

        mEditJoinInfoProtocol.editJoinInfoPost(UserCache.getLoginUserName(self),
                Configuration.getToken(self),
                signNewInfo, mSignInfo,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showToastShort(self, getString(R.string.member_sign_info_edit_success));
                        // Marks success for the caller but does not finish, so the screen stays
                        // open.
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onFail(String text) {
                        ToastUtils.showToastShort(self, getString(R.string.member_sign_info_edit_fail));
                    }

                    @Override
                    public void onGetTokenFail() throws Exception {
                        // Retries by calling editJionInfo again after the new token arrives, which
                        // rereads the text fields.
                        mTokenHelper.getToken(self);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                editJionInfo();
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToastShort(self, getString(R.string.member_sign_info_edit_fail));
                    }

                });
    }

    /**
     * Checks the fields in order and toasts only the first failure. The phone must be exactly 11
     * characters, so a 10-digit entry fails at the second check. The emergency phone only has to
     * be non-empty and shows the same message as the phone check. The item id is not checked.
     */
    public boolean verification() {
        boolean pass = false;
        if (TextUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.showToastShort(this, getString(R.string.sign_true_name_empty));
        } else if (TextUtils.isEmpty(etPhoneNumber.getText().toString()) || etPhoneNumber.getText().toString().length() != 11) {
            ToastUtils.showToastShort(this, getString(R.string.sign_number_empty));
        } else if (TextUtils.isEmpty(etIdCard.getText().toString())) {
            ToastUtils.showToastShort(this, getString(R.string.sign_id_card_empty));
        } else if (TextUtils.isEmpty(etUrgentName.getText().toString())) {
            ToastUtils.showToastShort(this, getString(R.string.sign_un_name_empty));
        } else if (TextUtils.isEmpty(etUrgentPhoneNumber.getText().toString())) {
            ToastUtils.showToastShort(this, getString(R.string.sign_number_empty));
        } else {
            pass = true;
        }
        return pass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled sign-up, is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SIGN_UP) {
            ToastUtils.showToastShort(self, R.string.sign_success_tip);
            // Any Throwable from these calls is swallowed, and the success toast has already been
            // shown.
            try {
                // setFocusable(false) also took touch-mode focus, so that is what is given back
                etName.setFocusableInTouchMode(true);
                etPhoneNumber.setFocusableInTouchMode(true);
                etUrgentName.setFocusableInTouchMode(true);
                etUrgentPhoneNumber.setFocusableInTouchMode(true);
                // Changing the label switches the next tap to editJionInfo.
                btAction.setText(getString(R.string.member_sign_info_edit));
            } catch (Throwable e) {
            }

        }
    }

    private void addMemberPost() {
        // The onAfter callback closes this dialog.
        showDialog(getString(R.string.sign_info_committing));
        JoinPostProtocol joinPostProtocol = new JoinPostProtocol(self);
        // Writes the form values into the launcher's SignInfo itself, so a token retry reposts the
        // same object with the values read again.
        mSignInfo.setIdcard(etIdCard.getText().toString());
        mSignInfo.setTruename(etName.getText().toString());
        mSignInfo.setTelephone(etPhoneNumber.getText().toString());
        mSignInfo.setContact(etUrgentName.getText().toString());
        mSignInfo.setIce(etUrgentPhoneNumber.getText().toString());
        joinPostProtocol.addGroupMemberPost(UserCache.getLoginUserName(this),
                Configuration.getToken(this),
                mSignInfo, new ResultCallback<String>() {
                    @Override
                    public void onAfter() {
                        dissmisDialog();
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Only success returns RESULT_OK and closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(String text) {
                        // Three known codes get a long toast each. Any other failure code shows no
                        // message.
                        if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_IDCARD_ERROR))//身份证号码错误
                        {
                            ToastUtils.showToastLong(self, R.string.sign_id_card_error);
                        } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_MEMBER_COUNT_LIMIT))//报名人数超限
                        {
                            ToastUtils.showToastLong(self, R.string.sign_member_count_limit);
                        } else if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_REPEAT_ERROR))//身份证号码重复报名
                        {
                            ToastUtils.showToastLong(self, R.string.sign_id_card_repeat_error);
                        }
                    }

                    @Override
                    public void onGetTokenFail() {
                        mTokenHelper.getToken(self);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                // Running addMemberPost again shows the progress dialog again and
                                // rebuilds the request from the current fields.
                                addMemberPost();
                            }
                        });
                    }

                    @Override
                    public void onPostError() {
                        super.onPostError();
                    }

                    @Override
                    public void onException(Exception e) {
                        // HttpExceptionHelper turns the exception into the tip text shown to the
                        // user.
                        ToastUtils.showToastShort(self,
                                HttpExceptionHelper.getHttpExcetionTip(self, e));
                    }

                });

    }

}
