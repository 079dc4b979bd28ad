/*
 * Builds the ordered list of share targets and the grid adapter that displays it. init starts from
 * every shareable app reported by ContextUtils. It keeps the WeChat and Weibo entries as they are,
 * and turns the QQ entry labelled tencent_send_friend into two entries, QQ and Qzone. When
 * WeChatHelper reports WeChat installed with moments support it adds a moments entry, then it
 * drops entries labelled as WeChat favorites and sorts the rest with ShareAppSorter. shareAppLast
 * is public and is the very list the adapter shows, so a caller can index it by grid position. The
 * adapter's onClick dispatches a share the same way through WeChatHelper and TencentHelper and
 * then notifies the optional ShareInfoListener.
 */
package com.base.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.async.AsynckExecutor;
import com.base.util.BitmapUtils;
import com.base.util.ContextUtils;
import com.pelnora.android.R;
import com.pelnora.context.data.ShareAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharePlatformManager
{
    public   static final int    SNED_POINT      = 1;
    public static final  String WEIBO_PACKAGE_NAME  = "com.sina.weibo";
    public static final  String QQ_PACKAGE_NAME  = "com.tencent.mobileqq";
    public static final  String QZONE_PACKAGE_NAME  = "com.qzone";
    public static final  String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final  String TWITTER_PACKAGE_NAME  = "com.twitter.android";
    public static final  String WECHAT_PACKAGE_NAME   = "com.tencent.mm";

    /**
     * Codes stored against package names in PLATFORMMAP when a ShareAppSorter is constructed.
     */
    private static final String MAC_FACEBOOK = "1001";
    private static final String MAC_TWITTER = "1002";
    private static final String MAC_MMS = "1003";
    public  static final String MAC_MOMENT = "1004";
    private static final String MAC_QZONE = "1005";
    private static final String MAC_WECHAT = "1006";
    private static final String MAC_QQ = "1007";
    private static final String MAC_SINAWEIBO = "1008";
    public  static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String EMAIL_PACKAGE_NAME = "com.android.email";
    public static final String MMS_PACKAGE_NAME = "com.android.mms";
    public static final String MMS_CONTACT_PACKAGE_NAME = "com.android.contacts";

    /**
     * A static, shared map that stays empty until the first sorter is built in init. Each later
     * construction puts the same keys again, which overwrites them with identical values.
     */
    public static Map<String, String> PLATFORMMAP = new HashMap<String, String>();

    private Context mContext;
    private String mShareTitle = "";
    private String mShareContent = "";
    private String mShareUrl = "";
    private String mHomeImgUrl = "";
    private Activity mActivity;
    private ShareAppAdapter shareAppAdapter;

    public ShareAppAdapter getShareAppAdapter() {
        return shareAppAdapter;
    }

    public  List<ShareAppInfo>  shareAppLast ;
    private ShareInfoListener shareInfoListener;
    public interface ShareInfoListener{
        void onShareInfoCallBack();
    }

    /**
     * Delegates with a null listener, so adapter clicks from this manager notify nobody.
     */
    public SharePlatformManager(Context context, Activity activity, String share_title, String share_content, String share_url, String homeImgUrl){
        this(context, activity, share_title, share_content, share_url, homeImgUrl, null);
    }

    /**
     * Copies the share strings and runs init at once, so getShareAppAdapter returns a ready
     * adapter as soon as construction finishes.
     */
    public SharePlatformManager(Context context, Activity activity, String share_title, String share_content, String share_url, String homeImgUrl, ShareInfoListener shareInfoListener){
        mContext = context;
        mActivity = activity;
        mShareTitle = share_title;
        mShareContent = share_content;
        mShareUrl = share_url;
        mHomeImgUrl = homeImgUrl;
        this.shareInfoListener = shareInfoListener;
        init();
    }


    private void init(){
        // Every app that can receive a share, as ContextUtils reports it; the loop below keeps
        // only QQ, WeChat and Weibo entries.
        List<ShareAppInfo> shareApps = ContextUtils.getShareAppInfo(mContext);// 所有可分享APPInfo
        shareAppLast = new ArrayList<ShareAppInfo>();
        {
            for (int i = 0; i < shareApps.size(); i++) {
                // Only the QQ entry whose label equals tencent_send_friend produces entries, and
                // it produces two. The QQ entry keeps the app's icon and the Qzone entry gets the
                // bundled logo. Both carry QQ's package, so later code can tell them apart only by
                // label.
                if (shareApps.get(i).getPackageName().equals(QQ_PACKAGE_NAME)) {
                    if(shareApps.get(i).getLabel().equals(mContext.getString(R.string.tencent_send_friend))) {
                         ShareAppInfo qq = new ShareAppInfo();
                        qq.setLabel(mContext.getString(R.string.qq));
                        //设置label
                        qq.setIcon(shareApps.get(i).getIcon());
                        qq.setPackageName(shareApps.get(i).getPackageName());
                        qq.setLevel(shareApps.get(i).getLevel());
                        shareAppLast.add(qq);
                        //添加qq
                         ShareAppInfo qqZone = new ShareAppInfo();
                        qqZone.setLabel(mContext.getString(R.string.qZone));
                        //设置label
                        qqZone.setIcon(mContext.getResources().getDrawable(R.drawable.qzone_share_logo));
                        qqZone.setPackageName(shareApps.get(i).getPackageName());
                        qqZone.setLevel(shareApps.get(i).getLevel());
                        shareAppLast.add(qqZone);

                    }

                } else if (shareApps.get(i).getPackageName().equals(WECHAT_PACKAGE_NAME) || shareApps.get(i).getPackageName().equals(WEIBO_PACKAGE_NAME)) {
                    //添加wechat和新浪微博
                    shareAppLast.add(shareApps.get(i));
                }
            }
        }

        // The moments entry gets a fixed level of 5 and WeChat's package name. Its wechat_moment
        // label is what the click handlers use to tell it apart from the friend entry.
        if(WeChatHelper.isInstallWeChat(mContext)) {
            if (WeChatHelper.isSupportMoment(mContext)) {
                ShareAppInfo wechat = new ShareAppInfo();
                wechat.setLabel(mContext.getString(R.string.wechat_moment));
                wechat.setIcon(mContext.getResources().getDrawable(R.drawable.wechat_share_logo));
                wechat.setPackageName(WECHAT_PACKAGE_NAME);
                wechat.setLevel(5);
                shareAppLast.add(wechat);
            }
        }

        // Removes entries whose label is exactly this literal text. Removal is by index from the
        // list that is about to be sorted.
        for (int i = 0; i < shareAppLast.size(); i++) {
            if (shareAppLast.get(i).getLabel().equals("添加到微信收藏")) {
                shareAppLast.remove(i);
            }
        }

        // Sorts in place and hands that same list reference to the adapter, so grid positions
        // match shareAppLast indexes.
        Collections.sort(shareAppLast, new ShareAppSorter());
        shareAppAdapter = new ShareAppAdapter( shareAppLast);
    }


   /**
    * Ordering used by init. compare returns -1 when the left entry should come first and 0
    * otherwise, never 1.
    */
   class ShareAppSorter implements Comparator<ShareAppInfo> {
        private final List<String> PRIORITY = new ArrayList<String>();

        /**
         * Fills PRIORITY with Facebook, Twitter, MMS and contacts, and also fills the static
         * PLATFORMMAP as a side effect of every construction.
         */
        public ShareAppSorter() {
            PRIORITY.add(FACEBOOK_PACKAGE_NAME);
            PRIORITY.add(TWITTER_PACKAGE_NAME);
            PRIORITY.add(MMS_PACKAGE_NAME);
            PRIORITY.add(MMS_CONTACT_PACKAGE_NAME);

            PLATFORMMAP.put(WECHAT_PACKAGE_NAME, MAC_WECHAT);
            PLATFORMMAP.put(MMS_PACKAGE_NAME, MAC_MMS);
            PLATFORMMAP.put(WEIBO_PACKAGE_NAME, MAC_SINAWEIBO);
            PLATFORMMAP.put(QZONE_PACKAGE_NAME, MAC_QZONE);
            PLATFORMMAP.put(TWITTER_PACKAGE_NAME, MAC_TWITTER);
            PLATFORMMAP.put(QQ_PACKAGE_NAME, MAC_QQ);
            PLATFORMMAP.put(FACEBOOK_PACKAGE_NAME, MAC_FACEBOOK);

        }

        @Override
        public int compare(ShareAppInfo lhs, ShareAppInfo rhs) {

            // A Facebook, Twitter or MMS entry on the left always wins: lhs Facebook gives -1
            // whatever rhs is. WeChat, QQ, Weibo or Qzone on the left win only when rhs is not in
            // PRIORITY. For example, lhs WeChat against rhs Weibo gives -1, while lhs WeChat
            // against rhs Twitter gives 0.
            boolean flag = lhs.getPackageName().equals(FACEBOOK_PACKAGE_NAME) ||
                    lhs.getPackageName().equals(TWITTER_PACKAGE_NAME) ||
                    lhs.getPackageName().equals(MMS_PACKAGE_NAME) ||
                    ((lhs.getPackageName().equals(WECHAT_PACKAGE_NAME)) && !PRIORITY.contains(rhs.getPackageName())) ||
                    ((lhs.getPackageName().equals(QQ_PACKAGE_NAME)) && !PRIORITY.contains(rhs.getPackageName())) ||
                    ((lhs.getPackageName().equals(WEIBO_PACKAGE_NAME)) && !PRIORITY.contains(rhs.getPackageName())) ||
                    ((lhs.getPackageName().equals(QZONE_PACKAGE_NAME)) && !PRIORITY.contains(rhs.getPackageName())) ;
            return flag ? -1 : 0;
        }

    }

    class ShareAppAdapter extends BaseAdapter implements View.OnClickListener
    {
        List<ShareAppInfo> shareApps;

        public ShareAppAdapter(List<ShareAppInfo> shareApps)
        {
            this.shareApps = shareApps;
        }

        @Override
        public int getCount()
        {
            // A null list counts as an empty grid.
            return shareApps == null ? 0 : shareApps.size();
        }

        @Override
        public Object getItem(int position)
        {
            return shareApps.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * A row is inflated only when convertView is null; its ViewHolder is stored in the tag and
         * reused, so recycled rows skip findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder itemHolder = null;
            if (convertView == null)
            {
                convertView = View.inflate(mContext, R.layout.item_share_app, null);
                itemHolder = new ViewHolder();
                itemHolder.ivAppIcon =  (ImageView) convertView.findViewById(R.id.iv_app_icon);
                itemHolder.tvAppName = (TextView) convertView.findViewById(R.id.tv_app_name);
                convertView.setTag(itemHolder);
            }
            else
            {
                itemHolder = (ViewHolder) convertView.getTag();
            }

            ShareAppInfo shareAppInfo = shareApps.get(position);
            itemHolder.ivAppIcon.setImageDrawable(shareAppInfo.getIcon());
            itemHolder.tvAppName.setText(shareAppInfo.getLabel());
            return convertView;
        }

        /**
         * Treats the clicked view's id as a position in shareApps, then picks the share channel by
         * label and package much as the activity's onItemClick does, but WeChat shares go through
         * WeChatHelper here.
         */
        @Override
        public void onClick(View v)
        {
            int Id = v.getId();
            ShareAppInfo itemInfo = shareApps.get(Id);
            if (itemInfo.getLabel().equals(mContext.getString(R.string.wechat_moment)))
            {
                //分享朋友圈
                if(!TextUtils.isEmpty(mHomeImgUrl)) {
                    // Fetching and scaling the image and the WeChat send run in a background task.
                    // onClick returns, and the listener fires, before that task finishes.
                    AsynckExecutor.executeBackgroundTask(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.returnBitMap(mHomeImgUrl);
                            bitmap = BitmapUtils.resizeBitmapInOldWay(bitmap, 300, 300);
                            WeChatHelper.sendUrlToFriendMoment(mContext, mShareTitle, mShareUrl, bitmap);
                        }
                    });
                }else {
                    // With no image URL, the icon's resource id is passed in place of a bitmap.
                    WeChatHelper.sendUrlToFriendMoment(mContext, mShareTitle, mShareUrl, R.drawable.icon);
                }
            }
            else if (itemInfo.getPackageName().equals(WECHAT_PACKAGE_NAME) && itemInfo.getLabel().equals(mContext.getString(R.string.wechat_send_friend)))
            {
                //分享朋友
                if(!TextUtils.isEmpty(mHomeImgUrl)) {
                    AsynckExecutor.executeBackgroundTask(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.returnBitMap(mHomeImgUrl);
                            bitmap = BitmapUtils.resizeBitmapInOldWay(bitmap, 300, 300);
                            WeChatHelper.sendUrlToFriend(mContext, mShareTitle, mShareUrl, bitmap);
                        }
                    });
                }else {
                    WeChatHelper.sendUrlToFriend(mContext, mShareTitle, mShareUrl, R.drawable.icon);
                }

            }
            else if (itemInfo.getPackageName().equals(WECHAT_PACKAGE_NAME) && itemInfo.getLabel().equals(mContext.getString(R.string.wechat_scene_favorite)))
            {
                //添加到微信收藏
                if(!TextUtils.isEmpty(mHomeImgUrl)) {
                    AsynckExecutor.executeBackgroundTask(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.returnBitMap(mHomeImgUrl);
                            bitmap = BitmapUtils.resizeBitmapInOldWay(bitmap, 300, 300);
                            WeChatHelper.sceneFavorite(mContext, mShareTitle, mShareUrl, bitmap);
                        }
                    });
                }else {
                    WeChatHelper.sceneFavorite(mContext, mShareTitle, mShareUrl, R.drawable.icon);
                }

            }
            else if (itemInfo.getLabel().equals(mContext.getString(R.string.qq)))
            {
                //分享qq
                if(TextUtils.isEmpty(mHomeImgUrl))
                {
                    // The fallback logo URL is stored back into the field, so it persists for
                    // later clicks on this adapter.
                    mHomeImgUrl = mActivity.getString(R.string.share_logo_url);
                }
                TencentHelper.shareToQQ(mActivity,mShareTitle,  mHomeImgUrl, mShareUrl);
            }
            else if (itemInfo.getLabel().equals(mContext.getString(R.string.qZone)))
            {
                //分享qqzone
                if(TextUtils.isEmpty(mHomeImgUrl))
                {
                    mHomeImgUrl = mActivity.getString(R.string.share_logo_url);

                }
                TencentHelper.shareToQzone(mActivity, mShareTitle, mHomeImgUrl, mShareUrl);
            }
            else
            {
                // Same plain-text fallback as the activity: an explicit component, content plus
                // URL, and a new task, started from mContext.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setComponent(new ComponentName(itemInfo.getPackageName(),
                        itemInfo.getLauncherName()));
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, mShareContent + mShareUrl);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(shareIntent);
            }

            // Runs after every branch, so the activity's onShareInfoCallBack finishes it right
            // after dispatch.
            if(shareInfoListener != null) {
                shareInfoListener.onShareInfoCallBack();
            }
        }

        class ViewHolder
        {
            ImageView ivAppIcon;
            TextView tvAppName;
        }
    }
}
