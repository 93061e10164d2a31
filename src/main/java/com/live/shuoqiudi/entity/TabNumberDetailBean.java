/*
 * Holders for one company's odds history, filled by a JSON parser through getters and setters.
 * Each history entry pairs a list of figures with the time they were given, both as strings. The
 * list keeps the reply's order, and a missing list stays null.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

/** One company's odds history (match/detail/exponent/change): the figures and when they were given, newest first. */
public class TabNumberDetailBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<HistoryListBean> historyList;

        public List<HistoryListBean> getHistoryList() {
            return historyList;
        }

        public void setHistoryList(List<HistoryListBean> historyList) {
            this.historyList = historyList;
        }

        public static class HistoryListBean {
            /**
             * The figures stay strings, as the reply gives them, with no count enforced.
             */
            private List<String> odds;
            /**
             * The time is kept as sent; nothing here parses or orders it.
             */
            private String time;

            public List<String> getOdds() {
                return odds;
            }

            public void setOdds(List<String> odds) {
                this.odds = odds;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
