/*
 * A reply carrying one setting as the string param_value.
 */
package com.live.shuoqiudi.entity;

public class LiveIsOpenBean {
    public String code;
    public String msg;
    public String param_value;
}
