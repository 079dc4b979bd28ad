/*
 * Static helpers that hand a link share to the Tencent SDK for QQ or Qzone. Each call creates a
 * Tencent instance from the tencent_share_key resource and the application context. It fills a
 * Bundle with title, target URL and image, and passes a null listener, so no result is reported
 * back.
 */
package com.base.share;

import android.app.Activity;
import android.os.Bundle;

import com.pelnora.android.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentHelper
{
    public static void shareToQQ(Activity act,  String title,  String imgUrl, String targetUrl)
    {
        Tencent tencent = Tencent.createInstance( act.getString(R.string.tencent_share_key), act.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", act.getString(R.string.app_name));

        tencent.shareToQQ(act, params, null);
    }

    public static void shareToQzone(Activity act,  String title, String imgUrl, String targetUrl)
    {
        Tencent tencent = Tencent.createInstance( act.getString(R.string.tencent_share_key), act.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
         params.putString("targetUrl", targetUrl);
        // Qzone takes the image as a one-element list under imageUrl, while the QQ call puts a
        // single string under the same key.
        ArrayList<String> imglist = new ArrayList<String>();
         imglist.add(imgUrl);
        params.putStringArrayList("imageUrl", imglist);
        tencent.shareToQzone(act, params, null);
    }



}
