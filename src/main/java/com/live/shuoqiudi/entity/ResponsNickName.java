/*
 * A nickname reply; toString prints code, msg and name.
 */
package com.live.shuoqiudi.entity;

public class ResponsNickName {
    public String code;
    public String msg;
    public String name;

    @Override
    public String toString() {
        return "ResponsNickName{" + "code=" + code + ", " + "msg=" + msg + ", " + "name=" + name + "}";
    }
}
