/*
 * A reply naming the API base url and the websocket url.
 */
package com.live.shuoqiudi.entity;

public class RespServerUrl {
    public String code;
    public String msg;
    public String api_url;
    public String ws_api_url;
}
