/*
 * One bench player: logo, name, rating, shirt number and an Integer id that can be null.
 */
package com.live.shuoqiudi.entity;

public class RespMatchDetailLineUpBackup {
    public String logo;
    public String name;
    public String rating;
    public String shirt_number;
    public Integer id;
}
