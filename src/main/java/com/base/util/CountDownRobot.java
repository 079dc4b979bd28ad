/*
 * Counts down whole seconds by reposting one Runnable every 1000 ms on the given Handler. start
 * reports the full count at once, each tick reports the next lower value, and reaching zero calls
 * onCountDownEnd instead.
 */
package com.base.util;

import android.os.Handler;

/**
 * 秒级倒计时，回调在构造时传入的Handler所在线程执行
 */
public abstract class CountDownRobot {
	private Handler mHandler;
	private int mCountDownTime;
	private int mCurrentTime;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// With 3 seconds, start reports 3, the ticks report 2 and 1, and the third tick ends
			// the count.
			mCurrentTime--;
			if (mCurrentTime > 0) {
				onCountDown(mCurrentTime);
				mHandler.postDelayed(this, 1000);
			} else {
				onCountDownEnd();
			}
		}
	};

	public CountDownRobot(Handler handler) {
		mHandler = handler;
	}

	/**
	 * @param seconds 倒计时秒数
	 */
	public void setCountDownTime(int seconds) {
		mCountDownTime = seconds;
	}

	/**
	 * 从设定的秒数重新开始
	 */
	public void start() {
		stop();
		mCurrentTime = mCountDownTime;
		onCountDown(mCurrentTime);
		mHandler.postDelayed(mTick, 1000);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * 每秒回调一次剩余秒数
	 */
	public void onCountDown(int currentTime) {
	}

	public abstract void onCountDownEnd();
}
