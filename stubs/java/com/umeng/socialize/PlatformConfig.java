// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served): keeps the app keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

	// platform name -> {id, secret}
	public static final Map<String, String[]> KEYS = new HashMap<>();

	public static void setWeixin(String id, String secret) {
		KEYS.put("weixin", new String[]{id, secret});
	}

	public static void setSinaWeibo(String key, String secret) {
		KEYS.put("sina", new String[]{key, secret});
	}

	public static void setQQZone(String id, String key) {
		KEYS.put("qzone", new String[]{id, key});
	}
}
