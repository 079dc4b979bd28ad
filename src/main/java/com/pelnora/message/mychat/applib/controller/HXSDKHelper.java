/*
 * Sets up the chat SDK for the app and keeps the current chat id and password in memory. onInit
 * must run before the other calls, because it readies the preferences, the notifier and the
 * contact listener. Incoming friend requests and acceptances are saved through InviteMessgeDao and
 * shown as one status-bar notification. Newly added friends go into the local contact table under
 * the logged-in user's name.
 */
package com.pelnora.message.mychat.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.pelnora.android.R;
import com.pelnora.message.Data.Contact;
import com.pelnora.message.Data.ContactDBManager;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.mychat.db.InviteMessgeDao;
import com.pelnora.message.mychat.domain.InviteMessage;
import com.pelnora.user.data.UserCache;

import java.util.List;

/**
 * 聊天初始化和当前聊天账号；收到的好友申请存入 InviteMessgeDao 并发通知。
 * The one instance is the DemoHXSDKHelper that JBXApplication creates.
 */
public abstract class HXSDKHelper {
    /**
     * Set by the constructor, so getInstance returns the most recently built helper, and null
     * before any is built.
     */
    private static HXSDKHelper me;

    protected Context appContext;
    private Notifier mNotifier;
    private String mHXId;
    private String mPassword;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public void onInit(Context context) {
        appContext = context;
        // HXPreferenceUtils.getInstance returns null until this runs.
        HXPreferenceUtils.init(context);
        // Created before the listener is registered, because saveInviteMessage uses it.
        mNotifier = new Notifier(context);
        EMChat.getInstance().init(context);
        EMContactManager.getInstance().setContactListener(new HXContactListener());
    }

    public Notifier getNotifier() {
        return mNotifier;
    }

    public String getHXId() {
        return mHXId;
    }

    public void setHXId(String hxId) {
        mHXId = hxId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        // Cleared after the SDK logout; when a callback is given, its onSuccess runs right away on
        // this thread.
        mHXId = null;
        mPassword = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void saveInviteMessage(String from, String reason, InviteMessage.InviteMesageStatus status, int textId) {
        InviteMessage message = new InviteMessage();
        message.setFrom(from);
        message.setReason(reason);
        message.setStatus(status);
        // saveMessage replaces any earlier row from the same sender, so only the latest request or
        // notice is kept for each person.
        new InviteMessgeDao(appContext).saveMessage(message);
        // The string resource takes the message's nick as its one format argument.
        mNotifier.show(appContext.getString(textId, message.getNick()));
    }

    private class HXContactListener implements EMContactListener {
        @Override
        public void onContactInvited(String username, String reason) {
            saveInviteMessage(username, reason, InviteMessage.InviteMesageStatus.BEINVITEED, R.string.chat_notify_invited);
        }

        @Override
        public void onContactAgreed(String username) {
            saveInviteMessage(username, null, InviteMessage.InviteMesageStatus.BEAGREED, R.string.chat_notify_agreed);
        }

        /**
         * 新好友存入本地好友表，他人主页据此显示“发消息”
         */
        @Override
        public void onContactAdded(List<String> usernames) {
            String master = UserCache.getLoginUserName(appContext);
            for (String username : usernames) {
                // Friends already stored are skipped, so one master gets no duplicate rows; only
                // the user id and the master are stored.
                if (!ContactDBManager.getInstance().isMyFirend(username, master)) {
                    Contact contact = new Contact();
                    contact.setUserid(username);
                    contact.setMasterUsername(master);
                    ContactDBManager.getInstance().insertContact(contact);
                }
            }
        }
    }

    /**
     * 聊天通知：一条通知栏消息，reset 时清掉
     */
    public static class Notifier {
        /**
         * One fixed id means each new notice replaces the one shown, and reset cancels it.
         */
        private static final int NOTIFY_ID = 341;
        private static final String CHANNEL_ID = "chat";
        private final Context mContext;
        private final NotificationManager mManager;

        Notifier(Context context) {
            mContext = context;
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        void show(String text) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 and later need a channel before posting, and the app name is the
                // channel's visible name.
                mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(mContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(mContext);
            }
            // Auto-cancel removes the notice when it is tapped.
            builder.setSmallIcon(R.drawable.icon).setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(text).setAutoCancel(true);
            mManager.notify(NOTIFY_ID, builder.build());
        }

        public void reset() {
            mManager.cancel(NOTIFY_ID);
        }
    }
}
