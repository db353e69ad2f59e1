/*
 * Holds lighting state for one theme entry: two string-to-integer maps for scenes and LEDs, a
 * string-to-boolean map for individual lights, a scene status string and an all-on flag, over the
 * six common values handled by CommonThemeSystem.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

import java.util.HashMap;

public class LightsObj extends CommonThemeSystem {

  /**
   * The maps are kept by reference, so changes made through a map returned by a getter, or by the
   * caller to a map passed in, show up in this object.
   */
  HashMap<String, Integer> sceneMap, ledMap;
  HashMap<String, Boolean> lightMap;
  String sceneStatus;
  private boolean allOnStatus;

  /**
   * All three maps start null, not empty, so reading entries before the setters run throws a
   * NullPointerException.
   */
  public LightsObj() {

  }

  public LightsObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, HashMap<String, Integer> sceneMap, HashMap<String, Integer> ledMap, HashMap<String, Boolean> lightMap, String sceneStatus, boolean allOnStatus) {
    super(uid, typeid, index, name, pageid, time_stamp);
    this.sceneMap = sceneMap;
    this.ledMap = ledMap;
    this.lightMap = lightMap;
    this.sceneStatus = sceneStatus;
    this.allOnStatus = allOnStatus;
  }

  public HashMap<String, Integer> getSceneMap() {
    return sceneMap;
  }

  public void setSceneMap(HashMap<String, Integer> sceneMap) {
    this.sceneMap = sceneMap;
  }

  public HashMap<String, Integer> getLedMap() {
    return ledMap;
  }

  public HashMap<String, Boolean> getLightMap() {
    return lightMap;
  }

  public void setLightMap(HashMap<String, Boolean> lightMap) {
    this.lightMap = lightMap;
  }

  public void setLedMap(HashMap<String, Integer> ledMap) {
    this.ledMap = ledMap;
  }

  public String getSceneStatus() {
    return sceneStatus;
  }

  public void setSceneStatus(String sceneStatus) {
    this.sceneStatus = sceneStatus;
  }

  /**
   * @return the allOnStatus
   */
  public boolean isAllOnStatus() {
    return allOnStatus;
  }

  /**
   * @param allOnStatus the allOnStatus to set
   */
  public void setAllOnStatus(boolean allOnStatus) {
    this.allOnStatus = allOnStatus;
  }

  /**
   * Leaves out the inherited values and prints each map through HashMap's own toString.
   */
  @Override
  public String toString() {
    return "LightsObj [sceneMap=" + sceneMap + ", ledMap=" + ledMap + ", lightMap=" + lightMap + ", sceneStatus="
            + sceneStatus + ", allOnStatus=" + allOnStatus + "]";
  }

}
