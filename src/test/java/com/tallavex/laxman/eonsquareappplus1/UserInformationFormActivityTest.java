/*
 * Tests the user-details form and its edit variant directly with Robolectric, without the
 * AppDriver used elsewhere. setUp clears the static user fields in Constants and installs a single
 * project with a single building, so each picker dialog lists one entry and pickFirst always
 * selects it. The tests then fill fields by id and press save. They check the toast, the user
 * preferences, the static fields, and which activity starts next or whether the form finishes. The
 * static fields are reset before every test, so values written in one test cannot satisfy another.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.projects.Building;
import com.tallavex.laxman.eonsquareappplus1.projects.Project;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The framework Application class is configured, so the activities run under it instead of any
 * Application the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInformationFormActivityTest {

    /**
     * The same preferences file the form saves into, read after save to see exactly what was
     * stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Constants.USER_NAME = null;
        Constants.USER_EMAIL = null;
        Constants.USER_MOBILE = null;
        Constants.USER_PROJECT = null;
        Constants.USER_BUILDING = null;
        // -1 marks the flat number as unset, since 0 is rejected as a flat number.
        Constants.USER_FLAT_NUMBER = -1;
        Project project = new Project("CASA9");
        project.addBuilding(new Building("B"));
        // A new list replaces whatever earlier tests left, so the project dialog offers only CASA9
        // and the building dialog only B.
        ProjectConstants.projects = new ArrayList<>();
        ProjectConstants.projects.add(project);
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_PRIVATE);
    }

    /**
     * setText fills the field directly, with no key events, which is enough for the form to read
     * the value on save.
     */
    private static void type(UserInformationFormActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the first entry of the dialog that the given button opens. */
    private static void pickFirst(UserInformationFormActivity a, int buttonId) {
        // The click opens a list dialog, and clicking position 0 of its ListView selects the entry
        // as a tap would.
        a.findViewById(buttonId).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 0, 0);
    }

    private static void fillComplete(UserInformationFormActivity a) {
        type(a, R.id.editTextUserName, "Asha");
        type(a, R.id.editTextUserEmail, "asha@example.org");
        type(a, R.id.editTextUserMobile, "5550100");
        pickFirst(a, R.id.btn_user_project);
        pickFirst(a, R.id.btn_user_building);
        // 301 is a valid flat number, so fillComplete leaves every field acceptable and a single
        // later change decides which check fails.
        type(a, R.id.editTextUserFlatNumber, "301");
    }

    @Test
    public void refusesEmptyEmailAndFlatZero() {
        UserInformationFormActivity a = Robolectric.setupActivity(UserInformationFormActivity.class);
        fillComplete(a);
        // Only the email is made empty, so the toast shows the email check ran and stopped the
        // save.
        type(a, R.id.editTextUserEmail, "");
        a.findViewById(R.id.btn_user_save).performClick();
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());

        type(a, R.id.editTextUserEmail, "asha@example.org");
        // A flat number of 0 is refused even though it parses as a number.
        type(a, R.id.editTextUserFlatNumber, "0");
        a.findViewById(R.id.btn_user_save).performClick();
        assertEquals("Please enter a valid flat number", ShadowToast.getTextOfLatestToast());

        // After both refusals the form is still open, and neither the preferences nor the static
        // email were written, so validation happens before anything is saved.
        assertFalse(a.isFinishing());
        assertFalse(prefs.contains(PreferenceConstants.KEY_USER_EMAIL));
        assertNull(Constants.USER_EMAIL);
    }

    @Test
    public void keepsCompleteDetailsForTheSplashScreenAndGoesToLogin() {
        UserInformationFormActivity a = Robolectric.setupActivity(UserInformationFormActivity.class);
        fillComplete(a);
        a.findViewById(R.id.btn_user_save).performClick();

        assertEquals("Asha", prefs.getString(PreferenceConstants.KEY_USER_NAME, null));
        assertEquals("asha@example.org", prefs.getString(PreferenceConstants.KEY_USER_EMAIL, null));
        assertEquals("5550100", prefs.getString(PreferenceConstants.KEY_USER_MOBILE, null));
        assertEquals("CASA9", prefs.getString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, null));
        assertEquals("B", prefs.getString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, null));
        // The flat number is stored as an int, so getInt reads it back with -1 as the not-found
        // default.
        assertEquals(301, prefs.getInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, -1));
        assertEquals("asha@example.org", Constants.USER_EMAIL);
        assertEquals(301, Constants.USER_FLAT_NUMBER);

        // started by the splash screen, which has finished: the form is the task root
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivityTabs.class.getName(), next.getComponent().getClassName());
        // The form finishes after starting the login page, so back does not return to it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void editFormShowsCurrentDetailsAndReturnsToItsCaller() {
        Constants.USER_EMAIL = "asha@example.org";
        Constants.USER_MOBILE = "5550100";
        Constants.USER_PROJECT = "CASA9";
        Constants.USER_BUILDING = "B";
        Constants.USER_FLAT_NUMBER = 301;
        // buildActivity(...).setup() runs the full lifecycle to resumed, and the fields are filled
        // from the Constants values set just above.
        UserInformationEditFormActivity a = Robolectric.buildActivity(UserInformationEditFormActivity.class).setup().get();
        assertEquals("asha@example.org", ((EditText) a.findViewById(R.id.editTextUserEmail)).getText().toString());
        // The int flat number 301 appears as the text "301".
        assertEquals("301", ((EditText) a.findViewById(R.id.editTextUserFlatNumber)).getText().toString());

        // When the form is not the task root it was opened from another screen, so saving must
        // only finish it, not start the login page.
        shadowOf(a).setIsTaskRoot(false);
        type(a, R.id.editTextUserMobile, "5550199");
        a.findViewById(R.id.btn_user_save).performClick();

        assertEquals("5550199", prefs.getString(PreferenceConstants.KEY_USER_MOBILE, null));
        assertEquals("CASA9", prefs.getString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, null));
        // The caller is returned to by finishing, so no new activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
