package com.alrerix.yyim.logic.contact.model;

/**
 * 好友列表底部固定项（好友总数）的显示数据。
 */
public class FooterItemValue {
}
