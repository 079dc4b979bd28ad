/*
 * Collects a new user's profile (portrait, nickname, sex and city) and submits it to finish
 * sign-up. onCreate builds a User from the temporary id and name kept in Configuration, then
 * starts a location request whose callback fills in the city. Taps on the rows open pickers that
 * write into that same mUser, and the portrait is uploaded as soon as it is picked, with the
 * returned path stored as the logo. Pressing done copies the nickname in and sends mUser with the
 * current token. On success the user is marked logged in and JBXActivity replaces this screen,
 * while a token failure refreshes the token and resends.
 */
package com.pelnora.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.photo.SelectPictureActivity;
import com.base.ui.dialog.BottomButtonDialog;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.BaiduLocationUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.JBXUtil;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXActivity;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.context.protocol.UploadProtocol;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserManager;
import com.pelnora.user.protocol.SetUserInfoProtocol;

import java.io.File;

/**
 * Notes :填写个人信息
 */
public class SetUserInfoActivity extends JBXBaseDialogActivity implements View.OnClickListener{

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.bt_camera)
    ImageView btCamera;
    @InjectView(R.id.it_iv_nickname)
    ImageTextItemView itIvNickname;
    @InjectView(R.id.it_iv_sex)
    ImageTextItemView itIvSex;
    @InjectView(R.id.it_iv_height)
    ImageTextItemView itIvHeight;
    @InjectView(R.id.it_iv_weigh)
    ImageTextItemView itIvWeigh;
    @InjectView(R.id.it_iv_city)
    ImageTextItemView itIvCity;
    @InjectView(R.id.bt_done)
    Button btDone;
    @InjectView(R.id.ll_fill)
    LinearLayout llFill;
    @InjectView(R.id.sv_main)
    ScrollView svMain;
    @InjectView(R.id.tv_tip)
    TextView tvTip;
    @InjectView(R.id.et_nickname)
    EditText etNickname;

    /**
     * These are the right-hand labels of the item rows, cached by initView; the location callback
     * and the pickers rely on onCreate having called initView first.
     */
    private TextView tvNickname;
    private TextView tvSex;
    private TextView tvHeight;
    private TextView tvWeigh;
    private TextView tvCity;

    private UploadProtocol mUploadProtocol;
    private String mPortraitFilePath;
    /**
     * This single profile object is filled in piece by piece by location, the city picker, the sex
     * dialog, the portrait upload and the nickname, and is sent whole on done.
     */
    private User mUser;
    private SetUserInfoProtocol mSetUserInfoProtocol;
    private TokenHelper mTokenHelper;
    private BaiduLocationUtils mBaiduLocationUtils;

    /**
     * This request code is passed to the picture picker and checked in onActivityResult to
     * recognise its result.
     */
    public static final int SET_PORTRAIT_REQUEST_CODE = 2;
    private SwitchCityHelper switchCityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_info);
        // Injection must follow setContentView, because it looks the views up in the content view
        // just set.
        ButterKnife.inject(this);
        mUser = new User();
        mUser.setUserid(Configuration.getTemporaryUserId(self));
        mUser.setUsername(Configuration.getTemporaryUserName(self));
        mTokenHelper = new TokenHelper(self);
        mSetUserInfoProtocol = new SetUserInfoProtocol(self);
        mUploadProtocol = new UploadProtocol(self);
        mBaiduLocationUtils = new BaiduLocationUtils(self);
        mBaiduLocationUtils.setBaiduLocationListener(new BaiduLocationUtils.BaiduLocationListener() {
            @Override
            public void result(BDLocation bdLocation, boolean success, String province, String city, String district) {
                // A failed location result leaves the city untouched, and the user can still pick
                // one by hand.
                if (success) {
                    //经度，纬度记录
                    Configuration.setLocation(self, String.valueOf(bdLocation.getLongitude()),
                            String.valueOf(bdLocation.getLatitude()));
                    // The names below stay null when the location result gives an empty value, and
                    // that null is then stored in Configuration, the helper, the label and mUser.
                    String provinceSimple = null;
                    String cityNameSimple = null;
                    if (!TextUtils.isEmpty(city)) {
                        // replace removes every occurrence of the suffix character, not just a
                        // trailing one.
                        cityNameSimple = city.replace("市", "");
                    }
                    if (!TextUtils.isEmpty(province)) {
                        provinceSimple = province.replace("省", "");
                    }
                    //城市定位记录
                    Configuration.setLocationCity(self, cityNameSimple);
                    //定位成功之后,同时根据地址定位
                    switchCityHelper.setLocate(provinceSimple, cityNameSimple);
                    //定位成功显示城市
                    tvCity.setText(cityNameSimple);
                    // Keeping mUser in step with the label means the detected city is what done
                    // submits unless the user picks another.
                    mUser.setCityname(cityNameSimple);
                }
            }
        });
        // The helper is created after the listener is registered but before startLocation, so it
        // exists by the time the location callback can run.
        if (switchCityHelper == null){
            switchCityHelper = new SwitchCityHelper(self);
        }
        initView();
        startLocation();
    }

    private void startLocation() {
        mBaiduLocationUtils.start();
    }

    private void initView() {
        vTop = findView(R.id.v_top);
        vTop.setTopTitleViewClickListener(this);
        // The tip text must have at least two characters, or setSpan throws for a negative start.
        // For example, with a 10-character tip, characters 8 and 9 become bold and take the main
        // colour.
        String tipString = tvTip.getText().toString();
        Spannable spannable = new SpannableString(tipString);
        StyleSpan fontStyle = new StyleSpan(Typeface.BOLD);//粗体
        spannable.setSpan(fontStyle, tipString.length()-2, tipString.length(), 0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        spannable.setSpan(colorSpan, tipString.length()-2, tipString.length(), 0);
        tvTip.setText(spannable);

        tvNickname = itIvNickname.getRightTextView();
        tvSex = itIvSex.getRightTextView();
        tvHeight = itIvHeight.getRightTextView();
        tvWeigh = itIvWeigh.getRightTextView();
        tvCity = itIvCity.getRightTextView();
    }

    @OnClick({R.id.bt_camera, R.id.it_iv_nickname, R.id.it_iv_sex, R.id.it_iv_height, R.id.it_iv_weigh, R.id.it_iv_city, R.id.bt_done})
    @Override
    public void onClick(View v) {
        // All clicks arrive here, and the branch is chosen by the id of the tapped view.
        switch (v.getId()) {
            case R.id.bt_camera:
                SelectPictureActivity.selectPortraitPicture(this, SET_PORTRAIT_REQUEST_CODE);
                break;
            // bt_left is not in the @OnClick list; it reaches here only through the top title
            // view, which initView gives this activity as its click listener.
            case R.id.bt_left:
                finish();
                break;
            case R.id.it_iv_city:
                selectCity();
                break;
            // The nickname, height and weight rows have no action here; the nickname is read from
            // etNickname when done is pressed.
            case R.id.it_iv_nickname:
                break;
            case R.id.it_iv_sex:
                // The first button means male and stores "1", and the second means female and
                // stores "0". The label and mUser are updated together, and dismissing the dialog
                // changes nothing.
                final BottomButtonDialog setSexDialog = new BottomButtonDialog(this);
                setSexDialog.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {
                    @Override
                    public void OnBtClick(View view) {
                        switch (view.getId()) {
                            case R.id.bt_one:
                                mUser.setSex("1");
                                tvSex.setText(getString(R.string.male));
                                break;
                            case R.id.bt_two:
                                mUser.setSex("0");
                                tvSex.setText(getString(R.string.female));
                                break;
                        }
                    }
                });
                setSexDialog.showTwoBtDialog(getString(R.string.male), getString(R.string.female));
                break;
            case R.id.it_iv_height:
                break;
            case R.id.it_iv_weigh:
                break;
            case R.id.bt_done:
                // The nickname is taken at submit time and sent as typed, even if it is empty.
                String nickName = etNickname.getText().toString();
                mUser.setName(nickName);
                // This protocol instance is captured by setUserInfo and reused for any resend
                // after a token refresh.
                final SetUserInfoProtocol setUserInfoProtocol = new SetUserInfoProtocol(this);
                setUserInfo(setUserInfoProtocol);
                break;
        }
    }

    private void setUserInfo(final SetUserInfoProtocol setUserInfoProtocol){
        // The token is read on each call, so a resend after a refresh carries the new token.
        setUserInfoProtocol.setUserInfo(mUser, Configuration.getToken(this), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(SetUserInfoActivity.this,JBXActivity.class);
                // Login state and the chat nickname are saved before switching screens; finish
                // removes this screen so Back does not return to it.
                UserManager.setLoginSuccess(SetUserInfoActivity.this,mUser);
                HXPreferenceUtils.getInstance().setCurrentUserNick(mUser.getName());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToastShort(SetUserInfoActivity.this, msg);
            }

            @Override
            public void onGetTokenFail() {
                // This asks for a new token, and once it arrives it calls setUserInfo again with
                // the same protocol; this repeats for each token failure.
                mTokenHelper.getToken(SetUserInfoActivity.this);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        setUserInfo(setUserInfoProtocol);
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                // Network exceptions are turned into a user-readable tip rather than shown raw.
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }
        });
    }

    /***
     * 切换城市
     */
    private void selectCity() {
        // After showing the picker, the current city is preselected if mUser's city name splits
        // into at least a province (index 0) and a city (index 1).
        switchCityHelper.show();
        String[] areaArray = mUser.getAreaArray(mUser.getCityname());
        if (areaArray != null && areaArray.length > 1) {
            switchCityHelper.setLocate(areaArray[0], areaArray[1]);
        }
        switchCityHelper.setOnSelectCityListener(new SwitchCityHelper.OnSelectCityListener(){

            @Override
            public void onSelectCity(String data, String code) {

                // Empty selections are ignored. When the selection differs from mUser.getCity(),
                // only the second element of its split is kept as the city name and shown.
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(code)) {
                    if (!data.equals(mUser.getCity())) {
                        String[] cityData = mUser.getAreaArray(data);
                        mUser.setCityname(cityData[1]);
                        tvCity.setText(cityData[1]);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the portrait picker that carries an intent is handled.
        if (resultCode==RESULT_OK && requestCode==SET_PORTRAIT_REQUEST_CODE && data!=null) {
            mPortraitFilePath = data.getStringExtra(SelectPictureActivity.PORTRAIT_FILE_PATH);

            if (!TextUtils.isEmpty(mPortraitFilePath)) {
                File imageFile = new File(mPortraitFilePath);

                // The image is uploaded under the temporary user name with type "1", using the
                // current token.
                mUploadProtocol.upload(imageFile, Configuration.getTemporaryUserName(this),
                        Configuration.getToken(this), "1", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The returned path is appended to the host base URL to form the logo
                        // address, which is also saved as the chat avatar; an empty result leaves
                        // the logo unchanged.
                        if (!TextUtils.isEmpty(result)) {
                            String hostPic = JBXUtil.getHttpHostUrlBase(SetUserInfoActivity.this);
                            //设置logo
                            mUser.setLogo(hostPic.concat(result));
                            HXPreferenceUtils.getInstance().setCurrentUserAvatar(mUser.getLogo());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToastShort(SetUserInfoActivity.this, msg);
                    }

                    @Override
                    public void onGetTokenFail() {
                        // On a token failure the upload is not resent: once a new token arrives
                        // only an error toast appears, so the user must pick the picture again.
                        mTokenHelper.getToken(SetUserInfoActivity.this);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                ToastUtils.showToastShort(SetUserInfoActivity.this, getString(R.string.common_loading_system_error));
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
                    }
                });
                // The local file is previewed at once, before the upload answers, so it shows even
                // if the upload later fails.
                ImageLoaderUtils.displayPortait(this, mPortraitFilePath, btCamera);
            }
        }
    }
}
