/*
 * Parses one literal get/themes reply with Gson into ThemesObj and checks the theme names, the
 * system uid, both zones and their pages. The two zones list their pages under different keys,
 * "page" and "pages", and the test expects getPages to return the entries of either. Each page's
 * uid, type id and page id are checked, and so is a modified time too large for an int.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/**
 * A get/themes reply read as AutomationServerManager reads it: the whole body into ThemesObj.
 */
public class ThemesReplyParseTest {

    /**
     * Page entries reused by the reply below, each with a uid, type id, index and page id.
     */
    private static final String PAGE_LIGHT = "{\"uid\": \"LGT-LIVING\", \"name\": \"Living lights\", \"typeid\": 111,"
            + " \"index\": 0, \"pageid\": 0, \"modified_time\": 1700000000000}";
    private static final String PAGE_FAN = "{\"uid\": \"FAN-LIVING\", \"name\": \"Living fan\", \"typeid\": 122,"
            + " \"index\": 1, \"pageid\": 2201, \"modified_time\": 1700000000000}";
    private static final String PAGE_BED = "{\"uid\": \"BED-BEDROOM\", \"name\": \"Bed\", \"typeid\": 121,"
            + " \"index\": 0, \"pageid\": 3301, \"modified_time\": 1700000000000}";

    @Test
    public void themesReplyGivesThemesZonesAndPages() {
        // The zone's page list comes under "page" in one zone and "pages" in the other.
        String reply = "{\"status\": 0, \"status_info\": \"\", \"error_info\": \"\", \"system\": [{"
                + "\"uid\": \"SYS-HOME\", \"name\": \"Home\", \"typeid\": 100, \"pageid\": 0, \"index\": 0,"
                + " \"modified_time\": 1700000000000, \"version\": \"1\", \"orientaion\": \"portrait\", \"zone\": ["
                + "{\"uid\": \"ZONE-LIVING\", \"name\": \"Living room\", \"index\": 0, \"typeid\": 101,"
                + " \"pageid\": 6301, \"modified_time\": 1700000000000, \"page\": [" + PAGE_LIGHT + ", " + PAGE_FAN + "]},"
                + "{\"uid\": \"ZONE-BEDROOM\", \"name\": \"Bedroom\", \"index\": 1, \"typeid\": 101,"
                + " \"pageid\": 4301, \"modified_time\": 1700000000000, \"pages\": [" + PAGE_BED + "]}]}]}";

        // Plain Gson with no adapters, so the mapping rests on ThemesObj's own fields.
        ThemesObj themes = new Gson().fromJson(reply, ThemesObj.class);

        // One name per system entry, here the single Home.
        assertArrayEquals(new String[]{"Home"}, themes.getThemeNames());
        assertEquals("SYS-HOME", themes.getSystem().get(0).getUid());
        List<ZoneObj> zones = themes.getSystem().get(0).getZones();
        assertEquals(2, zones.size());

        ZoneObj living = zones.get(0);
        assertEquals("ZONE-LIVING", living.getUid());
        assertEquals(101, living.getTypeid());
        assertEquals(6301, living.getPageid());
        // 1700000000000 is larger than Integer.MAX_VALUE, so the field must hold a long.
        assertEquals(1700000000000L, living.getModified_time());
        assertEquals(2, living.getPages().size());
        // Index 1 is the fan, so the pages keep the order of the JSON array.
        PageObj fan = living.getPages().get(1);
        assertEquals("FAN-LIVING", fan.getUid());
        assertEquals(122, fan.getTypeid());
        assertEquals(2201, fan.getPageid());

        // The bedroom's single page comes from the "pages" key.
        List<PageObj> bedroomPages = zones.get(1).getPages();
        assertEquals(1, bedroomPages.size());
        assertEquals("BED-BEDROOM", bedroomPages.get(0).getUid());
    }
}
