package com.live.shuoqiudi.entity;

import java.util.List;

public class RecommendListBean {
    public String code;
    public String msg;
    public RecommendData data;

    public static class RecommendData {
        public List<RecommendBean> dataList;
    }

    public static class RecommendBean {
        public int forecastId;
        public int myMatchId;
        public String title;
        public String author;
    }
}
