package com.pelnora.message.mychat.domain;

/**
 * 好友申请与通知
 */
public class InviteMessage {
    private String from;
    // 申请理由，格式: 昵称-头像+附言
    private String reason;
    private InviteMesageStatus status;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    /**
     * The nickname in the reason, or the sender's id when there is none.
     */
    public String getNick() {
        // indexOf <= 0 covers both a missing dash and a leading dash, so an empty nickname falls
        // back to from. Example: "Tom-a.png+hi" gives "Tom", and "-a.png+hi" gives from.
        if (reason == null || reason.indexOf('-') <= 0) {
            return from;
        }
        return reason.substring(0, reason.indexOf('-'));
    }

    /**
     * The note after the last "+" of the reason.
     */
    public String getNote() {
        if (reason == null) {
            return "";
        }
        // With no "+", lastIndexOf is -1 and the whole reason comes back. Example: "Tom-a.png+hi"
        // gives "hi".
        return reason.substring(reason.lastIndexOf('+') + 1);
    }

    public enum InviteMesageStatus {
        /** 收到好友申请 */
        BEINVITEED,
        /** 已同意对方的申请 */
        AGREED,
        /** 对方同意了我的申请 */
        BEAGREED
    }
}
