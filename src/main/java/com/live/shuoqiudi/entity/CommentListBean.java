/*
 * A reply whose data is untyped, holding whatever the parser builds.
 */
package com.live.shuoqiudi.entity;

public class CommentListBean {
    public String code;
    public String msg;
    public Object data;
}
