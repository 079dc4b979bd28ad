/*
 * Hosts three tab fragments in one container and swaps them with detach and attach, so each
 * fragment keeps its instance; a FINISH_PAGE broadcast closes the page. A click is matched to its
 * position in TAB_IDS, and that position also indexes mFragments, so both arrays must stay in the
 * same order. Activity results go to the tab that is showing.
 */
package com.pelnora.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.base.ui.BaseFragment;
import com.pelnora.android.R;
import com.pelnora.movement.MovementFragment;
import com.pelnora.near.NearFragment;
import com.pelnora.profile.ProfileFragment;

/**
 * 登录后的主页面：附近、活动、我的三个标签
 */
public class JBXActivity extends JBXBaseActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = {R.id.tv_tab_near, R.id.tv_tab_movement, R.id.tv_tab_profile};

	private BaseFragment[] mFragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab has nothing to detach.
	 */
	private int mCurrentTab = -1;

	// 退出登录时发出 FINISH_PAGE 广播，主页面随之关闭
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jbx);
		mFragments = new BaseFragment[]{new NearFragment(), new MovementFragment(), new ProfileFragment()};
		for (int id : TAB_IDS) {
			findViewAndClick(id, this);
		}
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mFinishReceiver, new IntentFilter("FINISH_PAGE"));
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int x = 0; x < TAB_IDS.length; x++) {
			if (TAB_IDS[x] == v.getId()) {
				showTab(x);
			}
		}
	}

	private void showTab(int index) {
		// Clicking the tab that is already showing does nothing.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			ft.detach(mFragments[mCurrentTab]);
		}
		// A fragment shown before was detached and is reattached; on its first showing it is not
		// detached, so it is added.
		if (mFragments[index].isDetached()) {
			ft.attach(mFragments[index]);
		} else {
			ft.add(R.id.fl_content, mFragments[index]);
		}
		ft.commit();
		for (int x = 0; x < TAB_IDS.length; x++) {
			findViewById(TAB_IDS[x]).setSelected(x == index);
		}
		mCurrentTab = index;
	}

	/**
	 * 结果交给当前标签页；标签页自己发起的请求，请求码的高位是它的序号，去掉后再交出。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Masking with 0xffff keeps the low 16 bits, so a code of 0x10005 reaches the fragment as
		// 5. mCurrentTab is at least 0 here because onCreate shows tab 0.
		mFragments[mCurrentTab].onActivityResultForFragment(requestCode & 0xffff, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
}
