/*
 * Robolectric tests that build several UI pieces directly inside a bare AppCompatActivity and
 * check what a caller would see: the audio list adapter's rows and backgrounds, the movable
 * button's tap, drag and snap handling, the progress bar's timeout state, the button RecyclerView
 * adapter, and the lights activity's content. Each test gets a fresh activity whose content is a
 * 1000 x 1600 FrameLayout root. layout() forces a measure and layout pass at that size and then
 * drains the main looper, so any work the views post has run before the asserts. The button tests
 * call it before touching, so positions are real.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.view_objects.CustomButtonAdapter;
import com.tallavex.laxman.eonsquareappplus1.view_objects.CustomButtonHolder;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.AudioBrowsingData;
import com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects.Item;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.ProgressBarWithTimeout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parts the app offers a caller but uses nowhere yet (issue 9, item 8), each called as a caller
 * would: the audio list rows, the movable button, the progress bar's timeout, the button list and
 * the lights page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferedPartsTest {
    private AppCompatActivity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so views added later are
        // attached to a visible window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Applies the app's theme so views built afterwards take their attributes from it rather
        // than from the default theme.
        activity.setTheme(R.style.AppTheme);
        root = new FrameLayout(activity);
        // A fixed 1000 x 1600 root makes the drag distances and snap positions in the button tests
        // exact numbers.
        activity.setContentView(root, new ViewGroup.LayoutParams(1000, 1600));
    }

    /**
     * Measures with EXACTLY specs and lays out at the same bounds so every child gets a real size
     * and position, then idles the main looper so posted runnables run before any assert.
     */
    private void layout() {
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Item item(String name, boolean folder) {
        Item item = new Item();
        // The uid is derived from the name, so "Morning Raga" becomes "morning-raga", the uid the
        // audio test marks as active.
        item.setItem_uid(name.toLowerCase().replace(' ', '-'));
        item.setMedia_name(name);
        item.setIs_media_category(folder);
        return item;
    }

    @Test
    public void audioListShowsFolderAndSongRowsAndMarksTheActiveSong() {
        // Three entries with a null in the middle; the adapter is expected to drop the null,
        // giving a count of 2 with the song at position 1.
        AudioBrowsingData data = new AudioBrowsingData("Music", "/", "/", new ArrayList<>(Arrays.asList(
                item("Albums", true), null, item("Morning Raga", false))));
        AudioListAadapter adapter = new AudioListAadapter(activity, data, 1000, 1600);
        adapter.setActiveSongUid("morning-raga");
        ListView list = new ListView(activity);
        root.addView(list);

        assertEquals(2, adapter.getCount());
        View folder = adapter.getView(0, null, list);
        View song = adapter.getView(1, null, list);
        assertEquals("Albums", ((TextView) folder.findViewById(R.id.AudioListItem_text1)).getText().toString());
        assertEquals("Morning Raga", ((TextView) song.findViewById(R.id.AudioListItem_text1)).getText().toString());
        // Each getDrawable call returns a new Drawable, so the test compares ConstantState
        // instances, which are shared when both come from the same resource.
        assertSame(activity.getDrawable(R.drawable.outline_folder_black_18dp).getConstantState(),
                folder.findViewById(R.id.AudioListItem_icon).getBackground().getConstantState());
        assertSame(activity.getDrawable(R.drawable.outline_music_note_black_24dp).getConstantState(),
                song.findViewById(R.id.AudioListItem_icon).getBackground().getConstantState());
        // The active song's row gets the selected background, while the folder row keeps the
        // normal one.
        assertSame(activity.getDrawable(R.drawable.audio_songlist_sel).getConstantState(),
                song.findViewById(R.id.audioTextOuterLayout).getBackground().getConstantState());
        assertSame(activity.getDrawable(R.drawable.audio_songlist_up).getConstantState(),
                folder.findViewById(R.id.audioTextOuterLayout).getBackground().getConstantState());
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both the current uptime, so every event looks freshly
        // started to the button.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A 100 x 100 movable button in the parent, laid out, counting the dialogs it asks for. */
    private MovableFloatingActionButton movableButton(FrameLayout parent, final int[] shown) {
        MovableFloatingActionButton button = new MovableFloatingActionButton(activity);
        parent.addView(button, new FrameLayout.LayoutParams(100, 100));
        // The counter is a one-element array because the anonymous callback can only capture an
        // effectively final variable, and it still needs to increment the count.
        button.setActionButtonCallback(new MovableFloatingActionButtonInterface() {
            @Override
            public void onShowDialog() {
                shown[0]++;
            }
        });
        layout();
        return button;
    }

    @Test
    public void movableButtonMovesWhenDraggedAndCallsItsListenerWhenTapped() {
        final int[] shown = new int[1];
        MovableFloatingActionButton button = movableButton(root, shown);

        // The finger moves only 2 px across and 1 px down between down and up, which the button
        // treats as a tap, so it asks for one dialog.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 52, 51));
        assertEquals(1, shown[0]);

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // Twelve moves of 40 px across and 60 px down take the finger from 50,50 to 530,770. That
        // is 480 and 720 px, so a button starting at 0,0 should end at 480,720.
        for (int i = 1; i <= 12; i++) {
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50 + 40 * i, 50 + 60 * i));
            // Idles after each move so any position update the button posts is applied before the
            // next event.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(480f, button.getX(), 1f);
        assertEquals(720f, button.getY(), 1f);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 530, 770));
        // Gives any animation that runs after release 500 ms to finish before the final checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("a drag is no tap", 1, shown[0]);
        assertNotEquals(0f, button.getX());
    }

    @Test
    public void movableButtonInAnOffsetParentSnapsInsideItAndAQuickDragIsNoTap() {
        // This parent sits 300 px down inside root and is 1000 x 1200, so the button's coordinates
        // are relative to a parent that does not start at the root's top.
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(1000, 1200);
        below.topMargin = 300; // e.g. under a toolbar
        root.addView(parent, below);
        final int[] shown = new int[1];
        MovableFloatingActionButton button = movableButton(parent, shown);

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // A single move of 400 px across and 30 px down, released at once. The test expects X to
        // stay at 400 while Y, measured in the parent, ends at 15 rather than 30.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 450, 80));
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450, 80));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("a drag is no tap", 0, shown[0]);
        assertEquals(400f, button.getX(), 1f);
        assertEquals("snapped to the parent's top", 15f, button.getY(), 1f);
    }

    @Test
    public void progressBarTimesOutWhenNothingIsReceived() throws InterruptedException {
        ProgressBarWithTimeout progressBar = new ProgressBarWithTimeout(activity);
        progressBar.show(activity);
        int state = 0;
        // Polls show() every 20 ms, at most 50 times (about one second), until it returns 4, the
        // state the test treats as timed out.
        for (int i = 0; i < 50 && state != 4; i++) {
            Thread.sleep(20);
            state = progressBar.show(activity);
        }
        assertEquals(4, state);
    }

    @Test
    public void buttonListMakesARowWithItsButtonForEachButton() {
        // Two buttons; the 1600 px tall recycler below has room to bind a row for each once it is
        // laid out.
        ArrayList<AppCompatButton> buttons = new ArrayList<>(Arrays.asList(new AppCompatButton(activity), new AppCompatButton(activity)));
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new CustomButtonAdapter(activity, buttons));
        root.addView(recycler, new FrameLayout.LayoutParams(1000, 1600));
        layout();

        assertEquals(2, recycler.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = recycler.getChildAt(i);
            assertNotNull(row.findViewById(R.id.customBtn));
            // Each row must hold the customBtn view and be bound through CustomButtonHolder.
            assertTrue(recycler.getChildViewHolder(row) instanceof CustomButtonHolder);
        }
    }

    @Test
    public void lightsPageOpensWithItsLayout() {
        // Starting the page for real inflates its layout; the content frame is expected to hold
        // exactly one child, a FrameLayout.
        Activity page = Robolectric.buildActivity(LightsControlPage.class).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) content).getChildCount());
        assertTrue(((ViewGroup) content).getChildAt(0) instanceof FrameLayout);
    }
}
