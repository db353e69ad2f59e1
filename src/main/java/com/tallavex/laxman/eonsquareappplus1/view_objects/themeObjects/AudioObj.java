/*
 * Bundles an audio entity's uid, type id and name with four audio data objects (browsing, now
 * playing, current values and source list), and extends StatusResponse rather than
 * CommonThemeSystem like the other theme objects. Callers either fill every field at once through
 * the full constructor or start from the empty one and use the setters. No member checks or
 * derives any value, so a field left unset stays null, or 0 for typeid.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioBrowsingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioCurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioNowPlayingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioSourceList;

public class AudioObj extends StatusResponse {

  String uid;
  int typeid;
  String name;
  AudioBrowsingData browsingData;
  AudioNowPlayingData nowPlayingData;
  AudioCurrentValuesObj currentValuesObj;
  AudioSourceList audioSourceList;

  /**
   * Leaves every field at its Java default, so each getter returns null, or 0 for getTypeid, until
   * the matching setter runs.
   */
  public AudioObj()
  {

  }

  /**
   * Stores each argument as given, references included, so the caller and this object share the
   * same audio data instances.
   */
  public AudioObj(String uid, int typeid, String name, AudioBrowsingData browsingData, AudioNowPlayingData nowPlayingData, AudioCurrentValuesObj currentValuesObj, AudioSourceList audioSourceList) {
    this.uid = uid;
    this.typeid = typeid;
    this.name = name;
    this.browsingData = browsingData;
    this.nowPlayingData = nowPlayingData;
    this.currentValuesObj = currentValuesObj;
    this.audioSourceList = audioSourceList;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public int getTypeid() {
    return typeid;
  }

  public void setTypeid(int typeid) {
    this.typeid = typeid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AudioBrowsingData getBrowsingData() {
    return browsingData;
  }

  public void setBrowsingData(AudioBrowsingData browsingData) {
    this.browsingData = browsingData;
  }

  public AudioNowPlayingData getNowPlayingData() {
    return nowPlayingData;
  }

  public void setNowPlayingData(AudioNowPlayingData nowPlayingData) {
    this.nowPlayingData = nowPlayingData;
  }

  public AudioCurrentValuesObj getCurrentValuesObj() {
    return currentValuesObj;
  }

  public void setCurrentValuesObj(AudioCurrentValuesObj currentValuesObj) {
    this.currentValuesObj = currentValuesObj;
  }

  public AudioSourceList getAudioSourceList() {
    return audioSourceList;
  }

  public void setAudioSourceList(AudioSourceList audioSourceList) {
    this.audioSourceList = audioSourceList;
  }

  /**
   * Prints only the fields declared in this class; whatever StatusResponse holds is not part of
   * the text.
   */
  @Override
  public String toString() {
    return "AudioObj [uid=" + uid + ", typeid=" + typeid + ", name=" + name + ", browsingData=" + browsingData
            + ", nowPlayingData=" + nowPlayingData + ", currentValuesObj=" + currentValuesObj + ", audioSourceList="
            + audioSourceList + "]";
  }

}
