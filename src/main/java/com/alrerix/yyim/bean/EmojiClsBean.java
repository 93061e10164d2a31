/*
 * Plain holder with public id, key and selectKey strings.
 */
package com.alrerix.yyim.bean;

public class EmojiClsBean {
    public String id;
    public String key;
    public String selectKey;
}
