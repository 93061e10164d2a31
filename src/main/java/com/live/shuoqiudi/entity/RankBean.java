/*
 * A ranking reply: each row gives a team's position and points as strings, its teamId, teamName,
 * logo and a separate name field.
 */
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
        // shown with setText: text, not a resource id
        public String position;
        public String points;
        public String teamName;
        public int teamId;
        public String logo;
        public String name;
    }
}
