/*
 * Stores the state of two curtains, sheer and main, as free-form strings next to the six common
 * values handed to CommonThemeSystem; no member checks or limits what those strings contain.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class CurtainsObj extends CommonThemeSystem{
  
    private String sheerCurtainStatus,mainCurtainStatus;
    
    public CurtainsObj() {
    }

    /**
     * Forwards the first six arguments to the superclass constructor, then keeps both status
     * strings unchanged.
     */
    public CurtainsObj(String uid, int typeid, int index, String name, int pageid, long time_stamp,String sheerCurtainStatus, String mainCurtainStatus) {
        super(uid, typeid, index, name, pageid, time_stamp);
        this.sheerCurtainStatus = sheerCurtainStatus;
        this.mainCurtainStatus = mainCurtainStatus;
    }

    public String getSheerCurtainStatus() {
        return sheerCurtainStatus;
    }

    public void setSheerCurtainStatus(String sheerCurtainStatus) {
        this.sheerCurtainStatus = sheerCurtainStatus;
    }

    public String getMainCurtainStatus() {
        return mainCurtainStatus;
    }

    public void setMainCurtainStatus(String mainCurtainStatus) {
        this.mainCurtainStatus = mainCurtainStatus;
    }

    /**
     * Shows only the two curtain statuses, not the inherited values.
     */
    @Override
    public String toString() {
        return "CurtainsObj [sheerCurtainStatus=" + sheerCurtainStatus + ", mainCurtainStatus=" + mainCurtainStatus
                + "]";
    }
}
