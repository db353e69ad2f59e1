/*
 * Describes a projector and its screen as seven flags: power, plus up, down and stop for the
 * projector and for the screen, stacked on the six common values kept by CommonThemeSystem.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class ProjectorObj extends CommonThemeSystem {

  /**
   * Each flag is set on its own; nothing stops up, down and stop of the same part from being true
   * together.
   */
  boolean power, projector_up, projector_down, projector_stop, screen_up, screen_down, screen_stop;

  public ProjectorObj() {
  }

  /**
   * Parameter names are capitalised, such as projector_Up, but each is copied into the lowercase
   * field of the same words, for example projector_Up into projector_up; power and the six common
   * values keep their names.
   */
  public ProjectorObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, boolean power, boolean projector_Up, boolean projector_Down,
                      boolean projector_Stop, boolean screen_Up, boolean screen_Down, boolean screen_Stop) {
    super(uid, typeid, index, name, pageid, time_stamp);
    this.power = power;
    this.projector_up = projector_Up;
    this.projector_down = projector_Down;
    this.projector_stop = projector_Stop;
    this.screen_up = screen_Up;
    this.screen_down = screen_Down;
    this.screen_stop = screen_Stop;
  }

  public boolean isPower() {
    return power;
  }

  public void setPower(boolean power) {
    this.power = power;
  }

  public boolean isProjector_up() {
    return projector_up;
  }

  /**
   * Setter parameters follow the same capitalised naming while writing the lowercase field.
   */
  public void setProjector_up(boolean projector_Up) {
    this.projector_up = projector_Up;
  }

  public boolean isProjector_down() {
    return projector_down;
  }

  public void setProjector_down(boolean projector_Down) {
    this.projector_down = projector_Down;
  }

  public boolean isProjector_stop() {
    return projector_stop;
  }

  public void setProjector_stop(boolean projector_Stop) {
    this.projector_stop = projector_Stop;
  }

  public boolean isScreen_up() {
    return screen_up;
  }

  public void setScreen_up(boolean screen_Up) {
    this.screen_up = screen_Up;
  }

  public boolean isScreen_down() {
    return screen_down;
  }

  public void setScreen_down(boolean screen_Down) {
    this.screen_down = screen_Down;
  }

  public boolean isScreen_stop() {
    return screen_stop;
  }

  public void setScreen_stop(boolean screen_Stop) {
    this.screen_stop = screen_Stop;
  }

  /**
   * Prints the seven flags only, without the inherited values.
   */
  @Override
  public String toString() {
    return "ProjectorObj [power=" + power + ", projector_up=" + projector_up + ", projector_down=" + projector_down
            + ", projector_stop=" + projector_stop + ", screen_up=" + screen_up + ", screen_down=" + screen_down
            + ", screen_stop=" + screen_stop + "]";
  }

}
