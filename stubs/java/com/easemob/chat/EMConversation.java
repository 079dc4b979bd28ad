/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: the messages between the logged-in user
 * and one other user, read from EMStore.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String owner;
    private final String username;

    EMConversation(String owner, String username) {
        this.owner = owner;
        this.username = username;
    }

    /** Oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (EMStore.class) {
            return new ArrayList<EMMessage>(EMStore.messagesBetween(owner, username));
        }
    }
}
