/*
 * Lists the friend requests and notices stored in InviteMessgeDao, and rows still pending get an
 * agree button. Agreeing calls the chat SDK, then records AGREED both in the row object and in the
 * table and redraws the list. Rows are recycled, so getView sets every view state in each branch.
 */
package com.pelnora.message.mychat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.base.util.ToastUtils;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.pelnora.android.R;
import com.pelnora.message.mychat.db.InviteMessgeDao;
import com.pelnora.message.mychat.domain.InviteMessage;
import com.pelnora.message.mychat.domain.InviteMessage.InviteMesageStatus;

import java.util.List;

/**
 * 申请与通知列表；收到的申请可以同意
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
    /**
     * Supplied by the caller; it stores the new status after a request is accepted.
     */
    private InviteMessgeDao messgeDao;

    public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects,
                                InviteMessgeDao messgeDao) {
        super(context, textViewResourceId, objects);
        this.messgeDao = messgeDao;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_invite_msg, parent, false);
        }
        final InviteMessage msg = getItem(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.name);
        TextView tvMessage = (TextView) convertView.findViewById(R.id.message);
        Button btAgree = (Button) convertView.findViewById(R.id.bt_agree);
        tvName.setText(msg.getNick());
        // Reset first because a recycled row may have had the button hidden.
        btAgree.setVisibility(View.VISIBLE);
        // A request this user sent that the other user accepted gets no button.
        if (msg.getStatus() == InviteMesageStatus.BEAGREED) {
            tvMessage.setText(R.string.chat_be_agreed);
            btAgree.setVisibility(View.GONE);
        } else if (msg.getStatus() == InviteMesageStatus.AGREED) {
            tvMessage.setText(msg.getNote());
            // Already agreed: the button stays but is disabled, so a listener left over from a
            // recycled row cannot fire.
            btAgree.setText(R.string.chat_agreed);
            btAgree.setEnabled(false);
        } else {
            tvMessage.setText(msg.getNote());
            btAgree.setText(R.string.chat_agree);
            // Any other status, such as a received request, can still be agreed to.
            btAgree.setEnabled(true);
            btAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptInvitation(msg);
                }
            });
        }
        return convertView;
    }

    /**
     * 同意好友申请：双方成为好友
     */
    private void acceptInvitation(InviteMessage msg) {
        try {
            // The server call comes first; if it throws, neither the row nor the table changes and
            // a toast shows the SDK message.
            EMContactManager.getInstance().acceptInvitation(msg.getFrom());
            msg.setStatus(InviteMesageStatus.AGREED);
            messgeDao.updateStatus(msg.getFrom(), InviteMesageStatus.AGREED);
            notifyDataSetChanged();
        } catch (EaseMobException e) {
            ToastUtils.showToastShort(getContext(), getContext().getString(R.string.chat_agree_failed) + e.getMessage());
        }
    }
}
