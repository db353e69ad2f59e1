package com.tallavex.laxman.eonsquareappplus1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.AppDriver;
import com.tallavex.laxman.eonsquareappplus1.LoginActivityTabs;
import com.tallavex.laxman.eonsquareappplus1.MainActivity;
import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubs.AutomationServerStub;

/** The main page: the zone drawn from its structure and the live values of its devices. */
public class MainPageTest extends StandInPageTest {

    @Test
    public void drawsTheChosenZoneFromItsStructureOrTheErrorCell() throws Exception {
        AppDriver app = loginToStandIn();
        MainActivity main = (MainActivity) app.top();
        // The zone name appears both as the action bar title and on the bottom zone button.
        assertEquals("Living room", main.getSupportActionBar().getTitle());
        assertEquals("Living room", ((TextView) app.find("btn_bottom_zone")).getText().toString());
        // page id 6301: 6 rows of 3 cells, filled with the 16 icons of the structure, each with its image
        ViewGroup grid = main.findViewById(R.id.mainInnerLayout);
        assertEquals(6, grid.getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        List<View> icons = icons(app);
        assertEquals(16, icons.size());
        assertEquals(image("light_off"), colour(icons.get(0).getBackground()));
        assertEquals(image("curtain_off"), colour(icons.get(9).getBackground()));
        assertEquals(image("nav_off"), colour(icons.get(15).getBackground()));

        // the zone's structure gone: the page shows the error cell alone
        deleteTree(new File(Constants.structureFilePath + "/101/6301"));
        // MainActivity is launched directly, without logging in again, so it rebuilds the page
        // from the files that are left.
        app = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView cells = app.top().findViewById(R.id.recyclerview_tasks);
        assertEquals(1, cells.getAdapter().getItemCount());
        assertTrue(texts(cells).contains("Page display Error!"));
        assertTrue(icons(app).isEmpty());
    }

    @Test
    public void followsTheStandInAndGoesOfflineWhenItStops() throws Exception {
        AppDriver app = loginToStandIn();
        View wallLight = icons(app).get(1);
        // another client switches the wall light on: the next poll shows it
        write("LGT-LIVING", "light2", "true");
        assertTrue(shows(app, wallLight, "light_on"));

        app.menu("Testing Mode");
        // The menu item sets the shared update interval, asserted here as 4000.
        assertEquals(4000, Constants.UPDATE_INTERVAL);
        write("LGT-LIVING", "light2", "false");
        assertTrue(shows(app, wallLight, "light_off"));

        // the stand-in stops answering: the offline card; tapping it goes to the login page
        automation.stop();
        View offline = app.top().findViewById(R.id.cardview_audio_offline);
        // Waits at most 150 polls of 200 ms, 30 s in all, for the card to appear.
        for (int i = 0; i < 150 && !offline.isShown(); i++) {
            app.run(200);
        }
        assertTrue(offline.isShown());
        app.tap("cardview_audio_offline");
        assertTrue(app.top() instanceof LoginActivityTabs);
    }

    /**
     * write() logs in with a fresh session and sends a touch-up event that sets one sub uid of a
     * device to a value.
     */
    private void write(String uid, String sub, String value) throws Exception {
        // the stand-in keeps sessions per token: log in as the other client would
        String base = "http://127.0.0.1:" + automation.getPort() + "/application-v1/win8test-json/";
        String nonce = "n1";
        // The login path carries the nonce, the user name and the MD5 hex of nonce, user name and
        // password, and the reply's token prefixes the write path.
        String token = new com.google.gson.JsonParser().parse(get(base + nonce + "/login/admin/"
                + md5(nonce + "admin" + "admin123"))).getAsJsonObject().get("token").getAsString();
        get(base + token + "/write/" + uid + "?key=event_touch_up&sub_uid=" + sub + "&value=" + value);
    }

    /**
     * Each digest byte is masked with 0xff and printed as two lowercase hex digits, so byte -1
     * becomes "ff" and the 16 bytes give 32 characters.
     */
    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The delimiter \A matches only at the start of input, so next() returns the whole body;
        // an empty body returns "".
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /**
     * Walks the tree depth first: a TextView gives its text, a ViewGroup its children's texts each
     * followed by a newline, and any other view "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    /**
     * Children go first because File.delete removes a folder only when it is empty; listFiles
     * gives null for a plain file, which ends the recursion.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        // A failed delete fails the test, so a leftover file cannot make the relaunch pass by
        // mistake.
        assertTrue(f.delete());
    }
}
