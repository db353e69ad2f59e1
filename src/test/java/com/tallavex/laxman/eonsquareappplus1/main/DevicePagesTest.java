package com.tallavex.laxman.eonsquareappplus1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.tallavex.laxman.eonsquareappplus1.AcControlActivity;
import com.tallavex.laxman.eonsquareappplus1.AppDriver;
import com.tallavex.laxman.eonsquareappplus1.CommonPageActivity;
import com.tallavex.laxman.eonsquareappplus1.MainActivity;
import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The zone icons of the main page and the AC, projector, bed and fan pages they open. */
public class DevicePagesTest extends StandInPageTest {

    @Test
    public void zoneIconsSendTheirCommandAndOpenTheirPages() throws Exception {
        AppDriver app = loginToStandIn();
        List<View> icons = icons(app);
        // In this zone the toggles sit at 9, 10, 12 and 14, and the icon right after each (11, 13,
        // 15) opens that device's page.
        View curtain = icons.get(9), ac = icons.get(10), fan = icons.get(12), projector = icons.get(14);
        curtain.performClick();
        ac.performClick();
        fan.performClick();
        projector.performClick();
        assertTrue(shows(app, curtain, "curtain_on"));
        assertTrue(shows(app, ac, "ac_on"));
        assertTrue(shows(app, fan, "fan_on"));
        assertTrue(shows(app, projector, "projector_on"));

        // settle lets the started page come up before top() is read, and back returns to the main
        // page so the next navigation icon is on screen.
        icons.get(11).performClick();
        app.settle();
        assertTrue(app.top() instanceof AcControlActivity);
        app.back();
        icons.get(13).performClick();
        app.settle();
        // top() is cast to AppCompatActivity to reach the action bar title, which names the page
        // type opened.
        assertEquals("Fan Control", ((androidx.appcompat.app.AppCompatActivity) app.top()).getSupportActionBar().getTitle());
        app.back();
        icons.get(15).performClick();
        app.settle();
        assertEquals("Projector Control", ((androidx.appcompat.app.AppCompatActivity) app.top()).getSupportActionBar().getTitle());
    }

    @Test
    public void acPageSetsTemperatureModeAndFanAndReturns() throws Exception {
        AppDriver app = loginToStandIn();
        icons(app).get(11).performClick();
        app.settle();
        assertTrue(app.top() instanceof AcControlActivity);
        TextView setTemp = app.top().findViewById(R.id.text_set_temp);
        app.run(1500);
        assertEquals("24", setTemp.getText().toString());
        // both temperatures stand out from the page colour (large text: a contrast of 3 at least)
        int pageColour = ((ColorDrawable) app.top().findViewById(R.id.layout_page).getBackground()).getColor();
        TextView roomTemp = app.top().findViewById(R.id.text_room_temp);
        assertTrue(ColorUtils.calculateContrast(setTemp.getCurrentTextColor(), pageColour) >= 3);
        assertTrue(ColorUtils.calculateContrast(roomTemp.getCurrentTextColor(), pageColour) >= 3);
        // One press up, echoed by the next poll: 24 becomes 25.
        app.tap("button_control_temp_up");
        app.run(1500);
        assertEquals("25", setTemp.getText().toString());
        // the ninth press down is past 17 and sends nothing
        for (int i = 0; i < 9; i++) {
            app.top().findViewById(R.id.button_control_temp_down).performClick();
            app.run(100);
        }
        // Eight presses take 25 down to 17, and run(100) between presses lets each one go out.
        assertEquals("17", setTemp.getText().toString());
        app.run(1500);
        assertEquals("17", setTemp.getText().toString());
        app.tap("button_control_mode_cooling");
        app.tap("button_fanspeed_high");
        app.run(1500);
        AcControlActivity page = (AcControlActivity) app.top();
        // The Robolectric shadow reports which drawable resource each button background came from:
        // high speed shows its selected image and low its unselected one.
        assertEquals(R.drawable.ac_cooling_up, Shadows.shadowOf(page.findViewById(R.id.button_control_mode_cooling).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ac_high_sel, Shadows.shadowOf(page.findViewById(R.id.button_fanspeed_high).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ac_low_up, Shadows.shadowOf(page.findViewById(R.id.button_fanspeed_low).getBackground()).getCreatedFromResId());

        app.back();
        assertTrue(app.top() instanceof MainActivity);
        // The ceiling light still answers after returning, so the main page carries on sending and
        // polling once it is back on top.
        View ceiling = icons(app).get(0);
        ceiling.performClick();
        assertTrue(shows(app, ceiling, "light_on"));
    }

    @Test
    public void bedIconWithAnUpImageAndNoDownImageShowsItsUpImage() throws Exception {
        AppDriver app = loginToStandIn();
        // the bed page's first icon as a server may define it: an up image and no down image
        File page = new File(Constants.structureFilePath, "121/3301/3301.json");
        JsonObject structure = JsonParser.parseString(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        structure.getAsJsonObject("page").getAsJsonArray("icon").get(0).getAsJsonObject().remove("down_img_url");
        // The edited JSON is written back before the bed page opens, so the page reads the icon
        // without down_img_url.
        Files.write(page.toPath(), structure.toString().getBytes(StandardCharsets.UTF_8));
        app.tap("btn_bottom_zone");
        app.dialog("Bedroom");
        // In the Bedroom grid, position 10 is the icon that opens the bed page.
        icons(app).get(10).performClick();
        app.settle();
        assertTrue(app.top() instanceof CommonPageActivity);
        // bed_off is the up image, which the icon falls back to when it has no down image.
        assertTrue(shows(app, icons(app).get(0), "bed_off"));
    }

    @Test
    public void commonPageButtonsSendTheirCommandAndShowTheState() throws Exception {
        AppDriver app = loginToStandIn();
        icons(app).get(13).performClick();
        app.settle();
        assertTrue(app.top() instanceof CommonPageActivity);
        List<View> speeds = icons(app);
        // The fan page holds four icons; pressing the fourth turns the second off, so the two act
        // as one choice.
        assertEquals(4, speeds.size());
        speeds.get(1).performClick();
        assertTrue(shows(app, speeds.get(1), "fan_on"));
        assertTrue(shows(app, speeds.get(3), "step_off"));
        speeds.get(3).performClick();
        assertTrue(shows(app, speeds.get(1), "fan_off"));
        assertTrue(shows(app, speeds.get(3), "step_on"));
    }
}
