package com.live.shuoqiudi.entity;

/**
 * A reply of the sports API: code "0" success, "1" token invalid; data is what Gson made of it (Map, List …).
 */
public class RespBase {
    public String code;
    public String msg;
    public Object data;
    public String token;

    @Override
    public String toString() {
        return "RespBase{" + "code=" + code + ", " + "msg=" + msg + ", " + "data=" + data + ", " + "token=" + token + "}";
    }
}
