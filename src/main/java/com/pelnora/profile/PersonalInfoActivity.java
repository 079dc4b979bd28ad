/*
 * Shows the logged-in user's profile and lets the user edit nickname, portrait, city, sex, birth
 * date and hobby, then saves them to the server. updateView copies the cached user onto the screen
 * and into the pending fields mSex, mCity, mPortrait, mBirth and mHobby. Each picker, dialog or
 * returned activity result then replaces one pending value and its label. Saving compares the
 * pending values with mUser, copies the differences into it, asks for confirmation and sends mUser
 * through SetUserInfoProtocol, then stores it locally and closes. The portrait is uploaded as soon
 * as it is picked, and only its resulting address waits for the save.
 */
package com.pelnora.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.photo.PhotoPreviewActivity;
import com.base.photo.SelectPictureActivity;
import com.base.ui.dialog.BottomButtonDialog;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.widget.ImageTextItemView;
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
import com.pelnora.context.protocol.UploadProtocol;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.movement.data.Movement;
import com.pelnora.user.SwitchCityHelper;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.pelnora.user.data.UserDBManager;
import com.pelnora.user.protocol.SetUserInfoProtocol;
import com.uilib.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.uilib.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.Date;

/**
 * 功能：用户信息界面
 */
public class PersonalInfoActivity extends JBXBaseDialogActivity implements View.OnClickListener{
    /**
     * Cached login user, read once in initData; save writes the edits into this same object before
     * sending it.
     */
    private User mUser;
    /**
     * Set when save finds any difference and never set back to false after onCreate.
     */
    private boolean isEdit = false;

    /**
     * Pending edits, seeded from mUser in updateView and compared with it by equals on save; mSex
     * holds "1" for male and "0" for female.
     */
    private String mSex = "";
    private String mCity = "";
    private String mPortrait = "";
    private String mBirth = "";
    private String mHobby = "";

    /**
     * Created on the first city pick and reused afterwards.
     */
    private SwitchCityHelper switchCityHelper;

    /**
     * Request codes that let onActivityResult tell the portrait picker's result from the hobby
     * picker's result.
     */
    private static final int SET_PORTRAIT_REQUEST_CODE = 2;
    private static final int SET_HOBBY_REQUEST_CODE = 3;
    /**
     * Local file of the last picked portrait, also used to show it before the upload finishes.
     */
    private String mPortraitFilePath;

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.iv_portrait)
    ImageView ivPortrait;
    @InjectView(R.id.it_iv_area)
    ImageTextItemView itIvArea;
    @InjectView(R.id.it_iv_sex)
    ImageTextItemView itIvSex;
    @InjectView(R.id.it_iv_birth)
    ImageTextItemView itIvBirth;
    @InjectView(R.id.it_iv_hobby)
    ImageTextItemView itIvHobby;
    @InjectView(R.id.et_nickname)
    EditText etNickname;
    /**
     * Network helpers built at the end of onCreate; mTokenHelper fetches a fresh token when a call
     * reports a token failure and then notifies a listener.
     */
    private SetUserInfoProtocol mSetUserInfoProtocol;
    private UploadProtocol mUploadProtocol;
    private TokenHelper mTokenHelper;

    /**
     * Order matters here: inject must fill the view fields before initData sets the nickname
     * filter, and initData must load mUser before updateView reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.inject(this);
        isEdit = false;
        initData();
        initView();
        updateView();
        mTokenHelper = new TokenHelper(self);
        mSetUserInfoProtocol = new SetUserInfoProtocol(self);
        mUploadProtocol = new UploadProtocol(self);
    }

    private void initData() {
        mUser = UserCache.getLoginUser(self);
        InputFilter[] emojis = {ContextUtils.getEmojiInputFilter()};
        etNickname.setFilters(emojis);
    }

    /**
     * Each block skips an empty value and leaves both the label and the pending field at their
     * defaults.
     */
    private void updateView() {
        if (mUser != null) {

            if (!TextUtils.isEmpty(mUser.getName())) {
                etNickname.setText(mUser.getName());
                // Moves the cursor to the end of the loaded nickname so that typing appends to it.
                Spannable spanText = etNickname.getText();
                Selection.setSelection(spanText, spanText.length());
            }

            if (!TextUtils.isEmpty(mUser.getLogo())) {
                ImageLoaderUtils.displayPortait(self, mUser.getLogo(), ivPortrait);
                // Seeding each pending value equal to mUser means save sees no change until a
                // picker replaces it.
                mPortrait = mUser.getLogo();
            }

            if (!TextUtils.isEmpty(mUser.getCityname())) {
                itIvArea.setRightText(mUser.getCityname());
                mCity = mUser.getCityname();
            }

            if (!TextUtils.isEmpty(mUser.getBirthday())) {
                itIvBirth.setRightText(mUser.getBirthday());
                mBirth = mUser.getBirthday();
            }

            if (!TextUtils.isEmpty(mUser.getHobby())) {
                itIvHobby.setRightText(mUser.getHobby());
                mHobby = mUser.getHobby();
            }

            // Any other value leaves mSex empty and shows no sex text; on save that empty value
            // differs from the stored one, so it counts as an edit.
            if (mUser.getSex().equals("1")) {//1=》boy , 0 =》 girl
                mSex = "1";
                itIvSex.setRightText(getString(R.string.male));
            } else if (mUser.getSex().equals("0")) {
                mSex = "0";
                itIvSex.setRightText(getString(R.string.female));
            }

        }
    }

    private void initView() {
        // Hands this activity to the title bar as its click listener; bt_left and tv_right in
        // onClick can only arrive through it, since the injector wires neither.
        vTop.setTopTitleViewClickListener(this);
    }

    @Override
    @OnClick({R.id.iv_portrait, R.id.it_iv_portrait, R.id.it_iv_area, R.id.it_iv_sex, R.id.it_iv_birth, R.id.it_iv_hobby})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait://点击头像图片
                // Previews mUser's stored logo, not a portrait uploaded in this session, because
                // mPortrait reaches mUser only on save.
                if(!TextUtils.isEmpty(mUser.getLogo())){
                    PhotoPreviewActivity.startPhotoPrview(self,mUser.getLogo());
                }
                break;
            case R.id.bt_left:
                finish();
                break;
            case R.id.it_iv_portrait:
                // The picked file comes back in onActivityResult under SET_PORTRAIT_REQUEST_CODE.
                SelectPictureActivity.selectPortraitPicture(this,SET_PORTRAIT_REQUEST_CODE);
                break;
            case R.id.it_iv_area:
                selectCity();
                break;
            case R.id.it_iv_sex:
                // The first button sets male ("1") and the second sets female ("0"); only the
                // pending value and the label change until save.
                BottomButtonDialog setSexDialog = new BottomButtonDialog(this);
                setSexDialog.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {
                    @Override
                    public void OnBtClick(View v) {
                        switch (v.getId()) {
                            case R.id.bt_one:
                                mSex = "1";
                                itIvSex.setRightText(getString(R.string.male));
                                break;
                            case R.id.bt_two:
                                mSex = "0";
                                itIvSex.setRightText(getString(R.string.female));
                                break;
                        }
                    }
                });
                setSexDialog.showTwoBtDialog(getString(R.string.male), getString(R.string.female));
                break;
            case R.id.it_iv_birth://选择出生年月
                // The latest allowed date is now and no minimum is passed. The picked date is
                // stored as its display string, the same text that is later sent as the birthday.
                showDateTime(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        mBirth = Movement.getDisplayDateStr(date);
                        itIvBirth.setRightText(Movement.getDisplayDateStr(date));
                    }
                }, null, new Date(System.currentTimeMillis()));
                break;
            case R.id.it_iv_hobby:
                // Passes the current hobby to the picker; the result arrives under
                // SET_HOBBY_REQUEST_CODE.
                HobbySelectActivity.startHobbySelectActivity(self, mHobby,SET_HOBBY_REQUEST_CODE);
                break;
            case R.id.tv_right://保存到服务器
//              判断是否有数据更改
                if (!etNickname.getText().toString().equals(mUser.getName())) {
                    mUser.setName(etNickname.getText().toString());
                    isEdit = true;
                }
                // Example: pending mSex "1" against a stored "0" copies "1" into mUser and sets
                // isEdit, while an unchanged nickname leaves mUser's name alone.
                if (!mSex.equals(mUser.getSex())) {
                    mUser.setSex(mSex);
                    isEdit = true;
                }
                if (!mCity.equals(mUser.getCityname())) {
                    mUser.setCityname(mCity);
                    isEdit = true;
                }
                if (!mPortrait.equals(mUser.getLogo())) {
                    mUser.setLogo(mPortrait);
                    isEdit = true;
                }
                if (!mBirth.equals(mUser.getBirthday())) {
                    mUser.setBirthday(mBirth);
                    isEdit = true;
                }
                if (!mHobby.equals(mUser.getHobby())) {
                    mUser.setHobby(mHobby);
                    isEdit = true;
                }
                // When no difference is found, the screen closes without sending a request.
                if (!isEdit) {
                    PersonalInfoActivity.this.finish();
                    return;
                }
//                保存修改数据
                ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
                mConfirmDialog.setContent(self.getString(R.string.is_save_uer_info));
                mConfirmDialog.show();
                // The title is cleared after show, leaving only the content text.
                mConfirmDialog.setTitle("");
                mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Only the confirm button sends the request; mUser already holds the edits
                        // at this point.
                        setUserInfo();
                    }
                });
                mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The initial date is always today, whatever birthday is already set.
     */
    private void showDateTime(SlideDateTimeListener listener, Date minDate, Date maxDate) {
//        初始化日期时间选择器的界面
        new SlideDateTimePicker.Builder(self.getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())
                .setIndicatorColor(getResources().getColor(R.color.main_color))
                .setMinDate(minDate)
                .setMaxDate(maxDate)
                .build()
                .show();
    }

    private void selectCity() {
        if (switchCityHelper == null) {
            switchCityHelper = new SwitchCityHelper(this);
        }
        // Shown before the locate and listener calls, which apply to the same reused helper; each
        // call replaces the previous listener.
        switchCityHelper.show();
        // When getAreaArray returns at least two parts for the current city, the first two preset
        // the picker's location.
        String areaArray[] = mUser.getAreaArray(mUser.getCityname());
        if (areaArray != null && areaArray.length > 1) {
            switchCityHelper.setLocate(areaArray[0], areaArray[1]);
        }
        switchCityHelper.setOnSelectCityListener(new SwitchCityHelper.OnSelectCityListener() {
            @Override
            public void onSelectCity(String requestCityText, String regionCode) {
                if (TextUtils.isEmpty(requestCityText) || TextUtils.isEmpty(regionCode)){
                    return;
                }
//                选择过和原来一样的位置
                if (requestCityText.equals(mUser.getCity())){
                    return;
                }
//                获取城市文本
                String city = mUser.getAreaArray(requestCityText)[1];
                mCity = city;
                itIvArea.setRightText(city);
            }

        });
    }



    /**
     * Runs again from the start after a token refresh, which shows the progress dialog again.
     */
    private void setUserInfo() {
        showDialog("");
        // onAfter closes the progress dialog opened above.
        mSetUserInfoProtocol.setUserInfo(mUser, Configuration.getToken(this), new ResultCallback<String>() {
            @Override
            public void onAfter() {
                super.onAfter();
                dissmisDialog();
            }

            @Override
            public void onSuccess(String data) {
//              本地持久化
                UserDBManager.getInstance().updateUser(mUser);
                HXPreferenceUtils.getInstance().setCurrentUserNick(etNickname.getText().toString());
                PersonalInfoActivity.this.finish();

            }

            @Override
            public void onFail(String text) {
                ToastUtils.showToastShort(PersonalInfoActivity.this, text);
            }

            @Override
            public void onGetTokenFail() {
//              重刷 访问 接口
                mTokenHelper.getToken(PersonalInfoActivity.this);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        setUserInfo();
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self,e));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SET_PORTRAIT_REQUEST_CODE) {
                if(data!=null){
                    mPortraitFilePath = data.getStringExtra(SelectPictureActivity.PORTRAIT_FILE_PATH);
                    if(!TextUtils.isEmpty(mPortraitFilePath)){
                        File file = new File(mPortraitFilePath);
                        // 上传头像，成功后记录新头像地址
                        mUploadProtocol.upload(file, UserCache.getLoginUserName(self), Configuration.getToken(this),"1", new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // data is a path relative to the host. For example, host H and
                                // data /p.jpg give mPortrait H/p.jpg, which save later compares
                                // with mUser's logo.
                                if(!TextUtils.isEmpty(data)){
                                    String host = JBXUtil.getHttpHostUrlBase(PersonalInfoActivity.this);
                                    mPortrait = host.concat(data);
                                    // The chat avatar takes the new portrait at once; mUser gets
                                    // it when the info is saved.
                                    HXPreferenceUtils.getInstance().setCurrentUserAvatar(mPortrait);
                                }
                            }

                            @Override
                            public void onFail(String text) {
                                ToastUtils.showToastShort(PersonalInfoActivity.this,text);
                            }

                            @Override
                            public void onGetTokenFail() {
                                // After a token refresh the upload is not repeated; the user only
                                // sees an error and must pick the portrait again.
                                mTokenHelper.getToken(PersonalInfoActivity.this);
                                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                    @Override
                                    public void onGetTokenCallBack() {
                                        ToastUtils.showToastShort(PersonalInfoActivity.this,getString(R.string.common_loading_system_error));
                                    }
                                });
                            }

                            @Override
                            public void onException(Exception e) {
                                ToastUtils.showToastShort(self,HttpExceptionHelper.getHttpExcetionTip(self,e));
                            }
                        });
                        // Shows the local file right away, whether or not the upload succeeds.
                        ImageLoaderUtils.displayPortait(this, mPortraitFilePath, ivPortrait);
                    }
                }

            } else if (requestCode == SET_HOBBY_REQUEST_CODE) {
                if (data != null) {
                    // The returned hobby replaces the pending value as it is.
                    String hobby = data.getStringExtra(HobbySelectActivity.EXTRA_HOBBY_RESULT);
                    mHobby = hobby;
                    itIvHobby.setRightText(hobby);
                }

            }
        }
    }
}
