/*
 * Checks how JSONParser turns the server's three kinds of reply into view objects. An update reply
 * becomes a CurrentValuesObj holding one typed device object per obj entry. An update reply with
 * no obj array becomes a plain StatusResponse. A register reply yields the nested handle, and a
 * status reply yields status and status_info. Each test parses a literal JSON string with one
 * static call, so no server or shared state is involved.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterStatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponseJson;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ACObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.BedObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CameraObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.FanObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.LightsObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The server replies that the polling and registration jobs read, in the shapes the stand-in
 * server sends (stubs/house.json) and protocols A.6 and A.7 describe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JSONParserTest {

    @Test
    public void updateReplyWithObjectsGivesEachDeviceItsValues() {
        // Five entries, one per device class. The casts below assume getObjects keeps this order:
        // lights, AC, fan, bed, camera.
        String reply = "{\"status\": 0, \"status_info\": \"\", \"error_info\": \"\", \"obj\": ["
                + "{\"uid\": \"LGT-LIVING\", \"name\": \"Living lights\", \"typeid\": 111, \"pageid\": 0,"
                + " \"lightMap\": {\"light1\": true, \"light2\": false}, \"ledMap\": {\"dimlight1\": 30},"
                + " \"sceneMap\": {\"scene1\": 60}, \"sceneStatus\": \"scene1\", \"allOnStatus\": false},"
                + "{\"uid\": \"AC-LIVING\", \"name\": \"Living AC\", \"typeid\": 113, \"power\": true,"
                + " \"mode\": \"Cooling\", \"fanSpeed\": \"Low\", \"setTemp\": \"24\", \"roomTemp\": \"29\"},"
                + "{\"uid\": \"FAN-LIVING\", \"name\": \"Living fan\", \"typeid\": 122, \"pageid\": 2201,"
                + " \"fan_stop\": false, \"fan_low\": false, \"fan_mid\": true, \"fan_high\": false},"
                + "{\"uid\": \"BED-BEDROOM\", \"name\": \"Bed\", \"typeid\": 121, \"head_up\": true,"
                + " \"head_down\": false, \"head_stop\": false, \"chest_up\": false, \"chest_down\": true,"
                + " \"chest_stop\": false, \"leg_up\": false, \"leg_down\": false, \"leg_stop\": true},"
                + "{\"uid\": \"CAM-GATE\", \"name\": \"Gate camera\", \"typeid\": 116,"
                + " \"cameraUrl\": \"rtsp://cam.local/gate\"}]}";

        // parseUpdateResponse returns Object, so the cast is itself a check. A reply that carries
        // obj must come back as a CurrentValuesObj, or the test fails with ClassCastException.
        CurrentValuesObj values = (CurrentValuesObj) JSONParser.parseUpdateResponse(reply);

        assertEquals(0, values.getStatus());
        List<Object> objects = values.getObjects();
        assertEquals(5, objects.size());

        LightsObj light = (LightsObj) objects.get(0);
        assertEquals("LGT-LIVING", light.getUid());
        // Map values are compared as boxed Boolean and Integer, so JSON true/false and numbers
        // must reach the maps as those types, not as strings.
        assertEquals(Boolean.TRUE, light.getLightMap().get("light1"));
        assertEquals(Boolean.FALSE, light.getLightMap().get("light2"));
        assertEquals(Integer.valueOf(30), light.getLedMap().get("dimlight1"));
        assertEquals(Integer.valueOf(60), light.getSceneMap().get("scene1"));
        assertEquals("scene1", light.getSceneStatus());

        ACObj ac = (ACObj) objects.get(1);
        assertEquals("AC-LIVING", ac.getUid());
        assertTrue(ac.isPower());
        assertEquals("Cooling", ac.getMode());
        assertEquals("Low", ac.getFanSpeed());
        // The reply field is setTemp but the getter is getTemp. Both temperatures stay strings
        // ("24", "29"), not numbers.
        assertEquals("24", ac.getTemp());
        assertEquals("29", ac.getRoomTemp());

        FanObj fan = (FanObj) objects.get(2);
        assertTrue(fan.isFan_mid());
        // Only fan_mid is true in the reply; the OR fails the test if any of the other three speed
        // flags reads true.
        assertFalse(fan.isFan_stop() || fan.isFan_low() || fan.isFan_high());

        // The bed page's bed_* icons read the reply's head_* flags.
        BedObj bed = (BedObj) objects.get(3);
        assertTrue(bed.isBedUp());
        assertFalse(bed.isBedDown() || bed.isBedStop());
        // chest_down and leg_stop are the only other true flags in the reply, so each body part's
        // getters must read their own prefix and not a neighbour's.
        assertTrue(bed.isChestDown());
        assertTrue(bed.isLegStop());
        assertFalse(bed.isChestUp() || bed.isLegUp());

        CameraObj camera = (CameraObj) objects.get(4);
        // Besides uid, name and typeid, the camera entry carries only cameraUrl, and the URL
        // string must come back unchanged.
        assertEquals("rtsp://cam.local/gate", camera.getCameraUrl());
    }

    @Test
    public void updateEntryIsReadByItsTypeidNotByCodesInItsOtherValues() {
        // The uid and name contain 111, the typeid the lights entry uses above. The entry must
        // still be built from typeid 113.
        CurrentValuesObj values = (CurrentValuesObj) JSONParser.parseUpdateResponse(
                "{\"status\": 0, \"status_info\": \"\", \"error_info\": \"\", \"obj\": ["
                        + "{\"uid\": \"AC-111\", \"name\": \"Flat 111 AC\", \"typeid\": 113, \"power\": true,"
                        + " \"mode\": \"Cooling\", \"fanSpeed\": \"Low\", \"setTemp\": \"24\", \"roomTemp\": \"29\"}]}");

        // Only an ACObj has getTemp, so this cast and read prove the AC class was chosen.
        assertEquals("24", ((ACObj) values.getObjects().get(0)).getTemp());
    }

    @Test
    public void updateReplyWithoutObjIsAPlainStatus() {
        // With no obj key, the result is not a CurrentValuesObj, and the casts below expect a
        // StatusResponse.
        Object parsed = JSONParser.parseUpdateResponse(
                "{\"status\": -9, \"status_info\": \"unknown update handle\", \"error_info\": \"\"}");

        // MainActivity re-registers on -9, but only when the reply is not a CurrentValuesObj.
        assertFalse(parsed instanceof CurrentValuesObj);
        // The negative status and the server's status_info text are both read back unchanged.
        assertEquals(-9, ((StatusResponse) parsed).getStatus());
        assertEquals("unknown update handle", ((StatusResponse) parsed).getStatus_info());
    }

    @Test
    public void registerReplyGivesTheHandle() {
        // The reply also carries token, expires and pkg_version; only status and register.handle
        // are checked.
        RegisterStatusResponse parsed = JSONParser.parseRegisterResponse(
                "{\"status\": 0, \"status_info\": \"registered\", \"error_info\": \"\","
                        + " \"token\": \"9f1c2e7a44b04c3d\", \"expires\": \"2030-01-01T00:00:00Z\","
                        + " \"pkg_version\": \"1\", \"register\": {\"handle\": \"h-000042\"}}");

        assertEquals(0, parsed.getStatus());
        assertEquals("h-000042", parsed.getRegister().getHandle());
    }

    @Test
    public void statusReplyGivesStatusAndInfo() {
        // parseStatusResponse is typed to StatusResponseJson, so unlike parseUpdateResponse no
        // cast is needed.
        StatusResponseJson parsed = JSONParser.parseStatusResponse(
                "{\"status\": -20, \"status_info\": \"session expired\", \"error_info\": \"\"}");

        assertEquals(-20, parsed.getStatus());
        assertEquals("session expired", parsed.getStatus_info());
    }
}
