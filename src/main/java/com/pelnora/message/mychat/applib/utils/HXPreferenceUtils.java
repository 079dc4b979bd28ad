/*
 * Stores chat settings for the current user in the private "hx_pref" preferences file, behind a
 * single instance that init creates. Each setter writes with commit, so the value is saved by the
 * time the setter returns. init must run first, because getInstance returns null until then.
 */
package com.pelnora.message.mychat.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天相关的本地设置：当前用户的账号、昵称、头像和绑定标记
 */
public class HXPreferenceUtils {
    private static final String PREFERENCE_NAME = "hx_pref";
    private static final String KEY_BIND = "bind";
    private static final String KEY_IS_DOWN = "is_down";
    private static final String KEY_CURRENT_USER_ACCOUNT = "current_user_account";
    private static final String KEY_CURRENT_USER_NICK = "current_user_nick";
    private static final String KEY_CURRENT_USER_AVATAR = "current_user_avatar";

    /**
     * Replaced on each call to init.
     */
    private static HXPreferenceUtils instance;
    private SharedPreferences mSharedPreferences;

    /**
     * Private, so instances come only through init.
     */
    private HXPreferenceUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from HXSDKHelper.onInit at application start, before any getInstance.
     */
    public static synchronized void init(Context context) {
        instance = new HXPreferenceUtils(context);
    }

    public static HXPreferenceUtils getInstance() {
        return instance;
    }

    public boolean getBind() {
        // False when never set.
        return mSharedPreferences.getBoolean(KEY_BIND, false);
    }

    public void setBind(boolean bind) {
        // commit writes synchronously on the calling thread.
        mSharedPreferences.edit().putBoolean(KEY_BIND, bind).commit();
    }

    public void setIsDown(boolean isDown) {
        mSharedPreferences.edit().putBoolean(KEY_IS_DOWN, isDown).commit();
    }

    // Getters answer "" when nothing is stored: callers compare the values directly.
    public String getCurrentUserAccount() {
        return mSharedPreferences.getString(KEY_CURRENT_USER_ACCOUNT, "");
    }

    public void setCurrentUserAccount(String account) {
        mSharedPreferences.edit().putString(KEY_CURRENT_USER_ACCOUNT, account).commit();
    }

    public String getCurrentUserNick() {
        return mSharedPreferences.getString(KEY_CURRENT_USER_NICK, "");
    }

    public void setCurrentUserNick(String nick) {
        mSharedPreferences.edit().putString(KEY_CURRENT_USER_NICK, nick).commit();
    }

    public String getCurrentUserAvatar() {
        return mSharedPreferences.getString(KEY_CURRENT_USER_AVATAR, "");
    }

    public void setCurrentUserAvatar(String avatar) {
        mSharedPreferences.edit().putString(KEY_CURRENT_USER_AVATAR, avatar).commit();
    }

    /**
     * 退出登录时清除当前用户的账号、昵称和头像
     */
    public void removeCurrentUserInfo() {
        // Removes only these three keys; the bind and is_down flags stay.
        mSharedPreferences.edit().remove(KEY_CURRENT_USER_ACCOUNT).remove(KEY_CURRENT_USER_NICK)
                .remove(KEY_CURRENT_USER_AVATAR).commit();
    }
}
