/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: one entry of the public group list.
 */
package com.easemob.chat;

/**
 * Unlike the SDK's EMGroupInfo, this one has no getGroupName.
 */
public class EMGroupInfo {
    private final String groupId;

    public EMGroupInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
