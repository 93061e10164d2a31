/*
 * Response with public String code, msg and data, all starting null.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;

public class DownloadAppUrlResp extends BaseVo {
    public String code;
    public String msg;
    public String data;
}
