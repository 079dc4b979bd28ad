// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, not served): the app's keys go
// nowhere, since the share and sign-in stand-ins reach no platform.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String id, String secret) {
	}

	public static void setSinaWeibo(String key, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
