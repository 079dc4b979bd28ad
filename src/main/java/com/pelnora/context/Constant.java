/*
 * Holds the fixed username string for the new-friend-request list entry.
 */
package com.pelnora.context;

public class Constant {
	// 新的好友请求
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
