/*
 * Sends a friend request to the account typed by the signed-in user. An indicator click checks the
 * input and looks the account up through HXGetuserinfoProtocol. A hit passes the first returned
 * user id to add(), which checks the local contact list and blacklist. add() then sends the
 * request on a worker thread and posts the result back to the UI thread. The base-class loading
 * dialog (showDialog/dissmisDialog) covers the lookup, and each lookup callback dismisses it. A
 * separate ProgressDialog covers the send. When the lookup reports a token failure, the token is
 * refreshed and the same lookup runs again.
 */
package com.pelnora.message.mychat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.easemob.chat.EMContactManager;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.mychat.manager.DemoHXSDKHelper;
import com.pelnora.message.protocol.HXGetuserinfoProtocol;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;

import java.util.List;

public class AddContactActivity extends JBXBaseDialogActivity implements View.OnClickListener {
  private EditText editText;
  private InputMethodManager inputMethodManager;

  /**
   * Shown only while the friend request is sending; the worker's result runnables dismiss it on
   * the UI thread.
   */
  private ProgressDialog progressDialog;
  /**
   * Target user id from the lookup. onSuccess sets it just before calling add(), and the sending
   * thread reads it again.
   */
  private String toAddUsername;

  /**
   * Used only when the lookup reports a token failure; its listener runs the same lookup again.
   */
  private TokenHelper mTokenHelper;

  @InjectView(R.id.v_top)
  TopTitleView vTop;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_contact);
    ButterKnife.inject(this);
    // Must exist before any click can reach getuserinfo, whose onGetTokenFail uses it.
    mTokenHelper = new TokenHelper(this);
    // Title-bar clicks arrive in onClick, where the bt_left case closes the screen.
    vTop.setTopTitleViewClickListener(this);
    editText = (EditText) findViewById(R.id.edit_note);
    inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
  }

  /**
   * 点击事件
   */
  @Override
  @OnClick({ R.id.indicator })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.indicator:
        // The dialog is shown before validation, so every rejecting branch below has to dismiss it
        // itself.
        showDialog(getString(R.string.common_loading_add));
        String name = editText.getText().toString();
        if (TextUtils.isEmpty(name)) {
          dissmisDialog();
          ToastUtils.showToastShort(this, getString(R.string.Please_enter_a_username));
          return;
        } else if (HXPreferenceUtils.getInstance().getCurrentUserAccount().equals(name)) {
          dissmisDialog();
          ToastUtils.showToastShort(this, getString(R.string.not_add_myself));
          return;
        }if (editText.getText().toString().length() == 11) {
          HXGetuserinfoProtocol protocol = new HXGetuserinfoProtocol(this);
          getuserinfo(name, protocol);
        }else {
          dissmisDialog();
          ToastUtils.showToastShort(this, getString(R.string.error_phone_none));
        }

        break;
      case R.id.bt_left:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * 查询
   */
  private void getuserinfo(final String username, final HXGetuserinfoProtocol protocol) {
    // Looks up username with the stored token. On token failure the method calls itself again with
    // the same protocol, so each new token failure triggers another refresh and retry.
    protocol.getUserInfo(username, Configuration.getToken(this), new ResultCallback<List<User>>() {

      @Override public void onSuccess(List<User> data) {
        // Only the first returned user is used. An empty list shows no_user_info, the same as a
        // failed post.
        if (!TextUtils.isEmpty(data.toString())) {
          if (data.size() > 0) {
            // The request goes to the returned user id, not to the typed text.
            toAddUsername = data.get(0).getUserid();
            add();
          } else {
            dissmisDialog();
            ToastUtils.showToastShort(self, getString(R.string.no_user_info));
          }
        } else {
          dissmisDialog();
          ToastUtils.showToastShort(self, getString(R.string.no_user_info));
        }
      }

      @Override public void onFail(String text) {
        dissmisDialog();
        ToastUtils.showToastShort(AddContactActivity.this, text);
      }

      @Override public void onGetTokenFail() {
        dissmisDialog();
        // The dialog is already dismissed here, so a retry after the refresh runs without a
        // loading indicator.
        mTokenHelper.getToken(AddContactActivity.this);
        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
          @Override
          public void onGetTokenCallBack() {
            getuserinfo(username, protocol);
          }
        });
      }

      @Override public void onPostError() {
        dissmisDialog();
        ToastUtils.showToastShort(self, getString(R.string.no_user_info));
      }

      @Override public void onException(Exception e) {
        dissmisDialog();
        ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
      }
    });
  }

  /**
   * 添加contact
   */
  private void add() {
    // Contacts already in the local list stop here. A blacklisted one gets the hard-coded hint to
    // remove it from the blacklist; any other gets the already-friend message.
    if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(toAddUsername)) {
      //提示已在好友列表中(在黑名单列表里)，无需添加
      if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
        ToastUtils.showToastShort(this,
            "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");
        dissmisDialog();
        return;
      }
      dissmisDialog();
      ToastUtils.showToastShort(this, getString(R.string.This_user_is_already_your_friend));
      return;
    }

    // Replaces the loading dialog with a ProgressDialog for the send; outside touches cannot
    // dismiss it.
    dissmisDialog();
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();

    // The SDK call runs on its own thread. Both outcomes go back through runOnUiThread before
    // touching the dialog, showing a toast or finishing.
    new Thread(new Runnable() {
      public void run() {

        try {
          // 请求理由格式: 昵称-头像+附言
          String addFriendMsg = getResources().getString(R.string.Add_a_friend);
          String name = HXPreferenceUtils.getInstance().getCurrentUserNick();
          String headurl = HXPreferenceUtils.getInstance().getCurrentUserAvatar();
          // Falls back to the current user's own id as the displayed name when the current user
          // has no nickname.
          if (HXPreferenceUtils.getInstance().getCurrentUserNick().equals("")) {
            name = UserCache.getLoginUserId(self);
          }
          // Packs sender details as nick-avatar+message. For example, nick "n1", avatar "h.png"
          // and the request text give "n1-h.png+" followed by that text.
          String reason = name + "-" + headurl + "+" + addFriendMsg;
          Log.e("headurl=", headurl);
          EMContactManager.getInstance().addContact(toAddUsername, reason);
          runOnUiThread(new Runnable() {
            public void run() {
              progressDialog.dismiss();
              Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
              // The screen closes only after a successful send; on failure it stays open so the
              // user can try again.
              finish();
            }
          });
        } catch (final Exception e) {
          runOnUiThread(new Runnable() {
            public void run() {
              progressDialog.dismiss();
              // The failure toast joins the generic failure string and the exception's own
              // message.
              Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
          });
        }
      }
    }).start();
  }
}
