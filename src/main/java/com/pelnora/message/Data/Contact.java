/*
 * Extends User with masterUsername, the local login name that this friend record is stored under.
 */
package com.pelnora.message.Data;

import com.pelnora.user.data.User;

/**
 * 好友：好友的用户信息，加上它属于哪个本机用户
 */
public class Contact extends User {
    private String masterUsername;

    public String getMasterUsername() {
        return masterUsername;
    }

    public void setMasterUsername(String masterUsername) {
        this.masterUsername = masterUsername;
    }
}
