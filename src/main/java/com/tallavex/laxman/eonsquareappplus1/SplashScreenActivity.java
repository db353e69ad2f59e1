/*
 * Startup screen that restores the saved user session and routes the user to the next screen.
 * onCreate gets the preferences file, its shared editor and the display in initBasic.
 * reloadPreferences then copies stored values into the static fields of Constants,
 * ProjectConstants and PageColorThemeConstants. checkAndProceed reads those fields to choose
 * between the user-information form, a confirmation dialog and the login screen. When no projects
 * were restored, a server request is made last. The order matters, because each later step reads
 * the fields that earlier steps fill in.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PageColorThemeConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.DBHelper;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorThemes;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectConstants;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectList;
import com.tallavex.laxman.eonsquareappplus1.server.EonServerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SplashScreenActivity extends AppCompatActivity {


    /**
     * Holds the runtime class's simple name and is used as the log tag for every Log.d call here.
     */
    private String TAG = getClass().getSimpleName();

    // basic
    SharedPreferences preferences;
    /**
     * Created once in initBasic and shared by every method that writes preferences, so initBasic
     * must run before any of them.
     */
    SharedPreferences.Editor editor = null;
    /**
     * The default display from initBasic, passed on to device UID generation and to the server
     * manager calls.
     */
    Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setHomeAsUpIndicator(R.drawable.square_logo_round);
        }

        // initBasic must come first because reloadPreferences and checkAndProceed dereference
        // preferences and editor.
        initBasic();
        reloadPreferences();
        ((TextView) findViewById(R.id.textViewAppVersion)).setText("version : " + BuildConfig.VERSION_NAME);
        reloadAppVersionCode();

        // checkAndProceed may start another activity and call finish(), but finish() does not stop
        // the rest of onCreate, so the project check below still runs.
        checkAndProceed();

        // At this point projects holds the list restored from preferences, if any was stored. The
        // server is asked for projects only when nothing was restored or the restored list is
        // empty.
        if(ProjectConstants.projects == null ) {
            ProjectConstants.projects = new ArrayList<>();
        }
        if(ProjectConstants.projects.size() <= 0){
            getProjectsFromServer();
        }
    }

    private void test(){
        List<String> sourceList = new ArrayList<>();
        sourceList.add("1 - Misc Source");
        sourceList.add("4 - Misc Source");
        sourceList.add("5 - Misc Source");
        sourceList.add("8 - Misc Source");
        sourceList.add("2 - Misc Source");
        sourceList.add("3 - Misc Source");
        sourceList.add("6 - Misc Source");
        sourceList.add("7 - Misc Source");
        filterListAsPerNumber(sourceList);
    }

    /**
     * Returns the entries that start with an integer before the first "-", ordered by that
     * integer. For example, "12 - A" gives key 12 and "3 - B" gives key 3, so the result is ["3 -
     * B", "12 - A"]. Entries with no "-" are dropped, and so are entries whose prefix does not
     * parse, such as "Block-A". When two entries share a number, the later one replaces the
     * earlier one in the map, so only one is kept. An empty input gives an empty list.
     */
    private ArrayList<String> filterListAsPerNumber(List<String> sourceList) {
        String[] list;
        int size;
        String no;

        Log.d(TAG, "received source list ---->");
        for(int i = 0; i < sourceList.size(); i++){
            Log.d(TAG, sourceList.get(i));
        }

        ArrayList<String> finalList = new ArrayList<>();
        size = sourceList.size();
        list = new String[size];

        // Store the contents from List to a String[]
        list = sourceList.toArray(list);

        // Sorting by the leading number
        if(size > 0){
            // TreeMap keeps its keys in ascending integer order, which is what produces the sorted
            // output when the entries are read back.
            Map<Integer, String> valuesMap = new TreeMap<>();
            String source;

            for(int i = 0; i < sourceList.size(); i++){
                source = sourceList.get(i);
                String[] integerArray = source.split("-");

                // Splitting "12 - A-B" yields three parts, which still passes this check; only the
                // first part is used as the key.
                if(integerArray.length >= 2){
                    // Removing all spaces turns "12 " into "12" before parsing.
                    no = integerArray[0].replace(" ", "").trim();
                    try{
                        valuesMap.put(Integer.parseInt(no), source);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }


            //Map.Entry has entries in ascending order
            Set set = valuesMap.entrySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                source = (String) entry.getValue();
                finalList.add(source);
            }
        }

        Log.d(TAG, "final source list ---->");
        for(int j = 0; j < finalList.size(); j++){
            Log.d(TAG, finalList.get(j));
        }

        return finalList;
    }

    private void getProjectsFromServer(){
        EonServerManager.getInstance().getProjectsDataFromServer(this, display, editor);
    }

    private void initBasic(){
        this.display = getWindowManager().getDefaultDisplay();

        // Both branches open the same preferences file by name; only the mode flags differ,
        // depending on whether the SDK level is above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF,
                    Context.MODE_APPEND);
        } else {
            preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND
                    | Context.MODE_PRIVATE);
        }
        editor = preferences.edit();
    }

    /**
     * Each value is copied into its Constants field only when its key exists. A missing key leaves
     * the field's current value untouched, rather than setting it to null.
     */
    private void reloadPreferences() {

        if(preferences.contains(PreferenceConstants.KEY_USER_ID)) {
            Constants.USER_ID = preferences.getString(PreferenceConstants.KEY_USER_ID, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_NAME)) {
            Constants.USER_NAME = preferences.getString(PreferenceConstants.KEY_USER_NAME, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_EMAIL)) {
            Constants.USER_EMAIL = preferences.getString(PreferenceConstants.KEY_USER_EMAIL, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_PASS)) {
            Constants.USER_PASS = preferences.getString(PreferenceConstants.KEY_USER_PASS, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_MOBILE)){
            Constants.USER_MOBILE = preferences.getString(PreferenceConstants.KEY_USER_MOBILE, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_CURRENT_PROJECT)) {
            Constants.USER_PROJECT = preferences.getString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_CURRENT_BUILDING)) {
            Constants.USER_BUILDING = preferences.getString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER)) {
            // The -1 default applies only if the stored value is absent. Because of the contains
            // check, a stored flat number is always read here.
            Constants.USER_FLAT_NUMBER = preferences.getInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, -1);
        }

        if(preferences.contains(PreferenceConstants.KEY_DEVICE_UID)){
            Constants.DEVICE_UID = preferences.getString(PreferenceConstants.KEY_DEVICE_UID, null);
        }
        if(preferences.contains(PreferenceConstants.KEY_USER_LOGIN_TOKEN)){
            Constants.USER_LOGIN_TOKEN = preferences.getString(PreferenceConstants.KEY_USER_LOGIN_TOKEN, null);
        }

        if(preferences.contains(PreferenceConstants.KEY_FCM_TOKEN)){
            Constants.FCM_TOKEN = preferences.getString(PreferenceConstants.KEY_FCM_TOKEN, null);
        }

        if(preferences.contains(PreferenceConstants.KEY_SERVER_DETAILS)){
            String data = preferences.getString(PreferenceConstants.KEY_SERVER_DETAILS, null);
            Constants.SERVER_DETAILS = UtilityFunctions.convertStringToServerDetailsObject(data);
        }
        // get project list
        if(preferences.contains(PreferenceConstants.KEY_PROJECT_LIST)){
            String data = preferences.getString(PreferenceConstants.KEY_PROJECT_LIST, null);
            if(data != null){
                // This reads the same key again and decodes it. If decoding returns null,
                // ProjectConstants.projects keeps its earlier value.
                ProjectList projectList = getProjectListFromPreferences();
                if(projectList != null)
                    ProjectConstants.projects = projectList.getProjects();
            }


        }

        // get page color theme
        loadPageColorFromPrefrences();
    }

    private void checkAndProceed(){
        boolean isFirstTimeAppLaunch;
        // The flag's presence, not its stored value, marks a later launch. The first launch writes
        // true, and every later launch overwrites it with false.
        if(preferences.contains(PreferenceConstants.APP_LAUNCH_FIRST_TIME)){
            isFirstTimeAppLaunch = false;
            editor.putBoolean(PreferenceConstants.APP_LAUNCH_FIRST_TIME, false);
            editor.commit();
        }else{
            isFirstTimeAppLaunch = true;
            editor.putBoolean(PreferenceConstants.APP_LAUNCH_FIRST_TIME, true);
            editor.commit();
        }

        // check for device uid
        if (Constants.DEVICE_UID == null ) {
            Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(this, display);
            editor.putString(PreferenceConstants.KEY_DEVICE_UID, Constants.DEVICE_UID);
            editor.commit();
        }

        // On first launch the local database is reset and the user is always sent to the
        // information form, even when the network is unavailable; the toast only warns about it.
        if(isFirstTimeAppLaunch) {
            // reset local database
            new DBHelper().resetDB(this);

            // display toast if network is not available
            if (!UtilityFunctions.checkNetworkAvailability(this)) {
                Toast.makeText(this, "Pls check internet connection...", Toast.LENGTH_SHORT).show();
            }
            showUserInformationFormActivity();
        }else{
            // if all requested information is obtained from user -> then proceed further
            if (Constants.USER_EMAIL != null && Constants.USER_MOBILE != null && Constants.USER_PROJECT != null
                    && Constants.USER_FLAT_NUMBER > 0) {
                showServerLoginPage();
            } else {
                displayUserInfoRequiredDialog();
            }
        }
    }

    /**
     * The user details are sent before this activity finishes; the call is made only when an email
     * is known.
     */
    private void showServerLoginPage() {
        checkAndSendUserDetailsToServer();
        Intent intent = new Intent(this, LoginActivityTabs.class);
        startActivity(intent);
        this.finish();
    }

    private void checkAndSendUserDetailsToServer(){
        if (Constants.USER_EMAIL != null) {
            Log.d(TAG, "send user details to server...");
            EonServerManager.getInstance().sendUserDetailsToServer(this, display);
        }
    }

    /**
     * Both buttons leave the splash screen. "Yes" opens the information form, and "Next Time" goes
     * to the login screen without the missing details.
     */
    private void displayUserInfoRequiredDialog() {
        Log.d(TAG, "displayUserInfoRequiredDialog");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("User details required");
        alertDialog.setMessage("Your details required to proceed further. \nPlease enter your details!");
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showUserInformationFormActivity();
            }
        });

        alertDialog.setNegativeButton("Next Time", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showServerLoginPage();
            }
        });

        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.show();
    }

    private void showUserInformationFormActivity(){
        Intent intent = new Intent(this, UserInformationFormActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Copies the build's version code and name into Constants so other screens can read them
     * without BuildConfig.
     */
    private void reloadAppVersionCode() {
        Log.d(TAG, "APP_VERSION_CODE=" + BuildConfig.VERSION_CODE);
        Log.d(TAG, "APP_VERSION_NAME=" + BuildConfig.VERSION_NAME);
        Constants.APP_VERSION_CODE = BuildConfig.VERSION_CODE;
        Constants.APP_VERSION_NAME = BuildConfig.VERSION_NAME;
    }

    /**
     * Encodes the current in-memory project list into a string under KEY_PROJECT_LIST.
     * reloadPreferences later decodes this same key through getProjectListFromPreferences.
     */
    private void saveProjectListToPreferences(){
        ProjectList projectList = new ProjectList(ProjectConstants.projects);
        String data = UtilityFunctions.convertProjectListObjectToString(projectList);
        editor.putString(PreferenceConstants.KEY_PROJECT_LIST, data);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, or when the stored string decodes to null.
     */
    private ProjectList getProjectListFromPreferences(){
        ProjectList list = null;
        String data = preferences.getString(PreferenceConstants.KEY_PROJECT_LIST, null);
        if(data != null){
            list = UtilityFunctions.convertStringToProjectListObject(data);
        }
        return list;
    }

    /* functions related to Page Color Theme */
    private void loadPageColorFromPrefrences(){
        if(preferences.contains(PreferenceConstants.KEY_SETTINGS_PAGE_COLOR_THEME)){
            String data = preferences.getString(PreferenceConstants.KEY_SETTINGS_PAGE_COLOR_THEME, null);
            if(data != null){
                PageColorThemeConstants.pageColorThemes = UtilityFunctions.convertStringToPageColorThemesObject(data);
            }
        }
        // Covers both a missing preference and a stored string that decoded to null, so the field
        // is never null after this step.
        if(PageColorThemeConstants.pageColorThemes == null ) {
            PageColorThemeConstants.pageColorThemes = new PageColorThemes(null);
        }

        // A stored theme set whose size differs from TOTAL_THEMES is re-initialised rather than
        // used as stored.
        if(PageColorThemeConstants.pageColorThemes.getSize() != PageColorThemes.TOTAL_THEMES){
            PageColorThemeConstants.pageColorThemes.init();
        }
        // The themes are written back on every launch, so preferences always hold the current
        // theme set after this method runs.
        savePageColorToPreferences();
    }

    private void savePageColorToPreferences(){
        String data = UtilityFunctions.convertPageColorThemesObjectToString(PageColorThemeConstants.pageColorThemes);
        editor.putString(PreferenceConstants.KEY_SETTINGS_PAGE_COLOR_THEME, data);
        editor.commit();
    }
}
