/*
 * Holds a search reply parsed from JSON: a code, a message and a list of hits, each with an id,
 * name, title and logo.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class SearchResListBean {
    public String code;
    public String msg;
    public SearchData data;

    public static class SearchData {
        public List<SearchDataBean> dataList;
    }

    public static class SearchDataBean {
        public int id;
        public String name;
        public String title;
        public String logo;
    }
}
