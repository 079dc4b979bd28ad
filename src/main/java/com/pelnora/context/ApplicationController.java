/*
 * Keeps the JBXApplication registered at startup in a static field, so code without a Context can
 * reach it and its lazily opened disk cache.
 */
package com.pelnora.context;

import com.base.util.DiskCache;

/**
 * 提供全局Application及磁盘缓存
 * 
 */
public class ApplicationController {

	private static JBXApplication application;

	/**
	 * 设置应用全局Application
	 */
	public static void setApplication(JBXApplication application) {
		ApplicationController.application = application;
	}

	public static JBXApplication getApplication() {
		return application;
	}

	/**
	 * 获取磁盘缓存
	 * 
	 * @return 未设置Application时返回null
	 */
	public static DiskCache getDisCache() {
		if (application == null)
			return null;
		return application.getDiskCache();
	}
	
}
