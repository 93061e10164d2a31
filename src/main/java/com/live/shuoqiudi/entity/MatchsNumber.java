/*
 * A reply listing, for each matchdate string, the number of matches on that date as totalmatch.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class MatchsNumber {
    public String code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String matchdate;
        public int totalmatch;

        public String getMatchdate() {
            return matchdate;
        }

        public int getTotalmatch() {
            return totalmatch;
        }
    }
}
