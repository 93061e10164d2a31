package com.live.shuoqiudi.entity;

/** A row of the basketball data tab's team profile: what it is (e.g. "胜率") and both teams' values. */
public class EntryMatchBasketballTeamProfile {
    public String typeName;
    public String homeValue;
    public String awayValue;

    public EntryMatchBasketballTeamProfile(String typeName, String homeValue, String awayValue) {
        this.typeName = typeName;
        this.homeValue = homeValue;
        this.awayValue = awayValue;
    }
}
