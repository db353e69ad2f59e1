/*
 * Opens the support page through several of the app's menus with AppDriver and checks, through
 * Robolectric's WebView shadow, which URL the page's web view loaded last. setUp presets complete
 * user details through JobTestBase before each launch. connection switches the network through the
 * driver and then runs 3000 ms, so the app reacts before the next assertion. The pull-down test
 * simulates a drag with raw touch events and then triggers the refresh listener itself.
 */
package com.tallavex.laxman.eonsquareappplus1.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallavex.laxman.eonsquareappplus1.AppDriver;
import com.tallavex.laxman.eonsquareappplus1.JobTestBase;
import com.tallavex.laxman.eonsquareappplus1.constants.ServerConstants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Support (issue 9, item 6): each menu that offers it opens the support page in its web view; it
 * shows the bundled 404 page when the connection drops, loads again when it is back, and reloads
 * when pulled down.
 */
public class SupportTest extends JobTestBase {
    private static final String SUPPORT_PAGE = "https://support.example/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        presetCompleteDetails();
    }

    private static String url(AppDriver driver) {
        // This is the last URL passed to the web view's load call, as the shadow records it. A
        // reload does not change it, which is why reloads are counted separately.
        return shadowOf((WebView) driver.find("webview")).getLastLoadedUrl();
    }

    private void connection(boolean on, AppDriver driver) {
        driver.network(on);
        driver.run(3000);
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x 200 stamped with the current uptime; only y changes across
        // the drag.
        return MotionEvent.obtain(now, now, action, 200, y, 0);
    }

    @Test
    public void supportPageLoadsShows404OfflineAndReloadsWhenPulledDown() throws Exception {
        AppDriver driver = AppDriver.launchApp();
        driver.menu("action_tallavex");
        assertEquals(SupportActivity.class, driver.top().getClass());
        assertEquals(SUPPORT_PAGE, url(driver));

        connection(false, driver);
        // When the connection drops, the page is expected to switch to the error page named in
        // ServerConstants.
        assertEquals(ServerConstants.URL_ERROR_PAGE, url(driver));
        connection(true, driver);
        assertEquals("Internet connection available, Reloading page!", driver.toast());
        assertEquals(SUPPORT_PAGE, url(driver));

        SwipeRefreshLayout pull = (SwipeRefreshLayout) driver.find("swipeRefreshLayout");
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // A long downward drag, from 10 to 1000 in 40-pixel steps, so that releasing it starts a
        // refresh.
        for (int y = 40; y <= 1000; y += 40) {
            pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
        }
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1000));
        assertEquals(true, pull.isRefreshing());
        // the spinner's animation, whose end tells the listener, does not run here: its end is played
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        driver.settle();
        assertEquals(false, pull.isRefreshing());
        // Exactly one reload shows that the pull called the web view's reload, while the last
        // loaded URL stays the support page.
        assertEquals(1, shadowOf((WebView) driver.find("webview")).getReloadInvocations());
    }

    @Test
    public void eachMenuThatOffersSupportOpensIt() throws Exception {
        AppDriver driver = AppDriver.launchApp();
        driver.menu("action_my_details");
        driver.tap("btn_user_qr_codes");
        driver.menu("action_tallavex");
        assertEquals(SupportActivity.class, driver.top().getClass());
        assertEquals(SUPPORT_PAGE, url(driver));
        // Three backs leave support, the QR codes screen and the details screen, returning to
        // where My Servers can be tapped.
        driver.back();
        driver.back();
        driver.back();

        driver.tap("My Servers");
        driver.menu("action_tallavex");
        assertEquals(SupportActivity.class, driver.top().getClass());
        driver.back();

        // loginToStandIn from JobTestBase logs in and returns a driver whose top activity carries
        // the menu checked last.
        AppDriver main = loginToStandIn();
        main.menu("action_tallavex");
        assertEquals(SupportActivity.class, main.top().getClass());
    }
}
