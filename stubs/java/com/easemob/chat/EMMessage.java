/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: one chat message.
 */
package com.easemob.chat;

public class EMMessage {
    public enum Type {
        TXT
    }

    private final String from;
    private String to;
    private MessageBody body;

    private EMMessage(String from) {
        this.from = from;
    }

    /** A message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser());
    }

    public void setReceipt(String username) {
        to = username;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
