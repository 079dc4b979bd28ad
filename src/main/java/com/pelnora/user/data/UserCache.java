/*
 * Keeps the logged-in User in a static field shared across the process. When the cached id is
 * empty but Configuration still holds a stored login id, it reloads that user from the user
 * database. Callers read through getLoginUser, which falls back to a separate blank User when
 * nobody is logged in. UserDBManager refreshes the cache after each successful write, and
 * clearUesrCache resets it on logout.
 */
package com.pelnora.user.data;

import android.content.Context;
import android.text.TextUtils;

import com.pelnora.context.Configuration;

public class UserCache {


    private volatile static User user = new User();
    private volatile static User emptyUser = new User();
    private static Object lock = new Object();


    public synchronized static User getLoginUser(Context context) {
        synchronized (lock) {
            if (isLogined(context)) {
                return user;
            }
        }
        return emptyUser;
    }

    public static String getLoginUserId(Context context) {
        return getLoginUser(context).getUserid();
    }

    public static String getLoginUserName(Context context) {
        return getLoginUser(context).getUsername();
    }

    /**
     * Replaces the cached user only when the given user has a non-empty id, so a record without an
     * id never displaces the current login.
     */
    static synchronized void updateUser(User userInfo) {
        if(!TextUtils.isEmpty(userInfo.getUserid()) && userInfo.getUserid().equals(userInfo.getUserid())){
            user = userInfo;
        }

    }

    private static User buildEmptyUser() {
        User user = new User();
        user.setUserid("");
        return user;
    }

    public static synchronized void clearUesrCache() {
        user = buildEmptyUser();
    }

    /**
     * 用户账户是否已登录
     */
    public static synchronized boolean isLogined(Context context) {
        boolean islogined = true;

        synchronized (lock) {
            if (user == null || TextUtils.isEmpty(user.getUserid())) {
                String userid = Configuration.getLoginUserId(context);
                if (!TextUtils.isEmpty(userid)) {
                    User userInfo = UserDBManager.getInstance().queryLoginUser(userid);
                    if (userInfo != null) {
                        user = userInfo;
                        return islogined;
                    }
                }
                islogined = false;
            }
        }
        return islogined;
    }
}
