/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: log-in state of this device.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** App start: without auto-login the user of the last run is no longer logged in. */
    public void init(Context context) {
        synchronized (EMStore.class) {
            if (!EMStore.autoLogin) {
                EMStore.currentUser = null;
            }
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        synchronized (EMStore.class) {
            EMStore.autoLogin = autoLogin;
        }
    }

    public boolean isLoggedIn() {
        synchronized (EMStore.class) {
            return EMStore.currentUser != null;
        }
    }
}
