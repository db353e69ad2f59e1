/*
 * Shows a control page of projector, bed or fan icons and keeps it in step with the automation
 * server. onCreate reads the page's ids from the intent, loads the page structure from storage,
 * lays its icons out in a grid, and registers the icon views as observers with
 * AutomationServerManager before it registers the page's uids for updates. Registration and update
 * callbacks either start fetching updates, show the offline card, or stop polling and send the
 * user to the login page with or without auto-login. onResume and the back path both stop polling
 * through the shared AutomationServerManager singleton before they register again or finish.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PageColorThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.objects.PageObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ZoneObj;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorTheme;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.RegistrationUpdateCallback;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomBedIcon;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomFanIcon;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomProjectorIcon;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.PageStructureObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observer;

/**
 * The projector (pageType 120), bed (121) and fan (122) page that CustomZoneIcon opens. It draws
 * the icons of <structureFilePath>/<pageType>/<pageId>/<pageId>.json in a grid sized as
 * MainActivity sizes a zone, and follows AcControlActivity for registration and server statuses.
 */
public class CommonPageActivity extends AppCompatActivity implements RegistrationUpdateCallback {
    private String TAG = getClass().getSimpleName();

    RelativeLayout layout_page;
    ScrollView vscroll_main_layout;
    LinearLayout mainInnerLayout;
    CardView cardview_offline;

    SharedPreferences preferences;
    SharedPreferences.Editor editor = null;

    /**
     * Mirrors whether cardview_offline is visible; only showOfflineCard changes it.
     */
    boolean isShowingOfflineCard = false;

    /**
     * commonPageUid and systemUid are the uids this page registers for updates when both are
     * non-empty; zoneUid is used only when they are not.
     */
    String commonPageUid = null;
    String systemUid = null;
    String zoneUid = null;
    /**
     * pageId names the structure file and also encodes the grid: its first digit is the row count
     * and its second the column count, so 23 gives 2 rows of 3.
     */
    int pageId = 0;
    /**
     * pageType picks the title, the structure folder and the icon view class; only the projector,
     * bed and fan type ids are handled.
     */
    int pageType = 0;
    int iconCount = 0;

    String filePath;
    /**
     * Icons in row-major order as read from the structure file; it stays empty when the file
     * cannot be read, and then no grid is drawn.
     */
    ArrayList<IconObj> icons = new ArrayList<>();
    /**
     * The icon views added to the grid, each also an Observer; this same list is handed to
     * AutomationServerManager to register and to unregister.
     */
    ArrayList<Observer> observerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_page);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent intent = getIntent();
        commonPageUid = intent.getStringExtra("commonPageUid");
        systemUid = intent.getStringExtra("systemUid");
        pageId = intent.getIntExtra("pageId", 0);
        iconCount = intent.getIntExtra("iconCount", 0);
        zoneUid = intent.getStringExtra("zoneUid");
        pageType = intent.getIntExtra("pageType", 0);

        // Any other pageType leaves the title unchanged.
        if (pageType == Constants.PROJECTOR_TYPE_ID) {
            setPageName("Projector Control");
        } else if (pageType == Constants.BED_TYPE_ID) {
            setPageName("Bed Control");
        } else if (pageType == Constants.FAN_TYPE_ID) {
            setPageName("Fan Control");
        }

        layout_page = (RelativeLayout) findViewById(R.id.layout_page);
        vscroll_main_layout = (ScrollView) findViewById(R.id.vscroll_main_layout);
        mainInnerLayout = (LinearLayout) findViewById(R.id.mainInnerLayout);
        cardview_offline = (CardView) findViewById(R.id.cardview_audio_offline);

        // Tapping the offline card hides it and leaves for the login page to connect again.
        cardview_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Connecting to server...", Toast.LENGTH_SHORT).show();

                showOfflineCard(!isShowingOfflineCard);
                gotoLoginPage();
            }
        });

        preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        editor = preferences.edit();

        // The structure file is <structureFilePath>/<pageType>/<pageId>/<pageId>.json, and the
        // icon images sit beside it, so filePath keeps its trailing "/".
        filePath = Constants.structureFilePath + "/" + pageType + "/" + pageId + "/";
        // A null result, or a structure without icons, skips drawing and leaves an empty page that
        // still registers for updates.
        PageStructureObject pageStructureObject = AutomationServerManager.getInstance().getPageStructureFromSDcard(filePath, pageId + ".json");
        if (pageStructureObject != null && pageStructureObject.getIcons() != null) {
            icons = pageStructureObject.getIcons();
            drawMainPage();
        }

        // This comes after drawMainPage, which fills observerList, so the icon views drawn above
        // are the ones registered.
        AutomationServerManager.getInstance().registerObserver(observerList);
        AutomationServerManager.getInstance().registerForUpdates(getCommonPageUidsForRegistration(), this);
        // The theme is applied after the views are found, since changePageColor paints layout_page
        // and mainInnerLayout.
        changePageColor(PageColorThemeConstants.pageColorThemes.getSelectedColorTheme());
    }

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
     * Rows and columns are the first two digits of pageId, and the cells are sized as in
     * MainActivity.drawMainPage.
     */
    private void drawMainPage() {
        Log.d(TAG, "drawMainPage -->" + pageId);

        String layoutFormat = pageId + "";
        // pageId needs at least two digits and both must be non-zero: a one-digit id makes
        // substring throw, and a zero count makes the divisions below throw.
        int rows = Integer.parseInt(layoutFormat.substring(0, 1));
        int columns = Integer.parseInt(layoutFormat.substring(1, 2));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scale = getResources().getDisplayMetrics().density;

        int topactionbarheight = UtilityFunctions.getActionBarHeight(this);
        // Sizes are in pixels: the 56.67 dp bottom bar and the 30 dp and 5 dp allowances are
        // multiplied by density, and the grid's height is the screen minus both bars and 30 dp.
        int bottomactionbarheight = (int) (56.67 * scale);
        int heightscreen = (int) ((double) (displayMetrics.heightPixels - (topactionbarheight + bottomactionbarheight)) - 30 * scale);
        int widthscreen = (int) ((double) displayMetrics.widthPixels - 5 * scale);
        int default_margin = (int) (5 * scale);

        // Rows are capped at 5 and columns at 4 only for sizing, as in MainActivity.
        int row = (rows <= 5) ? rows : 5;
        int column = (columns <= 4) ? columns : 4;

        // Cells are made square by shrinking the longer side, and the space this frees across the
        // grid becomes excessspace. Example with heightscreen 1000, widthscreen 600, density 2 and
        // pageId 23: buttonheight = 1000 / 2 = 500 and buttonwidth = 600 / 3 - 10 = 190, so the
        // height drops to 190 and excessspace = (500 - 190) * 2 = 620.
        int buttonheight = heightscreen / row;
        int buttonwidth = (widthscreen / column) - default_margin;

        boolean excessspacevertical = false;
        int excessspace;
        if (buttonwidth < buttonheight) {
            excessspace = (buttonheight - buttonwidth) * row;
            buttonheight = buttonwidth;
        } else if (buttonwidth > buttonheight) {
            excessspacevertical = true;
            excessspace = (buttonwidth - buttonheight) * column;
            buttonwidth = buttonheight;
        } else {
            excessspace = 0;
        }

        vscroll_main_layout.setFillViewport(false);

        FrameLayout.LayoutParams mainInnerLayoutParams = new FrameLayout.LayoutParams(widthscreen, heightscreen);
        mainInnerLayout.setLayoutParams(mainInnerLayoutParams);
        mainInnerLayout.setGravity(Gravity.CENTER);
        mainInnerLayout.setOrientation(LinearLayout.VERTICAL);

        int mm = default_margin;
        // sp spreads the width left over after the buttons across the gaps around them, and mp
        // never goes below the 5 dp default margin. In the example, sp = (600 - 570) / 4 = 7, so
        // mp = 10.
        int sp = (widthscreen - (buttonwidth * columns)) / (columns + 1);
        if (excessspacevertical) {
            sp = (heightscreen - (buttonheight * rows)) / (columns + 1);
        }
        int mp = (sp < mm) ? mm : sp;

        // In the example the table is 190 * 2 + 10 * 3 = 410 high, which is not above 1000 - 310,
        // so the top padding becomes 10 + 310 = 320 and moves the grid toward the middle; a taller
        // table keeps just mp.
        int totaltableheight = buttonheight * rows + mp * (rows + 1);
        int leftdefaultmargin = (excessspacevertical) ? mp + excessspace / 2 : mp;
        int bottomdefaultmargin = mp + excessspace / 2;
        // Since excessspace is never negative, this cap leaves the bottom padding at mp, and the
        // spare height goes only to the top.
        if (bottomdefaultmargin > mp) bottomdefaultmargin = mp;
        int topdefaultmargin = (totaltableheight > heightscreen || ((totaltableheight > heightscreen - excessspace / 2))) ?
                mp : mp + excessspace / 2;

        // When cells were narrowed, half the spare width goes to each of the left and right
        // paddings; otherwise the top padding takes the spare height.
        if (excessspacevertical) {
            mainInnerLayout.setPadding(leftdefaultmargin, mp, leftdefaultmargin, bottomdefaultmargin);
        } else {
            mainInnerLayout.setPadding(mp, topdefaultmargin, mp, bottomdefaultmargin);
        }

        // Each row spans the full width at one button high, and each cell is one button in size
        // with half of mp on either side.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(widthscreen, buttonheight);
        layoutparams.setMargins(1, mp / 2, 1, mp / 2);
        LinearLayout.LayoutParams tasklayoutparam = new LinearLayout.LayoutParams(buttonwidth, buttonheight);
        tasklayoutparam.setMargins(mp / 2, mp, mp / 2, mp);

        // Both are cleared before drawing so no views or observers from an earlier drawing remain.
        mainInnerLayout.removeAllViews();
        observerList.clear();

        // Every row and column that pageId gives is drawn, even past the 5 and 4 used for sizing,
        // and icons past rows * columns are never shown.
        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(layoutparams);
            rowLayout.setGravity(Gravity.CENTER);
            mainInnerLayout.addView(rowLayout);

            for (int j = 0; j < columns; j++) {
                LinearLayout linearLayoutTemp = new LinearLayout(this);
                linearLayoutTemp.setLayoutParams(tasklayoutparam);
                linearLayoutTemp.setGravity(Gravity.CENTER);
                rowLayout.addView(linearLayoutTemp);

                drawButtons(i, j, linearLayoutTemp, columns);
            }
        }
    }

    /**
     * Cells are filled row-major, so cell (i, j) shows icons[j + i * coulmn]. Cells past the end
     * of icons stay empty. The view class follows pageType.
     */
    private void drawButtons(int i, int j, LinearLayout linearLayoutTemp, final int coulmn) {
        // With 3 columns, cell (1, 2) shows icons[2 + 1 * 3], which is icons[5].
        int index = j + i * coulmn;
        if (icons.size() > index) {
            IconObj iconObj = icons.get(index);
            Observer observer;
            if (pageType == Constants.PROJECTOR_TYPE_ID) {
                observer = new CustomProjectorIcon(this, filePath, iconObj, commonPageUid);
            } else if (pageType == Constants.BED_TYPE_ID) {
                observer = new CustomBedIcon(this, filePath, iconObj, commonPageUid);
            } else if (pageType == Constants.FAN_TYPE_ID) {
                observer = new CustomFanIcon(this, filePath, iconObj, commonPageUid);
            } else {
                // An unknown pageType leaves the cell empty and adds no observer.
                return;
            }
            LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Each icon class serves both as a View in the grid and as an Observer of server data,
            // which this cast relies on.
            linearLayoutTemp.addView((View) observer, LLParams);
            observerList.add(observer);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same path as back, so both stop communication before the page
        // closes.
        onBackPressed();
        return true;
    }

    /**
     * MainActivity.onResume registers its own views again once this page is gone.
     */
    @Override
    public void onBackPressed() {
        // Polling stops and the icons are unregistered before finish, so the manager keeps no
        // views of the closed page; finish does the closing in place of super.onBackPressed.
        stopServerCommunication();
        AutomationServerManager.getInstance().unRegisterObserver(observerList);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on the first start registerForUpdates is
        // called twice; here polling is stopped and unRegisterPreviousUpdates is called first, and
        // each return to the page repeats this.
        AutomationServerManager.getInstance().resetToDefaultOnResume();
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
        AutomationServerManager.getInstance().registerForUpdates(getCommonPageUidsForRegistration(), this);
    }

    private void saveAutoLoginToPreferences(boolean state) {
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, state);
        // commit writes synchronously, so the value is stored before the login page is started
        // right after.
        editor.commit();
    }

    private void gotoLoginPage() {
        Intent intent = new Intent(this, LoginActivityTabs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The finish call below takes this page off the stack, so back from the login page cannot
        // return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void stopServerCommunication() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
    }

    private void loginAndRegister() {
        // Auto-login is saved as on before the login page opens; the -20 statuses take this path.
        saveAutoLoginToPreferences(true);
        gotoLoginPage();
    }

    @Override
    public void onRegistrationResponse(final Object object) {
        if (object instanceof RegisterResponseObj) {
            RegisterResponseObj registerResponseObj = (RegisterResponseObj) object;
            // Statuses -1 to -6 and -21 to -24 end the session with an error dialog; -20 stops
            // polling and goes to the login page with auto-login on; any other status starts
            // fetching updates, with this activity as both context and callback.
            switch (registerResponseObj.getStatus()) {
                case -1:
                case -2:
                case -3:
                case -4:
                case -5:
                case -6:
                case -21:
                case -22:
                case -23:
                case -24:
                    stopServerCommunication();
                    displayErrorMessageGotoLoginPage(registerResponseObj.getStatus_info());
                    break;

                case -20:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    loginAndRegister();
                    break;

                default:
                    AutomationServerManager.getInstance().getUpdatesFromServer(this, this);
                    break;
            }
        }

        // A String is an error message; only the listed connection failures show the offline card,
        // and unlike in onUpdateResponse polling is not stopped here.
        if (object instanceof String) {
            String regResponse = (String) object;
            Log.e(TAG, "onRegistrationResponse-->regResponse :" + regResponse);
            if (regResponse.equalsIgnoreCase("Server is Unreachable!") || regResponse.equalsIgnoreCase("Network Unavailable!")
                    || regResponse.equalsIgnoreCase("Server Unavailable!") || regResponse.contains("java.net.ConnectException")
                    || regResponse.equals("Connection Error!!!")) {
                // The card is a view, so it is changed on the UI thread whichever thread delivered
                // the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineCard(true);
                    }
                });
            }
        }
    }

    /**
     * The values themselves reach the icons as observers; only failures and statuses are handled
     * here.
     */
    @Override
    public void onUpdateResponse(final Object object) {
        if (object instanceof String) {
            String updateResponse = (String) object;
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
        } else if (object instanceof StatusResponse) {
            StatusResponse statusResponse = (StatusResponse) object;
            // 0 needs nothing; -20 stops polling and, outside offline mode, goes to log in again
            // with auto-login on; -9 registers the page's uids again; any other status stops
            // polling and shows the error dialog.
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
                    AutomationServerManager.getInstance().registerForUpdates(getCommonPageUidsForRegistration(), this);
                    break;

                default:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    displayErrorMessageGotoLoginPage(statusResponse.getStatus_info());
                    break;
            }
        }
    }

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
     * Registers the system uid and the page's component uid when both are non-empty. If either is
     * null or empty, the theme, zone and page uids are used instead.
     */
    private List<String> getCommonPageUidsForRegistration() {
        List<String> uidentries = new ArrayList<>();
        // Example: systemUid "s1" and commonPageUid "c1" give [s1, c1]. If either is null or
        // empty, the list is the theme uid, then the uid of each zone equal to zoneUid followed by
        // all of that zone's page uids.
        if (systemUid != null && !systemUid.isEmpty() && commonPageUid != null && !commonPageUid.isEmpty()) {
            uidentries.add(systemUid);
            uidentries.add(commonPageUid);
            return uidentries;
        }
        // With no selected theme the list is empty, and a zoneUid that matches no zone leaves only
        // the theme uid.
        if (Constants.lastSelectedTheme != null) {
            uidentries.add(Constants.lastSelectedTheme.getUid());
            for (ZoneObj sysZoneObj : Constants.lastSelectedTheme.getZones()) {
                if (Objects.equals(sysZoneObj.getUid(), zoneUid)) {
                    uidentries.add(sysZoneObj.getUid());
                    for (PageObj page : sysZoneObj.getPages()) {
                        uidentries.add(page.getUid());
                    }
                }
            }
        }
        return uidentries;
    }

    private void displayErrorMessageGotoLoginPage(String errormgs) {
        Log.d(TAG, "displayErrorMessageGotoLoginPage -> errorMessage = " + errormgs);

        // No dialog is built while the activity is finishing, since showing one over a window that
        // is going away can fail.
        if (!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Server error! Share info with support team.");
            builder.setMessage("" + errormgs);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming saves auto-login as off, unlike the -20 path, and then opens the
                    // login page.
                    saveAutoLoginToPreferences(false);
                    gotoLoginPage();
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    private void changePageColor(PageColorTheme pageColorTheme) {
        // Only one bar is painted: the framework action bar when there is one, else the support
        // action bar.
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(pageColorTheme.getHeaderColor()));
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(pageColorTheme.getHeaderColor()));
        }
        layout_page.setBackgroundColor(pageColorTheme.getPageColor());
        mainInnerLayout.setBackgroundColor(pageColorTheme.getPageColor());
    }
}
