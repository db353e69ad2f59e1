package com.tallavex.laxman.eonsquareappplus1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: launches an activity, follows each activity the
 * app starts (finished ones are dropped), lets the main looper and the clock run while the network
 * replies come in, finds views by id name (or by text, or by the #n numbers that describe() gives
 * views with neither), and tells what the screen shows. Used by StartApp and by tests.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<View> numbered = new ArrayList<>();
    private final List<Intent> asked = new ArrayList<>();
    /** Every intent the app started, in order, followed or not. */
    public final List<Intent> started = new ArrayList<>();
    private Throwable fault;
    /** The connection the phone had last, which "network on" brings back. */
    private NetworkInfo lastNetwork;

    public static AppDriver launch(Intent intent) throws ClassNotFoundException {
        AppDriver driver = new AppDriver();
        driver.open(intent);
        driver.settle(1000, 10000);
        return driver;
    }

    /** The manifest's launcher activity. */
    public static AppDriver launchApp() throws ClassNotFoundException {
        return launch(launcherIntent());
    }

    private static Intent launcherIntent() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void fault(Throwable t) {
        fault = t;
    }

    /** A fault the app threw while the looper ran, or null; reading it clears it. */
    public Throwable takeFault() {
        Throwable t = fault;
        fault = null;
        return t;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        Activity below = top();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
        boolean taskRoot = true; // no activity stays below it
        for (ActivityController<? extends Activity> c : stack) {
            taskRoot &= c.get().isFinishing();
        }
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        stack.add(controller);
        controller.setup();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /** Opens the activities the app started and drops those it finished. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(next);
            if (next.getComponent() == null) {
                asked.add(next);
                System.out.println("(the app asked for " + next + "; not followed)");
                continue;
            }
            try {
                open(next);
            } catch (Throwable t) {
                fault = t;
                System.out.println("(could not open " + next.getComponent().getClassName() + ": " + t + ")");
            }
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                closeWindowsAbove(c.get());
                stack.remove(i);
                if (!c.get().isDestroyed()) {
                    try {
                        c.pause().stop().destroy();
                    } catch (Throwable t) {
                        fault = t;
                    }
                }
                if (i == stack.size() && i > 0) {
                    try {
                        stack.get(i - 1).restart().resume();
                    } catch (Throwable t) {
                        fault = t;
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    /** The intents the app sent to other apps (a picker, a chooser, a permission request), oldest first. */
    public List<Intent> asked() {
        return asked;
    }

    /**
     * Answers a request the app made for a result as the other screen or app would (a scanner with
     * what it read, a picker with a uri): a screen the app opened for it closes, and the result
     * reaches the activity that asked.
     */
    public void answer(Intent request, int resultCode, Intent data) {
        if (top() != null && top().getIntent() == request) {
            top().finish();
            follow();
        }
        shadowOf(top()).receiveResult(request, resultCode, data);
        settle();
    }

    /** The last request the app sent to other apps with one of the actions, or null. */
    private Intent lastAsked(String... actions) {
        for (int i = asked.size() - 1; i >= 0; i--) {
            if (java.util.Arrays.asList(actions).contains(asked.get(i).getAction())) {
                return asked.get(i);
            }
        }
        return null;
    }

    /** The system's permission dialog answers "Allow" to the app's last request: granted, and the screen that asked gets the result and resumes. */
    public void allow() {
        Intent request = lastAsked("android.content.pm.action.REQUEST_PERMISSIONS");
        if (request == null) {
            throw new IllegalArgumentException("the app asked for no permission");
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // the dialog covers the screen while it asks: the screen pauses, gets the answer, and resumes
        ActivityController<? extends Activity> asker = stack.get(stack.size() - 1);
        asker.pause();
        answer(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        asker.resume();
        settle();
    }

    /** The camera's stand-in: the open scanner reads a QR code holding the text. */
    public void scan(String text) {
        if (!(top() instanceof CaptureActivity)) {
            throw new IllegalArgumentException("no scanner open");
        }
        answer(top().getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /**
     * The gallery's stand-in: the app's last request for a picture gets the file, behind a content
     * uri. A path that is no file here names a picture in the phone's storage, such as a QR image
     * the app saved (found by its file name).
     */
    public void picture(String path) throws IOException {
        File given = new File(path);
        File png = given;
        if (!given.isFile()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(RuntimeEnvironment.getApplication().getDataDir().toPath())) {
                png = files.map(java.nio.file.Path::toFile).filter(f -> f.getName().equals(given.getName())).findFirst().orElse(given);
            }
        }
        Intent request = lastAsked(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK);
        if (request == null || !png.isFile()) {
            throw new IllegalArgumentException(request == null ? "the app asked for no picture" : "no picture " + path);
        }
        final File picture = png;
        Uri uri = Uri.parse("content://media/external/images/media/" + Uri.encode(png.getAbsolutePath()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        answer(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The phone's position, as each location provider reports it. */
    public void location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
        settle();
    }

    /** The connection drops, or comes back as it was, and the app hears the connectivity change. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            lastNetwork = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? lastNetwork : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** Closes every screen of the app, then starts it again from its launcher; its saved data stays. */
    public void reopen() throws ClassNotFoundException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            boolean front = i == stack.size() - 1;
            ActivityController<? extends Activity> c = stack.remove(i);
            closeWindowsAbove(c.get());
            try {
                c.get().finish();
                if (front && !c.get().isDestroyed()) {
                    c.pause().stop();
                }
                if (!c.get().isDestroyed()) {
                    c.destroy();
                }
            } catch (Throwable t) {
                fault = t;
            }
        }
        open(launcherIntent());
        settle(1000, 10000);
    }

    /** Lets the clock and the main looper run for about ms milliseconds of real time. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (Throwable t) {
                fault = t;
                System.out.println("(the app threw: " + t + ")");
            }
            follow();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs at least minMs, then until the screen stays the same for a second, at most maxMs. */
    public void settle(long minMs, long maxMs) {
        long start = System.currentTimeMillis();
        long sameSince = start;
        String last = null;
        while (System.currentTimeMillis() - start < maxMs) {
            run(100);
            String now = top() + "|" + windowTexts() + "|" + ShadowToast.shownToastCount();
            if (!now.equals(last)) {
                last = now;
                sameSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - start >= minMs && System.currentTimeMillis() - sameSince >= 1000) {
                return;
            }
        }
    }

    public void settle() {
        settle(300, 15000);
    }

    /** The root views of the top activity's windows, lowest first: its own, then dialogs and popups. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return roots;
        }
        View decor = top.getWindow().getDecorView();
        List<View> all = allRoots();
        int from = all.indexOf(decor);
        roots.add(decor);
        for (int i = 0; i < all.size(); i++) {
            // windows opened after the page, and the activity's own dialogs opened before its page showed (in onCreate)
            if (all.get(i) != decor && all.get(i).isShown() && ((from >= 0 && i > from) || activityOf(all.get(i)) == top)) {
                roots.add(all.get(i));
            }
        }
        return roots;
    }

    private static Activity activityOf(View root) {
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static List<View> allRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            return new ArrayList<>(ReflectionHelpers.<List<View>>getField(instance, "mViews"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Windows a finished activity leaves open (its dialogs, up to the next activity's page) go with it. */
    private void closeWindowsAbove(Activity activity) {
        List<View> pages = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            pages.add(c.get().getWindow().getDecorView());
        }
        List<View> all = allRoots();
        int from = all.indexOf(activity.getWindow().getDecorView());
        for (int i = from + 1; from >= 0 && i < all.size() && !pages.contains(all.get(i)); i++) {
            try {
                activity.getWindowManager().removeViewImmediate(all.get(i));
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    private String windowTexts() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            for (View v : visibleViews(root)) {
                if (v instanceof TextView) {
                    sb.append(((TextView) v).getText()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private static List<View> visibleViews(View root) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(visibleViews(group.getChildAt(i)));
            }
        }
        return out;
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A view of the topmost window (a dialog covers the page) by id name, by its text, or by the #n that the last describe() gave it. */
    public View find(String key) {
        if (key.startsWith("#")) {
            int n = Integer.parseInt(key.substring(1));
            return n >= 1 && n <= numbered.size() ? numbered.get(n - 1) : null;
        }
        List<View> roots = windows();
        for (int pass = 0; pass < 2 && !roots.isEmpty(); pass++) {
            for (View v : visibleViews(roots.get(roots.size() - 1))) {
                if (pass == 0 ? key.equals(idName(v))
                        : v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
                    return v;
                }
            }
        }
        return null;
    }

    private View need(String key) {
        View v = find(key);
        if (v == null) {
            throw new IllegalArgumentException("no view " + key + " on the screen");
        }
        return v;
    }

    /** Clicks the view, or the nearest clickable view around it, or the list row it sits in. */
    public void tap(String key) {
        View v = need(key);
        View child = v;
        for (View at = v; at != null; ) {
            ViewParent parent = at.getParent();
            if (at.isClickable() && !(at instanceof AdapterView)) {
                at.performClick();
                settle();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            child = at;
            at = parent instanceof View ? (View) parent : null;
        }
        child.performClick();
        settle();
    }

    /**
     * A finger on the view at x%, y% of its size, lifted after ms milliseconds (a tap, or a long
     * press when held); the touch goes to the view's window at that point, as the screen gives it.
     */
    public void touch(String key, float xPercent, float yPercent, long ms) {
        View v = need(key);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() * xPercent / 100f;
        float y = at[1] + v.getHeight() * yPercent / 100f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        run(ms);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public void type(String key, String text) {
        View v = need(key);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException(key + " is no text field");
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        settle(100, 5000);
    }

    /** The options menu of the top activity and its fragments, as the app builds it now. */
    public Menu menu() {
        Activity top = top();
        RoboMenu menu = new RoboMenu(top);
        if (top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)) {
            top.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
        return menu;
    }

    public void menu(String key) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (key.equals(top().getResources().getResourceEntryName(item.getItemId()))
                    || key.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + key);
    }

    /** The dialog on the screen, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && windows().contains(d.getWindow().getDecorView()) ? d : null;
    }

    private static final String[] BUTTONS = {"positive", "negative", "neutral"};

    /** Chooses a dialog button (positive, negative, neutral, or its text) or a list item by its text. */
    public void dialog(String choice) {
        Dialog d = dialog();
        if (d == null) {
            throw new IllegalArgumentException("no dialog open");
        }
        View root = d.getWindow().getDecorView();
        for (int i = 0; i < BUTTONS.length; i++) {
            View b = root.findViewById(android.R.id.button1 + i);
            if (b != null && b.isShown() && (choice.equalsIgnoreCase(BUTTONS[i])
                    || choice.equalsIgnoreCase(((TextView) b).getText().toString().trim()))) {
                b.performClick();
                settle();
                return;
            }
        }
        ListView list = listOf(root);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (choice.equalsIgnoreCase(String.valueOf(list.getItemAtPosition(i)).trim())) {
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no dialog button or item " + choice);
    }

    private static ListView listOf(View root) {
        for (View v : visibleViews(root)) {
            if (v instanceof ListView) {
                return (ListView) v;
            }
        }
        return null;
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the screen shows: the activity, each window's visible texts with view ids, the dialog, menu and toast. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("screen: ").append(top == null ? "(none: the app has closed)" : top.getClass().getSimpleName()).append('\n');
        if (top == null) {
            return sb.toString();
        }
        numbered.clear();
        for (View root : windows()) {
            if (root != top.getWindow().getDecorView()) {
                sb.append("  -- window --\n");
            }
            for (View v : visibleViews(root)) {
                String id = idName(v);
                String line = null;
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    String text = t.getText().toString();
                    if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                        text = "(hint: " + t.getHint() + ")";
                    } else if (text.isEmpty() && id == null && !v.isClickable()) {
                        continue;
                    } else {
                        text = "\"" + text.replace("\n", "\\n") + "\"";
                    }
                    if (v instanceof Checkable) {
                        text += ((Checkable) v).isChecked() ? " [on]" : " [off]";
                    }
                    line = v.getClass().getSimpleName() + " " + text;
                } else if (!(v instanceof AdapterView) && (v.isClickable() || (id != null && v.hasOnClickListeners()))) {
                    line = v.getClass().getSimpleName();
                    if (v.getContentDescription() != null) {
                        line += " \"" + v.getContentDescription() + "\"";
                    }
                }
                if (line == null) {
                    continue;
                }
                if (id == null && v.isClickable() && !(v instanceof AdapterView)) {
                    numbered.add(v);
                    id = "#" + numbered.size();
                }
                sb.append("  ").append(id == null ? "-" : id).append(": ").append(line).append('\n');
            }
        }
        Dialog d = dialog();
        if (d != null) {
            View root = d.getWindow().getDecorView();
            sb.append("dialog:");
            View title = find(root, "alertTitle");
            View message = root.findViewById(android.R.id.message);
            if (title instanceof TextView && title.isShown()) {
                sb.append(" title \"").append(((TextView) title).getText()).append('"');
            }
            if (message instanceof TextView && message.isShown()) {
                sb.append(" message \"").append(((TextView) message).getText()).append('"');
            }
            ListView list = listOf(root);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                sb.append(i == 0 ? " items " : ", ").append('"').append(list.getItemAtPosition(i)).append('"');
            }
            for (int i = 0; i < BUTTONS.length; i++) {
                View b = root.findViewById(android.R.id.button1 + i);
                if (b instanceof TextView && b.isShown()) {
                    sb.append(" ").append(BUTTONS[i]).append(" \"").append(((TextView) b).getText()).append('"');
                }
            }
            sb.append('\n');
        }
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                sb.append(i == 0 ? "menu: " : ", ").append(idName(top, item.getItemId())).append(" \"").append(item.getTitle()).append('"');
            }
        }
        if (menu.size() > 0) {
            sb.append('\n');
        }
        if (toast() != null) {
            sb.append("last toast: \"").append(toast()).append("\"\n");
        }
        return sb.toString();
    }

    private static String idName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    private static View find(View root, String idName) {
        for (View v : visibleViews(root)) {
            if (idName.equals(idName(v))) {
                return v;
            }
        }
        return null;
    }

    /** Saves a PNG of the top activity with its dialogs and popups drawn over it, centred on a dimmed page. */
    public void screenshot(File file) throws IOException {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View decor = roots.get(0);
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View root : roots.subList(1, roots.size())) {
            if (root.getWidth() == 0) {
                continue;
            }
            canvas.drawColor(0x88000000);
            int save = canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
