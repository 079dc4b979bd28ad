/*
 * Ties login and logout together. A successful login stores the user id and username in
 * Configuration, then writes the user to the database, which also refreshes UserCache. Logout
 * clears the cache, the selected city and the stored id, then posts a LogoutEvent on the default
 * EventBus. shwologoutDialog puts logout behind a confirmation dialog and also signs out of the
 * chat client before returning to JBXFirstActivity.
 */
package com.pelnora.user.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.network.okhttp.BaseEntity;
import com.base.ui.dialog.ConfirmDialog;
import com.easemob.chat.EMChatManager;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXApplication;
import com.pelnora.context.JBXFirstActivity;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

public class UserManager {

    /**
     * Configuration is written first so that a later UserCache.isLogined can restore this login
     * from the database. The existence check then updates a known id and inserts otherwise,
     * avoiding a second row for the same id.
     */
    public static void setLoginSuccess(Context context, User userInfo) {
        Configuration.setLoginUserId(context, userInfo.getUserid());
        Configuration.setLastLoginTel(context,userInfo.getUsername());
        UserDBManager manager = UserDBManager.getInstance();
        boolean isUserExist = manager.isUserExist(userInfo.getUserid());
        if (isUserExist) {
            manager.updateUser(userInfo);
        } else {
            manager.insertUser(userInfo);
        }

    }

    /**
     * The cache is cleared before the stored id; once both are gone, isLogined has no id to reload
     * from and returns false. LogoutEvent is posted only after all this state is cleared.
     */
    public static void logout(Context context) {
        UserCache.clearUesrCache();
        Configuration.setSelectCity(context, null);
        Configuration.clearLoginUserId(context);
        EventBus.getDefault().post(new LogoutEvent());

    }

    /**
     * Carries no data; subscribers react to its type alone.
     */
    public static class LogoutEvent extends BaseEntity {
    }
    public static void loginSlient(JBXApplication app,User user){

    }
public static void shwologoutDialog(final  Activity act){
    final ConfirmDialog mConfirmDialog = new ConfirmDialog(act);
    mConfirmDialog.setContent(act.getString(R.string.is_logout));
    mConfirmDialog.show();
    mConfirmDialog.setTitle("");
    // On confirm, logout runs before the chat sign-out. A FINISH_PAGE broadcast then goes to any
    // registered receivers, and this activity finishes after starting JBXFirstActivity.
    mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismiss();
            UserManager.logout(act);
            //环信退出登录
            EMChatManager.getInstance().logout();
            HXPreferenceUtils.getInstance().removeCurrentUserInfo();
            act.setResult(Activity.RESULT_OK);
            Intent finishIntent = new Intent();
            finishIntent.setAction("FINISH_PAGE");
            act.sendBroadcast(finishIntent);
            Intent intent = new Intent(act, JBXFirstActivity.class);
            act.startActivity(intent);
            act.finish();
        }
    });
    mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismiss();
        }
    });

}
}
