/*
 * Runs the first-launch guide. It saves the city list, starts a Baidu location lookup whose result
 * is stored through Configuration, and shows two swipeable pages with indicator dots. On the first
 * resume the first-install flag is switched to false. Any resume after that flag is cleared
 * forwards to SplashActivity and closes this screen. The start button on the second page opens
 * JBXFirstActivity and also finishes this activity.
 */
package com.pelnora.context;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.base.ui.FullScreenBaseActivity;
import com.base.util.BaiduLocationUtils;
import com.pelnora.android.R;
import com.pelnora.context.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class FirstInstallPageActivity extends FullScreenBaseActivity {

	private ViewPager viewPager;	//对应的viewPager
	private ArrayList<View> views;//view数组
	private View view1,view2;//各个页面
	private Button startBt;			//入口按钮
	private ViewPagerAdapter vpAdapter; //viewpager适配器
	private  ImageView  pointImage0,pointImage1;	//引导点
	/**
	 * 当前索引
	 */
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_install);

		// 保存城市数据
		CityHelper.saveCityList(this);

		BaiduLocationUtils mBaiduLocationUtils = new BaiduLocationUtils(self);
		mBaiduLocationUtils.setBaiduLocationListener(new BaiduLocationUtils.BaiduLocationListener() {
			@Override
			public void result(BDLocation bdLocation, boolean isSuccess, String province, String city, String district) {
				if (isSuccess) {
					// Coordinates are stored as decimal strings, longitude first, matching the
					// index order of Configuration.getLocation.
					Configuration.setLocation(self, bdLocation.getLongitude() + "", bdLocation.getLatitude() + "");
					if(!TextUtils.isEmpty(city)){
						// Every "市" character is removed from the city name before it is saved.
						Configuration.setLocationCity(self, city.replace("市", ""));
					}
				}
			}
		});
		mBaiduLocationUtils.start();

		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		// onCreate has already run by this point, so the city save and the location lookup start
		// even when this resume redirects to SplashActivity.
		if (Configuration.isFirstInstall(self)) {
			Configuration.setFirstInstall(self, false);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
		super.onResume();
	}
	
	/**
	 * 初始化页面
	 */
	private void initView() {
		//初始化引导图片列表
		//实例化各个界面的布局对象
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.layout_first_view01, null);
		view2 = mLi.inflate(R.layout.layout_first_view02, null);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		//初始化Adapter
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		vpAdapter = new ViewPagerAdapter(views);
		
		//引导点
		pointImage0 = (ImageView) findViewById(R.id.page0);
		pointImage1 = (ImageView) findViewById(R.id.page1);
		//入口按钮
		startBt = (Button) view2.findViewById(R.id.startBtn);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The dots keep their layout-defined images until onPageSelected first fires.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setAdapter(vpAdapter);
		startBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startbutton(); 
			}

		});
		
	}
	
	/**
	 * 初始化情况下 进入入口 按钮 
	 */
	private void startbutton(){
		Intent intent = new Intent();
		intent.setClass(this, JBXFirstActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 页卡改变监听事件
	 * 页面改变时，引导点的变化
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {

			// Only positions 0 and 1 change the dots, matching the two views placed in the
			// adapter.
			switch (position) {
			case 0:
				pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_point_focused));
				pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_point_unfocused));
				break;
			case 1:
				pointImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_point_focused));
				pointImage0.setImageDrawable(getResources().getDrawable(R.drawable.page_point_unfocused));
				break;

			}
			currIndex = position;
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	}

	
	
	
	
}
