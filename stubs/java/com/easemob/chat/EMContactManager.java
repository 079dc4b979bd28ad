/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: contacts and friend invitations, kept in
 * EMStore. An invitation reaches the invitee's contact listener when the invitee is logged in.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        synchronized (EMStore.class) {
            EMStore.contactListener = listener;
            EMStore.deliver();
        }
    }

    /** Nothing in this stand-in blocks a user, so the list is always empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    public List<String> getContactUserNames() throws EaseMobException {
        synchronized (EMStore.class) {
            return new ArrayList<String>(EMStore.contactsOf(EMStore.user()));
        }
    }

    /**
     * This returns at once; the SDK's addContact is a blocking server call that must run off the
     * main thread.
     */
    public void addContact(String toAddUsername, final String reason) throws EaseMobException {
        synchronized (EMStore.class) {
            final String me = EMStore.user();
            EMStore.invitationsOf(toAddUsername).put(me, reason);
            EMStore.post(toAddUsername, new EMStore.Event() {
                @Override
                public void fire(EMContactListener listener) {
                    listener.onContactInvited(me, reason);
                }
            });
        }
    }

    /** Accepts username's invitation: both become contacts of each other. */
    public void acceptInvitation(final String username) throws EaseMobException {
        synchronized (EMStore.class) {
            final String me = EMStore.user();
            if (EMStore.invitationsOf(me).remove(username) == null) {
                throw new EaseMobException(EMStore.GENERAL_ERROR, "no invitation from " + username);
            }
            EMStore.contactsOf(me).add(username);
            EMStore.contactsOf(username).add(me);
            EMStore.post(username, new EMStore.Event() {
                @Override
                public void fire(EMContactListener listener) {
                    listener.onContactAgreed(me);
                    listener.onContactAdded(Collections.singletonList(me));
                }
            });
            EMStore.post(me, new EMStore.Event() {
                @Override
                public void fire(EMContactListener listener) {
                    listener.onContactAdded(Collections.singletonList(username));
                }
            });
        }
    }
}
