/*
 * A reply whose data is a flat list of CatEntry categories.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class InformationCategoryResp {
    public String code;
    public String msg;
    public List<CatEntry> data;
}
