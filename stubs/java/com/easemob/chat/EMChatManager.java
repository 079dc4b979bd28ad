/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: accounts, log-in and one-to-one text
 * messages, kept in EMStore.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

/**
 * Works on accounts, log-ins and messages in process memory under the EMStore lock, where the real
 * SDK goes to its chat server; only the callbacks come later, posted to the main looper.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        synchronized (EMStore.class) {
            if (username == null || !username.matches("[A-Za-z0-9_.-]+")) {
                throw new EaseMobException(EMStore.ILLEGAL_USER_NAME, "illegal user name");
            }
            if (EMStore.accounts.containsKey(username)) {
                throw new EaseMobException(EMStore.USER_ALREADY_EXISTS, "user already exists");
            }
            EMStore.accounts.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callBack) {
        synchronized (EMStore.class) {
            if (password == null || !password.equals(EMStore.accounts.get(username))) {
                EMStore.callBack(callBack, EMStore.GENERAL_ERROR, "invalid user name or password");
            } else {
                EMStore.currentUser = username;
                EMStore.callBack(callBack, 0, null);
                EMStore.deliver();
            }
        }
    }

    public void logout() {
        synchronized (EMStore.class) {
            EMStore.currentUser = null;
        }
    }

    public String getCurrentUser() {
        synchronized (EMStore.class) {
            return EMStore.currentUser;
        }
    }

    /** The logged-in user's conversation with username. */
    public EMConversation getConversation(String username) {
        return new EMConversation(getCurrentUser(), username);
    }

    public void sendMessage(EMMessage message, EMCallBack callBack) {
        synchronized (EMStore.class) {
            if (message.getFrom() == null || !message.getFrom().equals(EMStore.currentUser)) {
                EMStore.callBack(callBack, EMStore.GENERAL_ERROR, "not logged in");
            } else {
                EMStore.messagesBetween(message.getFrom(), message.getTo()).add(message);
                EMStore.callBack(callBack, 0, null);
            }
        }
    }
}
