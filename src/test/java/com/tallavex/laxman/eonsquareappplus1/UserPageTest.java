package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.location.LocationMappingActivity;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectConstants;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectHelper;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.AutomationServerStub;
import stubs.CloudServerStub;

/**
 * The user page (issue 9, item 4), reached from the user form's "My QR Codes" button: the user's
 * and the server's QR codes, each saved as a PNG that reads back; its menu scans a user QR, syncs
 * the project list from the cloud and opens locations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPageTest {
    private AutomationServerStub automation;
    private CloudServerStub cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        automation = AutomationServerStub.start(Integer.getInteger("automation.port"));
        cloud = CloudServerStub.start(Integer.getInteger("cloud.port"));
        app = RuntimeEnvironment.getApplication();
        Constants.USER_ID = null;
        Constants.USER_PASS = null;
        AutomationServerConstants.serverLoginHistory = null;
        ProjectConstants.projects = new ArrayList<>();
        ServerLoginDetails server = new ServerLoginDetails("127.0.0.1", automation.getPort(), "admin", "admin123");
        app.getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceConstants.APP_LAUNCH_FIRST_TIME, false)
                .putString(PreferenceConstants.KEY_USER_EMAIL, "ravi@example.com")
                .putString(PreferenceConstants.KEY_USER_MOBILE, "5550100")
                .putString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, "Lakeside Residency")
                .putString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, "A")
                .putInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, 12)
                .putString(PreferenceConstants.KEY_SERVER_DETAILS, new Gson().toJson(server))
                .commit();
    }

    @After
    public void tearDown() {
        automation.stop();
        cloud.stop();
    }

    private AppDriver openUserPage() throws Exception {
        AppDriver driver = AppDriver.launchApp();
        driver.menu("action_my_details");
        driver.tap("btn_user_qr_codes");
        assertEquals(UserDetailsActivity.class, driver.top().getClass());
        return driver;
    }

    private static String readQr(File png) throws Exception {
        try (FileInputStream in = new FileInputStream(png)) {
            return UtilityFunctions.decodeInputImageStreamFromQR(in);
        }
    }

    @Test
    public void showsAndSavesTheUsersAndTheServersQrCodes() throws Exception {
        AppDriver driver = openUserPage();
        assertNotNull(((ImageView) driver.find("iv_user_barcode")).getDrawable());
        assertNotNull(((ImageView) driver.find("iv_server_barcode")).getDrawable());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.tap("btn_save_user_barcode");
        assertEquals("Barcode saved to /EonAppFiles", driver.toast());
        driver.tap("btn_save_server_barcode");
        assertEquals("Barcode saved to /EonAppFiles", driver.toast());

        File folder = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH);
        UserDetailsObj user = UtilityFunctions.getUserDetailsFromQR(readQr(new File(folder, "12_userBarcode.png")));
        assertEquals("ravi@example.com", user.getEmail());
        assertEquals(12, user.getFlat());
        ServerLoginDetails server = UtilityFunctions.getLoginDetailsFromQR(readQr(new File(folder, "12_serverBarcode.png")));
        assertEquals("127.0.0.1", server.getIp());
        assertEquals("admin", server.getUser());
    }

    @Test
    public void menuScansAUserQrSyncsProjectsAndOpensLocations() throws Exception {
        AppDriver driver = openUserPage();
        Activity page = driver.top();

        driver.menu("action_scan");
        driver.dialog("Use Camera");
        if (driver.top() != page) {
            driver.top().finish();
            driver.settle();
        }
        UserDetailsObj scanned = new UserDetailsObj();
        scanned.setEmail("asha@example.org");
        scanned.setMobile("5550199");
        scanned.setProject("Lakeside Residency");
        scanned.setBuilding("B");
        scanned.setFlat(7);
        Intent result = new Intent().putExtra("SCAN_RESULT", UtilityFunctions.encodeStringNew(new Gson().toJson(scanned)));
        shadowOf(page).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals("QR scan data applied to user.", driver.toast());
        assertEquals("asha@example.org", Constants.USER_EMAIL);
        assertEquals(7, Constants.USER_FLAT_NUMBER);

        shadowOf(page).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "no QR of ours"));
        assertEquals("QR not valid.", driver.toast());

        ProjectConstants.projects = new ArrayList<>();
        driver.menu("action_sync_project_list");
        assertTrue(Arrays.asList(new ProjectHelper().getProjects()).contains("Lakeside Residency"));

        driver.menu("action_manage_locations");
        assertEquals(LocationMappingActivity.class, driver.top().getClass());
    }
}
