/*
 * Drives the server calls of EonServerManager and AutomationServerManager against local HTTP
 * servers and checks each answer. An answer is taken either from the callback implementations,
 * which record every call as one line of text, or from the DEBUG lines in Robolectric's ShadowLog.
 * setUp fills the static Constants with a user and points SERVER_DETAILS at the automation server
 * from JobTestBase; tests that need a different server replace it. Every call answers
 * asynchronously, so each one is followed by await. Calls are made in the order a caller would
 * make them: user details, then link, then enable, and login before logout.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.tallavex.laxman.eonsquareappplus1.JobTestBase;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.google_assistant.GoogleAssistantDetailsCallback;
import com.tallavex.laxman.eonsquareappplus1.objects.LoginResponseObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Calls the app offers a caller but makes nowhere itself (issue 9, item 7): each reaches the
 * stand-in and hands back its answer, through the callback or, where there is none, the log.
 */
public class OfferedCallsTest extends JobTestBase {
    private Application app;
    private Display display;
    /**
     * Each callback answer as one line, in arrival order. The tests wait on its size, so it must
     * only grow through the callback.
     */
    private final List<String> answers = new ArrayList<>();

    private final GoogleAssistantDetailsCallback callback = new GoogleAssistantDetailsCallback() {
        @Override
        public void onGetAssistantStatus(int status, String message, String email, String apartment) {
            // String concatenation prints a null email or apartment as "null", and the not-linked
            // status assertion expects exactly that.
            answers.add("status " + status + " " + message + " " + email + " " + apartment);
        }

        @Override
        public void onEnableAssistantStatus(int status, String message, String email, String apartment) {
            answers.add("enable " + status + " " + message + " " + email + " " + apartment);
        }

        @Override
        public void onLinkedAccountsStatus(int status, String message) {
            answers.add("link " + status + " " + message);
        }

        @Override
        public void onServerCallError(String error) {
            answers.add("error " + error);
        }
    };

    /** The automation calls' answers, each named by the callback that got it. */
    private final List<String> serverAnswers = new ArrayList<>();
    /**
     * Each method prefixes the response's toString with the call's name. This lets the error tests
     * tell which callback each answer came through.
     */
    private final ServerCallback serverCallback = new ServerCallback() {
        public void onDoLoginResponse(Object response) {
            serverAnswers.add("login " + response);
        }
        public void onGetServerInfoResponse(Object response) {
            serverAnswers.add("server info " + response);
        }
        public void onGetInfoPublicIpResponse(Object response) {
            serverAnswers.add("public info " + response);
        }
        public void onGetInfoResponse(Object response) {
            serverAnswers.add("info " + response);
        }
        public void onGetThemesResponse(Object response) {
            serverAnswers.add("themes " + response);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The enable and status answers are expected to echo these user fields. That is why the
        // expected strings repeat the project, building and flat number set here.
        Constants.USER_NAME = "Ravi";
        Constants.USER_EMAIL = "ravi@example.com";
        Constants.USER_MOBILE = "5550100";
        Constants.USER_PROJECT = "Lakeside Residency";
        Constants.USER_BUILDING = "A";
        Constants.USER_FLAT_NUMBER = 12;
        // automation is the local server provided by JobTestBase. Its port is read here instead of
        // being fixed.
        Constants.SERVER_DETAILS = new ServerLoginDetails("127.0.0.1", automation.getPort(), "admin", "admin123");
        // Clearing the log stops lines from an earlier test from satisfying logged.
        ShadowLog.clear();
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round runs main-looper tasks due within 50 ms,
     * so answers posted there are delivered, then sleeps 20 ms. If the condition still fails after
     * that, the test fails with the message below.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Returns the first DEBUG message that starts with the prefix, or null. Only the message is
     * matched, never the tag.
     */
    private String logged(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.DEBUG && item.msg.startsWith(prefix)) {
                return item.msg;
            }
        }
        return null;
    }

    /** The user's details reach the cloud, and the accounts are linked, as a caller would do first. */
    private void linkAccounts() throws InterruptedException {
        EonServerManager.getInstance().sendUserDetailsToServer(app, display);
        // Waits for the details answer to be logged before linking, so the two requests reach the
        // server in that order.
        await(() -> logged("sendUserDetailsToServer Response") != null);
        EonServerManager.getInstance().linkAccountsCommandToServer(app, display, callback);
        // A size of one assumes answers was empty before this call, which holds because JUnit
        // builds a new test instance for each test.
        await(() -> answers.size() == 1);
    }

    private LoginResponseObject login() throws InterruptedException {
        // A one-element array lets the anonymous callback store the result, because a captured
        // local must be effectively final. await polls the slot until it is filled.
        final LoginResponseObject[] login = new LoginResponseObject[1];
        AutomationServerManager.getInstance().doLogin(app, new ServerCallback() {
            public void onDoLoginResponse(Object response) {
                login[0] = (LoginResponseObject) response;
            }
            public void onGetServerInfoResponse(Object response) {
            }
            public void onGetInfoPublicIpResponse(Object response) {
            }
            public void onGetInfoResponse(Object response) {
            }
            public void onGetThemesResponse(Object response) {
            }
        });
        await(() -> login[0] != null);
        return login[0];
    }

    @Test
    public void linkThenEnableAnswersWithTheLinkedUserAndApartment() throws Exception {
        linkAccounts();
        assertEquals("link 0 Accounts linked", answers.get(0));
        EonServerManager.getInstance().enableGoogleAssistantCommandToServer(app, display, callback);
        await(() -> answers.size() == 2);
        assertEquals("enable 0 Google Assistant enabled ravi@example.com Lakeside Residency A 12", answers.get(1));
    }

    @Test
    public void assistantStatusAnswersNotLinkedThenEnabled() throws Exception {
        EonServerManager.getInstance().sendUserDetailsToServer(app, display);
        await(() -> logged("sendUserDetailsToServer Response") != null);
        EonServerManager.getInstance().getGoogleAssistantStatusFromServer(app, display, callback);
        await(() -> answers.size() == 1);
        // Before linking, status 4 is expected with no email or apartment. After link and enable,
        // the same call should answer 0 with the user's details.
        assertEquals("status 4 Accounts not linked null null", answers.get(0));

        EonServerManager.getInstance().linkAccountsCommandToServer(app, display, callback);
        await(() -> answers.size() == 2);
        EonServerManager.getInstance().enableGoogleAssistantCommandToServer(app, display, callback);
        await(() -> answers.size() == 3);
        EonServerManager.getInstance().getGoogleAssistantStatusFromServer(app, display, callback);
        await(() -> answers.size() == 4);
        assertEquals("status 0 Google Assistant enabled ravi@example.com Lakeside Residency A 12", answers.get(3));
    }

    @Test
    public void testCallReachesTheCloudAndLogsItsAnswer() throws Exception {
        // The test call has no callback, so its answer is only visible in the log.
        Constants.DEVICE_UID = "device-1";
        AutomationServerManager.getInstance().makeTestCallToServer();
        await(() -> logged("Update details - change - Response") != null);
        // The assertion message is the logged line itself, so a failure shows what the server
        // answered. The later logout tests do the same.
        assertTrue(logged("Update details - change - Response"), logged("details changed") != null);
    }

    @Test
    public void doLogoutEndsTheSession() throws Exception {
        // doLogout takes no arguments, so the session it ends is supplied by setting the static
        // active login first.
        Constants.activeLoginResponseObject = login();
        AutomationServerManager.getInstance().doLogout();
        await(() -> logged("doLogout server Response") != null);
        assertTrue(logged("doLogout server Response"), logged("doLogout server Response").contains("logged out"));
    }

    @Test
    public void logoutCallToAGivenUrlEndsThatSession() throws Exception {
        LoginResponseObject login = login();
        assertNotNull(login.getToken());
        // Joins host and port, AutomationServerConstants.INTERFACE_ID, the login token and
        // /logout. The session named by that token is expected to end.
        String url = "http://127.0.0.1:" + automation.getPort() + "/" + AutomationServerConstants.INTERFACE_ID
                + "/" + login.getToken() + "/logout";
        AutomationServerManager.getInstance().makeLogoutCallToServer(url);
        await(() -> logged("logoutFromServer - Response") != null);
        assertTrue(logged("logoutFromServer - Response"), logged("logoutFromServer - Response").contains("logged out"));
    }

    @Test
    public void loginAndThemesFromAServerThatDoesNotAnswerReachTheirOwnCallbacks() throws Exception {
        // Port 0 picks a free port, and closing the socket straight away leaves nothing listening
        // there. Both calls then fail to connect, and each failure is expected to reach its own
        // callback.
        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.SERVER_DETAILS = new ServerLoginDetails("127.0.0.1", socket.getLocalPort(), "admin", "admin123");
        }
        AutomationServerManager.getInstance().doLogin(app, serverCallback);
        await(() -> serverAnswers.size() == 1);
        // doGetThemes reads the token from the static active login, so any token will do here,
        // since no server answers.
        Constants.activeLoginResponseObject = new LoginResponseObject();
        Constants.activeLoginResponseObject.setToken("token1");
        AutomationServerManager.getInstance().doGetThemes(app, serverCallback);
        await(() -> serverAnswers.size() == 2);
        assertTrue(serverAnswers.get(0), serverAnswers.get(0).startsWith("login "));
        assertTrue(serverAnswers.get(1), serverAnswers.get(1).startsWith("themes "));
    }

    @Test
    public void infoAnsweredWithAnErrorStatusReachesTheCaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same HTTP 200 reply carrying JSON status -1. The caller is
            // expected to receive the status_info text instead of the error being dropped.
            byte[] body = "{\"status\":-1,\"status_info\":\"not ready\",\"error_info\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ServerLoginDetails details = new ServerLoginDetails("127.0.0.1", server.getAddress().getPort(), "admin", "admin123");
            // getInfoPublicIp is given these details, and their public IP points at the same
            // loopback server.
            details.setPublicIp("127.0.0.1");
            Constants.SERVER_DETAILS = details;
            AutomationServerManager.getInstance().getInfo(app, serverCallback);
            await(() -> serverAnswers.size() == 1);
            AutomationServerManager.getInstance().getInfoPublicIp(app, serverCallback, details);
            await(() -> serverAnswers.size() == 2);
        } finally {
            // Stopping in finally releases the port even when an await fails.
            server.stop(0);
        }
        // Both answers carry status_info, and the public-IP answer has its own prefix. The list's
        // toString joins them in arrival order.
        assertEquals("[info not ready, public info PublicIP-> not ready]", serverAnswers.toString());
    }
}
