/*
 * Shows the control page for one zone of the currently selected theme and keeps it in step with
 * the automation server. onCreate finds the views and loads the saved bottom-card flag and colour
 * theme. It then either sends the user to the login screen, when Constants.lastSelectedTheme is
 * null, or restores the last zone and calls proceedOnZoneChange. That method stops polling and
 * drops old observers, rebuilds the zone list and uid map, loads the zone's page-structure JSON
 * and draws a grid of icon views, which are collected in the static observerList and registered
 * with AutomationServerManager. Server and network callbacks then show an offline card,
 * re-register or return to login, while a menu and colour picker recolour the page.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PageColorThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.objects.PageObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ZoneObj;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorTheme;
import com.tallavex.laxman.eonsquareappplus1.receivers.ConnectivityReceiver;
import com.tallavex.laxman.eonsquareappplus1.receivers.MyApplication;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.RegistrationUpdateCallback;
import com.tallavex.laxman.eonsquareappplus1.support.ContactSupportHelper;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ComponentUidObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.Custom;
import com.tallavex.laxman.eonsquareappplus1.view_objects.CustomAdapter;
import com.tallavex.laxman.eonsquareappplus1.view_objects.CustomButtonAdapter;
import com.tallavex.laxman.eonsquareappplus1.view_objects.IconCountNavCountDataObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ZoneAdaptor;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ZoneDisplayListItem;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomLightIcon;
import com.tallavex.laxman.eonsquareappplus1.view_objects.observers.CustomZoneIcon;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.PageStructureObject;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CommonThemeSystem;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Implements RegistrationUpdateCallback so that it can be passed as the callback to
 * registerForUpdates and getUpdatesFromServer. Implements ConnectivityReceiverListener so that
 * MyApplication can report network changes once onResume sets this activity as the listener.
 */
public class MainActivity extends AppCompatActivity implements
        RegistrationUpdateCallback, ConnectivityReceiver.ConnectivityReceiverListener {

    private String TAG = this.getClass().getSimpleName();

    private RecyclerView recyclerView;
    private CustomAdapter arrayAdapter;
    private CustomButtonAdapter customButtonArrayAdapter;
    /**
     * Backing list for arrayAdapter in the recycler view. It starts empty, and noEardView replaces
     * it with a single error entry when the zone page cannot be drawn.
     */
    private ArrayList<Custom> arrayList;
    private ArrayList<AppCompatButton> customButtonArrayList;
    private ProgressDialog progressDialog;

    RelativeLayout layout_main_page;
    ScrollView vscroll_main_layout;
    CardView cardview_ecard_bottom;
    LinearLayout ll_bottom_layout;
    Button btn_bottom_zone, btn_bottom_settings;
    LinearLayout ll_recyclerview_tasks;
    LinearLayout mainInnerLayout;
    ScrollView vscroll_recycle_view;
    CardView cardview_offline;

    /**
     * Opened in initBasic. Every load and save helper below reads through this object, so
     * initBasic must run before any of them.
     */
    SharedPreferences preferences;
    /**
     * Shared by every save helper. Each helper calls commit right after its put, so a value is
     * written synchronously before the helper returns.
     */
    SharedPreferences.Editor editor = null;

    private ZoneAdaptor zoneAdaptor;

    /**
     * Display density from the resources, used to turn dp into pixels. For example, 5dp at density
     * 2.0 gives 10px.
     */
    float scale = 1;
    Display display;

    /**
     * Defaults to true. loadBottomEcardStatusFromPrefrences overwrites it with the stored value,
     * or stores this default when the key is missing. onStop saves it back.
     */
    boolean isShowingBottomCard = true;
    /**
     * Always set together with Constants.OFFLINE_MODE by showOfflineCard, so the two stay equal.
     */
    boolean isShowingOfflineCard = false;
    ConnectivityReceiver connectivityReceiver;

    /**
     * Rebuilt by readThemeObject in the theme's zone order, skipping null zones. Row positions in
     * the zone selection dialog index straight into this list.
     */
    List<ZoneDisplayListItem> zoneList = new ArrayList<>();
    /**
     * Most drawing and registration code dereferences this field. It comes from saved preferences
     * (reloadLastSelectedZone), from the first zone of the theme (readThemeObject) or from the
     * zone dialog.
     */
    ZoneDisplayListItem lastSelectedZone = null;

    /**
     * Recreated on each readThemeObject call. It is keyed by zone uid but filled only for the
     * selected zone, and it is passed whole into every CustomZoneIcon.
     */
    HashMap<String, ComponentUidObj> uidMap;
    ArrayList<CommonThemeSystem> commonObjList = null;

    /**
     * Icons of the current page structure in grid order. drawButtons reads entry j + i * columns
     * for the cell in row i and column j.
     */
    ArrayList<IconObj> icons = new ArrayList<>();
    PageStructureObject zoneStructureObject;
    /**
     * Static, so it is shared across instances. readThemeObject sets it for null zones or pages.
     * setContentViewAccordingToPageId, which runs after it in proceedOnZoneChange, first resets it
     * to false and then sets it from the page structure checks. The result gates drawing and
     * registration.
     */
    static boolean isUnsupported = false;

    /**
     * Maps each icon's index to its IconObj. It is used to hand every zone icon its parent icon
     * via getParent_index.
     */
    HashMap<Integer, IconObj> iconMap = new HashMap<>();
    /**
     * Uid of the last light-type page seen in the selected zone. It is passed to every
     * CustomLightIcon.
     */
    private String lightUid = null;


    /**
     * One entry per icon in the same order as icons. It is filled by prepareIcons and read by
     * drawButtons at the same index.
     */
    List<IconCountNavCountDataObj> iconNavCountList = new ArrayList<>();

    boolean isShowingColorDialog = false;


    /*
     * Parts of the page the colour picker can recolour
     * */
    private static final int PAGE_ALL = 0;
    /**
     * Values for change_color_of. They choose which part of the page the live colour picker
     * repaints.
     */
    private static final int PAGE_ACTION_BAR = 1;
    private static final int PAGE_MAIN = 2;
    private static final int PAGE_BOTTOM = 3;


    /**
     * Static, so it outlives a single activity instance. drawButtons appends every icon view here.
     * The list is then handed to registerObserver and unRegisterObserver, and it is cleared before
     * each redraw.
     */
    public static ArrayList<Observer> observerList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout inflation must come first, because every findViewById below and prepareActionBar
        // read views from it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        prepareActionBar();

        layout_main_page = (RelativeLayout) this.findViewById(R.id.layout_main_page);
        vscroll_main_layout = (ScrollView) this.findViewById(R.id.vscroll_main_layout);
        ll_bottom_layout = (LinearLayout) this.findViewById(R.id.ll_bottom_layout);
        vscroll_recycle_view = (ScrollView) this.findViewById(R.id.vscroll_recycle_view);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_tasks);
        // Three-column grid for the recycler view. noEardView switches it to one column to show
        // its single error card.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        //customList
        {
            arrayList = new ArrayList<>();
            arrayAdapter = new CustomAdapter(MainActivity.this, arrayList);
            recyclerView.setAdapter(arrayAdapter);
        }

        //customButtonList
        {
            customButtonArrayAdapter = new CustomButtonAdapter(MainActivity.this, customButtonArrayList);
        }

        // offline cardview
        cardview_offline = (CardView) this.findViewById(R.id.cardview_audio_offline);
        final TextView txt_offline = (TextView) this.findViewById(R.id.txt_offline);

        // Tapping the offline card toggles it, which clears Constants.OFFLINE_MODE when the card
        // was showing, and then opens the login page. gotoLoginPage finishes this activity.
        cardview_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Connecting to server...", Toast.LENGTH_SHORT).show();
                showOfflineCard(!isShowingOfflineCard);
                gotoLoginPage();
            }
        });


        //bottom cardview
        cardview_ecard_bottom = (CardView) this.findViewById(R.id.cardview_ecard_bottom);
        btn_bottom_zone = (Button) this.findViewById(R.id.btn_bottom_zone);
        btn_bottom_settings = (Button) this.findViewById(R.id.btn_bottom_settings);

        btn_bottom_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayZoneSelectionDialog();
            }
        });

        btn_bottom_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        // Not cancelable, so the user cannot dismiss it while it is shown.
        // setProgressDialogMessage recreates it if it is ever null.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        mainInnerLayout = (LinearLayout) this.findViewById(R.id.mainInnerLayout);


        // Order matters. initBasic creates preferences and editor before loadPreferences reads
        // them, and init empties stale observers before any icon view is added.
        initBasic();
        init();
        loadPreferences();
        showBottomEcard(isShowingBottomCard);//load from preferences

        // Needs the action bar, layout and bottom-card views found above, since changePageColor
        // paints each of them directly.
        changePageColor(PageColorThemeConstants.pageColorThemes.getSelectedColorTheme()); // load selected color theme from settings

        {
            // With no theme there is nothing to draw, so polling stops and the user is sent to the
            // login page. Otherwise the saved zone is restored and the page is built and
            // registered.
            if (Constants.lastSelectedTheme == null) {
                stopServerCommunication();
                gotoLoginPage(); // register again
            } else {
                reloadLastSelectedZone();
                proceedOnZoneChange();
            }
        }

    }


    /**
     * Looks through the children of the toolbar with id action_bar. Title TextViews open the zone
     * selection dialog and ImageViews show a toast. It returns early when there is no support
     * action bar or the toolbar is not found.
     */
    private void prepareActionBar() {
        if (getSupportActionBar() == null) return;

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        if (toolbar == null) return;

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            {
                if(v instanceof TextView) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayZoneSelectionDialog();
                        }
                    });
                }
                if(v instanceof ImageView) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getApplicationContext(), "TallaVex!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

    }


    /**
     * Caches the default display and density, then opens the user preference file and its editor,
     * which every preference helper depends on.
     */
    private void initBasic() {
        display = getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;

        // get user pref
        {
            preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);

            editor = preferences.edit();
        }
    }

    /**
     * Empties the static observerList so that views from an earlier instance of this activity are
     * not registered again alongside the new ones.
     */
    private void init() {
        //Clear observers left over from a previous instance
        if (observerList != null && observerList.size() > 0) {
            for (int i = 0; i < observerList.size(); i++) {
                try {
                    observerList.remove(i);//Remove Observer For Avoiding duplication
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            observerList.clear();
        }
    }

    /**
     * Restores the saved zone only if its system uid equals the current theme's uid and a zone
     * with the same uid still exists in that theme. Otherwise lastSelectedZone stays null, and
     * readThemeObject then picks the theme's first zone.
     */
    private void reloadLastSelectedZone() {
        lastSelectedZone = null;
        ZoneDisplayListItem zoneItem = getLastSelectedZoneFromPreferences();

        if (zoneItem != null && Constants.lastSelectedTheme != null && Constants.lastSelectedTheme.getUid().equals(zoneItem.getSystemuid())) {
            for (ZoneObj zone : Constants.lastSelectedTheme.getZones()) {
                if (zone.getUid().equals(zoneItem.getUid())) {
                    lastSelectedZone = zoneItem;
                }
            }
        }
    }

    /**
     * Teardown runs before the rebuild. Polling stops, the old observers are unregistered and the
     * list is emptied, and previous update registrations are dropped. Without this, views from the
     * old zone would keep receiving updates.
     */
    private void proceedOnZoneChange() {

        //stop update polling
        AutomationServerManager.getInstance().stopUpdatePolling();
        //unregister observer
        AutomationServerManager.getInstance().unRegisterObserver(observerList);
        observerList.clear();
        //unregister updates
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();

        readThemeObject();
        // readThemeObject has just refreshed lastSelectedZone. It is non-null as long as the theme
        // has at least one non-null zone.
        setZoneName(lastSelectedZone.getName());

        // Loads the page structure, fills icons and iconMap, and may set isUnsupported and show
        // the error card.
        setContentViewAccordingToPageId();

        reloadZoneListView();

        // Observers and update registrations are set up only after a successful draw, so they
        // cover exactly the icon views now on screen.
        if (!isUnsupported) {
            //show
            drawMainPage();

            //register observers
            AutomationServerManager.getInstance().registerObserver(observerList);
            //register for updates
            AutomationServerManager.getInstance().registerForUpdates(getThemeUidsForRegistration(), this);
        }
    }

    /**
     * Walks every zone of the current theme to rebuild zoneList. For the zone that matches
     * lastSelectedZone, it also collects that zone's pages into CommonThemeSystem objects and
     * records the page uids by device type in a ComponentUidObj. The list is passed to
     * AutomationServerManager, and the ComponentUidObj is stored in uidMap under the zone uid.
     */
    private void readThemeObject() {
        zoneList.clear();
        // With no theme, zoneList is left empty and uidMap keeps its previous value.
        if (Constants.lastSelectedTheme == null) return;

        uidMap = new HashMap<>();

        String themeUid = Constants.lastSelectedTheme.getUid();
        ComponentUidObj componentUidObj = new ComponentUidObj();
        componentUidObj.setSystemUid(themeUid);


        for (ZoneObj zone : Constants.lastSelectedTheme.getZones()) {

            if(zone == null) {//error
                isUnsupported = true;
                continue;
            }

            ZoneDisplayListItem zoneDisplayListItem = new ZoneDisplayListItem(zone.getIndex(), zone.getName(), zone.getUid(), zone.getTypeid(), zone.getPageid(), themeUid);
            zoneList.add(zoneDisplayListItem);

            // With no restored selection, the first non-null zone becomes the selected one.
            if (lastSelectedZone == null) {
                lastSelectedZone = zoneDisplayListItem;
            }

            // Replaces the selection with the freshly built item, so that its name, type and page
            // id come from the current theme data rather than the saved copy. It is also saved to
            // preferences.
            if (lastSelectedZone.getUid().equals(zoneDisplayListItem.getUid())) {
                lastSelectedZone = zoneDisplayListItem;
                saveLastSelectedZoneToPreferences();

                ArrayList<CommonThemeSystem> modelList = new ArrayList<>();
                HashMap<String, Integer> lightTypeMap = new HashMap<>();
                HashMap<String, Integer> projMap = new HashMap<>();
                HashMap<String, Integer> bedMap = new HashMap<>();
                HashMap<String, Integer> fanMap = new HashMap<>();

                for (PageObj page : zone.getPages()) {

                   // A null page marks the page set as unsupported and is skipped before the type
                   // switch, so no null is dereferenced.
                   if(page != null) {
                       CommonThemeSystem commonThemeSystem = new CommonThemeSystem(page.getUid(), page.getTypeid(), page.getIndex(), page.getName(), page.getPageid(), page.getModified_time());
                       modelList.add(commonThemeSystem);
                   }
                   else {
                       isUnsupported = true;
                       continue;
                   }

                    // Single setters keep only the last page of each type. Light, projector, bed
                    // and fan pages are also collected into uid-to-pageid maps, so several pages
                    // of those types are all kept.
                    switch (page.getTypeid()) {
                        case Constants.LIGHT_TYPE_ID:
                            lightUid = page.getUid();
                            componentUidObj.setLightUid(lightUid);
                            lightTypeMap.put(page.getUid(), page.getPageid());
                            break;
                        case Constants.CURTAIN_TYPE_ID:
                            componentUidObj.setCurtainUid(page.getUid());
                            break;
                        case Constants.AC_TYPE_ID:
                            componentUidObj.setAcUid(page.getUid());
                            break;
                        case Constants.AUDIO_TYPE_ID:
                            componentUidObj.setAudioUid(page.getUid());
                            break;
                        case Constants.VIDEO_TYPE_ID:
                            componentUidObj.setVideoUid(page.getUid());
                            break;
                        case Constants.CAMERA_TYPE_ID:
                            componentUidObj.setCameraUid(page.getUid());
                            break;
                        case Constants.SIP_TYPE_ID:
                            break;
                        case Constants.VIDEO_TATASKY_REMOTE_TYPE_ID:
                            componentUidObj.setTataSkyUid(page.getUid());
                            break;
                        case Constants.VIDEO_TVIX_REMOTE_TYPE_ID:
                            componentUidObj.setTvixUid(page.getUid());
                            break;
                        case Constants.PROJECTOR_TYPE_ID:
                            componentUidObj.setProjectorUid(page.getUid());
                            projMap.put(page.getUid(), page.getPageid());
                            break;
                        case Constants.BED_TYPE_ID:
                            componentUidObj.setBedUid(page.getUid());
                            bedMap.put(page.getUid(), page.getPageid());
                            break;
                        case Constants.FAN_TYPE_ID:
                            componentUidObj.setFanUid(page.getUid());
                            fanMap.put(page.getUid(), page.getPageid());
                            break;
                        default:
                            break;
                    }

                }

                componentUidObj.setLightMap(lightTypeMap);
                componentUidObj.setProjectorMap(projMap);
                componentUidObj.setBedMap(bedMap);
                componentUidObj.setFanMap(fanMap);

                // The list of pages of the selected zone, with null pages skipped, is shared with
                // AutomationServerManager.
                commonObjList = modelList;
                AutomationServerManager.getInstance().setCommonObjList(commonObjList);

                uidMap.put(zone.getUid(), componentUidObj);
            }
        }

    }

    /**
     * Builds the uids to register for updates: the theme uid, then the selected zone's uid, then
     * each non-null page uid of that zone. For example, theme T with zone Z holding pages P1 and
     * P2 gives [T, Z, P1, P2]. With no theme the list is empty.
     */
    private List<String> getThemeUidsForRegistration() {
        List<String> uidList = new ArrayList<>();

        if (Constants.lastSelectedTheme != null) {
            uidList.add(Constants.lastSelectedTheme.getUid());

            for (ZoneObj zone : Constants.lastSelectedTheme.getZones()) {
                if (zone.getUid().equals(lastSelectedZone.getUid())) {
                    uidList.add(zone.getUid());

                    for (PageObj page : zone.getPages()) {
                        if(page != null)
                            uidList.add(page.getUid());
                    }
                }
            }
        }

        return uidList;
    }


    /**
     * Loads the selected zone's page structure from storage. The directory is
     * structureFilePath/typeid/pageid/ and the file is pageid.json. For example, type 3 and page
     * 3412 read ".../3/3412/3412.json". Missing structure, missing icons or a zero page id mark
     * the zone unsupported.
     */
    private void setContentViewAccordingToPageId() {
        isUnsupported = false;

        icons.clear();
        iconMap.clear();

        String filePath = Constants.structureFilePath + "/" + lastSelectedZone.getTypeid() + "/" + lastSelectedZone.getPageid()+"/";
        Log.e(TAG, "onCreate1filePath :" + filePath);
        zoneStructureObject = AutomationServerManager.getInstance().getPageStructureFromSDcard(filePath, lastSelectedZone.getPageid() + ".json");
        if (zoneStructureObject != null) {
            {
                if (zoneStructureObject.getIcons() != null) {
                    // The structure's own icon list replaces the field, so the list cleared above
                    // is no longer used.
                    icons = zoneStructureObject.getIcons();

                    for (IconObj iconObj : icons) {
                        iconMap.put(iconObj.getIndex(), iconObj);
                    }

                    int zoneId = zoneStructureObject.getPageId();

                    if (zoneId != 0) {
                        {
                            // zone id = first two digits of the page id followed by "01"
                            Constants.ZONE_ID = Integer.parseInt(("" + zoneId).substring(0, 2) + "01");
                            Log.e(TAG, "onCreate1Constants.ZONE_ID  :" + Constants.ZONE_ID);
                        }
                    } else {  //unsupported
                        isUnsupported = true;
                    }
                } else {  //unsupported
                    isUnsupported = true;
                }
            }
        } else {  //unsupported
            isUnsupported = true;
        }

        // An unsupported page resets the global zone id to 0 and shows the error card in place of
        // the grid.
        if(isUnsupported) {
            Constants.ZONE_ID = 0;
            noEardView();
        }
    }


    /*
     *Spinner Start
     */
    private void reloadZoneListView() {
        // Builds a fresh ZoneAdaptor over the current zoneList each time the zone changes.
        zoneAdaptor = new ZoneAdaptor(this, android.R.layout.simple_spinner_dropdown_item, zoneList);
    }

    /**
     * Writes the zone name on the bottom zone button and as the title of whichever action bar
     * exists. The platform action bar is checked before the support one.
     */
    private void setZoneName(String zoneName) {
        Log.d(TAG, "setZoneName = " + zoneName);
        btn_bottom_zone.setText(zoneName);

        if (getActionBar() != null) {
            getActionBar().setTitle(zoneName);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(zoneName);
        }
    }

    /*
     *Spinner End
     */

    private void prepareIcons() {

        {
            // Gives every icon two numbers. The first is its position among icons of the same
            // device type: the first light is 0, the second light 1, and so on. The second, for
            // navigation icons, is the position of their parent icon within its own type. For
            // example, icons [light#0, curtain#1, light#2, nav with parent 2] give entries (0,0),
            // (0,0), (1,0) and (1,1).
            iconNavCountList.clear();
            Map<Integer, Integer> videoMap = new HashMap<>();
            Map<Integer, Integer> lightMap = new HashMap<>();
            Map<Integer, Integer> curtainMap = new HashMap<>();
            Map<Integer, Integer> acMap = new HashMap<>();
            Map<Integer, Integer> audioMap = new HashMap<>();
            Map<Integer, Integer> cameraMap = new HashMap<>();
            Map<Integer, Integer> projMap = new HashMap<>();
            Map<Integer, Integer> bedMap = new HashMap<>();
            Map<Integer, Integer> fanMap = new HashMap<>();

            // Each starts at -1, so the first icon of a type is numbered 0 after the increment.
            int tempLightCounter = -1;
            int tempCurtainCounter = -1;
            int tempAcCounter = -1;
            int tempAudioCounter = -1;
            int tempVideoCounter = -1;
            int tempCameraCounter = -1;
            int tempProjCounter = -1;
            int tempBedCounter = -1;
            int tempFanCounter = -1;

            // counter and navCouter live outside the loop. Icons whose type is not handled by the
            // switch, including empty ones, repeat the values of the icon before them.
            if (icons != null) {
                int counter = 0;
                int navCouter = 0;

                for (IconObj obj : icons) {

                    if (obj.getType_id() != Constants.EMPTY_ICON_TYPE_ID) {
                        switch (obj.getType_id()) {
                            case Constants.LIGHT_TYPE_ID:
                                tempLightCounter++;
                                lightMap.put(tempLightCounter, obj.getIndex());
                                counter = tempLightCounter;

                                break;

                            case Constants.CURTAIN_TYPE_ID:
                                tempCurtainCounter++;
                                curtainMap.put(tempCurtainCounter, obj.getIndex());

                                counter = tempCurtainCounter;
                                break;

                            case Constants.AC_TYPE_ID:
                                tempAcCounter++;
                                acMap.put(tempAcCounter, obj.getIndex());

                                counter = tempAcCounter;
                                break;

                            case Constants.AUDIO_TYPE_ID:
                                tempAudioCounter++;
                                audioMap.put(tempAudioCounter, obj.getIndex());

                                counter = tempAudioCounter;
                                break;

                            case Constants.VIDEO_TYPE_ID:
                                tempVideoCounter++;
                                videoMap.put(tempVideoCounter, obj.getIndex());

                                counter = tempVideoCounter;
                                break;

                            case Constants.CAMERA_TYPE_ID:
                                tempCameraCounter++;
                                cameraMap.put(tempCameraCounter, obj.getIndex());

                                counter = tempCameraCounter;
                                break;

                            case Constants.PROJECTOR_TYPE_ID:
                                tempProjCounter++;
                                projMap.put(tempProjCounter, obj.getIndex());

                                counter = tempProjCounter;
                                break;

                            case Constants.BED_TYPE_ID:
                                tempBedCounter++;
                                bedMap.put(tempBedCounter, obj.getIndex());

                                counter = tempBedCounter;
                                break;

                            case Constants.FAN_TYPE_ID:
                                tempFanCounter++;
                                fanMap.put(tempFanCounter, obj.getIndex());

                                counter = tempFanCounter;
                                break;

                            // Finds which type map holds the parent's icon index, checking video
                            // first, then light, curtain, AC, audio, camera, projector, bed and
                            // fan. The key found there is the parent's per-type position.
                            case Constants.NAVIGATION_TYPE_ID:
                                int parIndex = obj.getParent_index();

                                if (videoMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : videoMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (lightMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : lightMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (curtainMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : curtainMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (acMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : acMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (audioMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : audioMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (cameraMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : cameraMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (projMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : projMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                            break;
                                        }
                                    }
                                } else if (bedMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : bedMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                        }
                                    }
                                } else if (fanMap.containsValue(parIndex)) {
                                    for (Map.Entry<Integer, Integer> entry : fanMap.entrySet()) {
                                        if (entry.getValue() == parIndex) {
                                            navCouter = entry.getKey();
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    // An entry is added for every icon, empty ones included. That keeps this list
                    // aligned index for index with icons, which drawButtons relies on.
                    iconNavCountList.add(new IconCountNavCountDataObj(counter, navCouter));

                }
            }
        }

    }


    /**
     * Lays out a grid whose shape comes from the zone's page id: the first digit gives the rows
     * and the second digit gives the columns. Usable space is the screen minus the action bar, the
     * bottom card and fixed dp margins. Cells are made square from the smaller of width per column
     * and height per row. The space left over then goes into the padding of mainInnerLayout before
     * each cell is filled by drawButtons.
     */
    private void drawMainPage() {
        Log.d(TAG, "drawMainPage -->" + lastSelectedZone.getPageid());

        // Reading PageId for number of layouts
        //convert pageid to string for reading indivisual numbers from pageid for calulating no.of layout
        int layouts = lastSelectedZone.getPageid();

        //find rows and columns
        int rows;
        int columns;
        {
            String layoutFormat = layouts + "";
            // For example, page id 3412 gives 3 rows and 4 columns. The id needs at least two
            // digits.
            rows = Integer.parseInt(layoutFormat.substring(0, 1));
            columns = Integer.parseInt(layoutFormat.substring(1, 2));
        }

        // get width & height
        int widthscreen;
        int heightscreen;

        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            widthscreen = displayMetrics.widthPixels;
            heightscreen = displayMetrics.heightPixels;
        }

        //calculate actual height and width occupied by dynamically created content
        int topactionbarheight = UtilityFunctions.getActionBarHeight(this);//action bar height at top
        int bottomactionbarheight = (int) (56.67 * scale);   //bottom card height = 56.67dp

        //calculate actual height and width (Subtract static top & bottom unsage space)
        heightscreen = (int) ((double) (heightscreen - (topactionbarheight + bottomactionbarheight)) - 30 * scale);
        widthscreen = (int) ((double) widthscreen - 5 * scale);

        //margan for buttons - gap
        int default_margin = (int) (5 * scale);//5dp

        //set a maximum limit for no. of layout (in land scape more than 5 row wide button are not getting adjusted)
        int row, column;
        // The caps of 5 rows and 4 columns apply only to the cell-size calculation. The drawing
        // loops below still use the uncapped rows and columns.
        if (rows <= 5) {
            row = rows;
        } else {
            row = 5;
        }

        if (columns <= 4) {
            column = columns;
        } else {
            column = 4;
        }

        // Continuing the example with 3 rows and 4 columns: the height is 1635 / 3 = 545 and the
        // width is 1070 / 4 - 10 = 257.
        int buttonheight = heightscreen / row;
        int buttonwidth = (widthscreen / column) - default_margin;


        /////////// find if excess space for calculating extra space ////////////////////////////////////////////
        boolean excessspacevertical = false;  //False for width excess, True for height excess
        int excessspace;

        // Cells are made square from the smaller side, and the excess records the unused total
        // along the other axis. In the example, 257 < 545, so the excess is vertical space (288 *
        // 3 = 864), with excessspacevertical false, and the height drops to 257.
        if (buttonwidth < buttonheight) {
            excessspacevertical = false;
            excessspace = (buttonheight - buttonwidth) * row;
            buttonheight = buttonwidth;
        } else if (buttonwidth > buttonheight) {
            excessspacevertical = true;
            excessspace = (buttonwidth - buttonheight) * column;
            buttonwidth = buttonheight;
        } else {
            excessspace = 0;

            int temp;
            temp = buttonwidth;
            buttonwidth = buttonheight;
            buttonheight = temp;
        }


        // Draw Main Layout and Inner Layout
        {
            // iconNavCountList must be rebuilt before drawButtons reads it by icon index.
            prepareIcons();//iconNavCountList initialisation

            vscroll_main_layout.setFillViewport(false);//to disbale the auto scrolling
            vscroll_main_layout.setPadding(1, 1, 1, bottomactionbarheight);//keep content clear of the bottom card

            //Set Main Parent Inner Layout
            {
                //Load the main parent layout screen from activity xml
                FrameLayout.LayoutParams mainInnerLayoutParams = new FrameLayout.LayoutParams(widthscreen, heightscreen);
                //Set into Activity Root
                mainInnerLayout.setLayoutParams(mainInnerLayoutParams);
                //Set Grivaty to Center
                mainInnerLayout.setGravity(Gravity.CENTER);
                //Set Orientation to Vertical Mode
                mainInnerLayout.setOrientation(LinearLayout.VERTICAL);
            }

            //Minimum Margin for Dynamic Layout
            int mm = default_margin;

            //find space between components using number of elements
            int sp = (widthscreen - (buttonwidth * columns)) / (columns + 1); // width space

            if (excessspacevertical == true) {  //if true and vertical space are equally distributed
                sp = (heightscreen - (buttonheight * rows)) / (rows + 1);
            }

            //normalize margin using default margin
            int mp = (sp < mm) ? mm : sp;

            // Height of the whole grid including gaps. In the example, 257 * 3 + 10 * 4 = 811.
            int totaltableheight = buttonheight * rows + mp * (rows + 1);
            int topdefaultmargin, bottomdefaultmargin, leftdefaultmargin, rightdefaultmargin;
            {
                leftdefaultmargin = (excessspacevertical) ? mp + excessspace / 2 : mp; // if vertical space are equal
                //hence place table in center
                rightdefaultmargin = leftdefaultmargin;

                // The bottom margin is capped at mp, so any extra vertical space goes to the top
                // margin instead.
                bottomdefaultmargin = mp + excessspace / 2;
                if (bottomdefaultmargin > mp) bottomdefaultmargin = mp;
                Log.d(TAG, "draw -> x2" + " effectiveBottomPaddingForMainInnerLayout = " + bottomdefaultmargin);
                // The top gets half of the excess only when the grid fits within the height minus
                // that half. In the example, 811 fits under 1635 - 432, so the top margin is 10 +
                // 432 = 442 and the padding becomes (10, 442, 10, 10).
                topdefaultmargin = (totaltableheight > heightscreen || ((totaltableheight > heightscreen - excessspace / 2))) ? //top or bottom margin is above mp decide top margin accordingly
                        mp : mp + excessspace / 2;
            }

            if (excessspacevertical) { // excess space
                mainInnerLayout.setPadding(leftdefaultmargin, mp, rightdefaultmargin, bottomdefaultmargin);
            } else {
                mainInnerLayout.setPadding(mp, topdefaultmargin, mp, bottomdefaultmargin);
            }

            // Half of mp on each side of a cell puts neighbouring cells a full mp apart.
            int xdefaultmargin = mp / 2, ydefaultmargin = mp / 2;

            LinearLayout[] linearLayouts;
            LinearLayout.LayoutParams layoutparams, tasklayoutparam;

            {
                layoutparams = new LinearLayout.LayoutParams(widthscreen, buttonheight); //height of each layout will be buttonheight
                //add space gap between RowLayoutStructure
                //margin between each row
                layoutparams.setMargins(1, ydefaultmargin, 1, ydefaultmargin);

                // Removing the old rows first keeps a redraw after a zone change from stacking a
                // second grid below the first.
                mainInnerLayout.removeAllViews();        //Remove all previous Views applied from Main Inner Layout

                //--------UI CUSTOMIZATION FOR MAIN LAYOUT DRAWING----------------------------//
                //Changes the Properties and attributes of each Button  --####---
                tasklayoutparam = new LinearLayout.LayoutParams(buttonwidth, buttonheight); //height entered must be less than default LinearLayout Height
                //add space gap between Layout
                //margin between tasks/buttons
                tasklayoutparam.setMargins(xdefaultmargin, mp, xdefaultmargin, mp);
            }

            // One horizontal LinearLayout per row. Each row holds one fixed-size cell per column,
            // and drawButtons fills that cell with an icon view.
            linearLayouts = new LinearLayout[rows]; // it contains all layouts ex layout[0], layout[1], layout[2].....

            //LOOP to Draw layouts and buttons
            for (int i = 0; i < rows; i++) {
                linearLayouts[i] = new LinearLayout(this);
                linearLayouts[i].setLayoutParams(layoutparams);
                linearLayouts[i].setGravity(Gravity.CENTER);
                mainInnerLayout.addView(linearLayouts[i]);

                // Draw LayOutStructure Structure in Main Parent horizontally
                {
                    for (int j = 0; j < columns; j++) {

                        LinearLayout linearLayoutTemp = new LinearLayout(this);
                        linearLayoutTemp.setLayoutParams(tasklayoutparam);
                        linearLayoutTemp.setGravity(Gravity.CENTER);

                        linearLayouts[i].addView(linearLayoutTemp);

                        drawButtons(i, j, linearLayoutTemp, rows, columns);
                    }
                }

            }
        }

    }

    /**
     * Alternative grid layout that sizes everything from fractions of the screen height rather
     * than action-bar and dp values. For example, at 1080x1920 the margin is 9, the padding 19,
     * the top reserve 190 and the bottom reserve 133. That leaves 1042x1597, with content of
     * 1033x1398. It also tints each cell.
     */
    private void drawMainPage1() {
        Log.d(TAG, "drawMainPage -->" + lastSelectedZone.getPageid());

        // Reading PageId for number of layouts
        //convert pageid to string for reading indivisual numbers from pageid for calulating no.of layout
        int layout = lastSelectedZone.getPageid();
        String layouts = layout + "";

        //find rows and columns
        int rows;
        int columns;
        {
            rows = Integer.parseInt(layouts.substring(0, 1));
            columns = Integer.parseInt(layouts.substring(1, 2));
        }

        // get width & height
        int widthscreen;
        int heightscreen;

        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            widthscreen = displayMetrics.widthPixels;
            heightscreen = displayMetrics.heightPixels;
        }

        //margan for buttons - padding - gap
        int default_margin = (int) (.005 * heightscreen);
        int default_padding = (int) (.010 * heightscreen);



        int topactionbarheight = default_padding * 10;                      //padding at top
        int bottomactionbarheight = default_padding * 7;   //padding at bottom
        int spaceside = default_margin;    //spaceside  //side space

        widthscreen = widthscreen - 2 * (default_padding);//padding left and right
        heightscreen = heightscreen - (bottomactionbarheight + topactionbarheight);
        int contentwidth = widthscreen - spaceside;
        int contentheight = heightscreen - spaceside - topactionbarheight;//margin/padding above row

        //set a maximum limit for no. of layout (in land scape more than 5 row wide button are not getting adjusted)
        int row, column;
        if (rows <= 5) {
            row = rows;
        } else {
            row = 5;
        }

        if (columns <= 4) {
            column = columns;
        } else {
            column = 4;
        }

        int buttonheight = contentheight / row;
        int buttonwidth = (contentwidth / column) - default_margin;


        /////////// find if excess space for calculating extra space ////////////////////////////////////////////
        boolean verticalExcess = false;  //False for width excess, True for height excess
        int excess;

        {
            // Same squaring rule as drawMainPage: the smaller side wins and the other axis's
            // surplus becomes excess padding.
            if (buttonwidth < buttonheight) {
                verticalExcess = false;
                excess = (buttonheight - buttonwidth) * row;
                buttonheight =  buttonwidth;
            } else if (buttonwidth > buttonheight) {
                verticalExcess = true;
                excess = (buttonwidth - buttonheight) * column;
                buttonwidth = buttonheight;
            } else {
                int temp;
                temp = buttonwidth; buttonwidth = buttonheight; buttonheight = temp;
                excess = 0;
            }
        }


        // Draw Main Layout and Inner Layout
        {
            prepareIcons();//iconNavCountList initialisation

            vscroll_main_layout.setFillViewport(false);//to disbale the auto scrolling

            //Set Main Parent Inner Layout
            {
                //Load the main parent layout screen from activity xml
                final FrameLayout.LayoutParams mainInnerLayoutParams = new FrameLayout.LayoutParams(widthscreen, heightscreen);
                //Set into Activity Root
                mainInnerLayout.setLayoutParams(mainInnerLayoutParams);
                //Set Grivaty to Center
                mainInnerLayout.setGravity(Gravity.CENTER);
                //Set Orientation to Vertical Mode
                mainInnerLayout.setOrientation(LinearLayout.VERTICAL);
            }

            //find space between components using number of elements
            if (verticalExcess) { // excess space
                // Half of the excess goes to each side along the axis that has spare room.
                mainInnerLayout.setPadding(spaceside + excess / 2, spaceside, spaceside + excess / 2, spaceside);
            } else {
                mainInnerLayout.setPadding(spaceside, spaceside + excess / 2, spaceside, spaceside + excess / 2);
            }

            LinearLayout[] linearLayouts;
            LinearLayout.LayoutParams layoutparams, tasklayoutparam;

            {
                layoutparams = new LinearLayout.LayoutParams(contentwidth, buttonheight); //height of each layout will be buttonheight
                //add space gap between RowLayoutStructure
                //margin between each row
                layoutparams.setMargins(spaceside, spaceside, spaceside, spaceside);

                //--------UI CUSTOMIZATION FOR MAIN LAYOUT DRAWING----------------------------//
                tasklayoutparam = new LinearLayout.LayoutParams(buttonwidth, buttonheight); //height entered must be less than default LinearLayout Height
                //add space gap between Layout
                //margin between tasks/buttons
                tasklayoutparam.setMargins(5, 2, 5, 2);
            }
            mainInnerLayout.removeAllViews();        //Remove all previous Views applied from Main Inner Layout

            linearLayouts = new LinearLayout[rows]; // it contains all layouts ex layout[0], layout[1], layout[2].....

            //LOOP to Draw layouts and buttons
            for (int i = 0; i < rows; i++) {
                linearLayouts[i] = new LinearLayout(this);
                linearLayouts[i].setLayoutParams(layoutparams);
                linearLayouts[i].setGravity(Gravity.CENTER);
                mainInnerLayout.addView(linearLayouts[i]);

                // Draw LayOutStructure Structure in Main Parent horizontally
                {
                    for (int j = 0; j < columns; j++) {

                        LinearLayout linearLayoutTemp = new LinearLayout(this);
                        linearLayoutTemp.setLayoutParams(tasklayoutparam);
                        linearLayoutTemp.setGravity(Gravity.CENTER);

                        // Red falls by 50 per column and blue rises by 20 per row. For example,
                        // row 1, column 2 gets rgb(140, 76, 20).
                        int red = 240 - (j * 50);
                        int blue = i * 20;
                        int green = 76;
                        linearLayoutTemp.setBackgroundColor(Color.rgb(red, green, blue));


                        linearLayouts[i].addView(linearLayoutTemp);

                        drawButtons(i, j, linearLayoutTemp, rows, columns);
                    }
                }

            }

        }

    }

    // Draw Buttons
    private void drawButtons(int i, int j, LinearLayout linearLayoutTemp, final int row, final int coulmn) {
        // Maps grid position to icon index in row-major order. For example, in a 4-column grid,
        // row 1, column 2 gives index 6. Cells past the end of icons stay empty. Device and
        // navigation types get a CustomZoneIcon, while light sub-icons, blank and empty types get
        // a CustomLightIcon. Each view created is also an Observer and is added to observerList
        // for registration.
        int index = j + i * coulmn;
        final Context context = this;
        final String filePath = Constants.structureFilePath + "/" + lastSelectedZone.getTypeid() + "/" + lastSelectedZone.getPageid() + "/";

        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (icons.size() > index) {

            IconObj iconObj = icons.get(index);
            {
                // Reads the per-type and navigation positions that prepareIcons stored at the same
                // index as this icon.
                int indexCount = iconNavCountList.get(index).getIconCount(); //reference index for icon for observer customised
                int navCount = iconNavCountList.get(index).getNavigationCount(); // reference index for navigation data for customisatoin data in page
                Observer observer;

                if (iconObj.getType_id() == Constants.NAVIGATION_TYPE_ID || iconObj.getType_id() == Constants.LIGHT_TYPE_ID || iconObj.getType_id() == Constants.CURTAIN_TYPE_ID ||
                        iconObj.getType_id() == Constants.AC_TYPE_ID || iconObj.getType_id() == Constants.AUDIO_TYPE_ID || iconObj.getType_id() == Constants.VIDEO_TYPE_ID ||
                        iconObj.getType_id() == Constants.CAMERA_TYPE_ID || iconObj.getType_id() == Constants.SIP_TYPE_ID || iconObj.getType_id() == Constants.VIDEO_TATASKY_REMOTE_TYPE_ID ||
                        iconObj.getType_id() == Constants.VIDEO_TVIX_REMOTE_TYPE_ID || iconObj.getType_id() == Constants.PROJECTOR_TYPE_ID ||
                        iconObj.getType_id() == Constants.BED_TYPE_ID || iconObj.getType_id() == Constants.FAN_TYPE_ID) {

                    {
                        // The parent icon is looked up by the icon's parent index. It is null when
                        // no icon of the page has that index.
                        observer = new CustomZoneIcon(context, lastSelectedZone, filePath, iconObj, uidMap, iconMap.get(iconObj.getParent_index()), indexCount, navCount);
                        // The cast requires each icon class to be a View. The view fills its cell
                        // through MATCH_PARENT parameters.
                        linearLayoutTemp.addView(((View) observer), LLParams);
                        observerList.add(observer);
                    }
                } else {
                    switch (iconObj.getType_id()) {
                        case Constants.BLANK_ICON_TYPE_ID:
                        case Constants.LIGHT_ICON_SUB_TYPE_ID:
                        case Constants.DIMLIGHT_ICON_SUB_TYPE_ID:
                        case Constants.UP_ICON_SUB_TYPE_ID:
                        case Constants.DOWN_ICON_SUB_TYPE_ID:
                        case Constants.SCENE_ICON_SUB_TYPE_ID:
                        case Constants.ALL_ON_ICON_SUB_TYPE_ID:
                        case Constants.ALL_OFF_ICON_SUB_TYPE_ID:
                        case Constants.DISPLAY_TEXT_ICON_SUB_TYPE_ID:
                        case Constants.EMPTY_ICON_TYPE_ID:
                            observer = new CustomLightIcon(context, lastSelectedZone, filePath, iconObj, lightUid);
                            linearLayoutTemp.addView(((View) observer), LLParams);
                            observerList.add(observer);
                            break;
                        default:
                            break;
                    }
                }
            }
        }


    }


    /**
     * Shows one error card in a single-column grid, asking the user to force a download from
     * settings, in place of the zone page.
     */
    private void noEardView() {
        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));
        //customList
        {
            arrayList = new ArrayList<>();
            arrayList.add(new Custom("Page display Error! \n Force Download\n from settings", 0, R.drawable.icons8_unavailable_48, true));
            arrayAdapter = new CustomAdapter(MainActivity.this, arrayList);
            recyclerView.setAdapter(arrayAdapter);
        }
    }


    /*
     * Connectivity Receivers
     * Registration  & De - Registration
     * */

    // Register Receiver
    private void registerReceivers() {
        // Registers the connectivity receiver only when none is held, so repeated onResume calls
        // do not register twice. Exceptions are swallowed.
        try {
            if (connectivityReceiver == null) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                connectivityReceiver = new ConnectivityReceiver();
                registerReceiver(connectivityReceiver, intentFilter);
            }

        } catch (Exception e) {
        }
    }

    // De-register Receiver
    private void deregisterReceivers() {
        // Setting the field to null after unregistering lets registerReceivers register again on
        // the next onResume. It also makes the second call, from onStop after onPause, do nothing.
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }

        } catch (Exception e) {
        }
    }


    /**
     * Recreates the dialog if it is null, then sets the text and shows it through showDialog.
     */
    private void setProgressDialogMessage(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showDialog() {
        try {
            // Showing is skipped when the dialog is already up or the activity is finishing, since
            // a dialog cannot be attached to a window that is going away.
            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to show/hide Offline Card
     **/
    private void showOfflineCard(boolean show) {
        // Besides the card, this sets the global Constants.OFFLINE_MODE, which onUpdateResponse
        // reads before starting a relogin.
        if (show) {
            cardview_offline.setVisibility(View.VISIBLE);
            isShowingOfflineCard = true;
            Constants.OFFLINE_MODE = true;
        } else {
            cardview_offline.setVisibility(View.GONE);
            isShowingOfflineCard = false;
            Constants.OFFLINE_MODE = false;
        }
    }

    /**
     * Method to show/hide BottomEcard
     **/
    private void showBottomEcard(boolean show) {
        if (show) {
            cardview_ecard_bottom.setVisibility(View.VISIBLE);
            isShowingBottomCard = true;
        } else {
            cardview_ecard_bottom.setVisibility(View.GONE);
            isShowingBottomCard = false;
        }
    }


    /**
     * Method to load preferences...
     **/
    private void loadPreferences() {
        loadBottomEcardStatusFromPrefrences();
    }

    /**
     * Method to save preferences...
     **/
    private void savePreferences() {
        saveBottomEcardStatusToPreferences();
    }


    /**
     * Method to load preferences... isShowingBottomCard
     **/
    private void loadBottomEcardStatusFromPrefrences() {
        // When the key is missing, the current default (true) is written, so later launches find a
        // stored value.
        if (preferences.contains(PreferenceConstants.KEY_SETTINGS_BOTTOM_ECARD_STATUS)) {
            isShowingBottomCard = preferences.getBoolean(PreferenceConstants.KEY_SETTINGS_BOTTOM_ECARD_STATUS, false);
        } else {
            saveBottomEcardStatusToPreferences();
        }
    }

    /**
     * Method to save preferences... isShowingBottomCard
     **/
    private void saveBottomEcardStatusToPreferences() {
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_BOTTOM_ECARD_STATUS, isShowingBottomCard);
        editor.commit();
    }


    private boolean getAutoLoginFromPrefrences() {
        return preferences.getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, false);
    }

    private void saveAutoLoginToPreferences(boolean autoLogin) {
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, autoLogin);
        editor.commit();
    }

    private void saveLastSelectedZoneToPreferences() {
        // Stores the serialized zone under the key "lastSelectedZoneObject".
        // getLastSelectedZoneFromPreferences reads the same literal key, so the two must match.
        editor.putString("lastSelectedZoneObject", UtilityFunctions.convertZoneDisplayListItemObjectToString(lastSelectedZone));
        editor.commit();
    }


    private ZoneDisplayListItem getLastSelectedZoneFromPreferences() {
        // Returns null when nothing is stored yet. reloadLastSelectedZone then leaves the
        // selection for readThemeObject to choose.
        String data = preferences.getString("lastSelectedZoneObject", null);
        if (data != null) {
            return UtilityFunctions.convertStringToZoneDisplayListItemObject(data);
        }
        return null;
    }


    /**
     * Method to handle onBackPressed by user...
     **/
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // The progress dialog is dismissed before the back handling.
        hideDialog();
        actionOnBackPress();
    }


    /**
     * Stops polling and drops the update registrations, but leaves the observers registered.
     */
    private void stopServerCommunication() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        AutomationServerManager.getInstance().unRegisterPreviousUpdates();
    }

    /**
     * Exits on the second back press within two seconds
     **/
    private void actionOnBackPress() {
        // On a second press within the window, server communication stops and finish runs in a
        // task posted on the main looper. The isFinishing check avoids finishing twice.
        if (doubleBackToExitPressedOnce) {
            Log.e(TAG, "back pressed... twice...");
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            stopServerCommunication();
                            if (!isFinishing()) finish();
                        }
                    });

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the calling thread's looper, here the UI thread. The flag is
        // cleared after 2000ms so a later single press starts a new window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Runs after onPause, which has already deregistered the receiver, so this call normally
        // finds the field null. The bottom-card flag is saved here.
        deregisterReceivers();
        savePreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideDialog();
        deregisterReceivers();
        // Polling stops whenever the screen leaves the foreground, and onResume starts
        // registration again.
        AutomationServerManager.getInstance().stopUpdatePolling();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AutomationServerManager.getInstance().resetToDefaultOnResume();

        // With Constants.dousePublicIp set, the local-network test is inverted, so the screen
        // stays only while the device is not on the server's local network.
        boolean isLocalNetwork = !Constants.dousePublicIp ? UtilityFunctions.isDeviceInLocalNetwork(Constants.SERVER_DETAILS, this) : !UtilityFunctions.isDeviceInLocalNetwork(Constants.SERVER_DETAILS, this);
        // A server whose ip equals the demo server name always passes the check. Otherwise the
        // local-network result decides. When the check fails, the user goes back to the login
        // page.
        if ((Constants.SERVER_DETAILS != null && Constants.DEMO_SERVER_NAME.equalsIgnoreCase(Constants.SERVER_DETAILS.getIp())) ? true : isLocalNetwork) {

            //stop update polling
            AutomationServerManager.getInstance().stopUpdatePolling();
            //unregister updates
            AutomationServerManager.getInstance().unRegisterPreviousUpdates();

            //register observers
            AutomationServerManager.getInstance().registerObserver(observerList);
            //register for updates
            AutomationServerManager.getInstance().registerForUpdates(getThemeUidsForRegistration(), MainActivity.this);

            // The listener and receiver are attached only on this path, so network callbacks reach
            // this activity only while it is resumed and the server check passed.
            MyApplication.getInstance().setConnectivityListener(this);
            registerReceivers();
        } else {
            Log.d(TAG, "onResume -> Local network not available... goto to login page...");
            gotoLoginPage();
        }
    }


    /**
     * Debounces network events. Only the first event schedules a check, and later events are
     * ignored until that check runs 3000ms later and clears the flag.
     */
    boolean networkChangeDetectedActionInProcess = false;

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) {
        Log.d(TAG, "onNetworkConnectionChanged -> isConnected = " + isConnected);
        if (!networkChangeDetectedActionInProcess) {
            networkChangeDetectedActionInProcess = true;

            {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(TAG, "onNetworkConnectionChanged -> running check...");
                        networkChangeDetectedActionInProcess = false;

                        boolean isLocalNetwork = !Constants.dousePublicIp ? UtilityFunctions.isDeviceInLocalNetwork(Constants.SERVER_DETAILS, MainActivity.this) : !UtilityFunctions.isDeviceInLocalNetwork(Constants.SERVER_DETAILS, MainActivity.this);   //public ip address selected...
                        // Same server check as onResume. A failing check sends the user to login.
                        // When the server is reachable but there is no network, polling stops and
                        // the offline card appears.
                        if ((Constants.SERVER_DETAILS != null && Constants.DEMO_SERVER_NAME.equalsIgnoreCase(Constants.SERVER_DETAILS.getIp())) ? true : isLocalNetwork) {
                            if (!UtilityFunctions.checkNetworkAvailability(MainActivity.this)) {
                                //stop update polling
                                AutomationServerManager.getInstance().stopUpdatePolling();
                                showOfflineCard(true);
                            } else {
                                if (isShowingOfflineCard) {
                                    // For a server ip starting with "192.168.", the change counts
                                    // as unusable unless Wi-Fi is connected. For any other ip,
                                    // only general network availability matters. The "go online"
                                    // toast is shown only when the change is usable.
                                    boolean changeOfWifiWithIpAddress = Constants.SERVER_DETAILS.getIp().startsWith("192.168.") ? !UtilityFunctions.checkWiFiConnection(MainActivity.this) : !UtilityFunctions.checkNetworkAvailability(MainActivity.this);
                                    if (!changeOfWifiWithIpAddress) {
                                        Toast.makeText(MainActivity.this, "Network Available, You can go online...", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, "Network Available, You may require relogin...", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Log.d(TAG, "network change -> Local network not available... goto to login page...");
                            gotoLoginPage();
                        }

                    }
                }, 3000);
            }

        }
    }


    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // Menu -Prepare Menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the toggle item's title matched to the current state each time the menu opens.
        if (isShowingBottomCard) {
            menu.findItem(R.id.action_show_hide_bottom_ecard).setTitle("Hide Bottom Buttons");
        } else {
            menu.findItem(R.id.action_show_hide_bottom_ecard).setTitle("Show Bottom Buttons");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuClick(item);
    }

    /**
     * Shows the same menu resource as a popup anchored to the bottom settings button. Clicks go
     * through handleMenuClick, so both menus behave the same.
     */
    public void showMenu() {
        PopupMenu popup = new PopupMenu(this, btn_bottom_settings);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_main, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(MainActivity.this, "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
                {
                    return handleMenuClick(item);
                }
            }
        });
        popup.show();//showing popup menu
    }

    /**
     * Dispatches both menus by item id. Each known id returns true. Unknown ids fall through to
     * the default handling in super.
     */
    private boolean handleMenuClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_color_theme) {
            displayPageColorThemeChangeDialog();
            return true;
        } else if (id == R.id.action_change_zone) {
            displayZoneSelectionDialog();
            return true;
        } else if (id == R.id.action_tallavex) {
            ContactSupportHelper contactSupportHelper = new ContactSupportHelper();
            contactSupportHelper.contactSupport(this, this);
            return true;
        } else if (id == R.id.action_show_hide_bottom_ecard) {
            showBottomEcard(!isShowingBottomCard);
            return true;
        } else if (id == R.id.action_open_login_page) {
            // Auto-login is switched off before leaving, so the login page is not skipped
            // automatically.
            saveAutoLoginToPreferences(false);
            AutomationServerManager.getInstance().stopUpdatePolling();
            gotoLoginPage();
            finish();
            return true;
        } else if (id == R.id.action_change_theme) {
            changeTheme();
            return true;
        } else if (id == R.id.action_forcce_download) {
            forceDownloadTheme();
            return true;
        } else if (id == R.id.action_my_details) {
            AutomationServerManager.getInstance().stopUpdatePolling();
            showUserInfoActivity();
            return true;
        } else if (id == R.id.action_testing_mode) {
            AutomationServerManager.getInstance().stopUpdatePolling();
            {
                // Changes the global update interval, then asks the server for updates right away
                // with this activity as the callback.
                Constants.UPDATE_INTERVAL = 4000;
                AutomationServerManager.getInstance().getUpdatesFromServer(MainActivity.this, MainActivity.this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Raises the global change-theme flag, stops polling and returns to the login page.
     */
    private void changeTheme() {
        Constants.FORCE_CHANGE_THEME = true;
        AutomationServerManager.getInstance().stopUpdatePolling();
        gotoLoginPage();
    }


    /**
     * Raises the global force-download flag before returning to the login page.
     */
    private void forceDownloadTheme() {
        Constants.FORCE_TO_DOWNLOAD = true;
        AutomationServerManager.getInstance().stopUpdatePolling();
        gotoLoginPage();
        finish();
    }

    /**
     * Opens the login screen with NEW_TASK and CLEAR_TOP, then finishes this activity. Callers
     * that run code afterwards are running on a finishing activity.
     */
    private void gotoLoginPage() {
        Intent sub = new Intent(MainActivity.this, LoginActivityTabs.class);
        sub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(sub);
        finish();
    }

    private void showUserInfoActivity() {
        // A known user email opens the edit form. Otherwise the new-information form opens.
        if (Constants.USER_EMAIL != null) {
            startActivity(new Intent(this, UserInformationEditFormActivity.class));
        } else {
            startActivity(new Intent(this, UserInformationFormActivity.class));
        }
    }

    /**
     * Lists zone names in zoneList order. The preselected row is the zone's own index field, so it
     * marks the right row only when that index equals the zone's position in the list. Picking a
     * row runs the full proceedOnZoneChange teardown and redraw.
     */
    private void displayZoneSelectionDialog() {
        Log.d(TAG, "displayZoneSelectionDialog");

        String[] items = new String[zoneList.size()];
        for (int i = 0; i < zoneList.size(); i++) {
            items[i] = zoneList.get(i).getName();
        }

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Zone");
            builder.setSingleChoiceItems(items, lastSelectedZone.getIndex(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ZoneDisplayListItem selectedZone = zoneList.get(which);
                    setZoneName(selectedZone.getName());
                    {
                        lastSelectedZone = selectedZone;
                        dialog.dismiss();
                        proceedOnZoneChange();
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Offers the stored colour themes by name. The preselected row is the selected theme's id
     * minus 1, which assumes 1-based ids in list order. Picking one applies it, marks it selected
     * and saves all themes. Picking "MY COLOR" also offers the custom colour picker.
     */
    private void displayPageColorThemeChangeDialog() {
        Log.d(TAG, "displayPageColorThemeChangeDialog");

        final String[] listItems = PageColorThemeConstants.pageColorThemes.getColorThemeNames();

        List<PageColorTheme> pageThemes = PageColorThemeConstants.pageColorThemes.getThemes();
        for (int i = 0; i < pageThemes.size(); i++) {
            Log.d(TAG, "loadPageColorFromPrefrences => theme = " + pageThemes.get(i));
        }

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Colour Theme");
            builder.setSingleChoiceItems(listItems, PageColorThemeConstants.pageColorThemes.getSelectedColorTheme().getId() - 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String selectedColorTheme = listItems[which];
                    {
                        dialog.dismiss();
                        PageColorTheme pageColorTheme = PageColorThemeConstants.pageColorThemes.getColorTheme(selectedColorTheme);
                        colorTheme = pageColorTheme;
                        changePageColor(colorTheme);
                        PageColorThemeConstants.pageColorThemes.setSelectedTheme(colorTheme);
                        savePageColorToPreferences();

                        if (selectedColorTheme.equals("MY COLOR")) {
                            displayChangeMyColorOptionDialog(PageColorThemeConstants.pageColorThemes.getSelectedColorTheme());
                        }
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void savePageColorToPreferences() {
        // Serializes the whole pageColorThemes object, including the selected theme and any custom
        // colour, under one preference key.
        editor.putString(PreferenceConstants.KEY_SETTINGS_PAGE_COLOR_THEME, UtilityFunctions.convertPageColorThemesObjectToString(PageColorThemeConstants.pageColorThemes));
        editor.commit();
    }

    /**
     * Confirmation step before the colour picker. Cancel keeps the theme already applied and saved
     * by the theme dialog.
     */
    private void displayChangeMyColorOptionDialog(final PageColorTheme selectedColorTheme) {
        Log.d(TAG, "displayChangeMyColorOptionDialog -> ");
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmation!");
            builder.setMessage("Do you want to change your color?");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    viewChangePageColorDialog(selectedColorTheme);
                }
            });

            builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    private PageColorTheme colorTheme = null;
    /**
     * Starts at PAGE_ALL, so live picks apply a whole theme through changePageColor.
     */
    private int change_color_of = PAGE_ALL;

    /**
     * shows the color picker dialog
     */
    private void viewChangePageColorDialog(final PageColorTheme selectedColorTheme) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
        builder.setTitle("ColorPicker Dialog");

        builder.getColorPickerView().setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                Log.d(TAG, "onColorSelected -> list color = " + color);
                // Only colours picked by the user build a theme. Other colour events leave
                // colorTheme unchanged.
                if (fromUser) {
                    colorTheme = new PageColorTheme(color, "MY COLOR");
                    switch (change_color_of) {
                        case PAGE_ALL:
                            changePageColor(colorTheme);
                            break;
                        case PAGE_ACTION_BAR:
                            changeActionBarBackgroundColor(color);
                            break;
                        case PAGE_MAIN:
                            changeMainPageColor(color);
                            break;
                        case PAGE_BOTTOM:
                            changeBottomPageColor(color);
                            break;
                    }
                }
            }
        });

        builder.setPositiveButton(getString(android.R.string.yes), new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                Log.d(TAG, "onColorSelected -> color = " + color);
                if (colorTheme != null) {
                    // Reuses the stored theme with the same name when there is one, copying the
                    // new colour into it. Otherwise the preview theme itself is added. It is then
                    // applied, selected and saved.
                    PageColorTheme pageColorTheme = PageColorThemeConstants.pageColorThemes.getColorTheme(colorTheme.getName());
                    if (pageColorTheme == null) pageColorTheme = colorTheme;
                    pageColorTheme.setColor(colorTheme.getColor());

                    PageColorThemeConstants.pageColorThemes.addColorTheme(pageColorTheme);
                    changePageColor(pageColorTheme);
                    PageColorThemeConstants.pageColorThemes.setSelectedTheme(pageColorTheme);
                    savePageColorToPreferences();
                }
            }
        });

        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changePageColor(selectedColorTheme);
                PageColorThemeConstants.pageColorThemes.setSelectedTheme(selectedColorTheme);
                savePageColorToPreferences();
            }
        });


        builder.show();
    }


    /**
     * Error dialog whose only action turns auto-login off and returns to the login page.
     */
    private void displayErrorMessageGotoLoginPage(String message) {
        Log.d(TAG, "displayErrorMessageGotoLoginPage -> errorMessage = " + message);

        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Server error! Share info with support team.");
            builder.setMessage("" + message);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    saveAutoLoginToPreferences(false);
                    gotoLoginPage();
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    // login and register
    private void loginAndRegister() {
        // Auto-login is switched on before opening the login page.
        saveAutoLoginToPreferences(true);
        gotoLoginPage();
    }


    /**
     * Status -20 stops polling and returns to login with auto-login on. The listed negative
     * statuses stop polling, drop update registrations and show the server's status text. Any
     * other status starts fetching updates. String responses that report an unreachable or
     * unavailable server show the offline card. A timeout also stops polling first.
     */
    @Override
    public void onRegistrationResponse(Object response) {
        if (response instanceof RegisterResponseObj) {
            RegisterResponseObj regResponse = (RegisterResponseObj) response;

            switch (regResponse.getStatus()) {
                case -20:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    loginAndRegister();
                    break;
                case -24:
                case -23:
                case -22:
                case -21:
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                    stopServerCommunication();
                    displayErrorMessageGotoLoginPage(regResponse.getStatus_info());
                    break;
                default:
                    AutomationServerManager.getInstance().getUpdatesFromServer(MainActivity.this, this);
            }

        }


        if (response instanceof String) {
            String regResponse = (String) response;
            if (regResponse != null) {
                Log.e(TAG, "onRegistrationResponse-->regResponse :" + regResponse);
                if (regResponse.equalsIgnoreCase("Server is Unreachable!") || regResponse.equalsIgnoreCase("Network Unavailable!") || regResponse.equalsIgnoreCase("Server Unavailable!") || regResponse.contains("java.net.ConnectException") || regResponse.equals("Connection Error!!!")) {
                    // The card is changed through runOnUiThread, since these view updates must run
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOfflineCard(true);
                        }
                    });

                } else if (regResponse.contains("TimeoutError")) {
                    AutomationServerManager.getInstance().stopUpdatePolling();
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
     * Handles results of update polling. String errors, including timeouts, stop polling and show
     * the offline card. For status responses: 0 does nothing; -20 relogs in unless the offline
     * card is on; -9 registers the same uids again; any other status stops polling and shows the
     * error dialog.
     */
    @Override
    public void onUpdateResponse(Object response) {
        if (response instanceof String) {
            String updateResponse = (String) response;

            if (updateResponse != null) {
                Log.e(TAG, "onUpdateResponseResponse-->updateResponse :" + updateResponse);
                if (updateResponse.equalsIgnoreCase("Server is Unreachable!") || updateResponse.equalsIgnoreCase("Network Unavailable!")
                        || updateResponse.equalsIgnoreCase("Server Unavailable!") || updateResponse.equals("Connection Error!!!")) {
                    //stop update polling
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOfflineCard(true);
                        }
                    });
                } else if (updateResponse.contains("TimeoutError")) {
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOfflineCard(true);
                        }
                    });
                }
            }
        } else if (response instanceof StatusResponse) {
            StatusResponse statusResponse = (StatusResponse) response;

            switch (statusResponse.getStatus()) {
                case 0:
                    // success, nothing to do
                    break;
                case -20:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    if (!Constants.OFFLINE_MODE) loginAndRegister();
                    break;
                case -9:
                    AutomationServerManager.getInstance().registerForUpdates(getThemeUidsForRegistration(), this);
                    break;
                default:
                    AutomationServerManager.getInstance().stopUpdatePolling();
                    displayErrorMessageGotoLoginPage(statusResponse.getStatus_info());
                    break;
            }

        }
    }


    /* ========================================================================================================================
     * All color setting related code
     * =================================================================
     * */

    private void changePageColor(PageColorTheme colorTheme) {
        // Applies the theme's header, page and bottom colours to the three regions.
        Log.d(TAG, "changePageColor -> " + colorTheme);
        {
            changeActionBarBackgroundColor(colorTheme.getHeaderColor());
            changeMainPageColor(colorTheme.getPageColor());
            changeBottomPageColor(colorTheme.getBottomColor());
        }
    }

    /**
     * The platform action bar is checked first, then the support one. With neither there is
     * nothing to paint.
     */
    private void changeActionBarBackgroundColor(int color) {
        if (getActionBar() != null) {
            getActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    private void changeMainPageColor(int color) {
        layout_main_page.setBackgroundColor(color);
        vscroll_main_layout.setBackgroundColor(color);
    }

    private void changeBottomPageColor(int color) {
        cardview_ecard_bottom.setBackgroundColor(color);

        ll_bottom_layout.setBackgroundColor(color);
        btn_bottom_zone.setBackgroundColor(color);
        vscroll_recycle_view.setBackgroundColor(color);

        // White text is used only on exactly black, dark gray or gray. Any other colour, including
        // custom near-black shades, gets black text.
        if (color == Color.BLACK || color == Color.DKGRAY || color == Color.GRAY) {
            btn_bottom_zone.setTextColor(Color.WHITE);
        } else {
            btn_bottom_zone.setTextColor(Color.BLACK);
        }

    }


}
