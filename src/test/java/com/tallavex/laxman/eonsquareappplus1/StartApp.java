/*
 * Runs the app interactively under Robolectric, from a single test method. AutomationServerStub
 * and CloudServerStub start on the ports set by the automation.port and cloud.port system
 * properties, 8080 and 8081 by default. The app is launched through AppDriver, and input lines are
 * read until "quit" or end of input. Each line is split into at most three words and mapped to one
 * AppDriver call. Errors in a command are reported, not thrown, so one bad line never ends the
 * session. Both servers are stopped once the loop ends.
 */
package com.tallavex.laxman.eonsquareappplus1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import stubs.AutomationServerStub;
import stubs.CloudServerStub;

/**
 * The app as a user runs it here (.ci/start; not a test, so its name keeps it out of mvn test): starts
 * the stand-in servers, launches the manifest's launcher activity, and reads commands from standard
 * input, printing the screen and saving target/screens/step-NN.png after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    /**
     * Printed once at start and again for any unrecognised command or a known command given too
     * few words.
     */
    private static final String HELP = "commands, one a line:\n"
            + "  tap <id>            tap a view by id name, text or #n\n"
            + "  type <id> <text>    type text into a field\n"
            + "  menu <item-id>      choose an options menu item (id name or title)\n"
            + "  button positive|negative|neutral, or dialog <text>   choose a dialog button or item\n"
            + "  hold <id> <seconds>     touch a view and release it after the time (long press, dimming)\n"
            + "  touch <id> <x%> <y%>    touch a view at a point given in percent of its size\n"
            + "  allow                   allow the permissions the app asked for last\n"
            + "  scan <text>             the open scanner reads a code holding the text\n"
            + "  picture <png-file>      the app's request for a picture gets this file\n"
            + "  location <lat> <lon>    the phone's position\n"
            + "  network off|on          the connection drops or comes back\n"
            + "  reopen                  close the app and start it again, its saved data kept\n"
            + "  back | wait <seconds> | show | quit\n";

    /**
     * Counts the screens shown; it is incremented before use, so the launch screen is step 1 and
     * each file name stays unique within a run.
     */
    private int step;

    @Test
    public void start() throws Exception {
        // Integer.getInteger falls back to the default when the property is unset or not a number.
        AutomationServerStub automation = AutomationServerStub.start(Integer.getInteger("automation.port", 8080));
        CloudServerStub cloud = CloudServerStub.start(Integer.getInteger("cloud.port", 8081));
        System.out.println("stand-ins: automation server on 127.0.0.1:" + automation.getPort()
                + ", cloud server on 127.0.0.1:" + cloud.getPort());
        System.out.print(HELP);
        AppDriver app = AppDriver.launchApp();
        show(app, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // The limit of 3 keeps the rest of the line in the last word, e.g. "type editTextNote
            // hello there world" gives ["type", "editTextNote", "hello there world"], so typed
            // text may hold spaces.
            String[] words = line.trim().split("\\s+", 3);
            String command = words[0];
            // A blank line splits to a single empty word, so it and lines starting with "#" are
            // skipped without taking a step number.
            if (command.isEmpty() || command.startsWith("#")) {
                continue;
            }
            if (command.equals("quit")) {
                break;
            }
            try {
                if (command.equals("tap") && words.length > 1) {
                    // Dropping the first 4 characters ("tap" and one more) keeps the rest of the
                    // line whole, so "tap Save All" taps the view with text "Save All".
                    app.tap(line.trim().substring(4).trim());
                } else if (command.equals("type") && words.length > 1) {
                    app.type(words[1], words.length > 2 ? words[2] : "");
                } else if (command.equals("menu") && words.length > 1) {
                    // Dropping 5 characters removes "menu" and one more, leaving an item id or a
                    // title that may contain spaces.
                    app.menu(line.trim().substring(5).trim());
                } else if ((command.equals("button") || command.equals("dialog")) && words.length > 1) {
                    // "button" and "dialog" are both 6 characters, and command.length() removes
                    // whichever was used.
                    app.dialog(line.trim().substring(command.length()).trim());
                } else if (command.equals("hold") && words.length > 2) {
                    // The hold is at the centre (50%, 50%), with seconds turned into milliseconds:
                    // "hold btn 1.5" presses for 1500 ms.
                    app.touch(words[1], 50, 50, (long) (1000 * Double.parseDouble(words[2])));
                } else if (command.equals("touch") && words.length > 2) {
                    // "touch btn 20% 80%" leaves words[2] as "20% 80%". Removing the signs gives
                    // ["20", "80"], and x and y are taken from the first and last entries. A
                    // single number is used for both, and the touch lasts 50 ms.
                    String[] point = words[2].replace("%", "").split("\\s+");
                    app.touch(words[1], Float.parseFloat(point[0]), Float.parseFloat(point[point.length - 1]), 50);
                } else if (command.equals("allow")) {
                    app.allow();
                } else if (command.equals("scan") && words.length > 1) {
                    // Dropping 5 characters removes "scan" and one more, so the scanned text keeps
                    // its spaces.
                    app.scan(line.trim().substring(5).trim());
                } else if (command.equals("picture") && words.length > 1) {
                    // Dropping 8 characters removes "picture" and one more, leaving the file path.
                    app.picture(line.trim().substring(8).trim());
                } else if (command.equals("location") && words.length > 2) {
                    app.location(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                } else if (command.equals("network") && words.length > 1 && words[1].matches("on|off")) {
                    app.network(words[1].equals("on"));
                } else if (command.equals("reopen")) {
                    app.reopen();
                } else if (command.equals("back")) {
                    app.back();
                } else if (command.equals("wait")) {
                    // With no argument, "wait" runs the app for one second; "wait 0.25" runs it
                    // for 250 ms.
                    app.run((long) (1000 * Double.parseDouble(words.length > 1 ? words[1] : "1")));
                } else if (!command.equals("show")) {
                    System.out.print(HELP);
                    continue;
                }
            } catch (IllegalArgumentException e) {
                System.out.println("(" + e.getMessage() + ")");
            } catch (Throwable t) {
                // Any other failure is handed to the driver, and show reports it through takeFault
                // on the same step.
                app.fault(t);
            }
            show(app, line.trim());
        }
        automation.stop();
        cloud.stop();
    }

    private void show(AppDriver app, String command) throws Exception {
        step++;
        // %02d pads to two digits, so step 7 is saved as step-07.png; from step 100 on, the names
        // have three digits.
        File file = new File(String.format("target/screens/step-%02d.png", step));
        System.out.println("\n== step " + step + ": " + command);
        // takeFault returns the fault stored since the last call; a null result means the command
        // ran without one.
        Throwable fault = app.takeFault();
        if (fault != null) {
            System.out.println("app fault: " + fault);
            for (StackTraceElement e : fault.getStackTrace()) {
                // Only frames from the app's own packages are printed, which keeps framework and
                // test-runner frames out of the report.
                if (e.getClassName().startsWith("com.tallavex")) {
                    System.out.println("    at " + e);
                }
            }
        }
        System.out.print(app.describe());
        app.screenshot(file);
        System.out.println("screenshot: " + file);
    }
}
