/*
 * A reply giving the text and link to use when sharing the app.
 */
package com.live.shuoqiudi.entity;

public class RespAppShare {
    public String code;
    public String msg;
    public String share_txt;
    public String share_url;
}
