// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk, not served; sign-in and pay services).
// WeChat counts as installed when the package com.tencent.mm is on the device (none is, unless a test
// installs one), and its supported API level is that package's versionCode. sendReq records the
// request in lastReq and refuses it: no client answers, so nothing is signed in or paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// Always false here; the WeChat SDK gives true once the app id is registered.
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				PackageInfo p = wechat();
				return p == null ? 0 : p.versionCode;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}

			private PackageInfo wechat() {
				try {
					return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
