/*
 * Runs the air-conditioner control page for one zone: temperature up/down, cooling mode and three
 * fan-speed buttons sized into square cells, plus set and room temperature text. onCreate reads
 * the AC, system and zone uids from the launching Intent, sizes the views and registers the uids
 * with the shared AutomationServerManager, whose callbacks return through onRegistrationResponse
 * and onUpdateResponse. Server values update the buttons and text on the UI thread, and clicks
 * send four-key write commands for acUid. A temperature click shows the new value at once, and a
 * 2000 ms timer reverts it unless a server temperature arrives first; failures show an offline
 * card or lead to login.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PageColorThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.ThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.objects.PageObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ZoneObj;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorTheme;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.RegistrationUpdateCallback;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.ACObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AcControlActivity extends AppCompatActivity implements RegistrationUpdateCallback {
    private String TAG = getClass().getSimpleName();

    Display display;
    ConstraintLayout layout_page;
    LinearLayout ll_main_vertical;
    LinearLayout ll_temp_control;
    LinearLayout ll_fan_control;

    TextView text_room_temp, text_set_temp;
    AppCompatButton button_control_temp_up, button_control_mode_cooling, button_control_temp_down;
    AppCompatButton button_fanspeed_low, button_fanspeed_mid, button_fanspeed_high;

    /**
     * Hidden until a connection failure is reported; tapping it sends the user to the login page.
     */
    CardView cardview_offline;

    SharedPreferences preferences;
    SharedPreferences.Editor editor = null;

    /**
     * Mirrors the card's visibility and is kept in step only by showOfflineCard.
     */
    boolean isShowingOfflineCard = false;

    /**
     * Filled from Intent extras in onCreate and null when an extra is missing. acUid is the "uid"
     * of every write command, and together with systemUid it decides which uid list is registered
     * for updates.
     */
    String acUid = null;
    String zoneUid = null;
    String systemUid = null;
    int iconCount = 0;
    String zoneName = null;

    /**
     * The click handlers keep temp within 17..30 inclusive; a click at either bound changes
     * nothing and sends nothing.
     */
    int tempMinValue = 17;
    int tempMaxValue = 30;
    int temp = 24;

    /**
     * Each is 0 or 1 and tracks whether the matching button shows its selected drawable. Touch
     * listeners flip them and server updates in applyACUpdates overwrite them.
     */
    int coolingBtnLastUpdateState = 0;
    int lowBtnLastUpdateState = 0;
    int midBtnLastUpdateState = 0;
    int highBtnLastUpdateState = 0;

    boolean isUp = false;
    /**
     * Set only from the server's reported mode in applyACUpdates; write_cooling_status reads it to
     * choose which mode to request.
     */
    boolean isCooling = false;
    boolean isDown = false;
    boolean isLow = false;
    boolean isMid = false;
    boolean isHigh = false;
    boolean isPower = false;

    /**
     * One Timer is created lazily and reused for the page's life, while the task is replaced on
     * every temperature click; onDestroy cancels the timer.
     */
    Timer resetSetTempTimer = null;
    TimerTask resetSetTempTimerTask = null;
    /**
     * Last set temperature confirmed by the server, and the value the timer task falls back to.
     */
    int lastKnownSetTemp = 24;
    /**
     * Set to true by each temperature click and to false when a server temperature is parsed; the
     * timer task reverts the display only while it is still true.
     */
    boolean doResetSetTempText = true;

    /**
     * The setup order matters: init must find the views before drawPage, applyDownState and
     * eventListeners touch them, and registration comes after so that server callbacks find every
     * view in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ac_control);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent intent = getIntent();
        // Missing extras give null; a null acUid or systemUid makes getAcPageUidsForRegistration
        // fall back to theme uids, and a null zoneName appears as "null" in the title.
        acUid = intent.getStringExtra("acUid");
        systemUid = intent.getStringExtra("systemUid");
        iconCount = intent.getIntExtra("iconCount", 0);
        zoneUid = intent.getStringExtra("zoneUid");
        zoneName = intent.getStringExtra("zoneName");

        setPageName("AC Control - " + zoneName);

        cardview_offline = (CardView) findViewById(R.id.cardview_audio_offline);

        // Tapping the card toggles it, which hides it when shown, then opens login and finishes
        // this page.
        cardview_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Connecting to server...", Toast.LENGTH_SHORT).show();

                showOfflineCard(!isShowingOfflineCard);
                gotoLoginPage();
            }
        });

        initBasic();
        init();
        drawPage();
        applyDownState();
        eventListeners();

        // onResume, which runs right after onCreate, drops this registration and registers the
        // same uids again.
        AutomationServerManager.getInstance().registerForUpdates(getAcPageUidsForRegistration(), this);
        changePageColor(PageColorThemeConstants.pageColorThemes.getSelectedColorTheme());

    }

    /**
     * Uses the framework action bar if the activity has one, otherwise the support action bar;
     * with neither the title stays unchanged.
     */
    private void setPageName(String pagename) {
        Log.d(TAG, "setPageName = " + pagename);
        if (getActionBar() != null) {
            getActionBar().setTitle(pagename);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(pagename);
            }
        }
    }

    /**
     * Caches the display and opens the user preferences once; the editor made here is the one
     * saveAutoLoginToPreferences reuses on each call.
     */
    private void initBasic() {
        display = getWindowManager().getDefaultDisplay();

        /*** Load SharedPreferences  ***/
        preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        editor = preferences.edit();
    }


    /**
     * Looks up every view the other methods use, so it must run before drawPage, applyDownState,
     * eventListeners and changePageColor.
     */
    private void init() {

        layout_page = (ConstraintLayout) findViewById(R.id.layout_page);
        ll_main_vertical = (LinearLayout) findViewById(R.id.ll_main_vertical);
        ll_temp_control = (LinearLayout) findViewById(R.id.ll_temp_control);
        ll_fan_control = (LinearLayout) findViewById(R.id.ll_fan_control);

        text_room_temp = (TextView) findViewById(R.id.text_room_temp);
        text_set_temp = (TextView) findViewById(R.id.text_set_temp);

        button_control_temp_up = (AppCompatButton) findViewById(R.id.button_control_temp_up);
        button_control_mode_cooling = (AppCompatButton) findViewById(R.id.button_control_mode_cooling);
        button_control_temp_down = (AppCompatButton) findViewById(R.id.button_control_temp_down);
        button_fanspeed_low = (AppCompatButton) findViewById(R.id.button_fanspeed_low);
        button_fanspeed_mid = (AppCompatButton) findViewById(R.id.button_fanspeed_mid);
        button_fanspeed_high = (AppCompatButton) findViewById(R.id.button_fanspeed_high);
    }

    /**
     * Fits the six buttons into a grid of equal square cells inside the screen space left after
     * the action bar, a fixed menu allowance and a title strip, then pads the container so the
     * grid is centred along the longer side. For example, at density 2 with a 1080x1920 screen and
     * a 112 px action bar: usableWidth = 1070, usableHeight = (1920 - 225) - 60 = 1635, Wgap = 10.
     */
    private void drawPage() {
        Log.d(TAG, "drawPage -->" + zoneUid);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int topmenu_height = UtilityFunctions.getActionBarHeight(this);
        float density = getResources().getDisplayMetrics().density;
        float systemGSpace_px = 5.0f * density;
        float title_text_area_px = 30.0f * density;
        int menubar_space_px = topmenu_height + (int) (56.67 * density);

        int usableWidth = (int) ((double) width - systemGSpace_px);
        int usableHeight = (int) ((double) (height - menubar_space_px) - title_text_area_px);
        int Wgap = (int) (systemGSpace_px);

        int rows, cols;
        int rowHeight, rowWidth;
        int offset;
        boolean isWidthPrimary;

        // rows parses as 5 and cols is the second character of the string, 3; the caps below keep
        // the grid at most 5 by 4 for any other value.
        String zoneRowsCols = "5300";

        rows = Integer.parseInt("5");
        cols = Integer.parseInt(zoneRowsCols.substring(1, 2));

        if (rows > 5) {
            rows = 5;
        }
        if (cols > 4) {
            cols = 4;
        }

        rowHeight = usableHeight / rows;
        rowWidth = (usableWidth / cols) - Wgap;        //Width Gap Added

        /*** Make the cells square; the space left over is spread into padding ***/
        if (rowWidth < rowHeight) {
            offset = (rowHeight - rowWidth) * rows;
            rowHeight = rowWidth;
            isWidthPrimary = false;
        } else if (rowWidth > rowHeight) {
            offset = (rowWidth - rowHeight) * cols;
            rowWidth = rowHeight;
            isWidthPrimary = true;
        } else {
            offset = 0;
            isWidthPrimary = false;
        }

        ConstraintLayout.LayoutParams primaryLayoutParams = new ConstraintLayout.LayoutParams(usableWidth, usableHeight);
        ll_main_vertical.setLayoutParams(primaryLayoutParams);
        ll_main_vertical.setGravity(Gravity.CENTER);
        ll_main_vertical.setOrientation(LinearLayout.VERTICAL);

        /***  Icon Vertical Horizontal Gap   ***/
        int horizontalSpace = (usableWidth - (rowHeight * cols)) / (cols + 1);
        if (isWidthPrimary) {
            horizontalSpace = (usableHeight - (rowWidth * rows)) / (cols + 1);
        }

        int horizontalGap = Wgap;
        if (horizontalSpace >= horizontalGap) {
            horizontalGap = horizontalSpace;
        }

        // verticalGapCombined is the column height with gaps: 327 * 5 + 10 * 6 = 1695 in the
        // example. leftPadding = 57 / 2 + 10 = 38, bottomPadding is capped at the gap, 10, and
        // since 1695 exceeds 1635 the top padding also drops to the gap.
        int verticalGapCombined = (rowWidth * rows) + (horizontalGap * (rows + 1));

        int leftPadding = (offset / 2) + horizontalGap;
        int bottomPadding = (leftPadding > horizontalGap) ? horizontalGap : leftPadding;
        int topPadding = leftPadding;
        if (verticalGapCombined > usableHeight || verticalGapCombined > (usableHeight - (offset / 2))) {
            topPadding = horizontalGap;
        }

        // In the example, the container gets padding 38, 10, 38, 10 and each cell is 327x327 with
        // margins 5, 10, 5, 10.
        if (isWidthPrimary) {
            ll_main_vertical.setPadding(leftPadding, horizontalGap, leftPadding, bottomPadding);
        } else {
            ll_main_vertical.setPadding(horizontalGap, topPadding, horizontalGap, bottomPadding);
        }

        // All six buttons share this one LayoutParams instance, so each gets the same size and
        // margins. The colours set here are replaced when applyDownState assigns the drawables.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(rowWidth, rowHeight);
        params1.setMargins(horizontalGap / 2, horizontalGap, horizontalGap / 2, horizontalGap);
        button_control_temp_up.setLayoutParams(params1);
        button_control_temp_up.setGravity(Gravity.CENTER);
        button_control_temp_up.setBackgroundColor(Color.rgb(0xf0, 0x4c, 0x00));
        button_control_temp_up.setText("");
        button_control_mode_cooling.setLayoutParams(params1);
        button_control_mode_cooling.setGravity(Gravity.CENTER);
        button_control_mode_cooling.setBackgroundColor(Color.rgb(0xbe, 0x4c, 0x00));
        button_control_mode_cooling.setText("");
        button_control_temp_down.setLayoutParams(params1);
        button_control_temp_down.setGravity(Gravity.CENTER);
        button_control_temp_down.setBackgroundColor(Color.rgb(0x8c, 0x4c, 0x00));
        button_control_temp_down.setText("");

        button_fanspeed_low.setLayoutParams(params1);
        button_fanspeed_low.setGravity(Gravity.CENTER);
        button_fanspeed_low.setBackgroundColor(Color.rgb(0xf0, 0x4c, 0x00));
        button_fanspeed_low.setText("");
        button_fanspeed_mid.setLayoutParams(params1);
        button_fanspeed_mid.setGravity(Gravity.CENTER);
        button_fanspeed_mid.setBackgroundColor(Color.rgb(0xbe, 0x4c, 0x00));
        button_fanspeed_mid.setText("");
        button_fanspeed_high.setLayoutParams(params1);
        button_fanspeed_high.setGravity(Gravity.CENTER);
        button_fanspeed_high.setBackgroundColor(Color.rgb(0x8c, 0x4c, 0x00));
        button_fanspeed_high.setText("");

    }

    /**
     * Lays out the same grid with all spacing taken as fixed fractions of the screen height rather
     * than density-based sizes. The container is sized to width and height after the page gaps,
     * while the cells come from smaller usable sizes that also subtract the icon gap and one more
     * header block.
     */
    private void drawPage1() {
        Log.d(TAG, "drawPage -->" + zoneUid);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Worked example for a 1920 px tall screen: secHeight = 19, header block Height = 190,
        // pageGapHeight = 133, pageGapWidth = 38 and singleIconGap = (int) 9.6 = 9.
        int secHeight = (int) ((.01) * (double) (height));
        int Height = 10 * secHeight;
        int pageGapHeight = 7 * secHeight;

        int pageGapWidth = 2 * secHeight;
        int singleIconGap = (int) (.005 * (double) (height));

        width = (int) ((double) (width) - pageGapWidth);
        height = (int) ((double) (height) - (pageGapHeight + Height));

        int usableWidth = width - singleIconGap;
        int usableHeight = height - singleIconGap - Height;
        int Wgap = singleIconGap;

        String zoneRowsCols = "5300";

        int rows = Integer.parseInt("5");
        int cols = Integer.parseInt(zoneRowsCols.substring(1, 2));

        if (rows > 5) {
            rows = 5;
        }
        if (cols > 4) {
            cols = 4;
        }

        int offset = 0;

        int colWidth = (usableWidth / cols) - Wgap;
        int rowHeight = usableHeight / rows;

        int horizontalGap;
        boolean isWidth = false;

        // As in drawPage, the longer cell side is cut to the shorter and offset collects the space
        // freed across all cells in that direction; equal sides leave offset at 0 and isWidth
        // false.
        if (colWidth < rowHeight) {
            offset = (rowHeight - colWidth) * rows;
            rowHeight = colWidth;
        } else if (colWidth > rowHeight) {
            isWidth = true;  //  extra space is in the width
            offset = (colWidth - rowHeight) * cols;
            colWidth = rowHeight;
        }

        ConstraintLayout.LayoutParams primaryLayoutParams = new ConstraintLayout.LayoutParams(width, height);
        ll_main_vertical.setLayoutParams(primaryLayoutParams);
        ll_main_vertical.setGravity(Gravity.CENTER);
        ll_main_vertical.setOrientation(LinearLayout.VERTICAL);


        // Half the offset plus the icon gap pads the longer direction, centring the grid, and the
        // other direction gets just the icon gap; margins are fixed at 5 and 2 pixels.
        if (isWidth) {
            horizontalGap = (offset / 2) + singleIconGap;
            ll_main_vertical.setPadding(horizontalGap, singleIconGap, horizontalGap, singleIconGap);

        } else {
            horizontalGap = (offset / 2) + singleIconGap;
            ll_main_vertical.setPadding(singleIconGap, horizontalGap, singleIconGap, horizontalGap);
        }

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(colWidth, rowHeight);
        params1.setMargins(5, 2, 5, 2);
        button_control_temp_up.setLayoutParams(params1);
        button_control_temp_up.setGravity(Gravity.CENTER);
        button_control_temp_up.setBackgroundColor(Color.rgb(0xf0, 0x4c, 0x00));
        button_control_temp_up.setText("");
        button_control_mode_cooling.setLayoutParams(params1);
        button_control_mode_cooling.setGravity(Gravity.CENTER);
        button_control_mode_cooling.setBackgroundColor(Color.rgb(0xbe, 0x4c, 0x00));
        button_control_mode_cooling.setText("");
        button_control_temp_down.setLayoutParams(params1);
        button_control_temp_down.setGravity(Gravity.CENTER);
        button_control_temp_down.setBackgroundColor(Color.rgb(0x8c, 0x4c, 0x00));
        button_control_temp_down.setText("");

        button_fanspeed_low.setLayoutParams(params1);
        button_fanspeed_low.setGravity(Gravity.CENTER);
        button_fanspeed_low.setBackgroundColor(Color.rgb(0xf0, 0x4c, 0x00));
        button_fanspeed_low.setText("");
        button_fanspeed_mid.setLayoutParams(params1);
        button_fanspeed_mid.setGravity(Gravity.CENTER);
        button_fanspeed_mid.setBackgroundColor(Color.rgb(0xbe, 0x4c, 0x00));
        button_fanspeed_mid.setText("");
        button_fanspeed_high.setLayoutParams(params1);
        button_fanspeed_high.setGravity(Gravity.CENTER);
        button_fanspeed_high.setBackgroundColor(Color.rgb(0x8c, 0x4c, 0x00));
        button_fanspeed_high.setText("");

    }

    /**
     * Each button gets a click listener that sends a write command and a touch listener that swaps
     * its drawable. Touch listeners return false, so the event is not consumed and the click
     * listener still fires on release.
     */
    private void eventListeners() {
        button_control_temp_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local value moves first and is then sent; setSetTempOnButtonClick starts the
                // 2000 ms window in which a server update must confirm it, or temp reverts.
                if (temp < tempMaxValue) {
                    temp++;
                    write_temp_up_status();
                    doResetSetTempText = true;
                    setSetTempOnButtonClick(temp);
                }
            }
        });
        // ACTION_DOWN and ACTION_MOVE show the pressed drawable, and every other action, including
        // ACTION_CANCEL, restores the normal one.
        button_control_temp_up.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    button_control_temp_up.setBackgroundResource(R.drawable.ac_up_button_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    button_control_temp_up.setBackgroundResource(R.drawable.ac_up_button_up);
                } else {
                    button_control_temp_up.setBackgroundResource(R.drawable.ac_up_button_up);
                }

                return false;
            }
        });
        // Sends the opposite of the mode last reported by the server; the button's look changes
        // here only through its touch listener, until the next update.
        button_control_mode_cooling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_cooling_status();
            }
        });
        button_control_mode_cooling.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each ACTION_DOWN and each ACTION_UP flips the 0/1 state and swaps the drawable
                // to match; other actions leave both alone. The same pattern repeats for the three
                // fan buttons.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (coolingBtnLastUpdateState == 0) {
                        coolingBtnLastUpdateState = 1;
                        button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_select);
                    } else if (coolingBtnLastUpdateState == 1) {
                        coolingBtnLastUpdateState = 0;
                        button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_up);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (coolingBtnLastUpdateState == 0) {
                        coolingBtnLastUpdateState = 1;
                        button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_select);
                    } else if (coolingBtnLastUpdateState == 1) {
                        coolingBtnLastUpdateState = 0;
                        button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_up);
                    }
                }

                return false;
            }
        });
        button_control_temp_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the up button: stops at tempMinValue, and sends the decremented value.
                if (temp > tempMinValue) {
                    temp--;
                    write_down_status();
                    doResetSetTempText = true;
                    setSetTempOnButtonClick(temp);
                }
            }
        });
        button_control_temp_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    button_control_temp_down.setBackgroundResource(R.drawable.ac_down_button_sel);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    button_control_temp_down.setBackgroundResource(R.drawable.ac_down_button_up);
                } else {
                    button_control_temp_down.setBackgroundResource(R.drawable.ac_down_button_up);
                }

                return false;
            }
        });

        // Fan-speed clicks each send a single fixed value; the highlighted button is rebuilt from
        // the server's reply in applyACUpdates.
        button_fanspeed_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_low_status();
            }
        });
        button_fanspeed_low.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (lowBtnLastUpdateState == 0) {
                        lowBtnLastUpdateState = 1;
                        button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_sel);
                    } else if (lowBtnLastUpdateState == 1) {
                        lowBtnLastUpdateState = 0;
                        button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_up);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lowBtnLastUpdateState == 0) {
                        lowBtnLastUpdateState = 1;
                        button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_sel);
                    } else if (lowBtnLastUpdateState == 1) {
                        lowBtnLastUpdateState = 0;
                        button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_up);
                    }
                }

                return false;
            }
        });
        button_fanspeed_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_mid_status();

            }
        });
        button_fanspeed_mid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (midBtnLastUpdateState == 0) {
                        midBtnLastUpdateState = 1;
                        button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_sel);
                    } else if (midBtnLastUpdateState == 1) {
                        midBtnLastUpdateState = 0;
                        button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_up);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (midBtnLastUpdateState == 0) {
                        midBtnLastUpdateState = 1;
                        button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_sel);
                    } else if (midBtnLastUpdateState == 1) {
                        midBtnLastUpdateState = 0;
                        button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_up);
                    }
                }

                return false;
            }
        });
        button_fanspeed_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_high_status();
            }
        });
        button_fanspeed_high.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (highBtnLastUpdateState == 0) {
                        highBtnLastUpdateState = 1;
                        button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_sel);
                    } else if (highBtnLastUpdateState == 1) {
                        highBtnLastUpdateState = 0;
                        button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_up);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (highBtnLastUpdateState == 0) {
                        highBtnLastUpdateState = 1;
                        button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_sel);
                    } else if (highBtnLastUpdateState == 1) {
                        highBtnLastUpdateState = 0;
                        button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_up);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Routes the toolbar Up arrow through onBackPressed so that server polling stops the same way
     * as with the Back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Polling stops and registrations are dropped before super finishes the page, so no more
        // updates are sent to it.
        stopServerCommunication();
        super.onBackPressed();
    }

    /**
     * Clears the manager's state and any earlier registrations, such as those made by another
     * page, then registers this page's uids again; this runs after onCreate on every start and on
     * each return to the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AutomationServerManager.getInstance().resetToDefaultOnResume();
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
        AutomationServerManager.getInstance().registerForUpdates(getAcPageUidsForRegistration(), this);
    }

    @Override
    protected void onDestroy() {
        // The set-temperature Timer thread ends with the page.
        if (resetSetTempTimer != null) {
            resetSetTempTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * commit writes synchronously through the editor created in initBasic.
     */
    private void saveAutoLoginToPreferences(boolean state) {
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, state);
        editor.commit();
    }

    /**
     * NEW_TASK with CLEAR_TOP starts login and clears any copy of it already above in the stack,
     * and finish closes this page so Back does not return to it.
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(this, LoginActivityTabs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Both steps are needed to go quiet: stopping polling halts requests, and unregistering drops
     * the uid subscriptions.
     */
    private void stopServerCommunication() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
    }

    /**
     * Stores auto-login as true before leaving, so the login page can sign in and register again.
     */
    private void loginAndRegister() {
        saveAutoLoginToPreferences(true);
        gotoLoginPage();
    }

    /**
     * Handles the reply to registerForUpdates. A RegisterResponseObj is routed by its status code;
     * a String is treated as a transport error message.
     */
    @Override
    public void onRegistrationResponse(final Object object) {
        if (object instanceof RegisterResponseObj) {
            RegisterResponseObj registerResponseObj = (RegisterResponseObj) object;
            // Codes -1 to -6 and -21 to -24 stop all communication and show the server's
            // status_info in the error dialog; -20 goes to login with auto-login enabled; any
            // other code, including success, starts fetching updates with this activity as both
            // arguments.
            switch (registerResponseObj.getStatus()) {
                case -1:
                case -2:
                case -3:
                case -4:
                case -5:
                case -6:
                    stopServerCommunication();
                    displayErrorMessageGotoLoginPage(registerResponseObj.getStatus_info());
                    break;

                case -20:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    loginAndRegister();
                    break;

                case -21:
                case -22:
                case -23:
                case -24:
                    stopServerCommunication();
                    displayErrorMessageGotoLoginPage(registerResponseObj.getStatus_info());
                    break;
                default:
                    AutomationServerManager.getInstance().getUpdatesFromServer(this, this);
                    break;
            }
        }

        // Only these exact texts, compared without case except the last, or any text containing a
        // ConnectException show the offline card; other strings are only logged.
        if (object instanceof String) {
            String regResponse = (String) object;
            if (regResponse != null) {
                Log.e(TAG, "onRegistrationResponse-->regResponse :" + regResponse);
                if (regResponse.equalsIgnoreCase("Server is Unreachable!") || regResponse.equalsIgnoreCase("Network Unavailable!")
                        || regResponse.equalsIgnoreCase("Server Unavailable!") || regResponse.contains("java.net.ConnectException")
                        || regResponse.equals("Connection Error!!!")) {
                    // View changes must run on the UI thread, so the card update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOfflineCard(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles polled updates: an error String stops polling and shows the offline card, a
     * CurrentValuesObj is applied to the page, and a StatusResponse is routed by its code.
     */
    @Override
    public void onUpdateResponse(final Object object) {
        if (object instanceof String) {
            String updateResponse = (String) object;
            if (updateResponse != null) {

                Log.e(TAG, "onUpdateResponseResponse-->updateResponse :" + updateResponse);

                if (updateResponse.equalsIgnoreCase("Server is Unreachable!") || updateResponse.equalsIgnoreCase("Network Unavailable!")
                        || updateResponse.equalsIgnoreCase("Server Unavailable!") || updateResponse.equals("Connection Error!!!")) {
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOfflineCard(true);
                        }
                    });

                }
            }

        } else if (object instanceof CurrentValuesObj) {
            applyACUpdateResponse((CurrentValuesObj) object);
        } else if (object instanceof StatusResponse) {
            StatusResponse statusResponse = (StatusResponse) object;
            // Status 0 needs no action. -20 stops polling and, unless OFFLINE_MODE is set, goes to
            // login with auto-login on; -9 registers the page's uids again while polling
            // continues; any other code stops polling and shows the error dialog.
            switch (statusResponse.getStatus()) {
                case 0:
                    break;

                case -20:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    if (!Constants.OFFLINE_MODE) {
                        loginAndRegister();
                    }
                    break;

                case -9:
                    AutomationServerManager.getInstance().registerForUpdates(getAcPageUidsForRegistration(), this);
                    break;


                default:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    displayErrorMessageGotoLoginPage(statusResponse.getStatus_info());
                    break;
            }
        }
    }

    /**
     * Every command from this page goes through this one call to the shared manager.
     */
    private void WriteToServer(HashMap<String, String> uidtempmap) {
        AutomationServerManager.getInstance().doWriteCommand(uidtempmap);
    }

    /**
     * Each write builds a map of four keys: uid is acUid, sub_uid picks the AC function, key is
     * always "event_touch_up" and value is the requested setting.
     */
    protected void write_high_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_FANSPEED_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        uidtempmap.put("value", ThemeConstants.AC_FANSPEED_HIGH);

        WriteToServer(uidtempmap);
    }

    protected void write_mid_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_FANSPEED_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        uidtempmap.put("value", ThemeConstants.AC_FANSPEED_MID);

        WriteToServer(uidtempmap);
    }

    protected void write_low_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_FANSPEED_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        uidtempmap.put("value", ThemeConstants.AC_FANSPEED_LOW);

        WriteToServer(uidtempmap);
    }

    /**
     * Sends temp after the click handler has decremented it, as a decimal string; for example,
     * going from 24 sends "23".
     */
    protected void write_down_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_TEMP_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        uidtempmap.put("value", "" + temp);

        WriteToServer(uidtempmap);
    }

    /**
     * Asks for the mode opposite to the last one the server reported: AC_MODE_FAN when isCooling
     * is true, otherwise AC_MODE_COOLING.
     */
    protected void write_cooling_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_MODE_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        if (isCooling) {
            uidtempmap.put("value", ThemeConstants.AC_MODE_FAN);
        } else {
            uidtempmap.put("value", ThemeConstants.AC_MODE_COOLING);
        }

        WriteToServer(uidtempmap);
    }

    protected void write_temp_up_status() {
        HashMap<String, String> uidtempmap = new HashMap<>();
        uidtempmap.put("uid", acUid);
        uidtempmap.put("sub_uid", ThemeConstants.AC_TEMP_SUB_UID);
        uidtempmap.put("key", "event_touch_up");
        uidtempmap.put("value", "" + temp);

        WriteToServer(uidtempmap);
    }

    /**
     * Acts only on status 0; any other status is ignored with no message. The object list is
     * walked on the UI thread and only ACObj entries are applied, so views are changed from the
     * right thread.
     */
    private void applyACUpdateResponse(final CurrentValuesObj currentValuesObj) {
        if (currentValuesObj.getStatus() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Object> objects = currentValuesObj.getObjects();
                    for (int i = 0; i < objects.size(); i++) {
                        Object object = objects.get(i);
                        if (object instanceof ACObj) {
                            applyACUpdates(object);
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts every button in its unselected drawable; called once at start, before any server state
     * is known.
     */
    private void applyDownState() {
        button_control_temp_up.setBackgroundResource(R.drawable.ac_up_button_up);
        button_control_temp_down.setBackgroundResource(R.drawable.ac_down_button_up);
        button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_up);

        button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_up);
        button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_up);
        button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_up);
    }

    /**
     * Copies one ACObj into the page's flags and views. Fields that are null are left untouched,
     * so a partial update changes only what it carries.
     */
    private void applyACUpdates(Object object) {
        ACObj acObj = (ACObj) object;
        if (acObj != null) {
            isPower = acObj.isPower();
            //apply mode
            if (acObj.getMode() != null) {
                // Any mode text other than "Cooling" is shown as not cooling, and the next cooling
                // click will request cooling.
                if (acObj.getMode().equalsIgnoreCase("Cooling")) {
                    coolingBtnLastUpdateState = 1;
                    isCooling = true;
                    button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_select);
                } else {
                    coolingBtnLastUpdateState = 0;
                    isCooling = false;
                    button_control_mode_cooling.setBackgroundResource(R.drawable.ac_cooling_up);
                }
            }
            //apply fan speed
            if (acObj.getFanSpeed() != null) {
                // All three fan buttons are cleared first, so exactly one stays highlighted for
                // "High", "Mid" or "Low" and none for any other value.
                button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_up);
                button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_up);
                button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_up);

                isHigh = false;
                isLow = false;
                isMid = false;
                lowBtnLastUpdateState = 0;
                midBtnLastUpdateState = 0;
                highBtnLastUpdateState = 0;
                if (acObj.getFanSpeed().equalsIgnoreCase("High")) {
                    highBtnLastUpdateState = 1;
                    isHigh = true;
                    button_fanspeed_high.setBackgroundResource(R.drawable.ac_high_sel);
                } else if (acObj.getFanSpeed().equalsIgnoreCase("Mid")) {
                    midBtnLastUpdateState = 1;
                    isMid = true;
                    button_fanspeed_mid.setBackgroundResource(R.drawable.ac_mid_sel);
                } else if (acObj.getFanSpeed().equalsIgnoreCase("Low")) {
                    lowBtnLastUpdateState = 1;
                    isLow = true;
                    button_fanspeed_low.setBackgroundResource(R.drawable.ac_low_sel);
                }

            }

            // A parsed temperature becomes the new confirmed value and clears doResetSetTempText,
            // so a pending timer task does nothing. A non-numeric value is logged and leaves temp,
            // the text and the flag as they were.
            if (acObj.getTemp() != null && !acObj.getTemp().isEmpty()) {
                try {
                    temp = Integer.parseInt(acObj.getTemp());
                    text_set_temp.setText("" + temp);

                    lastKnownSetTemp = temp;
                    doResetSetTempText = false;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Room temperature is display only; it is parsed as an int, so a value with decimals
            // fails parsing and the old text stays.
            if (acObj.getRoomTemp() != null && !acObj.getRoomTemp().isEmpty()) {
                try {
                    int roomTemp = Integer.parseInt(acObj.getRoomTemp());
                    text_room_temp.setText("" + roomTemp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Single point for changing the card, so its visibility and isShowingOfflineCard always change
     * together.
     */
    private void showOfflineCard(boolean showStatus) {
        if (showStatus) {
            cardview_offline.setVisibility(View.VISIBLE);
            isShowingOfflineCard = true;
        } else {
            cardview_offline.setVisibility(View.GONE);
            isShowingOfflineCard = false;
        }
    }

    /**
     * Registers systemUid and acUid as a pair only when both are non-empty; if either is null or
     * empty the theme, zone and page uids are used instead.
     */
    private List<String> getAcPageUidsForRegistration() {
        List<String> uidentries = new ArrayList<>();
        if (systemUid != null && !systemUid.isEmpty()) {
            uidentries.add(systemUid);
            if (acUid != null && !acUid.isEmpty()) {
                uidentries.add(acUid);
            } else { // otherwise fall back to the theme, zone and page uids
                return getThemeUidsForRegistration();
            }
        } else { // otherwise fall back to the theme, zone and page uids
            return getThemeUidsForRegistration();
        }
        return uidentries;
    }

    /**
     * Returns an empty list when no theme is selected. Otherwise the list starts with the theme
     * uid, then for each zone whose uid equals zoneUid, compared null-safely, adds that zone uid
     * and all its page uids.
     */
    private List<String> getThemeUidsForRegistration() {
        List<String> uidentries = new ArrayList<>();
        if (Constants.lastSelectedTheme != null) {

            uidentries.add(Constants.lastSelectedTheme.getUid());// Include theme uid in uid list
            for (ZoneObj sysZoneObj : Constants.lastSelectedTheme.getZones()) {
                if (Objects.equals(sysZoneObj.getUid(), zoneUid)) {
                    uidentries.add(sysZoneObj.getUid());// Include Zone uid in uid list

                    for (PageObj page : sysZoneObj.getPages()) { // Include page uid in uid list
                        uidentries.add(page.getUid());
                    }
                }
            }
        }
        return uidentries;
    }

    /**
     * Shows the server's message in a dialog whose OK clears auto-login and opens login, so the
     * user must sign in by hand.
     */
    private void displayErrorMessageGotoLoginPage(String errormgs) {

        Log.d(TAG, "displayErrorMessageGotoLoginPage -> errorMessage = " + errormgs);

        // Skipped while the page is finishing, so no dialog is attached to a page that is closing.
        if(!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Server error! Share info with support team.");
            builder.setMessage("" + errormgs);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveAutoLoginToPreferences(false);
                    gotoLoginPage();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Shows the new set temperature at once and gives the server 2000 ms to confirm it.
     * applyACUpdates clears doResetSetTempText when an update arrives. If none has arrived by
     * then, the text and temp fall back to lastKnownSetTemp and a toast is shown.
     */
    private void setSetTempOnButtonClick(int temp) {
        text_set_temp.setText("" + temp);

        // The new task replaces the old, so only the latest click's 2000 ms window counts: tapping
        // up twice quickly restarts the window from the second tap.
        if (resetSetTempTimer == null) {
            resetSetTempTimer = new Timer();
        }
        if (resetSetTempTimerTask != null) {
            resetSetTempTimerTask.cancel();
        }

        resetSetTempTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so the revert is posted to the UI thread. Example:
                // confirmed 24, tap up shows 25; with no server temperature within 2000 ms the
                // text and temp return to 24 and a toast is shown.
                if (doResetSetTempText) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_set_temp.setText("" + lastKnownSetTemp);
                            AcControlActivity.this.temp = lastKnownSetTemp;
                            Toast.makeText(AcControlActivity.this, "Set Temperature changed., No server update from last modification!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        resetSetTempTimer.schedule(resetSetTempTimerTask, 2000);
    }

    /**
     * Applies the header colour to the action bar and the page colour to both background layouts;
     * called once from onCreate after the views exist.
     */
    private void changePageColor(PageColorTheme pageColorTheme) {
        changeActionBarBackgroundColor(pageColorTheme.getHeaderColor());
        changeMainPageColor(pageColorTheme.getPageColor());
    }

    /**
     * Same lookup order as setPageName: framework action bar first, then the support one.
     */
    private void changeActionBarBackgroundColor(int headerColor) {
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(headerColor));
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(headerColor));
            }
        }
    }

    /**
     * Both the root layout and the button container get the colour so the padding around the grid
     * matches the page.
     */
    private void changeMainPageColor(int pageColor) {
        layout_page.setBackgroundColor(pageColor);
        ll_main_vertical.setBackgroundColor(pageColor);
    }
}
