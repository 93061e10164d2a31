/*
 * Plain holders that a JSON parser fills for the basketball data tab; each getter returns its
 * field as it is, so a part missing from the reply stays null and callers must check before
 * reading into it.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

/** The basketball data tab (match/detail/tabs, type 2, tabtype 3): past meetings and both teams' recent matches (rows of
 *  strings), the teams' averages to compare and their profiles. */
public class TabBasketballDataBean {
    public String code;
    public DataBean data;

    public String getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        public ResultBean result;
        /**
         * Both sides use the same eight figures, so a screen can set home and away values next to
         * each other field by field.
         */
        public CompareBean home_compare, away_compare;
        public RankBean home_rank, away_rank;

        public ResultBean getResult() { return result; }
        public CompareBean getHome_compare() { return home_compare; }
        public CompareBean getAway_compare() { return away_compare; }
        public RankBean getHome_rank() { return home_rank; }
        public RankBean getAway_rank() { return away_rank; }
    }

    public static class ResultBean {
        /**
         * Each inner list is one match row of strings; nothing here names the columns, so their
         * order is whatever the reply sends, and a row may be shorter than a caller expects.
         */
        public List<List<String>> vs, home, away;

        public List<List<String>> getVs() { return vs; }
        public List<List<String>> getHome() { return home; }
        public List<List<String>> getAway() { return away; }
    }

    public static class CompareBean {
        /**
         * Every figure is a string as the reply gives it; a caller parses it before comparing or
         * drawing bars.
         */
        public String defen, lanban, zhugong, gaimao, qiangduan, toulan, sanfen, faqiu;

        public String getDefen() { return defen; }
        public String getLanban() { return lanban; }
        public String getZhugong() { return zhugong; }
        public String getGaimao() { return gaimao; }
        public String getQiangduan() { return qiangduan; }
        public String getToulan() { return toulan; }
        public String getSanfen() { return sanfen; }
        public String getFaqiu() { return faqiu; }
    }

    public static class RankBean {
        /**
         * Record, rank, win rate and form fields are strings too, and nothing here checks their
         * format.
         */
        public String win, lost, paiming, shenglv, jinqi_zhanji, jin10_zhanji, zhuchang_zhanji, kechang_zhanji;

        public String getWin() { return win; }
        public String getLost() { return lost; }
        public String getPaiming() { return paiming; }
        public String getShenglv() { return shenglv; }
        public String getJinqi_zhanji() { return jinqi_zhanji; }
        public String getJin10_zhanji() { return jin10_zhanji; }
        public String getZhuchang_zhanji() { return zhuchang_zhanji; }
        public String getKechang_zhanji() { return kechang_zhanji; }
    }
}
