/*
 * One injured player: name, logo, a nullable id, shirt number, position, reason, isHome and
 * itemViewType.
 */
package com.live.shuoqiudi.entity;

public class RespMatchDetailLineUpInjured {
    public int itemViewType;
    public String logo;
    public String name;
    public Integer id;
    public String reason;
    public String shirt_number;
    public boolean isHome;
    public String position;
}
