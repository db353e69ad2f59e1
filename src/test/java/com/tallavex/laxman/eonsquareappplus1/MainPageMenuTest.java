/*
 * Exercises the main page after logging in to the automation stub. It covers zone changes from the
 * bottom button, the title and the menu, the settings popup and bottom-button toggle, the login
 * page and theme menu items, forced download, leaving with two backs, and network loss. Besides
 * the UI, several tests read the stub's private registrations map by reflection, under the stub's
 * own lock. From it they check which device uids the current update handle covers and when each
 * handle was last polled. Restarts are two backs, resetAppState and a new launch, so only
 * preferences and files carry over.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main page's zone choice, its settings menu and bottom buttons, the way out, and network changes. */
public class MainPageMenuTest extends JobTestBase {

    private static String title(AppDriver app) {
        // The action bar title is the current zone name; String.valueOf turns a null title into
        // "null" instead of throwing.
        return String.valueOf(((MainActivity) app.top()).getSupportActionBar().getTitle());
    }

    /** The device uids the stand-in holds for the app's current update handle. */
    @SuppressWarnings("unchecked")
    private List<String> registeredUids() {
        // registrationHandle is private to the manager; if the stub holds no entry for it, this
        // returns null rather than a list.
        String handle = ReflectionHelpers.getField(AutomationServerManager.getInstance(), "registrationHandle");
        synchronized (automation) { // the stand-in answers under this lock
            Map<String, Object> registrations = ReflectionHelpers.getField(automation, "registrations");
            Object registration = registrations.get(handle);
            return registration == null ? null : (List<String>) ReflectionHelpers.getField(registration, "uids");
        }
    }

    /** The icon views the page grid holds. */
    private static int icons(AppDriver app) {
        int n = 0;
        // Walks grid rows, then cells, summing each cell's children. Every child at both levels
        // must be a ViewGroup, or the cast fails.
        ViewGroup grid = app.top().findViewById(R.id.mainInnerLayout);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                n += ((ViewGroup) cells.getChildAt(cell)).getChildCount();
            }
        }
        return n;
    }

    private static ListView listIn(View view) {
        // Same depth-first search as for a single view type: the first ListView in the tree, or
        // null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void zoneChosenFromTheBottomButtonIsDrawnRegisteredAndKeptForTheNextStart() throws Exception {
        AppDriver app = loginToStandIn();
        // After login the first zone is Living room with 16 icons, and its lights uid is
        // registered for updates.
        assertEquals("Living room", title(app));
        assertTrue(registeredUids().contains("LGT-LIVING"));
        assertEquals(16, icons(app));

        app.tap("btn_bottom_zone");
        app.dialog("Bedroom");

        // The grid is rebuilt for Bedroom: 12 icons where Living room had 16.
        assertEquals(12, icons(app));
        // only the new zone's icons hear the updates
        assertEquals(12, AutomationServerManager.getInstance().countObservers());

        assertEquals("Bedroom", ((TextView) app.find("btn_bottom_zone")).getText().toString());
        assertEquals("Bedroom", title(app));
        // Registration follows the zone: the bed uid is added and the Living room lights uid is
        // dropped.
        assertTrue(registeredUids().contains("BED-BEDROOM"));
        assertFalse(registeredUids().contains("LGT-LIVING"));

        // the next start: a new process logs in again by itself and opens the same zone
        app.back();
        app.back();
        resetAppState();
        app = AppDriver.launchApp();
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        // Title and bottom button both show Bedroom after statics were cleared, so the zone choice
        // came back from preferences.
        assertEquals("Bedroom", title(app));
        assertEquals("Bedroom", ((TextView) app.find("btn_bottom_zone")).getText().toString());
    }

    @Test
    public void titleAndChangeZoneMenuOpenTheZoneChoice() throws Exception {
        AppDriver app = loginToStandIn();
        // Tapped by its text, which is the current zone name shown as the title.
        app.tap("Living room"); // the title
        assertEquals("Select Zone", ((TextView) app.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        app.dialog("Bedroom");
        assertEquals("Bedroom", title(app));

        app.menu("Change Zone");
        app.dialog("Living room");
        assertEquals("Living room", title(app));
        assertEquals("Living room", ((TextView) app.find("btn_bottom_zone")).getText().toString());
        assertTrue(registeredUids().contains("LGT-LIVING"));
    }

    @Test
    public void settingsButtonMenuHidesTheBottomButtonsAndTheChoiceIsKept() throws Exception {
        AppDriver app = loginToStandIn();
        app.tap("btn_bottom_settings");
        List<View> windows = app.windows();
        // The popup is the newest window. Its items must match the options menu one for one, by id
        // and in order.
        ListView popup = listIn(windows.get(windows.size() - 1));
        assertNotNull("the settings button opens a popup menu", popup);
        Menu options = app.menu();
        assertEquals(options.size(), popup.getCount());
        for (int i = 0; i < options.size(); i++) {
            assertEquals(options.getItem(i).getItemId(), ((MenuItem) popup.getItemAtPosition(i)).getItemId());
        }

        // Tapped by text in the popup. The bottom card goes GONE and the menu item's title
        // switches to Show.
        app.tap("Hide Bottom Buttons");
        assertEquals(View.GONE, app.top().findViewById(R.id.cardview_ecard_bottom).getVisibility());
        assertEquals("Show Bottom Buttons", app.menu().findItem(R.id.action_show_hide_bottom_ecard).getTitle().toString());

        app.back();
        app.back();
        // The hidden state is saved before the restart and applied again after it.
        assertFalse(prefs().getBoolean(PreferenceConstants.KEY_SETTINGS_BOTTOM_ECARD_STATUS, true));
        resetAppState();
        app = AppDriver.launchApp();
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(View.GONE, app.top().findViewById(R.id.cardview_ecard_bottom).getVisibility());

        app.menu("Show Bottom Buttons");
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.cardview_ecard_bottom).getVisibility());
        assertEquals("Hide Bottom Buttons", app.menu().findItem(R.id.action_show_hide_bottom_ecard).getTitle().toString());
    }

    @Test
    public void loginPageMenuOpensTheLoginPageWithoutLoggingInAgain() throws Exception {
        AppDriver app = loginToStandIn();
        app.menu("Login Page");
        assertTrue(app.describe(), app.top() instanceof LoginActivityTabs);
        // Opening the login page from the menu turns auto-login off, so the login page stays
        // instead of moving on.
        assertFalse(prefs().getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, true));
    }

    @Test
    public void changeThemeShowsTheThemeChoiceAgain() throws Exception {
        AppDriver app = loginToStandIn();
        app.menu("Change Theme");
        // Change Theme goes back to LoginActivityTabs with the theme dialog already open; choosing
        // Home returns to its first zone.
        assertTrue(app.describe(), app.top() instanceof LoginActivityTabs);
        assertNotNull(app.describe(), app.dialog());
        app.dialog("Home");
        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertEquals("Living room", title(app));
    }

    @Test
    public void forceDownloadFetchesTheStructuresAgain() throws Exception {
        AppDriver app = loginToStandIn();
        File zonePage = new File(Constants.structureFilePath + "/101/6301/6301.json");
        // The delete succeeds only if login wrote the file, and Force Download must write it back.
        assertTrue(zonePage.delete());

        app.menu("Force Download");

        assertTrue(app.describe(), app.top() instanceof MainActivity);
        assertTrue(zonePage.isFile());
        assertEquals("Living room", title(app));
        assertEquals(16, icons(app));
        // The force flag must be false again once the forced download has finished.
        assertFalse(Constants.FORCE_TO_DOWNLOAD);
    }

    /** Each handle the stand-in holds, with when it was last polled. */
    private Map<String, Long> polls() {
        synchronized (automation) {
            Map<String, Object> registrations = ReflectionHelpers.getField(automation, "registrations");
            Map<String, Long> polls = new HashMap<>();
            // Copies each handle with its lastSeen value while holding the lock, so the snapshot
            // is taken in one piece.
            for (Map.Entry<String, Object> e : registrations.entrySet()) {
                polls.put(e.getKey(), ReflectionHelpers.<Long>getField(e.getValue(), "lastSeen"));
            }
            return polls;
        }
    }

    @Test
    public void doubleBackExitsAndStopsPolling() throws Exception {
        AppDriver app = loginToStandIn();
        // Read while still logged in; it is the key looked up in the stub after the exit.
        String handle = ReflectionHelpers.getField(AutomationServerManager.getInstance(), "registrationHandle");
        assertTrue("the page polls its registration", polls().containsKey(handle));

        app.back();
        // The first back only warns; the second one below closes the page, so top() is null.
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof MainActivity);
        app.back();
        assertNull(app.describe(), app.top());

        Map<String, Long> atExit = polls();
        assertFalse("the registration is dropped", atExit.containsKey(handle));
        // 2500 ms covers two of the 1000 ms update intervals resetAppState sets. A poll or a new
        // registration during that time would change the map.
        app.run(2500);
        assertEquals("no polls and no new registration after the exit", atExit, polls());
    }

    @Test
    public void losingTheNetworkShowsTheOfflineCardAndGettingItBackSaysSo() throws Exception {
        AppDriver app = loginToStandIn();
        View offline = app.top().findViewById(R.id.cardview_audio_offline);
        assertEquals(View.GONE, offline.getVisibility());

        app.network(false);
        // The main looper is advanced four seconds before each check, so work posted or delayed up
        // to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, offline.getVisibility());

        app.network(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Only the toast is checked when the network returns.
        assertEquals("Network Available, You can go online...", ShadowToast.getTextOfLatestToast());
    }
}
