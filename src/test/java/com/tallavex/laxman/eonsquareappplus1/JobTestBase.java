package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PageColorThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.location.LocationConstants;
import com.tallavex.laxman.eonsquareappplus1.location.LocationListObject;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorThemes;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectConstants;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomLightIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

import stubs.AutomationServerStub;
import stubs.CloudServerStub;

/**
 * Job tests run the app as a new user would: the stand-ins run on the test ports, and the app's
 * static state starts as in a fresh process (Robolectric keeps statics between tests). The base of
 * each test that runs the app against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class JobTestBase {
    protected AutomationServerStub automation;
    protected CloudServerStub cloud;
    protected AppDriver app;

    @Before
    public void startStandIns() throws Exception {
        resetAppState();
        automation = AutomationServerStub.start(Integer.getInteger("automation.port"));
        cloud = CloudServerStub.start(Integer.getInteger("cloud.port"));
    }

    @After
    public void stopStandIns() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().deleteObservers();
        automation.stop();
        cloud.stop();
    }

    /** What a new process would hold: the app keeps these in static fields (also a test's "next start"). */
    protected static void resetAppState() {
        Constants.USER_ID = null;
        Constants.USER_NAME = null;
        Constants.USER_EMAIL = null;
        Constants.USER_PASS = null;
        Constants.USER_MOBILE = null;
        Constants.USER_PROJECT = null;
        Constants.USER_BUILDING = null;
        Constants.USER_FLAT_NUMBER = -1;
        Constants.DEVICE_UID = null;
        Constants.USER_LOGIN_TOKEN = null;
        Constants.SERVER_DETAILS = null;
        Constants.themeStatusObject = null;
        Constants.lastSelectedTheme = null;
        Constants.currentThemesObj = null;
        Constants.activeLoginResponseObject = null;
        Constants.SUPPORTED_PAGES_MAP = new HashMap<>();
        Constants.UNSUPPORTED_PAGES_MAP = new HashMap<>();
        Constants.FORCE_TO_DOWNLOAD = false;
        Constants.FORCE_CHANGE_THEME = false;
        Constants.OFFLINE_MODE = false;
        Constants.UPDATE_INTERVAL = 1000;
        Constants.dousePublicIp = false;
        Constants.TEMP_FOLDER_PATH = null;
        Constants.ConfigFilePath = "/config_data";
        ProjectConstants.projects = new ArrayList<>();
        PageColorThemeConstants.pageColorThemes = new PageColorThemes(null);
        LocationConstants.locations = new LocationListObject();
        AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();
        AutomationServerConstants.DO_LOGIN_DEFAULT_PROTOCOL_HTTPS = false;
        MainActivity.observerList.clear();
        ReflectionHelpers.setStaticField(CustomLightIcon.class, "lastSelectedButtonSubUid", "");
        ReflectionHelpers.setStaticField(CustomLightIcon.class, "dimmingValueMap", new HashMap<String, Integer>());
        if (ReflectionHelpers.getStaticField(AutomationServerManager.class, "manager") != null) {
            AutomationServerManager.getInstance().stopUpdatePolling();
        }
        ReflectionHelpers.setStaticField(AutomationServerManager.class, "manager", null);
        // the request queue belongs to the application of the test that made it
        ReflectionHelpers.setStaticField(AppSingleton.class, "mAppSingletonInstance", null);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_PRIVATE);
    }

    /** A later launch of a user whose details are complete: the splash screen goes to the login tabs. */
    protected static void presetCompleteDetails() {
        prefs().edit()
                .putBoolean(PreferenceConstants.APP_LAUNCH_FIRST_TIME, false)
                .putString(PreferenceConstants.KEY_DEVICE_UID, "device-j7")
                .putString(PreferenceConstants.KEY_USER_EMAIL, "me@example.com")
                .putString(PreferenceConstants.KEY_USER_MOBILE, "5550100")
                .putString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, "Lakeside Residency")
                .putString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, "A")
                .putInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, 12)
                .commit();
    }

    /**
     * A returning user (details given) logs in to the automation stand-in from the login page as
     * admin; the app then shows the main page of its one theme.
     */
    protected AppDriver loginToStandIn() throws ClassNotFoundException {
        presetCompleteDetails();
        AppDriver driver = AppDriver.launchApp();
        driver.type("editTextServerName", "127.0.0.1");
        driver.type("editTextServerPort", String.valueOf(automation.getPort()));
        driver.type("editTextServerUser", "admin");
        driver.type("editTextServerPassword", "admin123");
        driver.tap("btnLogin");
        assertTrue(driver.describe(), driver.top() instanceof MainActivity);
        return driver;
    }

    /** Fills the login page and taps Login (the fields typed without waiting after each). */
    protected void login(String server, int port, String user, String password) {
        fillLogin(server, port, user, password);
        app.tap("btnLogin");
    }

    /** Fills the login page's four fields. */
    protected void fillLogin(String server, int port, String user, String password) {
        ((EditText) app.find("editTextServerName")).setText(server);
        ((EditText) app.find("editTextServerPort")).setText(String.valueOf(port));
        ((EditText) app.find("editTextServerUser")).setText(user);
        ((EditText) app.find("editTextServerPassword")).setText(password);
    }

    /** How often the app has started the activity. */
    protected int startsOf(Class<?> activity) {
        int n = 0;
        for (android.content.Intent intent : app.started) {
            n += intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName()) ? 1 : 0;
        }
        return n;
    }

    /** The dialog line of describe(): its title, message, items and buttons, or "" with no dialog. */
    protected String dialogText() {
        for (String line : app.describe().split("\n")) {
            if (line.startsWith("dialog:")) {
                return line;
            }
        }
        return "";
    }
}
