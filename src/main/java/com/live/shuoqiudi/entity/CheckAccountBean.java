/*
 * An account check reply: isReg and level are ints and levelName is the level's label; the getters
 * only return the public fields.
 */
package com.live.shuoqiudi.entity;

public class CheckAccountBean {
    public String code;
    public String msg;
    public int isReg;
    public int level;
    public String levelName;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsReg() {
        return isReg;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }
}
