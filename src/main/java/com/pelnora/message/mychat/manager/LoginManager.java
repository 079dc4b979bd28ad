/*
 * Logs a user into the chat service with one fixed password and handles the outcome in the SDK
 * callback. On success it stores the chat id and password in the shared helper and, when one is
 * given, the phone number in chat preferences. On failure it shows a toast.
 */
package com.pelnora.message.mychat.manager;

import android.app.Activity;

import com.base.util.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelnora.android.R;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;

/**
 * 登录聊天服务器。The app's one chat log-in: UserManager has none (its loginSlient is empty).
 */
public class LoginManager {
    /**
     * 聊天账号的密码，注册时(createAccountOnServer)用的也是它
     */
    private static final String HX_PASSWORD = "123456";

    /**
     * @param hxUserName 聊天账号，即用户 id
     * @param account    手机号；null 时不改已存的账号
     */
    public static void hxLogin(final Activity act, final String hxUserName, final String account) {
        // The outcome comes only through the callback, so the helper may not hold the id yet when
        // this call returns.
        EMChatManager.getInstance().login(hxUserName, HX_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                HXSDKHelper.getInstance().setHXId(hxUserName);
                HXSDKHelper.getInstance().setPassword(HX_PASSWORD);
                // A null account leaves any earlier saved account in place.
                if (account != null) {
                    HXPreferenceUtils.getInstance().setCurrentUserAccount(account);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error code is ignored, and the SDK message is appended directly to the
                // localized prefix with no separator.
                ToastUtils.showToastShort(act, act.getString(R.string.chat_login_failed) + message);
            }
        });
    }
}
