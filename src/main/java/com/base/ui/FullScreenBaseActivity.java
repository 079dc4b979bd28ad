/*
 * Gives subclass activities a titleless full-screen window by setting window features before the
 * parent onCreate runs.
 */
package com.base.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏Activity基类：无标题栏、隐藏状态栏
 */
public class FullScreenBaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 必须在super.onCreate和setContentView之前设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_FULLSCREEN is passed as both value and mask, so only that bit of the window flags
		// changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
