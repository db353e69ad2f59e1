/*
 * Exercises the locations screen end to end through AppDriver, and the LocationListObject rules
 * directly. The end-to-end test opens LocationMappingActivity by typing a digit sequence into the
 * login page's port field. It then feeds positions through Robolectric's LocationManager shadow
 * and adds and deletes places through the menu and dialogs. Finally it restarts with an empty
 * in-memory list to check the places come back from preferences. The two unit tests pin
 * addLocation's overlap and name rules and the distance arithmetic in metres.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.AppDriver;
import com.tallavex.laxman.eonsquareappplus1.JobTestBase;
import com.tallavex.laxman.eonsquareappplus1.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Locations (issue 9, item 5): opened by the port field's key sequence on the login page, the
 * current position and the distances to the saved places, adding and deleting places, kept across
 * starts; and the rules they rest on.
 */
public class LocationsTest extends JobTestBase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Complete details make the launch go to the login page, where the port field is.
        presetCompleteDetails();
    }

    /** Launches the app to the login page and types the key sequence into the port field. */
    private AppDriver openFromLoginPage() throws Exception {
        AppDriver driver = AppDriver.launchApp();
        View port = driver.find("editTextServerPort");
        // The key events are dispatched to the field itself, and focus lets it handle them as
        // typed input.
        port.requestFocus();
        for (char c : "9911001199".toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so adding the digit's value gives its key
            // code: '9' becomes KEYCODE_9.
            int code = KeyEvent.KEYCODE_0 + (c - '0');
            port.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            port.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        // The activity start caused by the last key is processed only once the driver settles.
        driver.settle();
        assertEquals(LocationMappingActivity.class, driver.top().getClass());
        return driver;
    }

    /**
     * The names are read from the row views the RecyclerView has laid out, joined with commas, so
     * only rows shown on screen are counted.
     */
    private static String names(AppDriver driver) {
        RecyclerView list = (RecyclerView) driver.find("recyclerview_locations");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText());
        }
        return sb.toString();
    }

    /**
     * Each value is typed as text into the add dialog, and the positive button confirms it.
     */
    private static void addPlace(AppDriver driver, String name, String latitude, String longitude, String radius) {
        driver.menu("action_add_location");
        driver.type("editTextLocationName", name);
        driver.type("editTextLocationLatitude", latitude);
        driver.type("editTextLocationLongitude", longitude);
        driver.type("editTextLocationRadius", radius);
        driver.dialog("positive");
    }

    @Test
    public void showsPositionAndDistancesAddsDeletesAndKeepsPlaces() throws Exception {
        AppDriver driver = openFromLoginPage();
        // The preset places are listed as HO, then HOME.
        assertEquals("HO,HOME", names(driver));

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // no updates are asked for before the permission is granted: a phone refuses them
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // The same position is set for every provider, so the screen gets it whichever provider it
        // asks.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.583148);
        here.setLongitude(74.000614);
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setLastKnownLocation(provider, here);
        }
        driver.tap("btn_get_location");
        // The position is read only after the requested permission is allowed.
        driver.allow();
        assertEquals("Latitude = 18.583148 \nLongitude = 74.000614",
                ((TextView) driver.find("txt_current_location")).getText().toString());
        String distances = ((TextView) driver.find("txt_distance")).getText().toString();
        // The position equals HOME's centre, so the distance to it is 0.0 metres and the position
        // is reported as being in HOME.
        assertTrue(distances, distances.contains("You are @ HOME, 0.0 meters away from center."));
        assertTrue(distances, distances.contains("\nHO - 11.84 KM"));
        assertTrue(distances, distances.contains("\nHOME - 0.0 meters"));
        // granted, the screen follows the phone's position
        driver.location(18.553882, 73.892765);
        assertTrue(((TextView) driver.find("txt_distance")).getText().toString().contains("You are @ HO,"));

        addPlace(driver, "Office", "18.5204", "73.8567", "100");
        assertEquals("Location added.", driver.toast());
        // "office" is refused against "Office", so the name check ignores case.
        addPlace(driver, "office", "18.6", "73.7", "100");
        assertEquals("Location name exists.", driver.toast());
        // These details are refused with the generic message; the Gym's centre lies about 56 m
        // from HOME's.
        addPlace(driver, "Gym", "18.5835", "74.0010", "30");
        assertEquals("Location can not add, requires proper details...", driver.toast());
        driver.menu("action_show_locations");
        // Only the accepted place is added, and it goes to the end of the list.
        assertEquals("HO,HOME,Office", names(driver));

        RecyclerView list = (RecyclerView) driver.find("recyclerview_locations");
        // A long press on the first row (HO) opens a delete confirmation once the driver settles.
        list.getChildAt(0).performLongClick();
        driver.settle();
        driver.dialog("positive");
        assertEquals("HOME,Office", names(driver));
        driver.back();

        // a new start: the process's memory is gone, the preferences stay
        LocationConstants.locations = new LocationListObject();
        driver = openFromLoginPage();
        assertEquals("HOME,Office", names(driver));
    }

    @Test
    public void overlappingOrSameNamedPlacesAreRefused() {
        LocationListObject places = new LocationListObject();
        assertTrue(places.addLocation(new LocationDetailsObj(0, 0, "A", 50)));
        // 0.001 degree of latitude is about 110.6 m: the circles of 50 m and 61 m overlap, 60 m do not
        assertFalse(places.addLocation(new LocationDetailsObj(0.001, 0, "B", 61)));
        // 50 m + 60 m = 110 m is less than the roughly 110.6 m between the centres, so the circles
        // do not meet.
        assertTrue(places.addLocation(new LocationDetailsObj(0.001, 0, "B", 60)));
        // the same name far away
        assertFalse(places.addLocation(new LocationDetailsObj(10, 10, "A", 10)));
        // The lower-case "b" finds "B", so the name check ignores case.
        assertTrue(places.checkIfNameExists("b"));
        // Only A and the second B were accepted; the overlapping B and the duplicate A were not
        // added.
        assertEquals(2, places.getList().size());
    }

    @Test
    public void distancesInMetresAndTheCircleAPointLiesIn() {
        LocationListObject places = new LocationListObject();
        // latitudes first, then longitudes: one degree along a meridian, then along the equator
        assertEquals(110574, places.calculateDistanceBetweenPoints(0, 1, 0, 0), 1);
        assertEquals(111319, places.calculateDistanceBetweenPoints(0, 0, 0, 1), 1);

        LocationDetailsObj a = new LocationDetailsObj(0, 0, "A", 120);
        places.addLocation(a);
        // 0.001° of latitude is about 110.6 m, inside A's 120 m radius, while 0.0011° is about
        // 121.6 m, just outside it, so no place matches.
        assertSame(a, places.getMatchingLocation(0.001, 0));
        assertNull(places.getMatchingLocation(0.0011, 0));
    }
}
