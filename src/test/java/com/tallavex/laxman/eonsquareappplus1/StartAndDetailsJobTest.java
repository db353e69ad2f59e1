/*
 * Drives the whole app through AppDriver from launch and checks three things: which activity ends
 * up on top, what the user preferences hold, and what the cloud server stub received for a device
 * id. Each test first sets up the preferences, or leaves them empty, and launches with
 * AppDriver.launchApp. It then taps, types and picks dialog items by view id name or by text, as a
 * user would. The app and cloud fields and the prefs, dialogText, presetCompleteDetails and
 * startsOf helpers all come from JobTestBase.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Issue 7 items 1 to 3 and 7: the splash screen's routes, the user's details, the login page's menu and back. */
public class StartAndDetailsJobTest extends JobTestBase {

    @Test
    public void firstLaunchOpensTheFormWithTheCloudsProjectsAndSavingGoesToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A database is created before launch so that the first-launch path can be seen removing
        // it; the databaseList check after launch expects it to be gone.
        context.openOrCreateDatabase("left-over.db", Context.MODE_PRIVATE, null).close();

        app = AppDriver.launchApp();
        assertEquals(UserInformationFormActivity.class, app.top().getClass());
        // A first launch must generate and store a device id; reading with an empty default tells
        // "never written" apart from any stored value.
        assertTrue(prefs().getString(PreferenceConstants.KEY_DEVICE_UID, "").length() > 0);
        assertFalse(Arrays.asList(context.databaseList()).contains("left-over.db"));

        app.tap("btn_user_project");
        // dialogText renders the open dialog as its title followed by its items in order, so this
        // pins both the dialog and the project list it offers.
        assertEquals("dialog: title \"Select Project\" items \"Lakeside Residency\", \"Hill View\"", dialogText());
        app.dialog("Hill View");
        app.tap("btn_user_building");
        app.dialog("South");
        app.type("editTextUserName", "Asha");
        app.type("editTextUserEmail", "asha@example.org");
        app.type("editTextUserMobile", "5550100");
        app.type("editTextUserFlatNumber", "7");
        app.tap("btn_user_save");

        assertEquals(LoginActivityTabs.class, app.top().getClass());
        // The cloud stub keeps what each device id sent, and the saved details arrive under a
        // "user" object looked up by the id held in Constants.DEVICE_UID.
        JsonObject user = cloud.sent(Constants.DEVICE_UID).getAsJsonObject("user");
        assertEquals("asha@example.org", user.get("email").getAsString());
        assertEquals("South", user.get("building").getAsString());
        // The flat number typed as the text "7" must be stored as an int; the -1 default would
        // show it was never written.
        assertEquals(7, prefs().getInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, -1));
    }

    @Test
    public void laterLaunchWithCompleteDetailsSendsThemAndOpensLogin() throws Exception {
        presetCompleteDetails();
        app = AppDriver.launchApp();
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        // The "device-j7" lookup relies on presetCompleteDetails having stored that device id, and
        // the send must happen during launch, with no user action.
        assertEquals("me@example.com", cloud.sent("device-j7").getAsJsonObject("user").get("email").getAsString());
    }

    @Test
    public void laterLaunchWithoutDetailsAsksForThem() throws Exception {
        // Only this launch flag is set and no user details are stored, so the launch takes the
        // route that asks for the missing details.
        prefs().edit().putBoolean(PreferenceConstants.APP_LAUNCH_FIRST_TIME, true).commit();
        app = AppDriver.launchApp();
        assertTrue(dialogText(), dialogText().startsWith("dialog: title \"User details required\""));
        // "Next Time" skips the form and continues to the login page, storing nothing.
        app.dialog("Next Time");
        assertEquals(LoginActivityTabs.class, app.top().getClass());

        // Nothing was saved by the skip, so a second launch asks again, and accepting opens the
        // form instead.
        app = AppDriver.launchApp();
        app.dialog("positive");
        assertEquals(UserInformationFormActivity.class, app.top().getClass());
    }

    @Test
    public void myDetailsOfTheLoginPageEditsTheDetails() throws Exception {
        presetCompleteDetails();
        app = AppDriver.launchApp();
        app.menu("action_my_details");
        assertEquals(UserInformationEditFormActivity.class, app.top().getClass());
        assertEquals("5550100", ((EditText) app.find("editTextUserMobile")).getText().toString());
        assertEquals("Lakeside Residency", ((android.widget.TextView) app.find("btn_user_project")).getText().toString());

        app.type("editTextUserMobile", "5550199");
        app.tap("btn_user_save");
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        // startsOf counts how often the activity was started, so a count of 1 means the edit form
        // finished back to the existing login page instead of starting a new one.
        assertEquals(1, startsOf(LoginActivityTabs.class)); // back to the login page it came from
        assertEquals("5550199", prefs().getString(PreferenceConstants.KEY_USER_MOBILE, null));
        assertEquals("5550199", cloud.sent("device-j7").getAsJsonObject("user").get("mobile").getAsString());
    }

    @Test
    public void loginPageOpensAppSettingsAndExitsOnDoubleBackSavingTheDetails() throws Exception {
        presetCompleteDetails();
        app = AppDriver.launchApp();
        app.menu("action_open_app_settings");
        // The driver records every started Intent, so the last entry is the one the menu item
        // sent.
        Intent settings = app.started.get(app.started.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getDataString());

        // Constants.USER_MOBILE is static and is changed after launch, so the value found in
        // preferences after exit shows that the exit writes the in-memory details, not those
        // loaded at start.
        Constants.USER_MOBILE = "5550123"; // e.g. applied from a scanned QR code
        app.back();
        // The first back only warns with a toast and leaves the login page on top.
        assertEquals("Please press BACK again to exit", app.toast());
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        app.back();
        // A null top means no activity is left running after the second back.
        assertEquals(null, app.top());
        assertEquals("5550123", prefs().getString(PreferenceConstants.KEY_USER_MOBILE, null));
    }
}
