/*
 * Carries a bed's control state as nine independent flags, an up, down and stop value for each of
 * the bed, chest and leg sections, on top of the six common values passed to CommonThemeSystem.
 * Nothing ties one section's flags together, so up, down and stop may all be true or all false at
 * once, and any meaning of such a combination is left to the caller.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class BedObj extends CommonThemeSystem{
  
    boolean bedUp,bedDown,bedStop,chestUp,chestDown,chestStop,legUp,legDown,legStop;
    
    /**
     * Every flag starts false, the Java default, and the inherited values come from
     * CommonThemeSystem's no-argument constructor.
     */
    public BedObj() {  }

    /**
     * Passes the first six arguments to the CommonThemeSystem constructor in the same order, then
     * sets the nine flags.
     */
    public BedObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, boolean bedUp, boolean bedDown, boolean bedStop, boolean chestUp, boolean chestDown, boolean chestStop, boolean legUp, boolean legDown, boolean legStop) {
        super(uid, typeid, index, name, pageid, time_stamp);
        this.bedUp = bedUp;
        this.bedDown = bedDown;
        this.bedStop = bedStop;
        this.chestUp = chestUp;
        this.chestDown = chestDown;
        this.chestStop = chestStop;
        this.legUp = legUp;
        this.legDown = legDown;
        this.legStop = legStop;
    }

    public boolean isBedUp() {
        return bedUp;
    }

    public void setBedUp(boolean bedUp) {
        this.bedUp = bedUp;
    }

    public boolean isBedDown() {
        return bedDown;
    }

    public void setBedDown(boolean bedDown) {
        this.bedDown = bedDown;
    }

    public boolean isBedStop() {
        return bedStop;
    }

    public void setBedStop(boolean bedStop) {
        this.bedStop = bedStop;
    }

    public boolean isChestUp() {
        return chestUp;
    }

    public void setChestUp(boolean chestUp) {
        this.chestUp = chestUp;
    }

    public boolean isChestDown() {
        return chestDown;
    }

    public void setChestDown(boolean chestDown) {
        this.chestDown = chestDown;
    }

    public boolean isChestStop() {
        return chestStop;
    }

    public void setChestStop(boolean chestStop) {
        this.chestStop = chestStop;
    }

    public boolean isLegUp() {
        return legUp;
    }

    public void setLegUp(boolean legUp) {
        this.legUp = legUp;
    }

    public boolean isLegDown() {
        return legDown;
    }

    public void setLegDown(boolean legDown) {
        this.legDown = legDown;
    }

    public boolean isLegStop() {
        return legStop;
    }

    public void setLegStop(boolean legStop) {
        this.legStop = legStop;
    }

    /**
     * Lists the nine flags only, so uid, name and the other inherited values do not appear in the
     * text.
     */
    @Override
    public String toString() {
        return "BedObj [bedUp=" + bedUp + ", bedDown=" + bedDown + ", bedStop=" + bedStop + ", chestUp=" + chestUp
                + ", chestDown=" + chestDown + ", chestStop=" + chestStop + ", legUp=" + legUp + ", legDown=" + legDown
                + ", legStop=" + legStop + "]";
    }
    
}
