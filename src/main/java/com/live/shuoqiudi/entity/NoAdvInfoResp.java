/*
 * Response with four public String fields, each null until assigned.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;

public class NoAdvInfoResp extends BaseVo {

    public String code;
    public String msg;
    public String adminName;
    public String adminId;
}
