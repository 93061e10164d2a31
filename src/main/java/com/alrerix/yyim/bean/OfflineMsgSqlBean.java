/*
 * Pairs an SQL string with its bindArgs array of values.
 */
package com.alrerix.yyim.bean;

/**
 * 离线消息转化
 */

public class OfflineMsgSqlBean {
    public String sql;
    public Object[] bindArgs;
}
