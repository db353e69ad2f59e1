/*
 * Drives the login page end to end against the automation and cloud stubs that JobTestBase starts.
 * Each test presets complete user details, launches onto LoginActivityTabs, fills or taps the
 * login controls through AppDriver, then asserts on some mix of: the top activity, the dialog line
 * of describe(), structure files under Constants.structureFilePath, what the cloud stub received,
 * and log lines. Login attempts are counted from AutomationServerManager log lines, so tests clear
 * ShadowLog before acting. Preferences written in one test stay visible to a relaunch within the
 * same test.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomLightIcon;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.AutomationServerStub;

/** Issue 7 items 4 to 6 (log in, demo login, auto-login) and the login test of issue 6. */
public class LoginJobTest extends JobTestBase {

    /**
     * Counts views of the given type that are shown, recursing through every ViewGroup. A hidden
     * ancestor makes isShown false, so only views actually on screen add 1.
     */
    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), type);
            }
        }
        return n;
    }

    private String zoneShown() {
        // The bottom zone button's label is the name of the zone currently drawn.
        return ((TextView) app.find("btn_bottom_zone")).getText().toString();
    }

    private void openLoginPage() throws Exception {
        // The assert fails the test early if the launch lands anywhere but the login tabs, so
        // later failures point at the login itself.
        presetCompleteDetails();
        app = AppDriver.launchApp();
        assertEquals(LoginActivityTabs.class, app.top().getClass());
    }

    @Test
    public void logsInWithTheChosenThemeAndShowsItsFirstZone() throws Exception {
        openLoginPage();
        // The family account has two themes, so the app stops at a theme choice dialog instead of
        // opening the main page.
        login("127.0.0.1", automation.getPort(), "family", "family123");
        assertEquals("dialog: title \"Select Theme\" items \"Home\", \"Guest house\"", dialogText());

        app.dialog("Guest house");
        assertEquals(MainActivity.class, app.top().getClass());
        // Choosing Guest house opens its zone Guest room, and at least one light icon from its
        // page must be visible.
        assertEquals("Guest room", zoneShown());
        assertTrue(count(app.top().getWindow().getDecorView(), CustomLightIcon.class) > 0);
        // each structure of the theme unpacked: the zone's page and the bed page
        assertTrue(new File(Constants.structureFilePath, "101/4301/4301.json").isFile());
        assertTrue(new File(Constants.structureFilePath, "121/3301/3301.json").isFile());
        assertTrue(new File(Constants.structureFilePath, "config_data").isDirectory());
        // the server details were reported to the cloud on the way
        assertEquals("HW-STANDIN-A", cloud.sent(Constants.DEVICE_UID).getAsJsonObject("server")
                .get("hwid").getAsString());

        // issue 7 item 3: "My Details" of the main page
        app.menu("action_my_details");
        // The details form shows the email preset in preferences by the base class; saving returns
        // to the main page.
        assertEquals(UserInformationEditFormActivity.class, app.top().getClass());
        assertEquals("me@example.com", ((EditText) app.find("editTextUserEmail")).getText().toString());
        app.tap("btn_user_save");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void wrongPasswordEndsInLoginFailed() throws Exception {
        openLoginPage();
        login("127.0.0.1", automation.getPort(), "admin", "wrong");
        // The dialog text doubles as the assert message, so a failure prints what was actually
        // shown.
        assertTrue(dialogText(), dialogText().startsWith("dialog: title \"Login Failed\""));
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        // startsOf counts the intents the app fired, so zero proves no MainActivity start was even
        // attempted.
        assertEquals(0, startsOf(MainActivity.class));
    }

    @Test
    public void aServerThatDoesNotAnswerEndsInAConnectionError() throws Exception {
        int port;
        // Binding port 0 takes a free port from the OS. Closing the socket right away leaves a
        // port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        openLoginPage();
        login("127.0.0.1", port, "admin", "admin123");
        assertEquals("dialog: title \"Server connection error\" message \"Please check login details.\" positive \"OK\"",
                dialogText());
    }

    @Test
    public void eachEmptyFieldIsNamedBeforeAnythingIsSent() throws Exception {
        openLoginPage();
        // Each row gives the layout expected to show the error, its error text, the field to fill
        // before the next tap, and the value to type. Filling one field per round makes the next
        // tap report the next empty field.
        String[][] steps = {
                {"textInputLayoutServerName", "Server is required!", "editTextServerName", "127.0.0.1"},
                {"textInputLayoutServerPort", "Server is required!", "editTextServerPort", "1"},
                {"textInputLayoutServerUser", "User is required!", "editTextServerUser", "admin"},
                {"textInputLayoutServerPassword", "Password is required!", null, null},
        };
        for (String[] step : steps) {
            app.tap("btnLogin");
            // step[0] is the assert message, naming the row that failed; every tap with an empty
            // field toasts the same text.
            assertEquals(step[0], "Correct Errors!", app.toast());
            assertEquals(step[1], String.valueOf(((TextInputLayout) app.find(step[0])).getError()));
            // The password row has nothing to fill, so the loop ends with the password still
            // empty.
            if (step[2] != null) {
                ((EditText) app.find(step[2])).setText(step[3]);
            }
        }
        // SERVER_DETAILS was reset to null and is still null, so no tap got past validation.
        assertNull(Constants.SERVER_DETAILS);
    }

    @Test
    public void demoButtonLogsInOnceToTheDemoServer() throws Exception {
        openLoginPage();
        // Clearing the log here keeps anything logged during launch out of the count below.
        ShadowLog.clear();
        app.tap("btnDemoLogin");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("Living room", zoneShown());
        // Exactly one doLogin line and one MainActivity start; a repeated login or start would
        // show as 2.
        assertEquals(1, logins());
        assertEquals(1, startsOf(MainActivity.class));
        assertEquals(Constants.DEMO_SERVER_NAME, Constants.SERVER_DETAILS.getIp());
    }

    private static int logins() {
        int logins = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AutomationServerManager")) {
            // Each AutomationServerManager line starting with "doLogin," counts as one login.
            logins += item.msg.startsWith("doLogin,") ? 1 : 0;
        }
        return logins;
    }

    @Test
    public void enterInThePasswordFieldLogsInOnce() throws Exception {
        openLoginPage();
        ShadowLog.clear();
        fillLogin("127.0.0.1", automation.getPort(), "admin", "admin123");
        EditText password = (EditText) app.find("editTextServerPassword");
        // Both key down and key up are sent, as a real press would send them. The single-login
        // assert checks that only one of them logs in.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.settle();
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(1, logins());
    }

    @Test
    public void aZoneWithoutAPageOfItsOwnDoesNotHoldTheLoginUp() throws Exception {
        // Copies the stub's house file and adds a third zone whose pageid is 0 and whose page
        // array is empty.
        JsonObject house = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/house.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject zone = new JsonObject();
        zone.addProperty("uid", "ZONE-HALL");
        zone.addProperty("name", "Hall");
        zone.addProperty("index", 2);
        zone.addProperty("typeid", 101);
        zone.addProperty("pageid", 0);
        zone.addProperty("modified_time", 1700000000000L);
        zone.add("page", new JsonArray());
        house.getAsJsonArray("themes").get(0).getAsJsonObject().getAsJsonArray("zone").add(zone);
        Path dir = Files.createTempDirectory("house");
        // The icons directory is linked, not copied, so it sits next to the new house file just as
        // next to the original.
        Files.createSymbolicLink(dir.resolve("icons"), Paths.get("stubs/icons").toAbsolutePath());
        Files.write(dir.resolve("house.json"), house.toString().getBytes(StandardCharsets.UTF_8));
        // The port is kept so that the new stub answers at the address the test logs in to.
        int port = automation.getPort();
        automation.stop();
        // Assigning the field means the base class's stopStandIns stops this stub rather than the
        // one already stopped.
        automation = new AutomationServerStub(port, dir.resolve("house.json"));

        openLoginPage();
        login("127.0.0.1", automation.getPort(), "admin", "admin123");
        assertEquals(MainActivity.class, app.top().getClass());
        // The first zone still opens even though the added zone has no page of its own.
        assertEquals("Living room", zoneShown());
    }

    @Test
    public void theDemoServerNameTypedAsksFirst() throws Exception {
        openLoginPage();
        // The demo server's own details typed by hand trigger a confirmation dialog before any
        // login.
        login(Constants.DEMO_SERVER_NAME, Constants.DEMO_SERVER_PORT, Constants.DEMO_SERVER_USER, Constants.DEMO_SERVER_USER_PASS);
        assertTrue(dialogText(), dialogText().startsWith("dialog: title \"Demo Server!\""));
        // Declining leaves the login page with no dialog open; tapping Login again asks again, and
        // proceeding opens the main page.
        app.dialog("negative");
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        assertNull(app.dialog());

        app.tap("btnLogin");
        app.dialog("Proceed with demo");
        assertEquals(MainActivity.class, app.top().getClass());
    }

    @Test
    public void loggedInTheLoginPageLogsInByItselfUntilTheMainPageOpensIt() throws Exception {
        openLoginPage();
        login("127.0.0.1", automation.getPort(), "admin", "admin123");
        assertEquals(MainActivity.class, app.top().getClass());
        // A successful login stores auto-login as on in the preferences.
        assertTrue(prefs().getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, false));

        // the app opened again: the login page logs in by itself
        app.top().finish();
        // Finishing the main page ends the app. The relaunch skips resetAppState, so both statics
        // and preferences carry over.
        app.settle();
        app = AppDriver.launchApp();
        assertEquals(MainActivity.class, app.top().getClass());

        // "Login Page" from the main page's menu: the login page stays
        app.menu("action_open_login_page");
        assertEquals(LoginActivityTabs.class, app.top().getClass());
        // Opening the login page from the menu turns auto-login off, so the login page no longer
        // moves on by itself.
        assertFalse(prefs().getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, true));
        // Counted on the relaunched driver: its one start is the automatic login, and the menu
        // adds none.
        assertEquals(1, startsOf(MainActivity.class));
    }
}
