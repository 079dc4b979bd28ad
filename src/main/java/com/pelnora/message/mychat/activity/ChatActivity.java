/*
 * One-to-one text chat: opens the chat SDK conversation for the user id from the Intent, lists its
 * messages and sends typed text. After each successful send the list is rebuilt from the
 * conversation, so the new message appears with all the others. Messages from the other user align
 * left and all others align right.
 */
package com.pelnora.message.mychat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;

/**
 * 单聊。Extras: "userId" the chat id of the other user, "username" the name shown in the title.
 */
public class ChatActivity extends JBXBaseActivity implements View.OnClickListener {
  /**
   * Names the conversation and serves as the title when no username extra is given.
   */
  private String mToChatUserId;
  private EMConversation mConversation;
  private ListView mListView;
  private EditText mEtMessage;
  private MessageAdapter mAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    mToChatUserId = getIntent().getStringExtra("userId");
    String username = getIntent().getStringExtra("username");
    TopTitleView vTop = findView(R.id.v_top);
    vTop.setTopTitleViewClickListener(this);
    vTop.setTitle(TextUtils.isEmpty(username) ? mToChatUserId : username);
    mListView = findView(R.id.list);
    mEtMessage = findView(R.id.et_message);
    findViewAndClick(R.id.bt_send, this);
    mConversation = EMChatManager.getInstance().getConversation(mToChatUserId);
    mAdapter = new MessageAdapter();
    mListView.setAdapter(mAdapter);
    refresh();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_left:
        finish();
        break;
      case R.id.bt_send:
        sendText(mEtMessage.getText().toString());
        break;
      default:
        break;
    }
  }

  private void sendText(String content) {
    // Empty input sends nothing; text of only spaces is still sent, since only null or zero length
    // is checked.
    if (TextUtils.isEmpty(content)) {
      return;
    }
    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
    message.addBody(new TextMessageBody(content));
    message.setReceipt(mToChatUserId);
    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
      @Override public void onSuccess() {
        // The input is cleared only after success, so a failed send leaves the text in place to
        // try again.
        mEtMessage.setText("");
        refresh();
      }

      @Override public void onError(int code, String error) {
        // The SDK's error text is appended to the failure message.
        ToastUtils.showToastShort(self, getString(R.string.chat_send_failed) + error);
      }
    });
  }

  private void refresh() {
    // Reloads every message instead of appending one, then scrolls to the last row.
    mAdapter.clear();
    mAdapter.addAll(mConversation.getAllMessages());
    mListView.setSelection(mAdapter.getCount() - 1);
  }

  /**
   * 自己发的消息靠右，对方的靠左
   */
  private class MessageAdapter extends ArrayAdapter<EMMessage> {
    MessageAdapter() {
      // Resource 0 is never used because getView inflates its own layout.
      super(ChatActivity.this, 0);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, parent, false);
      }
      EMMessage message = getItem(position);
      // The item layout's root must be a TextView and every message must be a text message, or
      // these casts fail.
      TextView tvContent = (TextView) convertView;
      tvContent.setText(((TextMessageBody) message.getBody()).getMessage());
      tvContent.setGravity(mToChatUserId.equals(message.getFrom()) ? Gravity.LEFT : Gravity.RIGHT);
      return convertView;
    }
  }
}
