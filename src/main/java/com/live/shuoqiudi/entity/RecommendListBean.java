package com.live.shuoqiudi.entity;

import java.util.ArrayList;

public class RecommendListBean {
    public String code;
    public String msg;
    public RecommendData data;

    public static class RecommendData {
        public ArrayList<RecommendBean> dataList;
    }

    public static class RecommendBean {
        public int forecastId;
        public int myMatchId;
        public String title;
        public String author;
    }
}
