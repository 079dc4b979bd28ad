// Stand-in for Umeng share's WeChat callback activity (com.umeng.socialize, not served). WeChat would
// start it with a result; with no WeChat client there is none to hand on, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
