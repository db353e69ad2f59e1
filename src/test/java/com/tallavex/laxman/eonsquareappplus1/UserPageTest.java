/*
 * Reaches the user page through the login page's My Details menu and the form's QR codes button,
 * then checks its QR images, the PNG files it saves and its menu actions. setUp clears the static
 * login history and presets complete user details. It then overrides the stored email and stores
 * server details pointing at the automation stub's port, serialised with Gson, so the server QR
 * has content to encode. Saved files are decoded back with UtilityFunctions to prove the codes
 * carry the stored values. Scan results are delivered straight to the page's onActivityResult.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user page (issue 9, item 4), reached from the user form's "My QR Codes" button: the user's
 * and the server's QR codes, each saved as a PNG that reads back; its menu scans a user QR, syncs
 * the project list from the cloud and opens locations.
 */
public class UserPageTest extends JobTestBase {
    /**
     * The test Application, used to grant the storage permission through its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static history is cleared so that server logins from earlier tests cannot affect
        // what the page shows.
        AutomationServerConstants.serverLoginHistory = null;
        ServerLoginDetails server = new ServerLoginDetails("127.0.0.1", automation.getPort(), "admin", "admin123");
        presetCompleteDetails();
        // These values are written after presetCompleteDetails, so they replace its email and add
        // the server details the page encodes.
        prefs().edit()
                .putString(PreferenceConstants.KEY_USER_EMAIL, "ravi@example.com")
                .putString(PreferenceConstants.KEY_SERVER_DETAILS, new Gson().toJson(server))
                .commit();
    }

    private AppDriver openUserPage() throws Exception {
        AppDriver driver = AppDriver.launchApp();
        driver.menu("action_my_details");
        driver.tap("btn_user_qr_codes");
        // Failing here means the route through the menu and button did not end on the user page,
        // so later tests would act on the wrong screen.
        assertEquals(UserDetailsActivity.class, driver.top().getClass());
        return driver;
    }

    private static String readQr(File png) throws Exception {
        try (FileInputStream in = new FileInputStream(png)) {
            // The stream is closed by try-with-resources even if decoding throws.
            return UtilityFunctions.decodeInputImageStreamFromQR(in);
        }
    }

    @Test
    public void showsAndSavesTheUsersAndTheServersQrCodes() throws Exception {
        AppDriver driver = openUserPage();
        assertNotNull(((ImageView) driver.find("iv_user_barcode")).getDrawable());
        assertNotNull(((ImageView) driver.find("iv_server_barcode")).getDrawable());

        // The permission is granted before saving, so the save goes ahead instead of asking for
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.tap("btn_save_user_barcode");
        assertEquals("Barcode saved to /EonAppFiles", driver.toast());
        driver.tap("btn_save_server_barcode");
        assertEquals("Barcode saved to /EonAppFiles", driver.toast());

        File folder = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH);
        // The 12_ file-name prefix matches the flat number of 12 that the decoded user QR reports
        // below.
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
        // If "Use Camera" opened another activity, that activity is finished and the driver
        // settles, so the user page is back on top before a result is delivered by hand.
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
        // The page expects SCAN_RESULT to hold a UserDetailsObj as Gson JSON passed through
        // encodeStringNew, which is the form its own QR codes use.
        Intent result = new Intent().putExtra("SCAN_RESULT", UtilityFunctions.encodeStringNew(new Gson().toJson(scanned)));
        shadowOf(page).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals("QR scan data applied to user.", driver.toast());
        // Applying a scan writes the static user fields directly, which is why they are checked in
        // Constants.
        assertEquals("asha@example.org", Constants.USER_EMAIL);
        assertEquals(7, Constants.USER_FLAT_NUMBER);

        shadowOf(page).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "no QR of ours"));
        assertEquals("QR not valid.", driver.toast());

        // The project list is emptied first, so the project name found afterwards can only come
        // from the cloud sync.
        ProjectConstants.projects = new ArrayList<>();
        driver.menu("action_sync_project_list");
        // A project name must be present that only the cloud sync could have put there, since the
        // list was emptied before the sync.
        assertTrue(Arrays.asList(new ProjectHelper().getProjects()).contains("Lakeside Residency"));

        driver.menu("action_manage_locations");
        assertEquals(LocationMappingActivity.class, driver.top().getClass());
    }
}
