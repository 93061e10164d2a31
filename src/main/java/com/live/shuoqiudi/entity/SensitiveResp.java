/*
 * A reply holding a code, a message and a list of strings.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class SensitiveResp {
    public String code;
    public String msg;
    public List<String> data;
}
