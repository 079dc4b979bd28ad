/*
 * At startup the Application enables Easemob chat auto-login and initialises the chat helper. It
 * also sets share-platform keys, opens the local database only in the main process, requests a
 * token, and registers itself with ApplicationController. It lazily opens a 15 MB disk cache for
 * ApplicationController. User name, password and logout calls are forwarded to the static chat
 * helper created in onCreate.
 */
package com.pelnora.context;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.base.util.ContextUtils;
import com.base.util.DiskCache;
import com.base.util.StorageUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.pelnora.message.mychat.manager.DemoHXSDKHelper;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

/**
 * 应用程序上下文对象
 * 
 */
public class JBXApplication extends Application {
	private static final String TAG = JBXApplication.class.getName();
	private static JBXApplication instance = null;

    final public  String PREF_USERNAME = "username";
	// 保存当前用户Nick
	public static String currentUserNick = "";
	
	public Context applicationContext;
	//hx
	public static DemoHXSDKHelper hxSDKHelper;

	// 默认缓存目录名称
	private static final String DISK_CACHE_NAME = "protocol";
	// 默认缓存容量15M
	private static final int MAX_CACHE_SIZE = 15 * 1048576;
	private static final int APPVERSION = 1;
	private DiskCache diskCache;

	@Override
	public void onCreate() {
		super.onCreate();

		applicationContext = this;
		EMChat.getInstance().setAutoLogin(true);
		//初始化
		hxSDKHelper = new DemoHXSDKHelper();
		hxSDKHelper.onInit(getApplicationContext());
		//微信ID配置
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// In secondary processes the process name differs from the package name, so database setup
		// runs only in the main process.
		if (ContextUtils.getProcessName(this).equals(
				ContextUtils.getPackageName(this))) {
			initDB();
		}
		// Assigned after the SDK setup, so from here on getContext returns this running instance.
		instance = this;
		
		new TokenHelper(this).getToken(this);

		ApplicationController.setApplication(this);
		// 分享平台配置
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");




	}

	/**
	 * 初始化数据库，用于本地服务缓存持久化
	 */
	private void initDB() {
		JBXDatabase.initInstance(getApplicationContext());
	}

	/**
	 * 获取全局磁盘缓存管理
	 * 
	 * @return 创建失败时返回null
	 */
	public DiskCache getDiskCache() {
		// Built on the first call and reused afterwards; 15 * 1048576 bytes is 15 MB. A plain file
		// at the directory path is deleted so that mkdirs can create the directory. If opening
		// fails, null is returned and the next call tries again.
		if (diskCache == null) {
			File mainDir = StorageUtils.getDiskCacheDir(JBXApplication.this,
					DISK_CACHE_NAME);
			if (mainDir == null)
				return null;

			if (!mainDir.exists())
				mainDir.mkdirs();
			else {
				if (mainDir.isFile()) {
					mainDir.delete();
				}
				mainDir.mkdirs();
			}
			try {
				diskCache = DiskCache.open(mainDir, APPVERSION, MAX_CACHE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return diskCache;
	}
	
	public static JBXApplication getContext() {
		if (instance == null) {
			synchronized (JBXApplication.class) {
				if (instance == null) {
					instance = new JBXApplication();
				}
			}
		}
		return instance;
	}



	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		Log.e("logon:userName=",username);
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);
	}


}
