/*
 * Header item data that carries the pending friend-request count, fixed at construction.
 */
package com.alrerix.yyim.logic.contact.model;

/**
 * “新的朋友”项：未处理的好友请求数。
 */
public class FriendRequestHeaderItemValue extends HeaderItemValue {
    private final int unreadCount;

    public FriendRequestHeaderItemValue(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
