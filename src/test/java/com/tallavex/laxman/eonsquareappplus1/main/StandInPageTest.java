package com.tallavex.laxman.eonsquareappplus1.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.laxman.eonsquareappplus1.AppDriver;
import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomLightIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import stubs.AutomationServerStub;
import stubs.CloudServerStub;

/**
 * The main page and the device pages against the stand-ins: each test starts them, resets the
 * app's statics that outlive a test, and logs in to the automation stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class StandInPageTest {
    protected AutomationServerStub automation;
    protected CloudServerStub cloud;

    @Before
    public void startStandIns() throws Exception {
        automation = AutomationServerStub.start(Integer.getInteger("automation.port"));
        cloud = CloudServerStub.start(Integer.getInteger("cloud.port"));
        Constants.SUPPORTED_PAGES_MAP = new HashMap<>();
        Constants.UNSUPPORTED_PAGES_MAP = new HashMap<>();
        Constants.themeStatusObject = null;
        AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();
        Constants.lastSelectedTheme = null;
        Constants.OFFLINE_MODE = false;
        Constants.UPDATE_INTERVAL = 1000;
        Constants.FORCE_TO_DOWNLOAD = false;
        Constants.FORCE_CHANGE_THEME = false;
        ReflectionHelpers.setStaticField(CustomLightIcon.class, "lastSelectedButtonSubUid", "");
        ReflectionHelpers.setStaticField(CustomLightIcon.class, "dimmingValueMap", new HashMap<String, Integer>());
    }

    @After
    public void stopStandIns() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().deleteObservers();
        automation.stop();
        cloud.stop();
    }

    /** The icon views of the page in grid order (row by row). */
    protected static List<View> icons(AppDriver app) {
        List<View> out = new ArrayList<>();
        collect(app.top().findViewById(R.id.mainInnerLayout), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof Observer) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A finger on the view for ms milliseconds, then lifted: a tap, or a long press when held. */
    protected static void press(AppDriver app, View v, long ms) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.run(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        app.run(300);
    }

    /** The centre colour of a view's background image. */
    protected static int colour(Drawable background) {
        Bitmap b = ((BitmapDrawable) background).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour of a stand-in icon image, e.g. "light_on". */
    protected static int image(String name) {
        Bitmap b = BitmapFactory.decodeFile("stubs/icons/" + name + ".png");
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Lets polls come in until the view shows the stand-in image, at most 8 s; returns whether it did. */
    protected static boolean shows(AppDriver app, View icon, String name) {
        for (int i = 0; i < 40 && colour(icon.getBackground()) != image(name); i++) {
            app.run(200);
        }
        return colour(icon.getBackground()) == image(name);
    }
}
