/*
 * Records a fan's speed state as four separate flags (stop, low, mid and high) added to the six
 * common values handled by CommonThemeSystem.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class FanObj extends CommonThemeSystem{

  /**
   * The flags are independent, so more than one may be true at once; nothing here keeps exactly
   * one speed selected.
   */
  private boolean fan_stop,fan_low,fan_mid,fan_high;
  
  public FanObj() { }
  
  /**
   * Hands the first six arguments to the superclass constructor, then sets the four flags in
   * declared order.
   */
  public FanObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, boolean fan_stop, boolean fan_low, boolean fan_mid, boolean fan_high) {
    super(uid, typeid, index, name, pageid, time_stamp);
    this.fan_stop = fan_stop;
    this.fan_low = fan_low;
    this.fan_mid = fan_mid;
    this.fan_high = fan_high;
  }

  public boolean isFan_stop() {
    return fan_stop;
  }

  public void setFan_stop(boolean fan_stop) {
    this.fan_stop = fan_stop;
  }

  public boolean isFan_low() {
    return fan_low;
  }

  public void setFan_low(boolean fan_low) {
    this.fan_low = fan_low;
  }

  public boolean isFan_mid() {
    return fan_mid;
  }

  public void setFan_mid(boolean fan_mid) {
    this.fan_mid = fan_mid;
  }

  public boolean isFan_high() {
    return fan_high;
  }

  public void setFan_high(boolean fan_high) {
    this.fan_high = fan_high;
  }

  @Override
  public String toString() {
    return "FanObj [fan_stop=" + fan_stop + ", fan_low=" + fan_low + ", fan_mid=" + fan_mid + ", fan_high=" + fan_high
            + "]";
  }
  
}
