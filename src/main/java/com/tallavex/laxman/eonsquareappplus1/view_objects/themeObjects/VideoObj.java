/*
 * Keeps a video entry's status and source as strings next to the six common values handled by
 * CommonThemeSystem.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class VideoObj extends CommonThemeSystem {
  
  private String video_status,source;
  
  public VideoObj() { }

  public VideoObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, String video_status, String source) {
    super(uid, typeid, index, name, pageid, time_stamp);
    this.video_status = video_status;
    this.source = source;
  }

  public String getVideo_status() {
    return video_status;
  }

  public void setVideo_status(String video_status) {
    this.video_status = video_status;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  /**
   * The label for video_status reads "status", so log text does not match the field name;
   * inherited values are not printed.
   */
  @Override
  public String toString() {
    return "VideoObj [status=" + video_status + ", source=" + source + "]";
  }
  
}
