/*
 * Turns a failed HTTP call's exception into a user-facing message string taken from resources.
 */
package com.pelnora.context;

import android.content.Context;

import com.base.util.ContextUtils;
import com.pelnora.android.R;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpExceptionHelper
{

	
	/**
	 * 获取Http异常提示信息
	 */
	public static String getHttpExcetionTip(Context context, Exception ex)
	{
		// Checks run in this order. A null context gives an empty string, and a null exception
		// gives the system-error text. With no network (state 0), the network-error text is
		// returned. EOF, connect, socket, timeout and unknown-host exceptions give the no-service
		// text, and any other exception gives the system-error text.
		String exceptionTip = "";
		if (context == null)
		{
			return exceptionTip;
		}
		if (ex == null)
		{
			exceptionTip = context
					.getString(R.string.common_loading_system_error);
			return exceptionTip;
		}
		// 0 表示无网络连接
		if (ContextUtils.getNetworkState(context) == 0)
		{
			exceptionTip = context
					.getString(R.string.common_loading_net_error);
			return exceptionTip;
		}
		if(ex!=null  &&((ex instanceof EOFException)||(ex instanceof ConnectException)||(ex instanceof SocketException)||(ex instanceof SocketTimeoutException) ||(ex instanceof UnknownHostException))){
			exceptionTip =context
					.getString(R.string.common_loading_no_service);
			return exceptionTip;
		}
		exceptionTip = context
				.getString(R.string.common_loading_system_error);
		return exceptionTip;
	}

	

}
