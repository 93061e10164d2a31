/*
 * One starter: float x and y, shijian strings, logo, name, shirt number, rating and an int id.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class RespMatchDetailLineUpPlayer {
    public float x;
    public float y;
    public List<String> shijian;
    public String logo;
    public String name;
    public String shirt_number;
    public String rating;
    public int id;
}
