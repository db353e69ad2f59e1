/*
 * Keeps the identifiers for one system: a system uid, an ordered list of uid strings for each
 * device kind, a few single uids, and four name-to-number page maps. Each device list is a HashMap
 * from Integer to String that is created lazily on the first add. Its add method uses the map's
 * current size as the key, so keys run 0..n-1 in the order the adds happened. The index getter and
 * size getter read that map back. Callers should loop from 0 to the size minus one. They should
 * also treat a size of -1 as "nothing added yet".
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

import java.util.HashMap;
import java.util.Map;

public class ComponentUidObj {
    private String SystemUid;

    /**
     * These String-to-Integer maps are stored by reference exactly as given to their setters, and
     * their getters hand back the same object, so a caller's later edits to a map show up here
     * too; each is null until its setter is called.
     */
    private HashMap<String, Integer> lightPageIdMap;
    private HashMap<String, Integer> BedPageIdMap;
    private HashMap<String, Integer> ProjectorPageIdMap;
    private HashMap<String, Integer> fanPageIdMap;

    /**
     * Each device uid map stays null until its first add, and afterwards holds contiguous keys
     * starting at 0 because entries are only ever appended, never removed.
     */
    Map<Integer, String> lightUidMap;

    Map<Integer, String> curtainUidMap;

    Map<Integer, String> acUidMap;

    Map<Integer, String> audioUidMap;

    Map<Integer, String> videoUidMap;
    Map<Integer, String> projectorUidMap;

    Map<Integer,String> bedUidMap;

    Map<Integer,String> cameraUidMap;

    Map<Integer,String> fanUidMap;

    private String sipUid;

    private String tataSkyUid;

    private String tvixUid;


    public String getSystemUid() {
        return SystemUid;
    }

    public void setSystemUid(String systemUid) {
        SystemUid = systemUid;
    }

    /**
     * Returns null both when no light uid has been added and when the index is not a key, because
     * HashMap.get gives null for a missing key, so a null result cannot tell these two cases
     * apart.
     */
    public String getLightUid(int index) {
        if (lightUidMap != null){
            return lightUidMap.get(index);
        }
        return null;
    }
    /**
     * Returns -1 rather than 0 before the first add, since the map does not exist yet; a loop such
     * as i < getLightUidSize() then runs zero times, the same as for an empty list.
     */
    public int getLightUidSize() {
        if (lightUidMap != null) {
            return lightUidMap.size();
        }
        return -1;
    }
    /**
     * Appends under the key equal to the current size, so the first call stores at 0, the second
     * at 1, and a third at 2; the same uid added twice becomes two separate entries.
     */
    public void setLightUid(String lightUid) {
        if (lightUidMap == null) {
            lightUidMap = new HashMap<>();
        }
        int size = lightUidMap.size();
        lightUidMap.put(size, lightUid);
    }

    public String getCurtainUid(int index) {
        if (curtainUidMap != null){
            return curtainUidMap.get(index);
        }
        return null;
    }
    public int getCurtainUidSize() {
        if (curtainUidMap != null) {
            return curtainUidMap.size();
        }
        return -1;
    }
    public void setCurtainUid(String curtainUid) {
        if (curtainUidMap == null) {
            curtainUidMap = new HashMap<>();
        }
        int size = curtainUidMap.size();
        curtainUidMap.put(size, curtainUid);
    }

    /**
     * Air-conditioning uids follow the same lazy-create, append-at-size and -1-when-unset rules as
     * the light and curtain lists above.
     */
    public String getAcUid(int index) {
        if (acUidMap != null){
            return acUidMap.get(index);
        }
        return null;
    }
    public int getAcUidSize() {
        if (acUidMap != null) {
            return acUidMap.size();
        }
        return -1;
    }
    public void setAcUid(String acUid) {
        if (acUidMap == null) {
            acUidMap = new HashMap<>();
        }
        int size = acUidMap.size();
        acUidMap.put(size, acUid);
    }

    public String getAudioUid(int index) {
        if (audioUidMap != null){
            return audioUidMap.get(index);
        }
        return null;
    }
    public int getAudioUidSize() {
        if (audioUidMap != null) {
            return audioUidMap.size();
        }
        return -1;
    }
    public void setAudioUid(String audioUid) {
        if (audioUidMap == null) {
            audioUidMap = new HashMap<>();
        }
        int size = audioUidMap.size();
        audioUidMap.put(size, audioUid);
    }

    public String getVideoUid(int index) {
        if (videoUidMap != null){
            return videoUidMap.get(index);
        }
        return null;
    }
    public int getVideoUidSize() {
        if (videoUidMap != null) {
            return videoUidMap.size();
        }
        return -1;
    }
    public void setVideoUid(String videoUid) {
        if (videoUidMap == null) {
            videoUidMap = new HashMap<>();
        }
        int size = videoUidMap.size();
        videoUidMap.put(size, videoUid);
    }

    public String getProjectorUid(int index) {
        if (projectorUidMap != null){
            return projectorUidMap.get(index);
        }
        return null;
    }
    public int getProjectorUidSize() {
        if (projectorUidMap != null) {
            return projectorUidMap.size();
        }
        return -1;
    }
    public void setProjectorUid(String projectorUid) {
        if (projectorUidMap == null) {
            projectorUidMap = new HashMap<>();
        }
        int size = projectorUidMap.size();
        projectorUidMap.put(size, projectorUid);
    }

    /**
     * Bed uids use the same indexed scheme, and they are kept apart from BedPageIdMap, which is
     * only replaced wholesale through setBedMap.
     */
    public String getBedUid(int index){
        if (bedUidMap != null){
            return bedUidMap.get(index);
        }
        return null;
    }
    public int getBedUidSize(){
        if (bedUidMap != null) {
            return bedUidMap.size();
        }
        return -1;
    }
    public void setBedUid(String bedUid) {
        if (bedUidMap == null) {
            bedUidMap = new HashMap<>();
        }
        int size = bedUidMap.size();
        bedUidMap.put(size, bedUid);
    }

    public String getFanUid(int index){
        if (fanUidMap != null){
            return fanUidMap.get(index);
        }
        return null;
    }
    public int getFanUidSize(){
        if (fanUidMap != null) {
            return fanUidMap.size();
        }
        return -1;
    }
    public void setFanUid(String fanUid) {
        if (fanUidMap == null) {
            fanUidMap = new HashMap<>();
        }
        int size = fanUidMap.size();
        fanUidMap.put(size, fanUid);
    }

    /**
     * Camera uids have no page map of their own; only this indexed list holds them.
     */
    public String getCameraUid(int index){
        if (cameraUidMap != null){
            return cameraUidMap.get(index);
        }
        return null;
    }
    public int getCameraUidSize(){
        if (cameraUidMap != null) {
            return cameraUidMap.size();
        }
        return -1;
    }
    public void setCameraUid(String cameraUid) {
        if (cameraUidMap == null) {
            cameraUidMap = new HashMap<>();
        }
        int size = cameraUidMap.size();
        cameraUidMap.put(size, cameraUid);
    }

    /**
     * sipUid can be set here but has no getter, so outside this class its value shows up only in
     * toString.
     */
    public void setSipUid(String sipUid) {
        this.sipUid = sipUid;
    }

    public String getTataSkyUid() {
        return tataSkyUid;
    }

    public void setTataSkyUid(String tataSkyUid) {
        this.tataSkyUid = tataSkyUid;
    }

    public String getTvixUid() {
        return tvixUid;
    }

    public void setTvixUid(String tvixUid) {
        this.tvixUid = tvixUid;
    }

    public HashMap<String, Integer> getLightMap() {
        return lightPageIdMap;
    }

    public void setLightMap(HashMap<String, Integer> lightMap) {
        lightPageIdMap = lightMap;
    }

    public HashMap<String, Integer> getBedMap() {
        return BedPageIdMap;
    }

    public void setBedMap(HashMap<String, Integer> bedMap) {
        BedPageIdMap = bedMap;
    }

    public HashMap<String, Integer> getProjectorMap() {
        return ProjectorPageIdMap;
    }

    public void setProjectorMap(HashMap<String, Integer> projectorMap) {
        ProjectorPageIdMap = projectorMap;
    }

    public HashMap<String, Integer> getFanMap() {
        return fanPageIdMap;
    }

    public void setFanMap(HashMap<String, Integer> fanMap) {
        fanPageIdMap = fanMap;
    }

    /**
     * Prints every map with HashMap's own formatting; maps that were never created print as null.
     */
    @Override
    public String toString() {
        return "ComponentUidObj [SystemUid=" + SystemUid + ", lightPageIdMap=" + lightPageIdMap
                + ", BedPageIdMap=" + BedPageIdMap + ", ProjectorPageIdMap=" + ProjectorPageIdMap
                + ", fanPageIdMap=" + fanPageIdMap + ", videoUidMap=" + videoUidMap
                + ", lightUidMap=" + lightUidMap + ", curtainUidMap=" + curtainUidMap
                + ", acUidMap=" + acUidMap + ", audioUidMap=" + audioUidMap
                + ", projectorUidMap=" + projectorUidMap + ", bedUidMap=" + bedUidMap
                + ", cameraUidMap=" + cameraUidMap + ", fanUidMap=" + fanUidMap
                + ", sipUid=" + sipUid + ", tataSkyUid=" + tataSkyUid + ", tvixUid=" + tvixUid + "]";
    }
}
