/*
 * Holders for the odds tab, filled by a JSON parser through private fields with getters and
 * setters. The four market lists share one row type, and the 1X2 maximum, minimum and average are
 * single rows of that same type. Nothing is computed here: every value, the figures included, is
 * the string the reply sent, and any list or row missing from the reply stays null.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

/** The football odds tab (match/detail/tabs, tabtype 6): each company's handicap, 1X2, goals and corners odds, initial and now. */
public class TabNumberBean {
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
        /**
         * Handicap, 1X2, goals and corners each keep a list of company rows in the reply's order.
         */
        private List<YazhiBean> yazhi;
        private List<YazhiBean> ouzhi;
        private List<YazhiBean> daxiao;
        private List<YazhiBean> jiaoqiu;
        /**
         * These three are one row each, not lists, and carry figures in the same initial and
         * realtime shape.
         */
        private YazhiBean ouzhi_max;
        private YazhiBean ouzhi_min;
        private YazhiBean ouzhi_avg;

        public List<YazhiBean> getYazhi() {
            return yazhi;
        }

        public void setYazhi(List<YazhiBean> yazhi) {
            this.yazhi = yazhi;
        }

        public List<YazhiBean> getOuzhi() {
            return ouzhi;
        }

        public void setOuzhi(List<YazhiBean> ouzhi) {
            this.ouzhi = ouzhi;
        }

        public List<YazhiBean> getDaxiao() {
            return daxiao;
        }

        public void setDaxiao(List<YazhiBean> daxiao) {
            this.daxiao = daxiao;
        }

        public List<YazhiBean> getJiaoqiu() {
            return jiaoqiu;
        }

        public void setJiaoqiu(List<YazhiBean> jiaoqiu) {
            this.jiaoqiu = jiaoqiu;
        }

        public YazhiBean getOuzhi_max() {
            return ouzhi_max;
        }

        public void setOuzhi_max(YazhiBean ouzhi_max) {
            this.ouzhi_max = ouzhi_max;
        }

        public YazhiBean getOuzhi_min() {
            return ouzhi_min;
        }

        public void setOuzhi_min(YazhiBean ouzhi_min) {
            this.ouzhi_min = ouzhi_min;
        }

        public YazhiBean getOuzhi_avg() {
            return ouzhi_avg;
        }

        public void setOuzhi_avg(YazhiBean ouzhi_avg) {
            this.ouzhi_avg = ouzhi_avg;
        }

        /** One company's odds: initial and now, three figures each (e.g. home, handicap, away); checked marks the chosen one. */
        public static class YazhiBean {
            private String company_id;
            private String company_name;
            /**
             * Initial and realtime figures are strings, not numbers; nothing here ensures a list
             * has three entries, so a caller checks the size before indexing.
             */
            private List<String> initial;
            private List<String> realtime;
            /**
             * This has a setter, so a screen can mark a row in place; when the reply lacks the key
             * the field keeps Java's default, false.
             */
            private boolean checked;

            public String getCompany_id() {
                return company_id;
            }

            public void setCompany_id(String company_id) {
                this.company_id = company_id;
            }

            public String getCompany_name() {
                return company_name;
            }

            public void setCompany_name(String company_name) {
                this.company_name = company_name;
            }

            public List<String> getInitial() {
                return initial;
            }

            public void setInitial(List<String> initial) {
                this.initial = initial;
            }

            public List<String> getRealtime() {
                return realtime;
            }

            public void setRealtime(List<String> realtime) {
                this.realtime = realtime;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
