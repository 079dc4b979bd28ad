/*
 * Plain bean for one comment or reply on a post. It holds author fields, content and time,
 * optional replied-to user fields, and a status code. Every field has a getter and a setter with
 * no checks.
 */
package com.pelnora.near.data;

import com.base.network.okhttp.BaseEntity;

/**
 * 动态的一条评论或回复。status 和 msgID 只在本地使用
 */
public class CommentDetailInfo extends BaseEntity {

    private String itemid; // 评论id
    private String msgID; // 所属动态的id
    private String userid;
    private String username;
    private String name;
    private String logo;
    private String content;
    /**
     * This is in seconds, so multiply by 1000 before comparing it with System.currentTimeMillis or
     * building a Date.
     */
    private long addtime; // 秒
    // 被回复的人，replyuserid 为空表示不是回复
    private String replyuserid;
    /**
     * This field and the two below it matter only when replyuserid is set.
     */
    private String replyusername;
    private String replyname;
    private String replylogo;
    private int status; // 0 正常, 1 发送失败, 2 删除失败

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        // Expects seconds, not milliseconds.
        this.addtime = addtime;
    }

    public String getReplyuserid() {
        return replyuserid;
    }

    public void setReplyuserid(String replyuserid) {
        this.replyuserid = replyuserid;
    }

    public String getReplyusername() {
        return replyusername;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

    public String getReplyname() {
        return replyname;
    }

    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }

    public String getReplylogo() {
        return replylogo;
    }

    public void setReplylogo(String replylogo) {
        this.replylogo = replylogo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Use one of the three codes listed on the field.
        this.status = status;
    }
}
