/*
 * Converts server JSON into the app's view objects. Three methods use Jackson to bind a whole
 * document to one class: the structure file, the register reply and the status reply. Unknown
 * fields are ignored, and any read failure returns null. parseUpdateResponse reads an update reply
 * with org.json and sends each element of its "obj" array, chosen by typeid text, to a private
 * per-device builder; each builder returns a filled object or null. getDefaultUpdateResponse
 * builds the same CurrentValuesObj shape from a device list with no JSON at all, filling in idle
 * placeholder values. The only shared state is the log tag, and each Jackson call creates its own
 * ObjectMapper, so calls need no particular order.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.util.Log;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.ThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterStatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponseJson;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioBrowsingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioCurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioNowPlayingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioSourceList;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.Item;
import com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects.MainPageJsonStructObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ACObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.AudioObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.BedObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CameraObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CommonThemeSystem;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurtainsObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.FanObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.LightsObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ProjectorObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.VideoObj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Simple class name, used only as the Log tag in the audio builder.
     */
    private static String TAG=JSONParser.class.getSimpleName();

    /* Parsing main Structure from file*/

    public MainPageJsonStructObj parseStructureResponse(File jsonResponse) {

        // Reads the whole file and binds it to MainPageJsonStructObj. Unlike the two methods below
        // it, this is an instance method, so the caller needs a JSONParser instance. A fresh
        // mapper is made on every call, so no configuration carries over between calls.
        ObjectMapper mapper = new ObjectMapper();
        // With this feature off, fields that have no matching property are skipped. Without it,
        // one extra key in the file would raise JsonMappingException and the method would return
        // null.
        mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {

            // readValue opens and reads the file itself. A missing or unreadable file ends in the
            // IOException branch, not in an exception thrown to the caller.
            return mapper.readValue(jsonResponse, MainPageJsonStructObj.class);

        } catch (JsonParseException e) {
            // In Jackson 1.x, JsonParseException and JsonMappingException both extend IOException,
            // so they must be caught before it. Every branch only prints the stack trace and falls
            // through to the null return.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null is the only failure signal. For example, truncated text such as {"a": fails with
        // JsonParseException and arrives here, so callers must null-check the result.
        return null;
    }

    /* Parsing register Response*/

    public static RegisterStatusResponse parseRegisterResponse(String jsonResponse) {

        // Same binding pattern as the structure parser, but static and reading from a String. A
        // reply with extra fields still binds because unknown properties are allowed.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {

            return mapper.readValue(jsonResponse, RegisterStatusResponse.class);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after a parse error, a type mismatch between the JSON and
        // RegisterStatusResponse, or any other IOException.
        return null;
    }

    /* Parsing status Response*/

    public static StatusResponseJson parseStatusResponse(String jsonResponse) {

        // Same pattern again, binding the reply text to StatusResponseJson. It fails only on
        // malformed text or on values that cannot be bound to the target fields.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {

            return mapper.readValue(jsonResponse, StatusResponseJson.class);

        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /* Parsing update response: current values when objects are present, plain status otherwise*/

    public static Object parseUpdateResponse(String jsonResponse){

        // Both possible results are created up front and given the same header fields. The choice
        // between them depends on whether "obj" is present, which is only known after the header
        // has been read.
        CurrentValuesObj currentValuesObj = new CurrentValuesObj();
        StatusResponse status_obj = new StatusResponse();
        JSONObject jObj;
        try {
            // Any JSONException from here to the end of the loop returns null from the method.
            // This includes malformed text, a missing "status", "status_info" or "error_info", and
            // an "obj" that is not an array.
            jObj = new JSONObject(jsonResponse);
            // getString returns the text form of a numeric value, so "status":1 and "status":"1"
            // both give 1. A non-numeric value such as "ok" throws NumberFormatException, which
            // this method does not catch, so it propagates to the caller.
            currentValuesObj.setStatus(
                    Integer.parseInt(jObj.getString("status")));
            status_obj.setStatus(
                    Integer.parseInt(jObj.getString("status")));
            String status_info=jObj.getString("status_info");
            status_obj.setStatus_info(status_info);
            currentValuesObj.setStatus_info(status_info);
            String error_info=jObj.getString("error_info");
            status_obj.setError_info(error_info);
            currentValuesObj.setError_info(error_info);

            ArrayList<Object> objects;
            // isNull is true both for an absent key and for JSON null, and both lead to the plain
            // StatusResponse path. An empty array [] still takes this branch and produces a
            // CurrentValuesObj with an empty list.
            if(!jObj.isNull("obj")){
                objects = new ArrayList<>();
                JSONArray obj = jObj.getJSONArray("obj");
                for(int i=0;i<obj.length();i++){
                    // JSON null elements are skipped. An element that is not an object, such as a
                    // bare number, makes getJSONObject throw, and the whole method then returns
                    // null.
                    if(!obj.isNull(i) && obj.getJSONObject(i)!=null){
                        JSONObject mObj;
                        if((mObj = obj.getJSONObject(i))!=null){
                            // The test runs on the serialized text, so it passes whenever "typeid"
                            // appears anywhere, even inside a value. If the key itself is missing,
                            // optString then returns an empty string, which matches no code.
                            if(mObj!=null && mObj.toString()
                                    .contains("typeid")){

                                // The typeid value, a number or its text, picks the parser. An
                                // object matching none of the codes is left out of the list.
                                String typeid = mObj.optString("typeid");
                                if(typeid.equals("111")){
                                    // Each builder returns null on failure, and that null is still
                                    // added. The list can therefore hold null entries. For
                                    // example, a light with "pageid":"x" fails parseInt inside
                                    // getLightObj and a null is stored in its place.
                                    objects.add(getLightObj(mObj));
                                }
                                else if(typeid.equals("112")){
                                    objects.add(getCurtainObj(mObj));
                                }
                                else if(typeid.equals("113")){
                                    objects.add(getACObj(mObj));
                                }
                                else if(typeid.equals("114")){
                                    objects.add(getAudioObj(mObj));
                                }
                                else if(typeid.equals("115")){
                                    objects.add(getVideoObj(mObj));
                                }
                                else if(typeid.equals("116")){
                                    objects.add(getCameraObj(mObj));
                                }
                                else if(typeid.equals("120")){
                                    objects.add(getProjectorObj(mObj));
                                }
                                else if(typeid.equals("121")){
                                    objects.add(getBedObj(mObj));
                                }
                                else if(typeid.equals("122")){
                                    objects.add(getFanObj(mObj));
                                }

                            }
                        }

                    }
                }
            }else{
                objects = null;
            }

            // The return type depends only on whether "obj" is present, not on what it holds.
            // Because the declared type is Object, callers must test with instanceof to tell
            // CurrentValuesObj from StatusResponse.
            if(objects!=null){
                currentValuesObj.setObjects(objects);
                return currentValuesObj;
            }else{
                status_obj.setStatus(
                        Integer.parseInt(jObj.getString("status")));
                status_obj.setStatus_info(status_info);
                status_obj.setError_info(error_info);
                return status_obj;
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
        // Reached only after a JSONException.
        return null;
    }

    /* Lights Values*/

    private static LightsObj getLightObj(JSONObject object){

        // Builds a LightsObj from one update element. Every getString and getJSONObject call here
        // requires its key, so a missing one throws. The catch below then returns null rather than
        // a partly filled object.
        LightsObj lightsObj;
        try {
            lightsObj = new LightsObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));
            // pageid must be integer text. A value such as "3.0" throws NumberFormatException and
            // the whole light becomes null.
            int pageId = Integer.parseInt(object
                    .getString("pageid"));
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
            // including "1" or "yes", gives false and never throws.
            boolean allOnStatus = Boolean.parseBoolean(object
                    .getString("allOnStatus"));

            String sceneStatus =object
                    .getString("sceneStatus");

            // All three maps must be present as JSON objects. A missing key, or an array or string
            // under one of these keys, throws JSONException.
            JSONObject sceneMap = object.getJSONObject("sceneMap");
            JSONObject ledMap = object.getJSONObject("ledMap");
            JSONObject lightMap = object.getJSONObject("lightMap");
            HashMap<String,Integer> scene;
            HashMap<String,Integer> led;
            HashMap<String,Boolean> light;

            scene = new HashMap<>();
            led = new HashMap<>();
            light = new HashMap<>();
            // names() returns null for an empty object. This guard lets {} through without a
            // NullPointerException and leaves the map empty.
            if(sceneMap.names()!=null)
            for(int j=0;j<sceneMap.names().length();j++){
                // Each value is turned into text and then parsed, so 2 and "2" both store 2, while
                // 2.5 or "on" throws and nulls the whole light. For example, {"s1":1,"s2":"0"}
                // becomes {s1=1, s2=0}.
                scene.put(sceneMap.names().getString(j),
                        Integer.parseInt(
                                sceneMap.get(
                                        sceneMap.names().getString(j)).toString()));
            }

            if(ledMap.names()!=null)
            for(int k=0;k<ledMap.names().length();k++){
                // The LED map follows the same integer rule as the scene map, so one non-integer
                // LED value drops the whole light.
                led.put(ledMap.names().getString(k),
                        Integer.parseInt(
                                ledMap.get(
                                        ledMap.names().getString(k)).toString()));
            }

            if(lightMap.names()!=null)
            for(int l=0;l<lightMap.names().length();l++){
                // The light map uses parseBoolean instead, so true and "TRUE" store true while 1
                // or "on" store false. This loop never throws.
                light.put(lightMap.names().getString(l),
                        Boolean.parseBoolean(
                                lightMap.get(
                                        lightMap.names().getString(l)).toString()));
            }

            lightsObj.setUid(uid);
            lightsObj.setName(name);
            lightsObj.setTypeid(typeId);
            lightsObj.setPageid(pageId);
            lightsObj.setSceneMap(scene);
            lightsObj.setLedMap(led);
            lightsObj.setLightMap(light);
            lightsObj.setAllOnStatus(allOnStatus);
            lightsObj.setSceneStatus(sceneStatus);

            return lightsObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Curtain Values*/

    private static CurtainsObj getCurtainObj(JSONObject object){

        // Reads only uid, name, typeid and the two curtain statuses. Unlike lights and fans,
        // pageid is not read here. Both status strings are stored exactly as sent, with no check
        // against a fixed set of values.
        CurtainsObj curtainsObj;
        try {
            curtainsObj = new CurtainsObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));

            String mainCurtainStatus = object
                    .getString("mainCurtainStatus");

            String sheerCurtainStatus = object
                    .getString("sheerCurtainStatus");

            curtainsObj.setUid(uid);
            curtainsObj.setName(name);
            curtainsObj.setTypeid(typeId);
            curtainsObj.setMainCurtainStatus(mainCurtainStatus);
            curtainsObj.setSheerCurtainStatus(sheerCurtainStatus);

            return curtainsObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Ac Values*/

    private static ACObj getACObj(JSONObject object){

        // All seven keys after typeid are required. The temperatures, mode and fan speed are kept
        // as text without parsing, so values such as "23.5" or "" are accepted unchanged.
        ACObj acObj;
        try {
            acObj = new ACObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));

            // The "power" key is read into the power flag. Text other than "true", in any case,
            // gives false rather than an error.
            boolean status = Boolean.parseBoolean(object.getString("power"));

            String mode = object.getString("mode");
            String fanSpeed = object.getString("fanSpeed");
            String setTemp = object.getString("setTemp");
            String roomTemp = object.getString("roomTemp");

            acObj.setUid(uid);
            acObj.setName(name);
            acObj.setTypeid(typeId);
            acObj.setPower(status);
            acObj.setMode(mode);
            acObj.setFanSpeed(fanSpeed);
            acObj.setTemp(setTemp);
            acObj.setRoomTemp(roomTemp);

            return acObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Audio Values*/

    private static AudioObj getAudioObj(JSONObject object){

        // Builds an AudioObj from the header plus four optional sections. A section is null when
        // its key is absent or JSON null. If a section is present but lacks one of its required
        // keys, the exception nulls the whole AudioObj and the other sections are lost too.
        AudioObj audioObj;
        try {
            audioObj = new AudioObj();
            // Logs the full element at error level on every audio update.
            Log.e(TAG, "parseUpdateResponse114:->"+object );
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));
            audioObj.setUid(uid);
            audioObj.setName(name);
            audioObj.setTypeid(typeId);
            AudioCurrentValuesObj audioCurrentValuesObj;
            JSONObject media_content;
            int volume;
            int running_time;
            String play_pause_stop_btn;
            String active_song_uid;
            String browsing_active_on;
            String repeat;
            boolean shuffle;
            boolean mute;
            boolean isDmsConnected;
            boolean isMcaC5Connected;
            boolean isZonePower;
            boolean isMCA88X;

            if(!object.isNull("media_content")){
                audioCurrentValuesObj = new AudioCurrentValuesObj();
                media_content = object.getJSONObject("media_content");
                // The loop runs length() times but reads the same keys on each pass, so the result
                // matches a single pass. An empty {} runs zero times and leaves a fresh
                // AudioCurrentValuesObj with no setter called, instead of null.
                for(int i=0;i<media_content.length();i++) {
                    active_song_uid = media_content
                            .getString("active_song_uid");
                    repeat = media_content
                            .getString("repeat");
                    shuffle = Boolean.parseBoolean(media_content
                            .getString("shuffle"));
                    // running_time and volume must be integer text. A value such as "12.5" throws
                    // and the whole audio object becomes null.
                    running_time = Integer.parseInt(media_content
                            .getString("running_time"));
                    play_pause_stop_btn = media_content
                            .getString("playing_state");
                    volume = Integer.parseInt(media_content
                            .getString("volume"));
                    mute = Boolean.parseBoolean(media_content
                            .getString("mute"));
                    browsing_active_on = media_content
                            .getString("browsing_active_on");
                    isDmsConnected = Boolean.parseBoolean(media_content
                            .getString("isDmsConnected"));
                    // the C5 flag may arrive under either key spelling
                    if(media_content.has("isMCAC5Connected")){
                        isMcaC5Connected = Boolean.parseBoolean(media_content
                                .getString("isMCAC5Connected"));
                    }else if(media_content.has("isMCA-C5Connected")){
                        isMcaC5Connected = Boolean.parseBoolean(media_content
                                .getString("isMCA-C5Connected"));
                    }else{
                        // When neither spelling of the key is present, this getString throws
                        // JSONException, so the whole audio object becomes null.
                        isMcaC5Connected = Boolean.parseBoolean(media_content
                                .getString("isMCAC5Connected"));
                    }
                    if(media_content.has("isZonePower")){
                        isZonePower = Boolean.parseBoolean(media_content
                                .getString("isZonePower"));
                    }else{
                        // Unlike the other media keys, these two are optional. An absent
                        // isZonePower defaults to true, and an absent isMCA88X defaults to false.
                        isZonePower = true;
                    }
                    if(media_content.has("isMCA88X")){
                        isMCA88X = Boolean.parseBoolean(media_content
                                .getString("isMCA88X"));
                    }else{
                        isMCA88X = false;
                    }

                    // The uid and typeid from the element header are copied into the
                    // current-values object, so it carries the device identity on its own.
                    audioCurrentValuesObj.setUid(uid);
                    audioCurrentValuesObj.setTypeid(typeId);
                    audioCurrentValuesObj.setActive_song_uid(active_song_uid);
                    audioCurrentValuesObj.setBrowsing_active_on(browsing_active_on);
                    audioCurrentValuesObj.setRepeat(repeat);
                    audioCurrentValuesObj.setShuffle(shuffle);
                    audioCurrentValuesObj.setRunning_time(running_time);
                    audioCurrentValuesObj.setVolume(volume);
                    audioCurrentValuesObj.setMute_btn(mute);
                    audioCurrentValuesObj
                            .setPlay_pause_stop_btn(play_pause_stop_btn);
                    audioCurrentValuesObj.setIs_dms_connected(isDmsConnected);
                    audioCurrentValuesObj.setIs_mcac5_connected(isMcaC5Connected);
                    audioCurrentValuesObj.setIsZonePower(isZonePower);
                    audioCurrentValuesObj.setIsMCA88X(isMCA88X);
                }
            }else{
                audioCurrentValuesObj = null;
            }

            AudioNowPlayingData nowPlayingData;
            JSONObject now_playing_data;
            String song_name;
            String cover_art_url;
            String artist_name;
            String repeat_status;
            boolean shuffle_status;

            // Now-playing data uses the same one-pass loop. All six keys are required once the
            // section is present, and the repeat text is stored unchanged.
            if(!object.isNull("now_playing_data")){
                nowPlayingData = new AudioNowPlayingData();
                now_playing_data = object.getJSONObject("now_playing_data");
                for(int i=0;i<now_playing_data.length();i++){
                    active_song_uid = now_playing_data
                            .getString("active_song_uid");
                    song_name = now_playing_data
                            .getString("song_name");
                    artist_name = now_playing_data
                            .getString("artist_name");
                    cover_art_url = now_playing_data
                            .getString("cover_art_url");
                    repeat_status = now_playing_data
                            .getString("repeat");
                    shuffle_status = Boolean.parseBoolean(now_playing_data
                            .getString("shuffle"));

                    nowPlayingData.setActive_song_uid(active_song_uid);
                    nowPlayingData.setRepeat_status(repeat_status);
                    nowPlayingData.setShuffle_status(shuffle_status);
                    nowPlayingData.setCover_art_url(cover_art_url);
                    nowPlayingData.setSong_name(song_name);
                    nowPlayingData.setArtist_name(artist_name);
                }
            }else{
                nowPlayingData = null;
            }

            AudioBrowsingData browsingData;
            JSONObject browsing_data;
            String browsing_path;

            if(!object.isNull("browsing_data")){
                browsingData = new AudioBrowsingData();
                browsing_data = object.getJSONObject("browsing_data");
                for(int i=0;i<browsing_data.length();i++){
                    browsing_path = browsing_data
                            .getString("browsing_path");

                    // "item" must be an array, and an empty array gives an empty list. Each
                    // element must be an object with item_uid, is_media_category and media_name,
                    // or the whole audio object becomes null.
                    JSONArray item = browsing_data
                            .getJSONArray("item");

                    // The list is rebuilt on every outer pass, so only the last pass is kept.
                    // Since every pass reads the same data, the content is identical either way.
                    ArrayList<Item> arrayList = new ArrayList<>();
                    for(int j=0;j<item.length();j++){
                        JSONObject itemObj = item.getJSONObject(j);

                        Item itemObject = new Item();
                        String item_uid = itemObj.getString("item_uid");
                        boolean is_media_category = Boolean.parseBoolean(itemObj
                                .getString("is_media_category"));
                        String media_name = itemObj.getString("media_name");

                        itemObject.setItem_uid(item_uid);
                        itemObject.setIs_media_category(is_media_category);
                        itemObject.setMedia_name(media_name);

                        arrayList.add(itemObject);
                    }
                    browsingData.setBrowsing_path(browsing_path);
                    browsingData.setItem(arrayList);
                }
            }else{
                browsingData = null;
            }


            AudioSourceList audioSourceList;
            String activeSource;
            String mediaStreamer;
            ArrayList<String> streamer_list;
            ArrayList<String> config_sources;
            JSONObject audioObject;

            if(!object.isNull("source_list")){
                audioSourceList = new AudioSourceList();
                audioObject = object.getJSONObject("source_list");
                for(int i=0;i<audioObject.length();i++){

                    // active_source and media_streamer are both required once source_list is
                    // present.
                    activeSource = audioObject
                            .getString("active_source");

                    mediaStreamer = audioObject
                            .getString("media_streamer");

                    audioSourceList.setActive_source(activeSource);

                    audioSourceList.setMedia_streamer(mediaStreamer);

                    streamer_list = new ArrayList<>();
                    // The streamer text is split on commas with String.split, which keeps spaces
                    // and drops trailing empty parts. For example, "a,b," gives [a, b], "a,,b"
                    // gives [a, "", b], and "a, b" gives "a" and " b". An empty string gives an
                    // empty list.
                    if(mediaStreamer!=null
                            && !mediaStreamer.isEmpty()){
                        String[] streamer = mediaStreamer.split(",");
                        for(int j=0;j<streamer.length;j++)
                        {
                            streamer_list.add(streamer[j]);
                        }
                    }
                    audioSourceList.setMedia_streamer_list(streamer_list);

                    config_sources = new ArrayList<>();
                    // config_sources is optional. When it is absent, the list stays empty rather
                    // than null and is split with the same comma rule.
                    if(audioObject.has("config_sources")){
                        String config_srcs = audioObject
                                .getString("config_sources");
                        if(config_srcs!=null
                                && !config_srcs.isEmpty()){
                            String[] sources = config_srcs.split(",");
                            for(int j=0;j<sources.length;j++)
                            {
                                config_sources.add(sources[j]);
                            }
                        }
                    }
                    audioSourceList.setConfig_sources(config_sources);
                }
            }else{
                audioSourceList = null;
            }

            // Each of the four sections may be null here, independently of the others.
            audioObj.setCurrentValuesObj(audioCurrentValuesObj);
            audioObj.setNowPlayingData(nowPlayingData);
            audioObj.setBrowsingData(browsingData);
            audioObj.setAudioSourceList(audioSourceList);

            return audioObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Video Values*/

    private static VideoObj getVideoObj(JSONObject object){

        // Builds a VideoObj. The "status" text goes into the video status field and "source" is
        // stored as text. Both are required and neither is checked.
        VideoObj videoObj;
        try {
            videoObj = new VideoObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));
            String status = object.getString("status");
            String source = object
                    .getString("source");

            videoObj.setUid(uid);
            videoObj.setName(name);
            videoObj.setTypeid(typeId);
            videoObj.setSource(source);
            videoObj.setVideo_status(status);

            return videoObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Camera Values*/

    private static CameraObj getCameraObj(JSONObject object){

        // Requires cameraUrl and stores it unchanged. No URL parsing or checking is done here.
        CameraObj cameraObj;
        try {
            cameraObj = new CameraObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));
            String cameraUrl = object.getString("cameraUrl");

            cameraObj.setUid(uid);
            cameraObj.setName(name);
            cameraObj.setTypeid(typeId);
            cameraObj.setCameraUrl(cameraUrl);

            return cameraObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Projector Values*/

    private static ProjectorObj getProjectorObj(JSONObject object){

        // All six movement flags and power are required keys but are parsed leniently. A missing
        // key fails the build, while unexpected text just becomes false.
        ProjectorObj projectorObj;
        try {
            projectorObj = new ProjectorObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));

            boolean status = Boolean.parseBoolean(object
                    .getString("power"));

            boolean proj_up = Boolean.parseBoolean(object
                    .getString("projector_up"));
            boolean proj_down = Boolean.parseBoolean(object
                    .getString("projector_down"));
            boolean proj_stop= Boolean.parseBoolean(object
                    .getString("projector_stop"));

            boolean screen_up = Boolean.parseBoolean(object
                    .getString("screen_up"));
            boolean screen_down = Boolean.parseBoolean(object
                    .getString("screen_down"));
            boolean screen_stop = Boolean.parseBoolean(object
                    .getString("screen_stop"));

            projectorObj.setUid(uid);
            projectorObj.setName(name);
            projectorObj.setTypeid(typeId);
            projectorObj.setPower(status);

            projectorObj.setProjector_up(proj_up);
            projectorObj.setProjector_down(proj_down);
            projectorObj.setProjector_stop(proj_stop);

            projectorObj.setScreen_up(screen_up);
            projectorObj.setScreen_down(screen_down);
            projectorObj.setScreen_stop(screen_stop);

            return projectorObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Bed Values*/

    private static BedObj getBedObj(JSONObject object){

        BedObj bedObj;
        try {
            bedObj = new BedObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));

            // The head_* keys feed the setBed* setters, while chest and leg keys feed their own
            // setters. All nine keys must be present.
            boolean head_up = Boolean.parseBoolean(object
                    .getString("head_up"));
            boolean head_down = Boolean.parseBoolean(object
                    .getString("head_down"));
            boolean head_stop = Boolean.parseBoolean(object
                    .getString("head_stop"));

            boolean chest_up = Boolean.parseBoolean(object
                    .getString("chest_up"));
            boolean chest_down = Boolean.parseBoolean(object
                    .getString("chest_down"));
            boolean chest_stop = Boolean.parseBoolean(object
                    .getString("chest_stop"));

            boolean leg_up = Boolean.parseBoolean(object
                    .getString("leg_up"));
            boolean leg_down = Boolean.parseBoolean(object
                    .getString("leg_down"));
            boolean leg_stop = Boolean.parseBoolean(object
                    .getString("leg_stop"));

            bedObj.setUid(uid);
            bedObj.setName(name);
            bedObj.setTypeid(typeId);
            bedObj.setBedUp(head_up);
            bedObj.setBedDown(head_down);
            bedObj.setBedStop(head_stop);
            bedObj.setChestUp(chest_up);
            bedObj.setChestDown(chest_down);
            bedObj.setChestStop(chest_stop);
            bedObj.setLegUp(leg_up);
            bedObj.setLegDown(leg_down);
            bedObj.setLegStop(leg_stop);

            return bedObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /* Fan Values*/

    private static FanObj getFanObj(JSONObject object){

        // Like lights, and unlike the other device types, fans require an integer pageid. All four
        // fan_* flags are required and use the lenient boolean rule.
        FanObj fanObj;
        try {
            fanObj = new FanObj();
            String uid = object.getString("uid");
            String name = object.getString("name");
            int typeId = Integer.parseInt(object
                    .getString("typeid"));
            int pageid = Integer.parseInt(object
                    .getString("pageid"));

            boolean stop = Boolean.parseBoolean(object
                    .getString("fan_stop"));

            boolean low = Boolean.parseBoolean(object
                    .getString("fan_low"));

            boolean mid = Boolean.parseBoolean(object
                    .getString("fan_mid"));

            boolean high = Boolean.parseBoolean(object
                    .getString("fan_high"));

            fanObj.setUid(uid);
            fanObj.setName(name);
            fanObj.setTypeid(typeId);
            fanObj.setPageid(pageid);
            fanObj.setFan_stop(stop);
            fanObj.setFan_low(low);
            fanObj.setFan_mid(mid);
            fanObj.setFan_high(high);

            return fanObj;
        } catch (NumberFormatException | JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a CurrentValuesObj from an existing device list instead of JSON, giving each device
     * fixed idle values. A null list returns null. An empty list returns an object with status 0
     * and an empty object list.
     */
    public static CurrentValuesObj getDefaultUpdateResponse(ArrayList<CommonThemeSystem> commonObjList) {
        if (commonObjList != null) {
            CurrentValuesObj currentValuesObj = new CurrentValuesObj();
            ArrayList<Object> objects = new ArrayList<>();
            for (CommonThemeSystem obj : commonObjList) {
                // Null entries are skipped, and any typeid with no case below falls to default and
                // is dropped. The output can therefore be shorter than the input, but it keeps the
                // input order.
                if (obj != null) {
                    String UID = obj.getUid();
                    int typeid = obj.getTypeid();
                    switch (typeid) {
                        case Constants.LIGHT_TYPE_ID:
                            // Apart from UID and typeid, the constructor arguments are fixed
                            // literals: zeros, empty strings, nulls, "none" and false. Nothing is
                            // read from the source object.
                            LightsObj lightsObj = new LightsObj(UID, typeid, 0, "",
                                    0, 0L,
                                    null, null, null, "none",false);
                            objects.add(lightsObj);
                            break;
                        case Constants.CURTAIN_TYPE_ID:
                            // Both curtain statuses start at ThemeConstants.CURTAIN_STATUS_STOP.
                            CurtainsObj curtainsObj = new CurtainsObj(UID, typeid, 0, "",
                                    0, 0L,
                                    ThemeConstants.CURTAIN_STATUS_STOP,
                                    ThemeConstants.CURTAIN_STATUS_STOP);
                            objects.add(curtainsObj);
                            break;
                        case Constants.AC_TYPE_ID:
                            // The AC starts in ThemeConstants.AC_MODE_FAN with empty text for its
                            // other string values.
                            ACObj acObj = new ACObj(UID, typeid, 0, "",
                                    0, 0L,
                                    ThemeConstants.AC_MODE_FAN, "", "","",false);
                            objects.add(acObj);
                            break;
                        case Constants.AUDIO_TYPE_ID:
                            // Audio gets only a current-values object. Repeat starts at the off
                            // constant and the playing state at the stop constant, and the device
                            // UID is also passed as the third argument. The now-playing, browsing
                            // and source sections are left null.
                            AudioCurrentValuesObj currentValuesObj1 = new AudioCurrentValuesObj(UID,
                                    typeid, UID, ThemeConstants.AUDIO_REPEAT_OFF_STATUS,
                                    false, false,
                                    0, "", ThemeConstants.AUDIO_STOP_STATUS,
                                    0, true,true, true,false);
                            AudioObj audioObj = new AudioObj(UID, typeid, "", null, null, currentValuesObj1, null);
                            objects.add(audioObj);
                            break;
                        case Constants.VIDEO_TYPE_ID:
                            // Video starts with the literal texts "stop" and "0".
                            VideoObj videoObj = new VideoObj(UID, typeid, 0, "",
                                    0, 0L,
                                    "stop", "0");
                            objects.add(videoObj);
                            break;
                        case Constants.PROJECTOR_TYPE_ID:
                            ProjectorObj projectorObj = new ProjectorObj(UID, typeid, 0, "",
                                    0, 0L,
                                    false, false, false, false,
                                    false, false, false);
                            objects.add(projectorObj);
                            break;
                        case Constants.BED_TYPE_ID:
                            BedObj bedObj = new BedObj(UID, typeid, 0, "",
                                    0, 0L,
                                    false, false, false,
                                    false, false, false, false,
                                    false, false);
                            objects.add(bedObj);
                            break;
                        case Constants.FAN_TYPE_ID:
                            FanObj fanObj = new FanObj(UID, typeid, 0, "",
                                    0, 0L,
                                    false, false, false, false);
                            objects.add(fanObj);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Status 0 and empty info strings give callers the same header fields that a parsed
            // update would carry.
            currentValuesObj.setStatus(0);
            currentValuesObj.setStatus_info("");
            currentValuesObj.setError_info("");

            currentValuesObj.setObjects(objects);
            return currentValuesObj;
        }
        return null;
    }
}
