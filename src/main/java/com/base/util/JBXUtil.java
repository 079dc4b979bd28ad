/*
 * Looks up the channel code, the channel name and the host base URL once each and keeps them in
 * static fields for later calls. The first two come from manifest meta-data through ContextUtils,
 * and the host comes from a string resource. A null result is not kept, so that lookup runs again
 * on the next call.
 */
package com.base.util;

import android.content.Context;

import com.pelnora.android.R;

public class JBXUtil {

	/**
	 * 获取渠道代码
	 * @return
	 */
	public static String getAppChannelCode(Context context){
		if(mChannelCode != null){
			return mChannelCode;
		}
		mChannelCode = ContextUtils.getMetaValue(context, "JBX_CHANNEL");
		return mChannelCode;
	}
	
	/**
	 * 获取应用程序的渠道来源名称
 	 */
	public static String getAppChannelName(Context context){
		if(mChannelName != null){
			return mChannelName;
		}
		mChannelName = ContextUtils.getMetaValue(context, "UMENG_CHANNEL");
		return mChannelName;
	}
	
	public static String getHttpHostUrlBase(Context context){
		if(mHttpHostUrlBase != null){
			return mHttpHostUrlBase;
		}
		mHttpHostUrlBase = context.getString(R.string.app_host);
		return mHttpHostUrlBase;
	}
	
	/**
	 * volatile makes a value stored by one thread visible to other threads, though two threads may
	 * both run the same lookup once.
	 */
	private static volatile String 	mChannelName 	= null;
	private static volatile String	mChannelCode 	= null; 
	private static volatile String 	mHttpHostUrlBase = null;
}
