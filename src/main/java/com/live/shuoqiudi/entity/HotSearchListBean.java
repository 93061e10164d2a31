/*
 * A reply listing hot searches, each holding only a content string.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class HotSearchListBean {
    public String code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String content;
    }
}
