/*
 * A reply whose data wraps a list of MatchEntry; both getters only return their fields, so either
 * result can be null.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class EntryMatchOther {
    public String code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<MatchEntry> dataList;

        public List<MatchEntry> getDataList() {
            return dataList;
        }
    }
}
