/*
 * One substitution: the incoming and outgoing players' logo, name, id, rating and shirt number,
 * plus isHome, shijian strings and itemViewType. in_id and out_id are Integer, so either can be
 * null.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class RespMatchDetailLineUpChange {
    public int itemViewType;
    public String in_logo;
    public String in_name;
    public Integer in_id;
    public String in_rating;
    public String in_shirt_number;
    public boolean isHome;
    public String out_logo;
    public String out_name;
    public String out_shirt_number;
    public String out_rating;
    public List<String> shijian;
    public Integer out_id;
}
