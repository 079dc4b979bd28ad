/*
 * Extends the chat helper with a contact lookup that builds a new username-to-User map from the
 * SDK's contact names on every call, with nothing cached between calls.
 */
package com.pelnora.message.mychat.manager;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;
import com.pelnora.message.mychat.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用的聊天帮助类
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    /**
     * 当前用户的好友，按用户名；每次从聊天服务器的好友名单取，取不到时为空
     */
    public Map<String, User> getContactList() {
        Map<String, User> contactList = new HashMap<String, User>();
        try {
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            for (String username : usernames) {
                // Each User starts with an unread count of zero, and a repeated name would leave a
                // single entry.
                contactList.put(username, new User(username));
            }
        } catch (EaseMobException e) {
            // The error is only logged, so callers never see an exception from this method.
            e.printStackTrace();
        }
        return contactList;
    }
}
