package com.live.shuoqiudi.entity;

import java.util.List;

/**
 * The videos' tags (code "200" is success).
 */
public class VideoTabDataBean {
    public String code;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String tagName;
    }
}
