package com.live.shuoqiudi.entity;

public class EntryMatchBasketballStatTeam {
    public String typeName;
    public int progressTotal;
    public int homeValue;
    public int awayValue;
}
