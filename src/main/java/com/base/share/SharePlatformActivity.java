/*
 * Shows a grid of share targets built by SharePlatformManager and sends the chosen share to the
 * matching channel. The static share method packs title, content, URL and image URL into extras,
 * which onCreate reads before initView builds the manager from them. A tap on a grid item is
 * handled in onItemClick. WeChat moments and WeChat friend go through a Umeng ShareAction, QQ and
 * Qzone go through TencentHelper, and any other app gets a plain-text ACTION_SEND aimed at its
 * component. The isUM flag set in onItemClick decides whether onActivityResult passes the result
 * on to UMShareAPI.
 */
package com.base.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.base.util.BitmapUtils;
import com.pelnora.android.R;
import com.pelnora.context.data.ShareAppInfo;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SharePlatformActivity extends Activity implements View.OnClickListener, SharePlatformManager.ShareInfoListener, AdapterView.OnItemClickListener
{
    /**
     * Extra keys that share writes and onCreate reads back; both sides must keep using the same
     * constants.
     */
    private final static String SHARE_TITLE = "share_title";
    private final static String SHARE_CONTENT = "share_content";
    private final static String SHARE_URL = "share_url";
    private final static String SHARE_IMGURL = "share_ImgUrl";
    public  static final int    SNED_POINT    = 1;

    /**
     * The empty defaults only last until onCreate, because getStringExtra returns null for an
     * absent extra and replaces them.
     */
    private String mShareContent = "";
    private String mShareTitle = "";
    private String mShareUrl = "";
    private String mHomeImgUrl = "";
    private GridView gv_share_app;
    private SharePlatformManager sharePlatformManager;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_platform);
        // getLoginUser is never null (an empty user when nobody is logged in), so the extras are
        // always read.
        User user = UserCache.getLoginUser(this);
        if (user != null)
        {
            mShareContent = getIntent().getStringExtra(SHARE_CONTENT);
            mShareTitle = getIntent().getStringExtra(SHARE_TITLE);
            mShareUrl = getIntent().getStringExtra(SHARE_URL);
            mHomeImgUrl = getIntent().getStringExtra(SHARE_IMGURL);
        }
        // Must come after the extras are read, because the manager copies these four fields when
        // it is constructed and does not see later changes.
        initView();
    }


    /**
     * Any of the strings may be null; they travel only as intent extras and reach this activity's
     * fields in onCreate.
     */
    public static void share(Context c, String share_title,   String share_content, String share_url, String homeImgUrl)
    {
        Intent i = new Intent(c, SharePlatformActivity.class);
        i.putExtra(SHARE_TITLE, share_title);
        i.putExtra(SHARE_CONTENT, share_content);
        i.putExtra(SHARE_IMGURL, homeImgUrl);
        i.putExtra(SHARE_URL, share_url);
        c.startActivity(i);
    }

    // whether the last share went through the Umeng SDK, whose result must be forwarded
    private boolean       isUM             = false;
    /**
     * Reports the Umeng share outcome with a toast; it is attached only to the ShareAction calls
     * in onItemClick, so QQ, Qzone and plain intents never reach it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(SharePlatformActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Toast.makeText(SharePlatformActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(SharePlatformActivity.this, "分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    private void initView()
    {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.main_layout).setOnClickListener(this);
        gv_share_app = (GridView) findViewById(R.id.gv_share_app);

        // This activity is passed as context, as the Activity that Tencent calls need, and as the
        // ShareInfoListener, so a click handled inside the manager's adapter can finish it.
        sharePlatformManager = new SharePlatformManager(this, this, mShareTitle, mShareContent, mShareUrl, mHomeImgUrl, this);
        gv_share_app.setAdapter(sharePlatformManager. getShareAppAdapter());
        // Grid taps are handled here in onItemClick, not by the adapter's own onClick.
        gv_share_app.setOnItemClickListener(this);
    }

    /**
     * Both the cancel button and main_layout route here, so a tap on either closes the screen
     * without sharing.
     */
    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    public void onShareInfoCallBack()
    {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes shareAppLast directly; this works because the adapter wraps that same
        // sorted list.
        ShareAppInfo itemInfo = sharePlatformManager.shareAppLast.get(i);
        // Targets are recognised by their label against string resources. The moments entry
        // carries WeChat's package name, so only its label separates it from the friend entry
        // below.
        if (itemInfo.getLabel().equals(getString(R.string.wechat_moment))) {
            isUM= true;
            //分享朋友圈
            if (!TextUtils.isEmpty(mHomeImgUrl)) {
                // The image URL is turned into a bitmap by BitmapUtils and scaled to 300 by 300
                // before it is wrapped as the share image.
                Bitmap bitmap = BitmapUtils.returnBitMap(mHomeImgUrl);
                bitmap = BitmapUtils.resizeBitmapInOldWay(bitmap, 300, 300);
                UMImage umImage = new UMImage(SharePlatformActivity.this, bitmap);//网络图片
                // For moments the share title is used as both text and title; mShareContent is not
                // sent.
                new ShareAction(SharePlatformActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(mShareTitle)
                        .withTitle(mShareTitle)
                        .withTargetUrl(mShareUrl)
                        .withMedia(umImage)
                        .share();
            } else {
                // With no image URL the bundled icon drawable is used as the share image.
                UMImage umImage = new UMImage(SharePlatformActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));//资源文件
                new ShareAction(SharePlatformActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(mShareTitle)
                        .withTitle(mShareTitle)
                        .withTargetUrl(mShareUrl)
                        .withMedia(umImage)
                        .share();
            }
        } else if (itemInfo.getPackageName().equals(SharePlatformManager.WECHAT_PACKAGE_NAME) && itemInfo.getLabel().equals(getString(R.string.wechat_send_friend)))
        {
            isUM = true;
            //分享朋友
            if (!TextUtils.isEmpty(mHomeImgUrl)) {
                Bitmap bitmap = BitmapUtils.returnBitMap(mHomeImgUrl);

                bitmap = BitmapUtils.resizeBitmapInOldWay(bitmap, 300, 300);
                UMImage umImage = new UMImage(SharePlatformActivity.this, bitmap);//网络图片
                // Unlike the moments call, this one sets no title, only text, target URL and
                // image.
                new ShareAction(SharePlatformActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(mShareTitle)
                        .withTargetUrl(mShareUrl)
                        .withMedia(umImage)
                        .share();
            } else {
                UMImage umImage = new UMImage(SharePlatformActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));//资源文件
                new ShareAction(SharePlatformActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(mShareTitle)
                        .withTargetUrl(mShareUrl)
                        .withMedia(umImage)
                        .share();
            }
        } else if (itemInfo.getLabel().equals(getString(R.string.qq))) {
            // Cleared so that onActivityResult does not forward the Tencent result to Umeng.
            isUM = false;
            //分享qq
            if (TextUtils.isEmpty(mHomeImgUrl)) {
                // The logo URL is written back into the field, so any later pick in this activity
                // also sees it in place of an empty value.
                mHomeImgUrl = getString(R.string.share_logo_url);
            }
            TencentHelper.shareToQQ(this, mShareTitle, mHomeImgUrl, mShareUrl);
        } else if (itemInfo.getLabel().equals(getString(R.string.qZone))) {
            isUM = false;
            //分享qqzone
            if (TextUtils.isEmpty(mHomeImgUrl)) {
                mHomeImgUrl = getString(R.string.share_logo_url);
            }
            TencentHelper.shareToQzone(this, mShareTitle, mHomeImgUrl, mShareUrl);
        }
        else {
            // Fallback for every other entry: an explicit component built from the package and
            // launcher name, with content and URL joined with no separator, for example "Read "
            // plus "u" gives "Read u".
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setComponent(new ComponentName(itemInfo.getPackageName(),
                    itemInfo.getLauncherName()));
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent + mShareUrl);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(shareIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Umeng needs the activity result to finish its share flow; it is forwarded only when the
        // last pick was a Umeng share.
        if (isUM) {
            UMShareAPI.get(SharePlatformActivity.this).onActivityResult(requestCode, resultCode, data);
        }
    }
}
