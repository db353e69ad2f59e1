package com.tallavex.laxman.eonsquareappplus1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.tallavex.laxman.eonsquareappplus1.AcControlActivity;
import com.tallavex.laxman.eonsquareappplus1.CommonPageActivity;
import com.tallavex.laxman.eonsquareappplus1.LoginActivityTabs;
import com.tallavex.laxman.eonsquareappplus1.MainActivity;
import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.objects.LoginResponseObject;
import com.tallavex.laxman.eonsquareappplus1.objects.SystemThemeObj;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.RegistrationUpdateCallback;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.view_objects.IconCountNavCountDataObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the main page and the device pages rest on: the icon counters of prepareIcons, and the
 * registration and update statuses that MainActivity, AcControlActivity and CommonPageActivity
 * handle alike.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageRulesTest {

    /**
     * The statics set here outlive a single test in the same JVM, so each test sets them again.
     */
    @Before
    public void setUp() {
        // the demo server's name (reached on any network) on a port where nothing answers
        Constants.SERVER_DETAILS = new ServerLoginDetails(Constants.DEMO_SERVER_NAME, 9, "test", "CHANGE_ME");
        // A login response with a token stands in for a session, since the pages read
        // activeLoginResponseObject.
        Constants.activeLoginResponseObject = new LoginResponseObject();
        Constants.activeLoginResponseObject.setToken("t");
        Constants.OFFLINE_MODE = false;
        // The theme gives SYS-HOME, the living zone and AC-LIVING, the uids that the
        // AcControlActivity intent in pages() names.
        Constants.lastSelectedTheme = new Gson().fromJson("{\"uid\": \"SYS-HOME\", \"name\": \"Home\", \"zone\": ["
                + "{\"uid\": \"ZONE-LIVING\", \"name\": \"Living room\", \"index\": 0, \"typeid\": 101, \"pageid\": 6301,"
                + " \"page\": [{\"uid\": \"AC-LIVING\", \"name\": \"AC\", \"typeid\": 113, \"index\": 0, \"pageid\": 0}]}]}",
                SystemThemeObj.class);
        // The field is cleared on the singleton so no handle set in an earlier test carries over.
        ReflectionHelpers.setField(AutomationServerManager.getInstance(), "registrationHandle", null);
    }

    @After
    public void tearDown() {
        // The singleton keeps running after the test, so polling begun by the pages built here has
        // to be stopped.
        AutomationServerManager.getInstance().stopUpdatePolling();
    }

    /**
     * Only index, type and parent index are set, the fields the prepareIcons test varies.
     */
    private static IconObj icon(int index, int type, int parent) {
        IconObj icon = new IconObj();
        icon.setIndex(index);
        icon.setType_id(type);
        icon.setParent_index(parent);
        return icon;
    }

    @Test
    public void prepareIconsCountsEachTypeAndPointsNavigationAtItsParent() {
        // get() without setup() skips onCreate, so the icon list is just the one the test puts in
        // by reflection.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ArrayList<IconObj> icons = new ArrayList<>();
        icons.add(icon(0, 111, 0));
        icons.add(icon(1, 111, 1));
        icons.add(icon(2, 112, 2));
        icons.add(icon(3, 110, 1));   // navigates for the second light
        icons.add(icon(4, 113, 4));
        icons.add(icon(5, 110, 4));   // navigates for the first AC
        ReflectionHelpers.setField(main, "icons", icons);
        ReflectionHelpers.callInstanceMethod(main, "prepareIcons");
        List<IconCountNavCountDataObj> counts = ReflectionHelpers.getField(main, "iconNavCountList");
        assertEquals(6, counts.size());
        // -1 marks an icon count that is not checked, as at the two type 110 navigation icons.
        int[] iconCounts = {0, 1, 0, -1, 0, -1};
        // A navigation icon expects its parent's icon count: 1 at index 3, whose parent is the
        // second light, and 0 at index 5, whose parent is the first AC. Other icons expect the
        // number of navigation icons before them: 0 up to index 2, and 1 for the AC at index 4,
        // after the one at index 3.
        int[] navCounts = {0, 0, 0, 1, 1, 0};
        for (int i = 0; i < 6; i++) {
            if (iconCounts[i] >= 0) {
                assertEquals("icon " + i, iconCounts[i], counts.get(i).getIconCount());
            }
            assertEquals("nav " + i, navCounts[i], counts.get(i).getNavigationCount());
        }
    }

    /** The main page, the AC page and a fan page, each created as the app opens it. */
    private static List<Activity> pages() {
        Context app = RuntimeEnvironment.getApplication();
        List<Activity> pages = new ArrayList<>();
        // setup() runs each page through creation and resume, as the app opens it, so registration
        // and polling begin.
        pages.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The extras repeat the uids of the theme set in setUp.
        pages.add(Robolectric.buildActivity(AcControlActivity.class, new Intent(app, AcControlActivity.class)
                .putExtra("acUid", "AC-LIVING").putExtra("systemUid", "SYS-HOME").putExtra("zoneName", "Living room")).setup().get());
        pages.add(Robolectric.buildActivity(CommonPageActivity.class, new Intent(app, CommonPageActivity.class)
                .putExtra("commonPageUid", "FAN-LIVING").putExtra("systemUid", "SYS-HOME").putExtra("pageId", 2201)
                .putExtra("pageType", 122)).setup().get());
        return pages;
    }

    /**
     * A registration reply with only status and status info set, the two fields the callbacks
     * branch on.
     */
    private static RegisterResponseObj registration(int status, String info) {
        RegisterResponseObj r = new RegisterResponseObj();
        r.setStatus(status);
        r.setStatus_info(info);
        return r;
    }

    /**
     * The same for an update reply, built from StatusResponse.
     */
    private static StatusResponse update(int status, String info) {
        StatusResponse r = new StatusResponse();
        r.setStatus(status);
        r.setStatus_info(info);
        return r;
    }

    private static boolean autoLogin() {
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as false.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceConstants.KEY_USER_PREF, 0);
        return prefs.getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, false);
    }

    /** The page as created: its own registration failed, which shows the offline card. */
    private static void online(Activity page) {
        // Activities started while the page was being created are dropped, so
        // getNextStartedActivity then sees only what the callback starts.
        shadowOf(page).clearNextStartedActivities();
        Constants.OFFLINE_MODE = false;
    }

    private static void assertGoesToLogin(Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        // The page's class name is the failure message, so a failing assertion names the page.
        assertEquals(page.getClass().getSimpleName(), LoginActivityTabs.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void sessionExpiredLogsInAgainWithAutoLogin() {
        // Status -20 through the registration callback sends every page to the login page and
        // leaves auto-login on.
        for (Activity page : pages()) {
            online(page);
            ((RegistrationUpdateCallback) page).onRegistrationResponse(registration(-20, "expired"));
            assertGoesToLogin(page);
            assertTrue(autoLogin());
        }
        // pages() is called again so the update callback is tried on pages that have not finished.
        for (Activity page : pages()) {
            online(page);
            ((RegistrationUpdateCallback) page).onUpdateResponse(update(-20, "expired"));
            assertGoesToLogin(page);
        }
    }

    @Test
    public void sessionExpiredWhileOfflineStaysOnThePage() {
        for (Activity page : pages()) {
            online(page);
            // Offline mode is switched on after online(), so the same -20 update reaches a page
            // that is offline.
            Constants.OFFLINE_MODE = true;
            ((RegistrationUpdateCallback) page).onUpdateResponse(update(-20, "expired"));
            assertNull(shadowOf(page).getNextStartedActivity());
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void otherErrorStatusShowsItsDialogThenTheLoginPage() {
        // Pass 0 sends registration status -5 and pass 1 update status -7, each on newly built
        // pages.
        for (int pass = 0; pass < 2; pass++) {
            for (Activity page : pages()) {
                online(page);
                if (pass == 0) {
                    ((RegistrationUpdateCallback) page).onRegistrationResponse(registration(-5, "unknown uid"));
                } else {
                    ((RegistrationUpdateCallback) page).onUpdateResponse(update(-7, "no such page"));
                }
                // The status info becomes the dialog's message, and nothing is started until its
                // positive button is pressed.
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals(pass == 0 ? "unknown uid" : "no such page",
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                assertNull(shadowOf(page).getNextStartedActivity());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // The main looper is idled to run what the button click posts, before the started
                // activity is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertGoesToLogin(page);
                assertFalse(autoLogin());
                // The dialog is closed so it does not stay open while the next page is checked.
                dialog.dismiss();
            }
        }
    }

    @Test
    public void unreachableServerShowsTheOfflineCard() {
        for (Activity page : pages()) {
            // Idling first lets the work posted during creation finish, including the offline card
            // the failed registration shows.
            shadowOf(Looper.getMainLooper()).idle();
            // the card its own failed registration showed is hidden again first
            ReflectionHelpers.callInstanceMethod(page, "showOfflineCard", ReflectionHelpers.ClassParameter.from(boolean.class, false));
            ((RegistrationUpdateCallback) page).onUpdateResponse("Server is Unreachable!");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.getClass().getSimpleName(), page.findViewById(R.id.cardview_audio_offline).isShown());
        }
    }
}
