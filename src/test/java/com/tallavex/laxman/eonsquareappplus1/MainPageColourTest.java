/*
 * Checks the main page's colours after logging in to the automation stub. A listed colour theme
 * chosen from the menu recolours the action bar, page and bottom layout, is saved in the user
 * preferences, and is reapplied after a simulated restart. MY COLOR opens a colour picker whose
 * touched colour is previewed at once. That colour is then kept on the positive answer or rolled
 * back on the neutral one. savedTheme decodes the stored preference string, so assertions can
 * check what was persisted separately from what is on screen.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skydoves.colorpickerview.ColorPickerView;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorTheme;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorThemes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The main page's colours: a listed colour theme, and the user's own colour from the picker. */
public class MainPageColourTest extends JobTestBase {
    private static final int MY_COLOR = 0xFF0DCCFF; // the colour "MY COLOR" starts with

    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int barColour(Activity a) {
        // The bar colour is read from the container's private mBackground field by reflection.
        return ((ColorDrawable) ReflectionHelpers.getField(a.findViewById(R.id.action_bar_container), "mBackground")).getColor();
    }

    /** The page colour of the theme the app has saved as chosen. */
    private static PageColorTheme savedTheme() {
        // Reads the saved preference string; if none was saved, null is what reaches the
        // converter.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_PRIVATE)
                .getString(PreferenceConstants.KEY_SETTINGS_PAGE_COLOR_THEME, null);
        return UtilityFunctions.convertStringToPageColorThemesObject(saved).getSelectedColorTheme();
    }

    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // Depth-first search over the view tree; the first ColorPickerView found is returned, or
        // null if there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void colourThemeRecoloursBarPageAndBottomAndIsKept() throws Exception {
        AppDriver app = loginToStandIn();
        app.menu("Colour Theme");
        // Regular must set the bar, page and bottom colours and the black zone text asserted
        // below, and be saved by name.
        app.dialog("Regular");

        Activity main = app.top();
        assertEquals(Color.parseColor("#008577"), barColour(main));
        assertEquals(Color.parseColor("#f9f9f9"), colour(main.findViewById(R.id.layout_main_page)));
        assertEquals(Color.parseColor("#f9f9f9"), colour(main.findViewById(R.id.ll_bottom_layout)));
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.btn_bottom_zone)).getCurrentTextColor());
        assertEquals("Regular", savedTheme().getName());

        // the next start
        app.back();
        // Two backs leave the app, and resetAppState clears the statics, so only preferences carry
        // the theme into the relaunch.
        app.back();
        resetAppState();
        app = AppDriver.launchApp();
        assertTrue(app.top() instanceof MainActivity);
        assertEquals(Color.parseColor("#008577"), barColour(app.top()));
        // After the relaunch the page colour is also checked on vscroll_main_layout, not only on
        // layout_main_page.
        assertEquals(Color.parseColor("#f9f9f9"), colour(app.top().findViewById(R.id.vscroll_main_layout)));
    }

    @Test
    public void aThemeNotListedYetIsAddedAndChosen() {
        // Built from null, as resetAppState builds it, so no saved themes take part.
        PageColorThemes themes = new PageColorThemes(null);
        assertTrue(themes.setSelectedTheme(new PageColorTheme(7, Color.BLUE, "Sea")));
        assertEquals("Sea", themes.getSelectedColorTheme().getName());
    }

    /** Chooses "MY COLOR", agrees to change it, and touches the picker's palette; answers the previewed colour. */
    private static int pickMyColour(AppDriver app) {
        app.menu("Colour Theme");
        app.dialog("MY COLOR");
        // Choosing MY COLOR first applies its stored colour, MY_COLOR in a fresh state, before
        // asking to change it.
        assertEquals(MY_COLOR, colour(app.top().findViewById(R.id.layout_main_page)));
        app.dialog("positive"); // "Do you want to change your color?"
        ColorPickerView picker = picker(app.dialog().getWindow().getDecorView());
        assertNotNull("the colour picker is open", picker);
        // A point well inside the palette. The assert after settle fails if the touch left the
        // starting colour unchanged.
        float x = picker.getWidth() * 0.3f;
        float y = picker.getHeight() * 0.6f;
        // A down at time 0 and an up at time 50 ms form one complete tap for the picker to react
        // to.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
        int previewed = colour(app.top().findViewById(R.id.layout_main_page));
        assertNotEquals("the page previews the picked colour", MY_COLOR, previewed);
        // Before the dialog is answered, the previewed colour must equal the picker's colour on
        // both the page and the action bar.
        assertEquals(picker.getColor(), previewed);
        assertEquals(previewed, barColour(app.top()));
        return previewed;
    }

    @Test
    public void myColourIsSavedOnYes() throws Exception {
        AppDriver app = loginToStandIn();
        int picked = pickMyColour(app);
        // The positive answer keeps the colour: it reaches the bottom layout and is saved under MY
        // COLOR.
        app.dialog("positive");
        assertEquals(picked, colour(app.top().findViewById(R.id.ll_bottom_layout)));
        assertEquals("MY COLOR", savedTheme().getName());
        assertEquals(picked, savedTheme().getPageColor());
    }

    @Test
    public void myColourIsRestoredOnCancel() throws Exception {
        AppDriver app = loginToStandIn();
        pickMyColour(app);
        // The neutral answer cancels: page, bar and saved colour all go back to MY_COLOR.
        app.dialog("neutral");
        assertEquals(MY_COLOR, colour(app.top().findViewById(R.id.layout_main_page)));
        assertEquals(MY_COLOR, barColour(app.top()));
        assertEquals(MY_COLOR, savedTheme().getPageColor());
    }
}
