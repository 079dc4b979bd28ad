/*
 * Tells web addresses from local paths; a null argument gives false.
 */
package com.base.util;

import android.webkit.URLUtil;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 是否http/https网络地址(否则视为本地路径)
	 */
	public static boolean isHttpUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}
}
