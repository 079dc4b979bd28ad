/*
 * Holds a chat contact's username, fixed at construction, and an unread message count.
 */
package com.pelnora.message.mychat.domain;

/**
 * 聊天好友
 */
public class User {
    private String username;
    private int unreadMsgCount;

    public User(String username) {
        this.username = username;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
