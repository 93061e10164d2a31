/*
 * Login result with public code, msg and userInfo strings, and a RosterElementEntity2 reached only
 * through its getter and setter.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;
import com.alrerix.yyim.bean.RosterElementEntity2;

public class ImLoginBean extends BaseVo {
    public String code;
    public String msg;
    public String userInfo;
    private RosterElementEntity2 imLoginUserInfo;

    public RosterElementEntity2 getImLoginUserInfo() {
        return imLoginUserInfo;
    }

    public void setImLoginUserInfo(RosterElementEntity2 imLoginUserInfo) {
        this.imLoginUserInfo = imLoginUserInfo;
    }
}
