package com.tallavex.laxman.eonsquareappplus1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tallavex.laxman.eonsquareappplus1.AppDriver;

import org.junit.Test;

import java.util.List;

/** The light icons of the main page: switch, dimmer, scene, all on and all off. */
public class LightsTest extends StandInPageTest {

    @Test
    public void switchesDimsSavesAndAppliesAScene() throws Exception {
        AppDriver app = loginToStandIn();
        List<View> icons = icons(app);
        View ceiling = icons.get(0), wall = icons.get(1), dimmer = icons.get(2), scene = icons.get(3);
        View allOn = icons.get(6), allOff = icons.get(8);

        ceiling.performClick();
        assertTrue(shows(app, ceiling, "light_on"));

        // held: the level goes up step by step until the finger lifts
        press(app, dimmer, 2000);
        app.run(1500);
        int level = Integer.parseInt(((TextView) dimmer).getText().toString());
        assertTrue("level " + level, level >= 20);
        assertTrue(shows(app, dimmer, "dimmer_on"));

        // long press saves the scene (ceiling on, wall off, dimmer at the level); a tap applies it
        press(app, scene, 1000);
        assertEquals("Evening Save Successful...", app.toast());
        allOn.performClick();
        assertTrue(shows(app, wall, "light_on"));
        press(app, scene, 50);
        assertTrue(shows(app, wall, "light_off"));
        assertTrue(shows(app, scene, "scene_on"));
        assertTrue(shows(app, ceiling, "light_on"));
        assertEquals(String.valueOf(level), ((TextView) dimmer).getText().toString());

        allOff.performClick();
        assertTrue(shows(app, ceiling, "light_off"));
        assertTrue(shows(app, dimmer, "dimmer_off"));
        allOn.performClick();
        assertTrue(shows(app, ceiling, "light_on"));
        assertTrue(shows(app, wall, "light_on"));

        // a hold that ends in a cancel (a scrolling parent takes the gesture) stops dimming too
        long down = SystemClock.uptimeMillis();
        dimmer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.run(1500);
        dimmer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        app.run(1500);
        String held = ((TextView) dimmer).getText().toString();
        app.run(2000);
        assertEquals(held, ((TextView) dimmer).getText().toString());
    }
}
