/*
 * Applies to join a public group whose id the user types. An indicator click requires non-empty
 * input, shows the loading dialog and asks the server asynchronously for all public groups. The
 * returned list is scanned for a group id equal to the trimmed input. A match leads addGroup to
 * send a join application whose reason carries the user's nick and avatar. With no match a
 * no_group_info toast appears.
 */
package com.pelnora.message.mychat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;

import java.util.List;

public class AddGroupActivity extends JBXBaseDialogActivity implements View.OnClickListener {
  private EditText editText;
  private InputMethodManager inputMethodManager;

  @InjectView(R.id.v_top)
  TopTitleView vTop;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_group);
    ButterKnife.inject(this);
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
        String name = editText.getText().toString();
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showToastShort(self, getResources().getString(R.string.Please_enter_a_group));
          return;
        }
        // The dialog is shown only after validation, so the empty-input branch above needs no
        // dismiss.
        showDialog(getString(R.string.common_loading_add));
        searchGroup();
        break;
      case R.id.bt_left:
        finish();
        break;
      default:
        break;
    }
  }

  private void searchGroup() {
    EMGroupManager.getInstance().asyncGetAllPublicGroupsFromServer(new EMValueCallBack<List<EMGroupInfo>>() {
      @Override public void onSuccess(List<EMGroupInfo> value) {
        dissmisDialog();
        // The loop stops at the first match. The not-found toast fires only on the last index
        // without a match, so an empty list shows no message at all.
        for (int i = 0; i < value.size(); i++) {
          if (editText.getText().toString().trim().equals(value.get(i).getGroupId())) {
            // addGroup reads the group id again from the input field, not from the matched list
            // entry.
            addGroup();
            break;
          }
          if (i == (value.size() - 1)) {
            ToastUtils.showToastShort(AddGroupActivity.this,
                AddGroupActivity.this.getResources().getString(R.string.no_group_info));
          }
        }
      }

      // A server error only dismisses the dialog; the user sees no message.
      @Override public void onError(int error, String errorMsg) {
        dissmisDialog();
      }
    });
  }

  private void addGroup() {
    try {
      // 申请理由格式: 昵称-头像+附言
      String reason = HXPreferenceUtils.getInstance().getCurrentUserNick()
          + "-"
          + HXPreferenceUtils.getInstance().getCurrentUserAvatar()
          + "+求加入这个群";
      // Trimmed like the search input, so the id sent is the one that matched. Both success and
      // failure post their toast through runOnUiThread.
      EMGroupManager.getInstance().applyJoinToGroup(editText.getText().toString().trim(), reason);
      runOnUiThread(new Runnable() {
        public void run() {
          ToastUtils.showToastShort(AddGroupActivity.this, getResources().getString(R.string.send_successful));
          finish();
        }
      });
    } catch (final EaseMobException e) {
      runOnUiThread(new Runnable() {
        public void run() {
          ToastUtils.showToastShort(AddGroupActivity.this, getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage());
        }
      });
    }
  }
}
