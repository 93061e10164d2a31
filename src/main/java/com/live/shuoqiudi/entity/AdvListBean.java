/*
 * A reply carrying a list of ad entries, each with a QR image, addresses for PC, H5, iOS and
 * Android, a title, content and a few int settings.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class AdvListBean {
    public String code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public int auth_time;
        public String img_qr;
        public String address_pc;
        public String address_h5;
        public String pid;
        public String updateTime;
        public int id;
        public String title;
        public String content;
        public String address_ios;
        public String address_android;
        public int is_auto_send;
    }
}
