/*
 * Lists stored invitation and application messages and lets the user clear them or open a chat.
 * onCreate loads every message from InviteMessgeDao into msgsList, which the adapter and both
 * click handlers share. It also zeroes the unread count of the NEW_FRIENDS_USERNAME contact entry.
 * The right title button asks for confirmation through the AlertDialog activity. A RESULT_OK reply
 * deletes each listed message from the database and empties the list. Tapping an agreed entry
 * opens ChatActivity with that message's sender.
 */
package com.pelnora.message.mychat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;
import com.pelnora.context.Constant;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.message.mychat.adapter.NewFriendsMsgAdapter;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;
import com.pelnora.message.mychat.db.InviteMessgeDao;
import com.pelnora.message.mychat.dialog.AlertDialog;
import com.pelnora.message.mychat.domain.InviteMessage;
import com.pelnora.message.mychat.manager.DemoHXSDKHelper;

import java.util.List;

/**
 * 申請与通知
 */
public class NewFriendsMsgActivity extends JBXBaseActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  private InviteMessgeDao messgeDao;
  private NewFriendsMsgAdapter adapter;
  private ListView listView;

  /**
   * Ties the confirmation dialog's result to the clear action in onActivityResult.
   */
  private final static int REQUEST_CODE_EMPTY_HISTORY = 2;
  private List<InviteMessage> msgsList;

  @InjectView(R.id.v_top)
  TopTitleView vTop;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_friends_msg);
    ButterKnife.inject(this);
    vTop.setTopTitleViewClickListener(this);

    listView = (ListView) findViewById(R.id.list);
    messgeDao = new InviteMessgeDao(this);
    msgsList = messgeDao.getMessagesList();
    adapter = new NewFriendsMsgAdapter(this, 1, msgsList, messgeDao);
    listView.setAdapter(adapter);
    // Opening this screen resets that entry's unread badge. The null check covers a contact list
    // without the entry.
    if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get(Constant.NEW_FRIENDS_USERNAME) != null){
      ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(Constant.NEW_FRIENDS_USERNAME).setUnreadMsgCount(0);
    }
    listView.setOnItemClickListener(this);
  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_left:
        finish();
        break;
      case R.id.bt_right:
        // Confirmation is only asked for when the list has something to clear.
        if (adapter.getCount() > 0) {
          String st = getResources().getString(R.string.Whether_to_empty_all_content);
          startActivityForResult(
              new Intent(NewFriendsMsgActivity.this, AlertDialog.class).putExtra("titleIsCancel",
                  true).putExtra("msg", st).putExtra("cancel", true), REQUEST_CODE_EMPTY_HISTORY);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 清空消息
    if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EMPTY_HISTORY) {
      for (int i = 0; i < msgsList.size(); i++) {
        // Rows are deleted by each message's sender value, one call per listed message.
        messgeDao.deleteMessage(msgsList.get(i).getFrom());
      }
      // Emptying the shared list keeps onItemClick's position lookups in step with the now empty
      // adapter.
      msgsList.clear();
      adapter = new NewFriendsMsgAdapter(this, 1, msgsList, messgeDao);
      listView.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // 进入聊天页面
    if(msgsList.get(position).getStatus().equals(InviteMessage.InviteMesageStatus.BEAGREED)){
      TextView name = (TextView)view.findViewById(R.id.name);
      startActivity(new Intent(NewFriendsMsgActivity.this, ChatActivity.class).putExtra("userId", msgsList.get(position).getFrom())
              .putExtra("username", name.getText().toString()));
    }

  }
}
