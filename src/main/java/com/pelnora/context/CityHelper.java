/*
 * Starts a city-list download whose result is stored by the protocol's cache call. Every callback
 * here is empty, so the caller gets no success or failure signal.
 */
package com.pelnora.context;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.pelnora.user.protocol.CityProtocol;

/**
 * 城市数据
 */
public class CityHelper {

	/**
	 * 从服务器取城市列表，由CityProtocol.getCityCache存入缓存
	 */
	public static void saveCityList(Context context) {
		ResultCallback<String> callback = new ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFail(String data) {
			}

			@Override
			public void onGetTokenFail() {
			}

			@Override
			public void onException(Exception e) {
			}
		};
		new CityProtocol(context).getCityCache(callback);
	}
}
