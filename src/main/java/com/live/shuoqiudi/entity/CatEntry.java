package com.live.shuoqiudi.entity;

import java.io.Serializable;

/**
 * A category (league) of a sport.
 */
public class CatEntry implements Serializable {
    public int id;
    public String name;
    public int type;
    public int ishot;
}
