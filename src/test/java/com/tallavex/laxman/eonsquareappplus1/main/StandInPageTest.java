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
import com.tallavex.laxman.eonsquareappplus1.JobTestBase;
import com.tallavex.laxman.eonsquareappplus1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The main page and the device pages against the stand-ins (started, with the app's statics reset,
 * by JobTestBase): the icon helpers they share.
 */
public abstract class StandInPageTest extends JobTestBase {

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
