/*
 * A reply whose data wraps the list of second-level categories as CatEntry items.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class CatListResp {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public List<CatEntry> twoCategoryList;
    }
}
