package com.alrerix.yyim.logic.contact.model;

/**
 * 好友列表顶部固定项（好友请求、添加好友、群聊）的显示数据。
 */
public class HeaderItemValue {
}
