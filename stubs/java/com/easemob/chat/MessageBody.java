/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: the content of a message.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
