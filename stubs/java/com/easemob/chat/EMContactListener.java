/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: contact events of the logged-in user,
 * delivered on the main looper.
 */
package com.easemob.chat;

import java.util.List;

/**
 * Unlike the SDK's listener, this one has no onContactDeleted or onContactRefused.
 */
public interface EMContactListener {
    /** username asks to become a contact. */
    void onContactInvited(String username, String reason);

    /** username accepted this user's invitation. */
    void onContactAgreed(String username);

    void onContactAdded(List<String> usernames);
}
