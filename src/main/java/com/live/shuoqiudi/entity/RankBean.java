package com.live.shuoqiudi.entity;

import java.util.List;

public class RankBean {
    public String code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public int position;
        public int points;
        public String teamName;
        public int teamId;
        public String logo;
        public String name;
    }
}
