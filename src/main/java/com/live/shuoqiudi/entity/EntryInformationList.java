/*
 * A reply whose data is untyped, holding whatever the parser builds.
 */
package com.live.shuoqiudi.entity;

public class EntryInformationList {
    public String code;
    public String msg;
    public Object data;
}
