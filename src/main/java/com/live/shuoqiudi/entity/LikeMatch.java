/*
 * A match with id, type, both teams' names and logos, score and match time, all as sent.
 */
package com.live.shuoqiudi.entity;

import java.io.Serializable;

/**
 * A match like the one shown (its "likeMatchList").
 */
public class LikeMatch implements Serializable {
    /**
     * Only the team, logo and score fields have getters; id, type and matchtime are read directly
     * from the public fields.
     */
    public int id;
    public int type;
    public String hteam_logo;
    public String ateam_logo;
    public String hteam_name;
    public String ateam_name;
    public String score;
    public String matchtime;

    public String getHteam_logo() {
        return hteam_logo;
    }

    public String getAteam_logo() {
        return ateam_logo;
    }

    public String getHteam_name() {
        return hteam_name;
    }

    public String getAteam_name() {
        return ateam_name;
    }

    public String getScore() {
        return score;
    }
}
