/*
 * A reply listing sort options, each a name and an int type; only DataBean has setters, so entries
 * can be built or changed in code as well as parsed.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class EntryOtherSort {
    public String code;
    public String msg;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String name;
        public int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
