/*
 * Picks one new member by account and returns it to the activity that started this screen for a
 * result. An indicator click checks the typed account: it must be non-empty, not the signed-in
 * user, and exactly 11 characters long. The account is then looked up through
 * HXGetuserinfoProtocol. The first matching user's id goes back as a one-element String array
 * under the "newmembers" extra with RESULT_OK, and the screen closes. Other failures only show
 * toasts, and no loading dialog covers the lookup. A token failure triggers a refresh whose
 * callback retries the same lookup.
 */
package com.pelnora.message.mychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.protocol.HXGetuserinfoProtocol;
import com.pelnora.user.data.User;

import java.util.ArrayList;
import java.util.List;

public class InviteMoActivity extends JBXBaseActivity implements View.OnClickListener {
  private EditText editText;
  private InputMethodManager inputMethodManager;
  /**
   * Used only when the lookup reports a token failure; its listener repeats the lookup with the
   * same arguments.
   */
  private TokenHelper mTokenHelper;

  @InjectView(R.id.v_top)
  TopTitleView vTop;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite_mo);
    ButterKnife.inject(this);
    mTokenHelper = new TokenHelper(this);
    vTop.setTopTitleViewClickListener(this);
    editText = (EditText) findViewById(R.id.edit_note);
    inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
  }

  /**
   * 查询
   */
  private void getuserinfo(final String username, final HXGetuserinfoProtocol protocol) {
    // Same lookup as on the add-contact screen, but each outcome only shows a toast or returns a
    // result; nothing here dismisses a dialog.
    protocol.getUserInfo(username, Configuration.getToken(this), new ResultCallback<List<User>>() {

      @Override public void onSuccess(List<User> data) {
        if (!TextUtils.isEmpty(data.toString())) {
          if (data.size() > 0) {
            String id = data.get(0).getUserid();
            // The extra is a String[] made from the helper's list. For example, id "u1" gives
            // {"u1"}. finish then delivers it to the caller.
            setResult(RESULT_OK, new Intent().putExtra("newmembers",
                getToBeAddMembers(id).toArray(new String[0])));
            finish();
          } else {
            ToastUtils.showToastShort(self, getString(R.string.no_user_info));
          }
        } else {
          ToastUtils.showToastShort(self, getString(R.string.no_user_info));
        }
      }

      @Override public void onFail(String text) {
        ToastUtils.showToastShort(InviteMoActivity.this, text);
      }

      // Unlike the other failures, this one retries instead of reporting. Each further token
      // failure repeats the refresh.
      @Override public void onGetTokenFail() {
        mTokenHelper.getToken(InviteMoActivity.this);
        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
          @Override
          public void onGetTokenCallBack() {
            getuserinfo(username, protocol);
          }
        });

      }

      @Override public void onPostError() {
        ToastUtils.showToastShort(self, getString(R.string.no_user_info));
      }

      @Override public void onException(Exception e) {
        ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
      }
    });
  }

  /**
   * 点击事件
   */
  @Override
  @OnClick({ R.id.indicator })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.indicator:
        String name = editText.getText().toString();
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showToastShort(this, getString(R.string.add_contact_hint));
          return;
        } else if (HXPreferenceUtils.getInstance().getCurrentUserAccount().equals(name)) {
          ToastUtils.showToastShort(this, getString(R.string.not_add_myself));
          return;
        }if (editText.getText().toString().length() == 11) {
          HXGetuserinfoProtocol protocol = new HXGetuserinfoProtocol(this);
          getuserinfo(name, protocol);
        }else {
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
   * Wraps the single id in a new mutable list, which the success path turns into the array it
   * returns.
   */
  private List<String> getToBeAddMembers(String userid) {
    List<String> memberList = new ArrayList<String>();
    memberList.add(userid);
    return memberList;
  }
}
