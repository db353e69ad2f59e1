/*
 * Shows the login screen as two swipeable tabs, Login and My Servers, whose pages come from
 * LoginPageTabsAdapter, and sets up the action bar. onCreate prepares the action bar, makes sure
 * the shared theme-status object exists, links tab taps and page swipes to each other, and last
 * opens the user preferences editor. Back must be pressed twice within two seconds to leave. The
 * second press writes the user details held in Constants to preferences and then finishes the
 * activity. The exit path relies on the editor that initBasic sets up.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.FileOperationResponse;
import com.tallavex.laxman.eonsquareappplus1.objects.DownloadedThemesObj;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class LoginActivityTabs extends AppCompatActivity
        implements LoginPageFragment.OnFragmentInteractionListener, MyServersFragment.OnFragmentInteractionListener {

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    Display display;
    SharedPreferences preferences;
    /**
     * Stays null until initBasic runs at the end of onCreate, and saveUserDetailsToPreferences
     * writes through it.
     */
    SharedPreferences.Editor editor = null;


    private EditText editTextServerUser;
    private EditText editTextServerPassword;
    private EditText editTextServerName;
    private EditText editTextServerPort;

    private Button btnLogin;
    private Button btnDemoLogin;

    private TextInputLayout textInputLayoutServerName;
    private TextInputLayout textInputLayoutServerPort;
    private TextInputLayout textInputLayoutServerPassword;
    private TextInputLayout textInputLayoutServerUser;

    private static int DO_LOGIN_OPERATION = 1;

    private int pending_operation = -1;
    ProgressDialog progressDialog;
    private int totalDownloadCount = 0;
    private int currentDownloadCount = 0;
    private int errorFileDownloadCount = 0;
    private int currentExtractCount = 0;

    private int errorExtractCount = 0;

    private List<FileOperationResponse> downloadedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tabs);

        prepareActionBar();

        // Created only when none exists, so an object kept in the static field survives this
        // activity being re-created.
        if(Constants.themeStatusObject == null){
            Constants.themeStatusObject = new DownloadedThemesObj();
        }



        // Both tabs are added before the adapter is built, so the adapter receives a tab count of
        // 2.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Login"));
        tabLayout.addTab(tabLayout.newTab().setText("My Servers"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        final LoginPageTabsAdapter adapter = new LoginPageTabsAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager updates the selected tab; the listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped tab moves the pager to the page at the same index, so tab order must
                // match the adapter's page order.
                viewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected -->"+tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabUnselected -->"+tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected -->"+tab);
            }
        });


        // Runs after the tab setup, so the editor is not yet available while the listeners above
        // are being wired.
        initBasic();

    }

    private void prepareActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The flags are ORed together so that the home logo, the up indicator and the title
            // all show at once.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

            // Replaces the default up arrow with the app logo mipmap.
            actionBar.setHomeAsUpIndicator(R.mipmap.logo_eon_automate_foreground);

            // Only the toolbar children present at this moment get listeners; views added later
            // are not covered.
            Toolbar actionBarView = (Toolbar) findViewById(R.id.action_bar);
            if (actionBarView != null) {
                for (int j = 0; j < actionBarView.getChildCount(); ++j) {
                    final View childView = actionBarView.getChildAt(j);

                    // Title text views get a click listener that does nothing
                    if (childView instanceof TextView) {
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            } // END onClick
                        }); // END setOnClickListener
                    }// END testing instanceof
                    // Any image child, such as the up indicator, shows a short toast when tapped.
                    if (childView instanceof ImageView){
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(getApplicationContext(), "TallaVex!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } // END for
            }// END if

        } // END if
    } // END prepareActionBar


    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d(TAG, "onFragmentInteraction --> uri => "+uri);
    }

    private void initBasic(){
        display = getWindowManager().getDefaultDisplay();
        // Opens the preferences file named by KEY_USER_PREF; the same editor is reused for every
        // later save.
        preferences = this.getSharedPreferences(PreferenceConstants.KEY_USER_PREF, MODE_APPEND);
        editor = preferences.edit();
    }


    @Override
    public void onBackPressed() {
        actionOnBackPress();
    }

    /**
     * True only during the two seconds after a first back press.
     */
    boolean doubleBackToExitPressedOnce = false;
    private void actionOnBackPress(){
        // A second press inside the window exits. Saving and finishing are posted to the main
        // looper so they run after this callback returns.
        if (doubleBackToExitPressedOnce) {
            Log.e(TAG, "back pressed... twice...");
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    // save user state / details here
                    saveUserDetailsToPreferences();

                    // Skips finish when the activity is already finishing, for example after a
                    // third quick press queued a second runnable.
                    if(!isFinishing()) finish();
                }
            });


            // Returns here so the exit press does not set the flag again or show the toast.
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the flag 2000 ms after the first press, so a press at 2.5 s counts as a
                // new first press.
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Copies six user fields from the static Constants into preferences. The editor must already
     * exist, which onCreate ensures through initBasic.
     */
    private void saveUserDetailsToPreferences(){
        editor.putString(PreferenceConstants.KEY_USER_EMAIL, Constants.USER_EMAIL);
        editor.putString(PreferenceConstants.KEY_USER_PASS, Constants.USER_PASS);
        editor.putString(PreferenceConstants.KEY_USER_MOBILE, Constants.USER_MOBILE);
        editor.putString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, Constants.USER_PROJECT);
        editor.putString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, Constants.USER_BUILDING);
        // Flat number is stored as an int, while the other five values are stored as strings.
        editor.putInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, Constants.USER_FLAT_NUMBER);
        // commit writes synchronously on the main thread, so the values are on disk before finish
        // is called.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    String hiddenPass = "";

}
