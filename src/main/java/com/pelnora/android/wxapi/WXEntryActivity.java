/*
 * Inherits all WeChat callback handling from the Umeng WXCallbackActivity, unchanged.
 */
package com.pelnora.android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
