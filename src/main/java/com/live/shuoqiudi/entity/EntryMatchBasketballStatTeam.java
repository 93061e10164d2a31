/*
 * A team-stat comparison row holding a label, a progressTotal and each team's int value.
 */
package com.live.shuoqiudi.entity;

public class EntryMatchBasketballStatTeam {
    public String typeName;
    public int progressTotal;
    public int homeValue;
    public int awayValue;

    /**
     * Leaves every field at its default, a null label and zeros; the other constructor sets all
     * four fields.
     */
    public EntryMatchBasketballStatTeam() {
    }

    public EntryMatchBasketballStatTeam(String typeName, int progressTotal, int homeValue, int awayValue) {
        this.typeName = typeName;
        this.progressTotal = progressTotal;
        this.homeValue = homeValue;
        this.awayValue = awayValue;
    }
}
