/*
 * Starts the app. It creates the database helper, starts a location lookup whose result is saved
 * into Configuration, and runs a short countdown. When the countdown ends it opens JBXActivity for
 * a logged-in user or JBXFirstActivity otherwise, then closes itself.
 */
package com.pelnora.context;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.base.ui.FullScreenBaseActivity;
import com.base.util.BaiduLocationUtils;
import com.base.util.CountDownRobot;
import com.pelnora.android.R;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.user.data.UserCache;

/**
 *
 * Splash启动页
 *  1.初始化数据库和定位
 *  2.倒计时结束后判断用户是否登录，根据登录状态跳转到不同的Activity
 */

public class SplashActivity extends FullScreenBaseActivity {

    private CountDownRobot mCountDownRobot;
	private final int COUNT_DONW_TIME = 2;
	private ImageView iv_main;
    private BaiduLocationUtils mBaiduLocationUtils;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

        // The application context is passed so the singleton helper does not hold on to this
        // activity after it finishes.
        JBXDatabase.initInstance(getApplicationContext());
		iv_main  = (ImageView)findViewById(R.id.iv_main);
		init();

        mBaiduLocationUtils = new BaiduLocationUtils(self);
        mBaiduLocationUtils.setBaiduLocationListener(new BaiduLocationUtils.BaiduLocationListener() {
            @Override
            public void result(BDLocation bdLocation, boolean isSuccess, String province, String city, String district) {
                // On failure nothing is written, so any earlier saved coordinates and city stay as
                // they were. Longitude is passed before latitude, both as decimal strings.
                if(isSuccess){
                    Configuration.setLocation(self, String.valueOf(bdLocation.getLongitude()), String.valueOf(bdLocation.getLatitude()));
                    if( !TextUtils.isEmpty(city)){
                        // replace removes every "市" in the city name, not only a trailing one.
                        Configuration.setLocationCity(self, city.replace("市", ""));
                    }
                }
            }
        });
        mBaiduLocationUtils.start();
        HXPreferenceUtils.getInstance().setIsDown(false);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		System.gc();
    }

   //初始化定时器	
   private void init(){

        // The Handler is created in onCreate on the main thread, so it is bound to the main
        // looper.
        mCountDownRobot = new CountDownRobot(new Handler()){

            @Override
            public void onCountDownEnd() {
                onStartActivity();
            }
        };
        mCountDownRobot.setCountDownTime(COUNT_DONW_TIME);
        mCountDownRobot.start();
	}

   private void onStartActivity(){
       Intent intent;
       if(UserCache.isLogined(this)){
           intent = new Intent(this, JBXActivity.class);
       }else{
           intent = new Intent(this, JBXFirstActivity.class);
       }
       startActivity(intent);
       finish();
   }

}
