/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: the in-memory "server" that the managers
 * of this package work on, together with the device state (who is logged in, the contact
 * listener). It is static, so every log-in in the process sees the same accounts, contacts,
 * groups and messages; events for a user who is not logged in wait until that user logs in.
 * Every access holds the lock EMStore.class. The public methods are hooks for tests and runs.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EMStore {
    // error codes, with the meaning the app gives them
    static final int GENERAL_ERROR = -1;
    static final int USER_ALREADY_EXISTS = -1015;
    static final int ILLEGAL_USER_NAME = -1025;

    static final Map<String, String> accounts = new HashMap<String, String>();
    static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    // invitee -> (inviter -> reason)
    static final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    // group id -> (applicant -> reason)
    static final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();
    // "a|b" -> messages between a and b
    static final Map<String, List<EMMessage>> messages = new HashMap<String, List<EMMessage>>();
    private static final Map<String, List<Event>> events = new HashMap<String, List<Event>>();

    static String currentUser;
    static boolean autoLogin;
    static EMContactListener contactListener;

    interface Event {
        void fire(EMContactListener listener);
    }

    private EMStore() {
    }

    /** Test hook: forgets every account, contact, group and message and logs out. */
    public static synchronized void reset() {
        accounts.clear();
        contacts.clear();
        invitations.clear();
        groups.clear();
        messages.clear();
        events.clear();
        currentUser = null;
    }

    /** Test hook: puts a public group into the store (groups are made on the server side). */
    public static synchronized void addPublicGroup(String groupId) {
        if (!groups.containsKey(groupId)) {
            groups.put(groupId, new LinkedHashMap<String, String>());
        }
    }

    /** Test hook: the join applications of a group, applicant -> reason. */
    public static synchronized Map<String, String> getGroupApplications(String groupId) {
        return new LinkedHashMap<String, String>(groups.get(groupId));
    }

    /** The logged-in user, for calls that need one. */
    static String user() throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException(GENERAL_ERROR, "not logged in");
        }
        return currentUser;
    }

    static Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new HashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    static Map<String, String> invitationsOf(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    static List<EMMessage> messagesBetween(String a, String b) {
        String key = String.valueOf(a).compareTo(String.valueOf(b)) < 0 ? a + "|" + b : b + "|" + a;
        List<EMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            messages.put(key, list);
        }
        return list;
    }

    /** Queues an event for a user; it reaches the listener once that user is logged in here. */
    static void post(String user, Event event) {
        List<Event> list = events.get(user);
        if (list == null) {
            list = new ArrayList<Event>();
            events.put(user, list);
        }
        list.add(event);
        deliver();
    }

    static void deliver() {
        if (currentUser == null || contactListener == null || !events.containsKey(currentUser)) {
            return;
        }
        final EMContactListener listener = contactListener;
        for (final Event event : events.remove(currentUser)) {
            post(new Runnable() {
                @Override
                public void run() {
                    event.fire(listener);
                }
            });
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Delivers a result on the main looper: code 0 is success. */
    static void callBack(final EMCallBack callBack, final int code, final String message) {
        // The result arrives on the main looper here, but the SDK calls EMCallBack on its own
        // worker thread. Callback code that touches views without switching to the UI thread works
        // with this stub but not with the SDK.
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, message);
                }
            }
        });
    }
}
