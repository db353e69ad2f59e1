/*
 * Runs the server login screen. It fills the server, port, user and password fields from the last
 * server details, the demo preset or a scanned QR code, and validates them. It then chains
 * asynchronous ServerCallback responses: an optional public-IP probe, then server info, info,
 * login and the theme list, with each response starting the next request. Once a theme is picked,
 * it compares the theme's pages with the supported-pages map kept in preferences, downloads and
 * extracts the changed structure files through the FileDownloadCallback methods, counts the
 * responses, saves state and opens MainActivity. State is shared through static fields of
 * Constants and AutomationServerConstants, and initBasic must run before anything that reads
 * preferences or writes through editor.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.FileOperationResponse;
import com.tallavex.laxman.eonsquareappplus1.location.LocationMappingActivity;
import com.tallavex.laxman.eonsquareappplus1.objects.AutomationServerProjectDetailsObj;
import com.tallavex.laxman.eonsquareappplus1.objects.GetInfoObject;
import com.tallavex.laxman.eonsquareappplus1.objects.LoginResponseObject;
import com.tallavex.laxman.eonsquareappplus1.objects.PageObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ThemesObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ZoneObj;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorTheme;
import com.tallavex.laxman.eonsquareappplus1.server.AutomationServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.EonServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.FileDownloadCallback;
import com.tallavex.laxman.eonsquareappplus1.server.ServerCallback;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.support.ContactSupportHelper;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LoginPageFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LoginPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginPageFragment extends Fragment implements ServerCallback, FileDownloadCallback {

    /**
     * Request code for the runtime WRITE_EXTERNAL_STORAGE request made in
     * isStoragePermissionGranted; onRequestPermissionsResult matches it to resume a login that was
     * waiting on the permission.
     */
    public static int REQUEST_CODE = 211;
    /**
     * Request code for the image picker opened by scanORFromGallery; onActivityResult uses it to
     * decode a QR code from the chosen picture.
     */
    public static int SELECT_PHOTO = 222;

    /**
     * Marker stored in pending_operation when a login is held up by a permission request, so the
     * permission result knows to press the login button again.
     */
    private static int DO_LOGIN_OPERATION = 1;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * View references found in onViewCreated; they stay null until then, so the color methods at
     * the end of the class and the listeners need the view to exist.
     */
    private FrameLayout layout_page;
    private ScrollView vscroll;
    private LinearLayout llServerLogin;
    private Button btnLogin,btnDemoLogin;
    private TextInputLayout textInputLayoutServerName,textInputLayoutServerPort,textInputLayoutServerUser,textInputLayoutServerPassword;
    private EditText editTextServerName,editTextServerPort,editTextServerUser,editTextServerPassword;
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Assigned in initBasic; every later read and every commit through editor goes through these
     * two fields, so they are null before onViewCreated has run.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor=null;
    /**
     * One progress dialog is shared by every step of the login and download chain; each step only
     * changes its message, and setProgressDialogMessage shows it again if it was dismissed.
     */
    ProgressDialog progressDialog;
    /**
     * Default display of the activity's window, passed to EonServerManager together with the info
     * response.
     */
    Display display;
    /**
     * -1 means nothing is waiting; isStoragePermissionGranted resets it on every call and sets it
     * only when it has to request the permission.
     */
    private int pending_operation = -1;
    /**
     * Number of download requests sent by downloadThemAndProceed; onFileDownloadResponse compares
     * the sum of successes and errors with it to detect the end of the batch and divides 100 by it
     * for the progress text.
     */
    private int totalDownloadCount = 0;
    private int currentDownloadCount = 0;
    private int errorFileDownloadCount = 0;
    /**
     * Extraction counters, compared with downloadedFiles.size() in onFileExtractResponse to detect
     * when every extraction has answered.
     */
    private int currentExtractCount = 0;
    private int errorExtractCount = 0;
    /**
     * Successful download responses of the current batch; each is handed to extraction once all
     * downloads have answered. Cleared before a new batch is started.
     */
    private List<FileOperationResponse> downloadedFiles = new ArrayList<>();

    /**
     * Set by the first back press in actionOnBackPress and cleared again 2000 ms later; a second
     * press inside that window closes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; onButtonPressed forwards only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;

    public LoginPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginPageFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LoginPageFragment newInstance(String param1, String param2) {
        // Parameters travel in the arguments bundle so they are still there when the system
        // recreates the fragment; onCreate copies them back into mParam1 and mParam2.
        LoginPageFragment fragment = new LoginPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, and both parameters then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this call onCreateOptionsMenu would not be invoked and the scan, demo, settings
        // and support menu would be missing.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_page, container, false);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; any other host makes attaching
        // fail with a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG," onViewCreated ->");
        // Starts non-cancelable; checkAndProceed makes it cancelable only while the public IP is
        // probed, and onGetInfoResponse makes it non-cancelable again before the login request.
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        layout_page = (FrameLayout) view.findViewById(R.id.layout_page);
        vscroll = (ScrollView) view.findViewById(R.id.vscroll);
        llServerLogin = (LinearLayout) view.findViewById(R.id.llServerLogin);
        textInputLayoutServerName = (TextInputLayout) view.findViewById(R.id.textInputLayoutServerName);
        textInputLayoutServerPort = (TextInputLayout) view.findViewById(R.id.textInputLayoutServerPort);
        textInputLayoutServerUser = (TextInputLayout) view.findViewById(R.id.textInputLayoutServerUser);
        textInputLayoutServerPassword = (TextInputLayout) view.findViewById(R.id.textInputLayoutServerPassword);

        editTextServerName= (EditText) view.findViewById(R.id.editTextServerName);
        editTextServerPort= (EditText) view.findViewById(R.id.editTextServerPort);
        editTextServerUser= (EditText) view.findViewById(R.id.editTextServerUser);
        editTextServerPassword= (EditText) view.findViewById(R.id.editTextServerPassword);

        btnLogin= (Button) view.findViewById(R.id.btnLogin);
        btnDemoLogin= (Button) view.findViewById(R.id.btnDemoLogin);
        // Focus goes to the button rather than a text field, which together with the hidden
        // soft-input mode keeps the keyboard closed on start.
        btnLogin.requestFocus();

        // hide keyboard on start
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        editTextServerPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Enter is consumed for both key-down and key-up, but only key-up presses the login
        // button, so one Enter press starts exactly one login.
        editTextServerPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(event.getAction() == KeyEvent.ACTION_UP)
                        btnLogin.performClick();
                    return true;
                }
                return false;
            }
        });
        // Order matters: initBasic sets preferences and editor, which
        // loadDownloadedThemeDetailsFromPrefrences and the later auto-login and history reads
        // need; checkStoragePath sets the static folder paths before any login can run.
        initBasic();
        checkStoragePath();
        // Fields are filled from the static Constants.SERVER_DETAILS, so values only appear when
        // something earlier in the app has set it.
        loadPreviousServerValues();
        loadDownloadedThemeDetailsFromPrefrences();
        changeLoginButton();
        editTextServerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLoginButton();
            }
        });
        // Runs on every key event and returns false, so the key still reaches the field while the
        // demo button visibility follows the text as it is typed.
        editTextServerName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                changeLoginButton();
                return false;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"btnLogin clicked!");
                // The demo server name is matched case-insensitively; for it a warning dialog
                // appears first and only its "Proceed with demo" button continues the login.
                if(Constants.DEMO_SERVER_NAME.equalsIgnoreCase(editTextServerName.getText().toString())) {
                    displayUsingDemoServerDialog();
                }else
                    afterLoginButtonClick();

            }
        });

        btnDemoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDemoCredentials();
            }
        });
        // Passing -1 asks for the storage permission up front on API 23 to 28 without marking a
        // pending login, so granting it here does not start a login.
        isStoragePermissionGranted(-1);
        loadServerLoginHistory();
        // startMainActivity saves the auto-login flag as true, so once a login has succeeded the
        // next visit presses the login button at once with the values loaded above.
        if(getAutoLoginFromPrefrences())
            btnLogin.performClick();

        // Each time the port field gains focus the collected key sequence starts again from empty,
        // so only keys typed since that moment count.
        editTextServerPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG,"Focus changed..."+hasFocus);
                if(hasFocus)
                    hiddenPass = "";
            }
        });
        // a hidden digit sequence typed into the port field opens the location mapping screen
        editTextServerPort.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG,"port key listen -> keycode="+keyCode+", event="+event.getNumber()+", code="+event.getKeyCode()+", action"+event.getAction());
                // Every key release appends the character from getNumber to hiddenPass; the whole
                // collected string must equal the sequence, so any other key released since focus
                // was gained prevents a match until focus is regained. Returning false lets the
                // keys reach the field as normal.
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    hiddenPass += event.getNumber();
                    Log.d(TAG, "hiddenPass = " + hiddenPass);
                    if(hiddenPass.equalsIgnoreCase("9911001199")) {
                        Log.d(TAG,"hiddenPass match found...");
                        Intent intent = new Intent(getContext(), LocationMappingActivity.class);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });

    }
    /**
     * Key characters collected by the port field's key listener; emptied whenever that field gains
     * focus.
     */
    String hiddenPass = "";
    /**
     * INVISIBLE rather than GONE keeps the demo button's space in the layout; it shows only while
     * the server name is empty.
     */
    private void changeLoginButton() {
        if(editTextServerName.getText() != null && !editTextServerName.getText().toString().isEmpty()) {
            btnDemoLogin.setVisibility(View.INVISIBLE);
        }else
            btnDemoLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Passing DO_LOGIN_OPERATION means that if a permission dialog has to be shown, its grant
     * presses the login button again; with permission present, the device's storage folders are
     * checked before the login chain starts.
     */
    private void afterLoginButtonClick() {
        if(isStoragePermissionGranted(DO_LOGIN_OPERATION)) {
            if(UtilityFunctions.checkFileStorageEonFiles(getActivity()))
                checkAndProceed();
            else
                displayStorageProblemDialog();
        }else{
            // Also shown right after a permission request has been launched, since
            // isStoragePermissionGranted returns false in that case too.
            Toast.makeText(getContext(),"Storage permission not granted. Permission is required to store graphic images.",Toast.LENGTH_SHORT).show();
        }
    }

    private void initBasic() {
        display = getActivity().getWindowManager().getDefaultDisplay();
        // The editor taken here is reused for every later write in this class, each finished with
        // a synchronous commit.
        preferences=getActivity().getSharedPreferences(PreferenceConstants.KEY_USER_PREF,Context.MODE_APPEND);
        editor=preferences.edit();
    }

    /**
     * Sets the static folder paths used by the rest of the app. The prefix depends on the device
     * model and manufacturer; the theme and DB folders use the external path when it already
     * exists and otherwise fall back to the app's private files folder on API 23 and later, or
     * create the external path on older versions.
     */
    private void checkStoragePath() {
        if (Build.MODEL.equals("TOUCHZONE") && Build.MANUFACTURER.equals("DIVUS"))
            Constants.SDcardStoragePathPrefix = "/mnt/internal";
        else
            Constants.SDcardStoragePathPrefix = "/mnt/sdcard";


        File ftheme = new File(Constants.SDcardStoragePathPrefix+Constants.SDcardStoragePath+Constants.themeFilePathSuffix);
        // On API 23 and later the fallback folder is named after the suffix with every slash
        // removed, placed directly inside getFilesDir.
        if(!ftheme.exists()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                File contextDir = getActivity().getFilesDir();
                contextDir.mkdir();
                ftheme = new File(contextDir, Constants.themeFilePathSuffix.replace("/", ""));
                ftheme.mkdir();
                System.out.println("Storage availability ftheme is :" + ftheme);
            }else{
                boolean storageAvailability=ftheme.mkdirs();
                System.out.println("Storage availability is :" + storageAvailability);
            }

        }
        // Whichever File object is left is used: the existing external folder, the private
        // fallback, or the external folder mkdirs tried to create, whose result is only printed.
        Constants.themeFilePath = ftheme.getAbsolutePath();

        // structure files folder
        Constants.structureFilePath = Constants.SDcardStoragePathPrefix+Constants.SDcardStoragePath+Constants.structureFilePathSuffix;
        Constants.ConfigFilePath=Constants.SDcardStoragePathPrefix+Constants.SDcardStoragePath+Constants.ConfigFilePathSuffix;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            File contextDir = getActivity().getFilesDir();
            contextDir.mkdir();
            File fstructure=new File(contextDir,Constants.structureFilePathSuffix.replace("/",""));
            fstructure.mkdir();
            Constants.structureFilePath=fstructure.getAbsolutePath();
            // The config folder sits inside the structure folder in the private layout.
            File fConfig=new File(fstructure,Constants.ConfigFilePathSuffix.replace("/",""));
            fConfig.mkdir();
            Constants.ConfigFilePath=fConfig.getAbsolutePath();
        }
        // DB folder
        File fDB = new File(Constants.SDcardStoragePathPrefix+Constants.SDcardStoragePath+Constants.DBFilePathSuffix);
        if(!fDB.exists()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                File contextDir = getActivity().getFilesDir();
                contextDir.mkdir();
                fDB = new File(contextDir, Constants.DBFilePathSuffix.replace("/", ""));
                fDB.mkdir();
            }else{
                fDB.mkdirs();
            }

        }
        Constants.DBFilePath = fDB.getAbsolutePath();

    }


    /**
     * Only set values are copied: a null IP, user or password or a port of 0 or less leaves that
     * field as it is.
     */
    private void loadPreviousServerValues() {
        if(Constants.SERVER_DETAILS != null) {
            if(Constants.SERVER_DETAILS.getIp() != null){
                editTextServerName.setText(Constants.SERVER_DETAILS.getIp());
                changeLoginButton();
            }
            if(Constants.SERVER_DETAILS.getPort() > 0)
                editTextServerPort.setText(""+Constants.SERVER_DETAILS.getPort());
            if(Constants.SERVER_DETAILS.getUser() != null)
                editTextServerUser.setText(Constants.SERVER_DETAILS.getUser());
            if(Constants.SERVER_DETAILS.getPassword() != null)
                editTextServerPassword.setText(Constants.SERVER_DETAILS.getPassword());
        }
    }

    /**
     * Stops the automation server's update polling before anything else, then validates the form.
     * Details are saved before the temp folder check, so they persist even when the storage dialog
     * stops the login; the path then splits into a public-IP probe or the local network checks.
     */
    private void checkAndProceed() {
        AutomationServerManager.getInstance().stopUpdatePolling();
        if(checkFileds()){
            Log.d(TAG, "checkAndProceed --> Ok --> proceeding further...");
            saveServerDetails();
            if(Constants.TEMP_FOLDER_PATH == null){
                displayStorageProblemDialog();
            }else {
                // Reset on every attempt so a previous public login does not carry over.
                Constants.dousePublicIp = false;
                // use the public IP only if servers are known, the device is outside the server's local network and a public IP is set
                if(AutomationServerConstants.serverLoginHistory.getServers().size() > 0
                        && !UtilityFunctions.isDeviceInLocalNetwork(Constants.SERVER_DETAILS, getContext())
                        && Constants.SERVER_DETAILS.getPublicIp() != null
                        && !Constants.SERVER_DETAILS.getPublicIp().isEmpty()) {
                    Constants.dousePublicIp = true;
                }
                // The public path needs any network; its response comes back in
                // onGetInfoPublicIpResponse.
                if(Constants.dousePublicIp) {
                    // check connection to public IP
                    if(!UtilityFunctions.checkNetworkAvailability(getContext())){
                        displayServerErrorDialog("No Connecion","Please turn on WiFi / Mobile data.");
                    }else {
                        // Only the public probe can be cancelled from the dialog.
                        setDialogCancelable(true);
                        setProgressDialogMessage("Connecting to server (public)...");
                        AutomationServerManager.getInstance().getInfoPublicIp(getContext(), this, Constants.SERVER_DETAILS);
                    }
                } else {
                    // check if network available
                    proceedWithLocalNetwork();
                }

            }

        }else{
            Toast.makeText(getContext(), "Correct Errors!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a successful public probe the same chain as the local path runs, starting with the
     * server info request.
     */
    private void proceedWithPublicIp() {
        checkThemeAndProceed();
    }

    private void proceedWithLocalNetwork() {
        if (Constants.SERVER_DETAILS.getIp().startsWith("192.168.")) {
            if (!UtilityFunctions.checkWiFiConnection(getContext())) {
                displayServerErrorDialog("No Connecion", "Given server is on local WiFi.\nPlease turn on WiFi.");
            } else {
                checkThemeAndProceed();
            }
        } else {
            if(!UtilityFunctions.checkNetworkAvailability(getContext())){
                displayServerErrorDialog("No Connecion","Please turn on WiFi / Mobile data.");
            }else
                checkThemeAndProceed();
        }
    }

    /**
     * Checks name, port, user and password in that order and stops at the first empty field,
     * marking it and focusing it. Fields that pass have their error cleared, while fields after
     * the failing one keep whatever error they showed before.
     */
    private boolean checkFileds() {
        Log.d(TAG, "checkFileds --> ");
        if(editTextServerName.getText() == null || editTextServerName.getText().toString().isEmpty()) {
            textInputLayoutServerName.setError("Server is required!");
            textInputLayoutServerName.requestFocus();
            return false;
        }else{
            textInputLayoutServerName.setError(null);
        }

        if(editTextServerPort.getText() == null || editTextServerPort.getText().toString().isEmpty()) {
            textInputLayoutServerPort.setError("Server is required!");
            textInputLayoutServerPort.requestFocus();
            return false;
        }else{
            textInputLayoutServerPort.setError(null);
        }

        if(editTextServerUser.getText() == null || editTextServerUser.getText().toString().isEmpty()) {
            textInputLayoutServerUser.setError("User is required!");
            textInputLayoutServerUser.requestFocus();
            return false;
        }else{
            textInputLayoutServerUser.setError(null);
        }

        if(editTextServerPassword.getText() == null || editTextServerPassword.getText().toString().isEmpty()) {
            textInputLayoutServerPassword.setError("Password is required!");
            textInputLayoutServerPassword.requestFocus();
            return false;
        }else{
            textInputLayoutServerPassword.setError(null);
        }
        return true;
    }

    /**
     * Removes whitespace from the server and user text and reads the port; a port that does not
     * parse falls back to 8000, for example "80a0" gives 8000. A history entry with the same IP
     * and user (ignoring case), the same password and the same port is reused so its other stored
     * fields stay; otherwise a new four-value entry is made.
     */
    private void saveServerDetails() {
        String privateIP = editTextServerName.getText().toString().trim().replaceAll("\\s+","");
        String user = editTextServerUser.getText().toString().trim().replaceAll("\\s+","");
        String password = editTextServerPassword.getText().toString().trim().replace("\\s+","");
        int port;
        try {
            port = Integer.parseInt(editTextServerPort.getText().toString().replaceAll("\\s+", ""));
        }catch (Exception e){
            port = 8000;
        }
        ServerLoginDetails serverLoginDetails = null;
        // Assumes AutomationServerConstants.serverLoginHistory is already non-null; it is
        // dereferenced without a check.
        for(ServerLoginDetails details: AutomationServerConstants.serverLoginHistory.getServers()) {
            if (details.getIp() != null && details.getIp().equalsIgnoreCase(privateIP) && details.getUser() != null && details.getUser().equalsIgnoreCase(user) && details.getPassword() != null && details.getPassword().equals(password)&& details.getPort() == port){
                serverLoginDetails = details;
                break;
            }
        }
        if(serverLoginDetails == null) {
            serverLoginDetails = new ServerLoginDetails(privateIP, port, user, password);
        }
        saveServerDetailsToPreferences(serverLoginDetails);
    }

    /**
     * Becomes the current server for the whole app through the static field and is stored as a
     * string so loadPreviousServerValues can show it again.
     */
    private void saveServerDetailsToPreferences(ServerLoginDetails serverLoginDetails) {
        Constants.SERVER_DETAILS = serverLoginDetails;
        editor.putString(PreferenceConstants.KEY_SERVER_DETAILS, UtilityFunctions.convertServerDetailsObjectToString(serverLoginDetails));
        editor.commit();
    }

    /**
     * First request shared by the local and public paths; its answer arrives in
     * onGetServerInfoResponse.
     */
    private void checkThemeAndProceed(){
        setProgressDialogMessage("Connecting to server...");
        AutomationServerManager.getInstance().getServerInfo(getContext(), this);
    }

    /**
     * Errors from the dialog are only printed so a dialog problem never interrupts the login
     * chain.
     */
    private void setDialogCancelable(boolean value) {
        try {
            if(progressDialog != null)
                progressDialog.setCancelable(value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the dialog if it is null, updates the text and shows it when not already showing,
     * so repeated progress messages reuse the same dialog.
     */
    private void setProgressDialogMessage(String message) {
        try {
            if (progressDialog == null){
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showDialog() {
        try {
            // Not shown while the activity is finishing. The Cancel button only dismisses the
            // dialog; requests already sent keep running, and their callbacks reopen it through
            // setProgressDialogMessage.
            if(progressDialog != null && !progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a dialog that is showing; errors are printed and ignored.
     */
    private void hideDialog() {
        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        }catch (Exception e){e.printStackTrace();}
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_server_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The remote server config item is consumed without any action.
        if (itemId == R.id.action_scan) {
            addServerQRScanningOptions();
            return true;
        } else if (itemId == R.id.action_remote_server_config) {
            return true;
        } else if (itemId == R.id.action_my_details) {
            showUserInfoActivity();
            return true;
        } else if (itemId == R.id.action_load_demo_server) {
            loadDemoCredentials();
            return true;
        } else if (itemId == R.id.action_open_app_settings) {
            openApplicationSettings();
            return  true;
        } else if (itemId == R.id.action_tallavex) {
            new ContactSupportHelper().contactSupport(getContext(), getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Offers two choices: index 0 opens the camera scanner, index 1 the image picker; nothing
     * happens when the fragment is detached or the activity is finishing.
     */
    private void addServerQRScanningOptions() {
        if(getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String[] option = {"Use Camera", "Select from Gallery"};
            // add list view
            builder.setTitle("Add Server")
                    .setItems(option, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    startQRScanner();
                                    break;
                                case 1:
                                    scanORFromGallery();
                                    break;
                            }
                        }
                    });
            // create and show the alert dialog
            builder.create();
            builder.setIcon(R.drawable.baseline_add_circle_outline_black_24dp);
            builder.show();
        }
    }

    /**
     * A known user e-mail opens the edit form; without one the blank user form opens.
     */
    private void showUserInfoActivity() {
        if(Constants.USER_EMAIL != null) {
            Intent intent = new Intent(getContext(), UserInformationEditFormActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getContext(), UserInformationFormActivity.class);
            startActivity(intent);
        }
    }

    private void startQRScanner() {
        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // rather than only to the activity.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a non-null result belongs to the QR scanner, empty contents mean the scan was cancelled
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                Log.d(TAG,"QRScanner Cancelled...");
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            }
            else {
                Log.d(TAG,"QRScanner result received");
                // Scanned text is tried first as server login details, then as user details; if
                // neither parses, the QR is reported as not valid.
                ServerLoginDetails serverLoginDetails = UtilityFunctions.getLoginDetailsFromQR(intentResult.getContents());
                if (serverLoginDetails != null) {
                    updateServerData(serverLoginDetails.getIp(),serverLoginDetails.getUser(),serverLoginDetails.getPassword(), ""+serverLoginDetails.getPort(),serverLoginDetails.getName());
                }else{
                    UserDetailsObj userDetailsObj = UtilityFunctions.getUserDetailsFromQR(intentResult.getContents());
                    if (userDetailsObj != null) {
                        updateUserData(userDetailsObj);
                    }else
                        Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Gallery path: the chosen image is opened as a stream and decoded as a QR code, then
            // parsed the same way as a camera scan. Any exception, such as missing data or an
            // unreadable image, ends in the same "QR not valid" message.
            if(requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
                try {
                    Uri photo = data.getData();
                    final InputStream inputStream = getActivity().getContentResolver().openInputStream(photo);
                    String decodedText = UtilityFunctions.decodeInputImageStreamFromQR(inputStream);
                    inputStream.close();
                    if(decodedText != null) {
                        ServerLoginDetails serverLoginDetails = UtilityFunctions.getLoginDetailsFromQR(decodedText);
                        if (serverLoginDetails != null) {
                            updateServerData(serverLoginDetails.getIp(),serverLoginDetails.getUser(),serverLoginDetails.getPassword(), ""+serverLoginDetails.getPort(),serverLoginDetails.getName());
                        }else{
                            UserDetailsObj userDetailsObj = UtilityFunctions.getUserDetailsFromQR(decodedText);
                            if (userDetailsObj != null) {
                                updateUserData(userDetailsObj);
                            }else
                                Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                }
            }
            // Only reached for results that are not QR scanner results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the demo values and continues straight to the permission and storage checks, so the
     * demo warning dialog that btnLogin shows is not displayed on this path.
     */
    private void loadDemoCredentials() {
        editTextServerName.setText(Constants.DEMO_SERVER_NAME);
        editTextServerUser.setText(Constants.DEMO_SERVER_USER);
        editTextServerPassword.setText(Constants.DEMO_SERVER_USER_PASS);
        editTextServerPort.setText(""+Constants.DEMO_SERVER_PORT);
        changeLoginButton();
        afterLoginButtonClick();
    }

    /**
     * Applies the scanned values and presses login right away, so the asynchronous login chain has
     * started before the server is added to the saved history.
     */
    private void updateServerData(String server, String user, String password, String port, String name) {
        editTextServerName.setText(server);
        editTextServerUser.setText(user);
        editTextServerPassword.setText(password);
        editTextServerPort.setText(port);
        Toast.makeText(getContext(), "QR scan data applied to server.", Toast.LENGTH_SHORT).show();
        changeLoginButton();
        // pressed automatically
        btnLogin.performClick();
        updateServerList(server,user,password,port,name);
    }

    /**
     * Copies the scanned user details into the static user fields, then writes them to
     * preferences.
     */
    private void updateUserData(UserDetailsObj userDetailsObj) {
        Constants.USER_ID = userDetailsObj.getId();
        Constants.USER_EMAIL = userDetailsObj.getEmail();
        Constants.USER_PASS = userDetailsObj.getPassword();
        Constants.USER_MOBILE = userDetailsObj.getMobile();
        Constants.USER_PROJECT = userDetailsObj.getProject();
        Constants.USER_BUILDING = userDetailsObj.getBuilding();
        Constants.USER_FLAT_NUMBER = userDetailsObj.getFlat();

        Toast.makeText(getContext(), "QR scan data applied to user.", Toast.LENGTH_SHORT).show();
        saveUserDetailsToPreferences();
    }

    /**
     * Writes e-mail, password, mobile, project, building and flat number in one commit.
     */
    private void saveUserDetailsToPreferences() {
        editor.putString(PreferenceConstants.KEY_USER_EMAIL, Constants.USER_EMAIL);
        editor.putString(PreferenceConstants.KEY_USER_PASS, Constants.USER_PASS);
        editor.putString(PreferenceConstants.KEY_USER_MOBILE, Constants.USER_MOBILE);

        editor.putString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, Constants.USER_PROJECT);
        editor.putString(PreferenceConstants.KEY_USER_CURRENT_BUILDING,Constants.USER_BUILDING);
        editor.putInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER,Constants.USER_FLAT_NUMBER);

        editor.commit();
    }

    /**
     * The whole login history is stored as one serialized string under a single key.
     */
    private void saveServerLoginHistoryToPreferences() {
        editor.putString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY, UtilityFunctions.convertServerLoginHistoryObjectToString(AutomationServerConstants.serverLoginHistory));
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored, in which case loadServerLoginHistory leaves the
     * static history untouched.
     */
    private ServerLoginHistory getServerLoginHistoryFromPreferences() {
        String serverDetailsString = preferences.getString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY, null);
        if(serverDetailsString != null) {
            // read server login history
            return UtilityFunctions.convertStringToServerLoginHistoryObject(serverDetailsString);
        }
        return null;
    }

    /**
     * Creates the history if it is missing, then adds the server only when no entry has the same
     * IP and user (exact match). The demo server is never added. If the port text does not parse,
     * the exception is swallowed and nothing is added or saved.
     */
    private void updateServerList(String ip, String user, String password, String port, String name) {
        if(AutomationServerConstants.serverLoginHistory == null) {
            AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();
        }
        boolean isAvaliable = false;
        for(int i=0; i<AutomationServerConstants.serverLoginHistory.getServers().size(); i++){
            ServerLoginDetails serverLoginDetails = AutomationServerConstants.serverLoginHistory.getServers().get(i);
            if(serverLoginDetails.getIp().equals(ip) && serverLoginDetails.getUser().equals(user)) {
                isAvaliable = true;
                break;
            }
        }
        if(!isAvaliable){
            try {
                // Adding demo server data is blocked!
                if(!Constants.DEMO_SERVER_NAME.equalsIgnoreCase(ip)) {
                    // A missing name is stored as " - ".
                    if(name == null)
                        name = " - ";
                    AutomationServerConstants.serverLoginHistory.getServers().add(new ServerLoginDetails(name, ip, Integer.parseInt(port), user, password, false));
                }else {
                    Toast.makeText(getContext(), "Demo server, not added to list...!", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveServerLoginHistoryToPreferences();
            }catch (Exception e){ }
        }
    }

    /**
     * On API 29 and later this returns true without checking. On API 23 to 28 it checks
     * WRITE_EXTERNAL_STORAGE; when missing it records the operation in pending_operation, starts
     * the request and returns false, and the answer comes to onRequestPermissionsResult. Below API
     * 23 the permission is granted at install time.
     */
    public  boolean isStoragePermissionGranted(int operation) {
        pending_operation = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null && PermissionCheckHelper.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                pending_operation = operation;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2296 is the request code used by askForPermissionAndroid11; with that code and all-files
        // access present, a login waiting on the permission is retried by pressing the login
        // button.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageManager()) {
                    if(pending_operation == DO_LOGIN_OPERATION){
                        pending_operation = -1;
                        btnLogin.performClick();
                    }
                } else {
                    Toast.makeText(getActivity(),"Allow permission for storage access!",Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (requestCode == REQUEST_CODE) {
            // Only the first result is read because exactly one permission is requested; an empty
            // result array, as when the request is interrupted, does nothing.
            if (grantResults.length> 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
                if(pending_operation == DO_LOGIN_OPERATION){
                    pending_operation = -1;
                    btnLogin.performClick();
                }
                //resume tasks needing this permission
            }
        }
    }

    /**
     * A GetInfoObject means the server answered on its public address and the login continues; a
     * String carries the error text, and any other value, including null, is shown as an unknown
     * error.
     */
    @Override
    public void onGetInfoPublicIpResponse(Object responseObject) {
        Log.d(TAG, "onGetInfoPublicIpResponse info --> "+responseObject);
        if(responseObject instanceof GetInfoObject){
            GetInfoObject getInfoObject = (GetInfoObject) responseObject;
            Log.d(TAG, "onGetInfoPublicIpResponse --> "+getInfoObject);
            proceedWithPublicIp();
        }else if(responseObject instanceof  String){
            String error = (String) responseObject;
            Log.d(TAG, "onGetInfoPublicIpResponse Error --> "+error);
            hideDialog();
            displayServerErrorDialog("Server Not Reachable!", "No connection to server from public network!\n"+error);
        }else{
            hideDialog();
            displayServerErrorDialog("Unknown Error", "Please try again!");
        }
    }

    /**
     * Requests getInfo first, so the login continues whatever this response holds. A details
     * object is stored; an error mentioning "404" stores a details object built with 404; any
     * other error clears the static details; a null or other response leaves them unchanged.
     */
    @Override
    public void onGetServerInfoResponse(Object responseObject) {
        Log.d(TAG, "onGetServerInfoResponse getServerInfo --> "+responseObject);
        AutomationServerManager.getInstance().getInfo(getContext(), this);
        if(responseObject instanceof AutomationServerProjectDetailsObj){
            AutomationServerProjectDetailsObj serverProjectDetailsObj = (AutomationServerProjectDetailsObj) responseObject;
            Log.d(TAG, "onGetServerInfoResponse getServerInfo --> "+serverProjectDetailsObj);
            Constants.automationServerProjectDetailsObj = serverProjectDetailsObj;
        }else if(responseObject instanceof String){
            String error = (String) responseObject;
            Log.d(TAG, "onGetServerInfoResponse getServerInfo Error --> "+error);
            if(error.contains("404")) {
                Log.d(TAG, "onGetServerInfoResponse getServerInfo -> server requires update...");
                Constants.automationServerProjectDetailsObj = new AutomationServerProjectDetailsObj(404);
            }else
                Constants.automationServerProjectDetailsObj = null;
        }
    }

    /**
     * On success the server details go to EonServerManager, the dialog becomes non-cancelable and
     * the login request is sent, answering in onDoLoginResponse. Errors are matched by substring
     * in the order shown, and the first match picks the message.
     */
    @Override
    public void onGetInfoResponse(Object responseObject) {
        // getting info from the server -> no login used
        if(responseObject instanceof GetInfoObject){
            GetInfoObject getInfoObject = (GetInfoObject) responseObject;
            Log.d(TAG, "onGetInfoResponse --> "+getInfoObject);
            EonServerManager.getInstance().sendServerDetailsToServer(getContext(), display, getInfoObject);
            setDialogCancelable(false);
            setProgressDialogMessage("Login in...");
            AutomationServerManager.getInstance().doLogin(getContext(),this);
        }else if(responseObject instanceof String){
            String error = (String) responseObject;
            Log.d(TAG, "onGetInfoResponse Error --> "+error);
            hideDialog();
            if(error.contains("TimeoutError"))
                displayServerErrorDialog("Server connection timeout", "Please check connection/server");
            else if(error.contains("java.net.ConnectException"))
                displayServerErrorDialog("Server connection error", "Please check login details.");
            else if(error.contains("UnknownHost"))
                displayServerErrorDialog("Server connection error", "Please check server details.");
            else
                displayServerErrorDialog("Server Error", "Try again, if still persist infrom support team. Error = "+error);
        }else{
            hideDialog();
            displayServerErrorDialog("Unknown Error", "Please try again!");
        }
    }

    /**
     * On success the login response becomes the app-wide active login and the themes are
     * requested, answering in onGetThemesResponse; errors are matched by substring like the info
     * errors.
     */
    @Override
    public void onDoLoginResponse(Object responseObject) {
        if(responseObject instanceof LoginResponseObject){
            LoginResponseObject loginResponseObject = (LoginResponseObject) responseObject;
            Log.d(TAG, "LoginResponseObject --> "+loginResponseObject);
            Constants.activeLoginResponseObject = loginResponseObject;
            setProgressDialogMessage("Getting Themes...");
            AutomationServerManager.getInstance().doGetThemes(getContext(), this);

        }else if(responseObject instanceof String){
            String error = (String) responseObject;
            Log.d(TAG, "onDoLoginResponse Error --> "+error);
            hideDialog();
            if(error.contains("TimeoutError"))
                displayServerErrorDialog("Server connection timeout", "Please check connection/server");
            else if(error.contains("Login Failed"))
                displayServerErrorDialog("Login Failed", "Please check login details.");
            else if(error.contains("java.net.ConnectException"))
                displayServerErrorDialog("Server connection error", "Please check login details.");
            else
                displayServerErrorDialog("Server Error","Try again, if still persist infrom support team. Error = "+error);
        }else{
            hideDialog();
            displayServerErrorDialog("Unknown Error", "Please try again!");
        }
    }

    /**
     * Decides whether the user has to pick a theme. A saved name and uid pair skips the picker
     * only when a theme with the same name and uid is still offered. Without a saved pair, a
     * single theme is chosen automatically, or the picker is skipped when the last selected
     * theme's uid is still offered. FORCE_CHANGE_THEME overrides all of this once and is then
     * cleared.
     */
    @Override
    public void onGetThemesResponse(Object responseObject) {
        if(responseObject instanceof ThemesObj){
            ThemesObj themesObj = (ThemesObj) responseObject;
            hideDialog();

            Constants.currentThemesObj = themesObj;
            boolean displayDialog = true;
            String[] savedThemeDetails = getSavedThemeDetails();
            // When a saved pair exists but matches no offered theme, lastSelectedTheme is left as
            // it was and the picker is shown.
            if(savedThemeDetails != null && savedThemeDetails.length == 2) {
                for (int i=0; i<themesObj.getThemes().size(); i++) {
                    if(savedThemeDetails[0].equals(themesObj.getThemes().get(i).getName()) && savedThemeDetails[1].equals(themesObj.getThemes().get(i).getUid())){
                        Constants.lastSelectedTheme = themesObj.getThemes().get(i);
                        displayDialog = false;
                        break;
                    }
                }
            }else{
                // For example, a server offering exactly one theme selects it without asking.
                if(themesObj.getThemes().size() == 1) {
                    Constants.lastSelectedTheme = themesObj.getThemes().get(0);
                    displayDialog = false;
                }
                else if(Constants.lastSelectedTheme != null){
                    boolean alreadyExists = false;
                    for (int i=0; i<themesObj.getThemes().size(); i++) {
                        if(Constants.lastSelectedTheme.getUid().equals(themesObj.getThemes().get(i).getUid())){
                            alreadyExists = true;
                            break;
                        }
                    }
                    if(alreadyExists)
                        displayDialog = false;

                }
            }
            if(Constants.FORCE_CHANGE_THEME){
                Constants.FORCE_CHANGE_THEME = false;
                showThemeSelection();
            }else {
                if (displayDialog)
                    showThemeSelection();
                else
                    downloadThemAndProceed();
            }

        }else if(responseObject instanceof String){
            String error = (String) responseObject;
            Log.d(TAG, "onGetThemesResponse Error --> "+error);
            hideDialog();
            if(error.contains("TimeoutError"))
                displayServerErrorDialog("Server connection timeout", "Please check connection/server");
            else if(error.contains("No theme"))
                displayServerErrorDialog("No Theme Assigned", "Change user or contact support team.");
            else if(error.contains("java.net.ConnectException"))
                displayServerErrorDialog("Server connection error", "Please check login details.");
            else
                displayServerErrorDialog("Server Error","Try again, if still persist infrom support team. Error = "+error);
        }else{
            hideDialog();
            displayServerErrorDialog("Unknown Error", "Please try again!");
        }
    }

    /**
     * The tapped index is used directly on getThemes, so it relies on getThemeNames listing the
     * names in the same order. Choosing a theme starts the download step.
     */
    private void showThemeSelection() {
        Log.d(TAG, "showThemeSelection = "+Constants.currentThemesObj.totalThemes());
        if(getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Select Theme");
            AlertDialog alertDialog = builder.create();
            // add list view
            builder.setItems(Constants.currentThemesObj.getThemeNames(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Constants.lastSelectedTheme = Constants.currentThemesObj.getThemes().get(which);
                            alertDialog.dismiss();
                            downloadThemAndProceed();
                        }
                    });
            // show the alert dialog
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.show();
        }
    }

    /**
     * Opens the all-files-access screen for this package; if that throws, the general
     * all-files-access list opens instead. Both use request code 2296.
     */
    private void askForPermissionAndroid11() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(String.format("package:%s", getActivity().getApplicationContext().getPackageName())));
            startActivityForResult(intent, 2296);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivityForResult(intent, 2296);
        }
    }

    /**
     * Explains why storage access is needed, and its positive button opens the all-files-access
     * settings screen.
     */
    private void displayStoragePermissionRequuiredDialog() {
        Log.d(TAG, "displayStoragePermissionRequuiredDialog =>");
        if(getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Storage permission required!");
            AlertDialog alertDialog =  builder.create();
            builder.setMessage("We require storage permission to store graphic images.\nPlease, Allow storage permission on next page.");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    askForPermissionAndroid11();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * "Proceed with demo" continues to the permission and storage checks; the other button only
     * closes the dialog, leaving the login unstarted.
     */
    private void displayUsingDemoServerDialog() {
        Log.d(TAG, "displayUsingDemoServerDialog => ");
        if(getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Demo Server!");
            AlertDialog alertDialog =  builder.create();
            builder.setMessage("You are using demo server!\nPlease connect to your local server to control devices in your house.");
            builder.setPositiveButton("Proceed with demo", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    afterLoginButtonClick();
                }
            });
            builder.setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }
    /**
     * Common error dialog for every failure in the chain; nothing is shown when the activity is
     * gone or finishing.
     */
    private void displayServerErrorDialog(String title, String error) {
        Log.d(TAG, "displayServerErrorDialog => title="+title+", error="+error);
        if(getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(error);
            AlertDialog alertDialog =  builder.create();
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Shown when the storage folders cannot be used or the temp folder path is missing.
     */
    private void displayStorageProblemDialog() {
        Log.d(TAG, "displayStorageProblemDialog =>");
        if(getActivity() != null && !getActivity().isFinishing()) {
            // setup the alert builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Storage (permission) problem!");
            AlertDialog alertDialog =  builder.create();
            builder.setMessage("We can not create folder structure on your device.\nWe require storage permission to store graphic images!\n" +
                    "Please check device storage.\nContact support for further assistance.");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Assumes themeStatusObject and lastSelectedTheme are set. When the theme is already marked
     * downloaded and no forced download is pending, MainActivity opens at once. Otherwise the
     * theme's pages are collected, compared with the stored supported pages, and the chosen pages
     * are requested one by one.
     */
    private void downloadThemAndProceed() {
        Log.d(TAG, "downloadThemAndProceed --> "+Constants.lastSelectedTheme);
        Log.d(TAG, "Constants.themeStatusObject = "+Constants.themeStatusObject);
        boolean isDownloadAll = !Constants.themeStatusObject.isThemeDownloaded(Constants.lastSelectedTheme.getUid());
        if(Constants.FORCE_TO_DOWNLOAD || isDownloadAll)
        {
            Map<Integer,Map<Integer,Long>> theme_supported_map = new HashMap<>();
            Map<Integer,Map<Integer,Long>> theme_unsupported_map = new HashMap<>();

            /*Read Theme and add it to Supported List */
            readThemeObjAndAddToThemeSupportedList(theme_supported_map);

            /*Add Page to UnsupportedList from Theme and Preference File*/
            addToUnsupportedListFromThemeAndPreferences(theme_supported_map,theme_unsupported_map);


            /*Check Unsupported List , If page exists , it should download*/
            boolean isDownloadAll1 = Constants.UNSUPPORTED_PAGES_MAP.isEmpty() && Constants.SUPPORTED_PAGES_MAP.isEmpty();
            setProgressDialogMessage("Downloading structures from server...");
            Map<Integer,Map<Integer,Long>> downLoadMap = new HashMap<>();

            // A forced download takes every theme page. With no stored supported or unsupported
            // pages the whole theme is also taken, since the supported map is empty in that case.
            // Otherwise only UNSUPPORTED_PAGES_MAP is downloaded.
            if(Constants.FORCE_TO_DOWNLOAD){
                isDownloadAll1 = true;
                downLoadMap = theme_supported_map;
            }else if (isDownloadAll1){
                if(Constants.SUPPORTED_PAGES_MAP.isEmpty()){
                    downLoadMap = theme_supported_map;
                }
            }else{
                downLoadMap = Constants.UNSUPPORTED_PAGES_MAP;
            }
            Log.d(TAG, "Downloading theme ----> isDownloadAll = "+isDownloadAll1);
            displayMap(downLoadMap);
            Log.d(TAG, "-------->");
            // Counters and the file list are reset before any request goes out so the callbacks
            // count only this batch.
            currentDownloadCount = 0;
            errorFileDownloadCount = 0;
            downloadedFiles.clear();
            totalDownloadCount = 0;
            for (Map.Entry<Integer,Map<Integer,Long>> entry : downLoadMap.entrySet()) {
                int typeid = entry.getKey();
                Set<Map.Entry<Integer, Long>> pageObjs = entry.getValue().entrySet();
                // Page id 0 is counted out and never requested; for example a type whose map holds
                // pages 0, 12 and 15 adds 2 to the total and sends 2 downloads.
                totalDownloadCount += pageObjs.size() - (entry.getValue().containsKey(0) ? 1 : 0);
                Log.d(TAG, "Downloading theme ----> files = "+totalDownloadCount);
                setProgressDialogMessage("Downloading structure from server...");
                int i = 0;
                for (Map.Entry<Integer, Long> pageObj : pageObjs) {
                    i++;
                    int percentageComplete = totalDownloadCount/i;
                    int pageid = pageObj.getKey();
                    long time = pageObj.getValue();
                    if (pageid != 0) {
                        // Each request answers through onFileDownloadResponse with the type and
                        // page it asked for.
                        AutomationServerManager.getInstance().downloadFile(getContext(), typeid, pageid, time, this);
                    }
                }
            }
            Log.d(TAG, "--------> check in onResponse of downloaded files --->total count="+totalDownloadCount);
            // With nothing to download no callback will arrive, so the theme is marked downloaded
            // and the finishing steps run here.
            if(totalDownloadCount == 0) {
                Constants.themeStatusObject.setThemeStatus(Constants.lastSelectedTheme.getUid(), true);
                hideDialog();
                afterThemeDonwload();
            }
        }else{
            startMainActivity();
        }

    }

    /**
     * Builds a map from type id to page id to modified time. Each zone's own type and page are
     * always added, including page id 0, which is why the download loop skips that id. The zone's
     * pages are added except light pages inside a landscape zone, types listed in skipEntries and
     * page id 0. For a page seen twice the first time is kept.
     */
    private void readThemeObjAndAddToThemeSupportedList(Map<Integer, Map<Integer, Long>> theme_map) {
        if(Constants.lastSelectedTheme != null) {
            for (ZoneObj zoneObj : Constants.lastSelectedTheme.getZones()) {
                if (zoneObj != null) {
                    int typeid = zoneObj.getTypeid();
                    int pageid = zoneObj.getPageid();
                    long modified_time = zoneObj.getModified_time();
                    Map<Integer, Long> map = theme_map.get(typeid);

                    if (map != null) {
                        if (!map.containsKey(pageid)) {
                            map.put(pageid, modified_time);
                        }
                    } else {
                        map = new HashMap<Integer, Long>();
                        map.put(pageid, modified_time);
                    }
                    theme_map.put(typeid, map);
                    for (PageObj pageObj : zoneObj.getPages()) {
                        Log.d(TAG, "readThemeObjAndAddToThemeSupportedList -> page =>" + pageObj);
                        if (pageObj != null) {
                            int mtypeid = pageObj.getTypeid();
                            int mpageid = pageObj.getPageid();
                            long mtime = pageObj.getModified_time();
                            if (typeid == Constants.ZONE_TYPE_ID_LANDSCAPE && mtypeid == Constants.LIGHT_TYPE_ID) continue;
                            else if (Constants.skipEntries.contains(mtypeid))
                                continue;
                            else if (pageObj.getPageid() == 0)
                                continue;
                            else {

                                Map<Integer, Long> pageMap = theme_map.get(mtypeid);
                                if (pageMap != null) {
                                    if (!pageMap.containsKey(mpageid)) {
                                        pageMap.put(mpageid, mtime);
                                    }
                                } else {
                                    pageMap = new HashMap<Integer, Long>();
                                    pageMap.put(mpageid, mtime);
                                }
                                theme_map.put(mtypeid, pageMap);
                            }
                        }
                    }
                }
            }
        }
        displayMap(theme_map);
    }

    /**
     * Runs only when a supported-pages map has been stored. A theme type missing from it sends all
     * of that type's pages to the unsupported map; otherwise a page goes there when it is missing
     * from the stored map or its time differs. Example: theme type 3 with pages 7 at 100 and 8 at
     * 200, stored type 3 with page 7 at 100, gives unsupported type 3 with page 8 at 200.
     */
    private void addToUnsupportedListFromThemeAndPreferences(Map<Integer, Map<Integer, Long>> theme_supported_map, Map<Integer, Map<Integer, Long>> theme_unsupported_map) {
        //Read From Preference File and add to UnSupported List. If it does not exist in SupportedMap
        if (!Constants.SUPPORTED_PAGES_MAP.isEmpty()) {
            Map<Integer, Map<Integer, Long>> supported_preference_map = Constants.SUPPORTED_PAGES_MAP;
            for (Map.Entry<Integer, Map<Integer, Long>> entry : theme_supported_map.entrySet()) {
                int key = entry.getKey();
                Map<Integer, Long> map =  new HashMap<>();
                Map<Integer, Long> map1 = entry.getValue();
                for (Map.Entry<Integer, Long> entry1 : map1.entrySet()) {
                    int page_id = entry1.getKey();
                    long modified_time = entry1.getValue();
                    Set<Map.Entry<Integer, Map<Integer, Long>>> set = supported_preference_map.entrySet();
                    if (supported_preference_map.containsKey(key)) {
                        for (Map.Entry<Integer, Map<Integer, Long>> entry2 : set) {
                            if (key == entry2.getKey()) {
                                Map<Integer, Long> map2 = entry2.getValue();
                                if (map2.containsKey(page_id)) {
                                    // The stored Long is unboxed and compared with the primitive
                                    // time, so equal times skip the page.
                                    if (map2.get(page_id) == modified_time)
                                        continue;
                                }
                                map.put(page_id, modified_time);
                            }
                        }
                    } else
                        theme_unsupported_map.put(key, map1);
                }
                if(!map.isEmpty())
                    theme_unsupported_map.put(key,map);
            }
            // Replaces the static unsupported map; when the stored supported map is empty this
            // line is not reached and the previous unsupported map stays.
            Constants.UNSUPPORTED_PAGES_MAP = theme_unsupported_map;
        }
    }

    /**
     * Logs only the map size and the keys at both levels, not the times.
     */
    private void displayMap(Map<Integer,Map<Integer, Long>> main_map) {
        Log.e("LA-->readTheme","theme_map :"+main_map.size());
        for (Map.Entry<Integer,Map<Integer, Long>> entry1 : main_map.entrySet()) {
            Log.e("la-->readTheme1","entry1 key : "+entry1.getKey());
            for (Map.Entry<Integer, Long> entry2 : entry1.getValue().entrySet()) {
                Log.e("la-->readTheme2","entry2 key : "+entry2.getKey());
            }

        }
    }


    /**
     * Replaces the static history only when a stored one exists.
     */
    private void loadServerLoginHistory() {
        ServerLoginHistory serverLoginHistory = getServerLoginHistoryFromPreferences();
        if(serverLoginHistory != null) {
            // read server login history
            AutomationServerConstants.serverLoginHistory = serverLoginHistory;
            for(int i=0; i<serverLoginHistory.getServers().size(); i++)
                Log.d(TAG,"loadServerLoginHistory --> server["+i+"] => "+serverLoginHistory.getServers().get(i));
        }
    }

    /**
     * Runs after a successful login. The history entry is matched on the raw field text of server
     * and user, with no whitespace removal; a match gets the current password and port, otherwise
     * a new entry is added unless it is the demo server. A port that does not parse stops the
     * save.
     */
    private void saveSuccessfulServerDetails() {
        if(editTextServerName.getText() != null && !editTextServerName.getText().toString().isEmpty()) {
            if (AutomationServerConstants.serverLoginHistory == null) {
                AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();
            }
            ServerLoginDetails serverLoginDetails = null;
            List<ServerLoginDetails> serverLoginDetailsList = AutomationServerConstants.serverLoginHistory.getServers();
            for (int i = 0; i < serverLoginDetailsList.size(); i++) {
                if (serverLoginDetailsList.get(i).getIp().equals(editTextServerName.getText().toString()) && serverLoginDetailsList.get(i).getUser().equals(editTextServerUser.getText().toString())) {
                    serverLoginDetails = serverLoginDetailsList.get(i);
                    break;
                }
            }
            if (serverLoginDetails != null) {
                try {
                    serverLoginDetails.setUser(editTextServerUser.getText().toString());
                    serverLoginDetails.setPassword(editTextServerPassword.getText().toString());
                    serverLoginDetails.setPort(Integer.parseInt(editTextServerPort.getText().toString()));
                    saveServerLoginHistoryToPreferences();
                }catch (Exception e){e.printStackTrace();}
            } else {
                try {
                    // Adding demo server data is blocked!
                    if (Constants.DEMO_SERVER_NAME.equalsIgnoreCase(editTextServerName.getText().toString()))
                        return;
                    if (editTextServerName.getText().toString().equalsIgnoreCase(Constants.DEMO_SERVER_NAME))
                        return;
                    ServerLoginDetails serverLoginDetails1 = new ServerLoginDetails(editTextServerName.getText().toString(),
                            Integer.parseInt(editTextServerPort.getText().toString()),
                            editTextServerUser.getText().toString(),
                            editTextServerPassword.getText().toString());
                    AutomationServerConstants.serverLoginHistory.getServers().add(serverLoginDetails1);
                    saveServerLoginHistoryToPreferences();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Stored as name, "-----", uid; getSavedThemeDetails splits on the same separator.
     */
    private void saveSelectedThemeDetails() {
        if(Constants.lastSelectedTheme != null) {
            Log.e(TAG, "saveSelectedThemeDetails ->theme = " + Constants.lastSelectedTheme.getName());
            String name = Constants.lastSelectedTheme.getName();
            String uid = Constants.lastSelectedTheme.getUid();
            editor.putString(PreferenceConstants.KEY_LAST_SELECTED_THEME, name + "-----" + uid);
            editor.commit();
        }
    }

    /**
     * Returns the two parts, name then uid, or null when nothing is stored or splitting does not
     * give exactly two parts, for example when the name itself contains "-----".
     */
    private String[] getSavedThemeDetails() {
        if(preferences.contains(PreferenceConstants.KEY_LAST_SELECTED_THEME)) {
            String stored_name_uid = preferences.getString(PreferenceConstants.KEY_LAST_SELECTED_THEME, null);
            if(stored_name_uid != null) {
                String[] namestringArr = stored_name_uid.split("-----");
                if (namestringArr.length == 2) {
                    String storedName = namestringArr[0];
                    String storedUid = namestringArr[1];
                    return namestringArr;
                }
            }
        }
        return null;
    }

    /**
     * Writes the static supported map as "[type-page-time,...]"; for example type 3 with page 7 at
     * 100 and page 8 at 200 gives "[3-7-100,3-8-200]" in HashMap order. An empty map gives "[]",
     * nothing is written and the earlier stored value stays.
     */
    public void saveSupportedListToPreferences() {
        String combinedMapString = "[";
        for (Map.Entry<Integer, Map<Integer,Long>> supportedPageMap : Constants.SUPPORTED_PAGES_MAP.entrySet()) {
            int typeid = supportedPageMap.getKey();
            Map<Integer,Long> pageObjs = supportedPageMap.getValue();
            for (Map.Entry<Integer,Long> pageObj : pageObjs.entrySet()) {
                int pageid = pageObj.getKey();
                long modifiedTime = pageObj.getValue();
                combinedMapString += (combinedMapString.equals("[")?"":",")+typeid+"-"+pageid+"-"+modifiedTime;
            }
        }
        combinedMapString+="]";
        Log.e(TAG, "supportedMapString :" + combinedMapString);
        if(!combinedMapString.equals("[]")) {
            if (preferences.contains(PreferenceConstants.KEY_SUPPORTED_MAP)) {
                editor.remove(PreferenceConstants.KEY_SUPPORTED_MAP);
            }
            editor.commit();
            editor.putString(PreferenceConstants.KEY_SUPPORTED_MAP, combinedMapString);
            editor.commit();
        }


    }

    /**
     * Reads back the string written by saveSupportedListToPreferences: the bracket characters are
     * cut off, the rest is split on commas (or taken as one entry), and entries without "-" are
     * ignored. The static map is replaced only when there is content to parse.
     */
    public void getSupportedListFromPreferences() {
        Log.e(TAG,"getSupportedListFromPreferences");
        if(preferences.contains(PreferenceConstants.KEY_SUPPORTED_MAP)) {
            String storedPropertyList = preferences.getString(PreferenceConstants.KEY_SUPPORTED_MAP, "");
            if(storedPropertyList.contains("[") && storedPropertyList.contains("]")) {
                storedPropertyList = storedPropertyList.substring(1,storedPropertyList.length()-1);
                if(!storedPropertyList.isEmpty()) {
                    if (storedPropertyList.contains(",")) {
                        String[] entries = storedPropertyList.split(",");
                        Map<Integer, Map<Integer, Long>> supported_map = new HashMap<>();
                        for (int i = 0; i < entries.length; i++) {
                            String entry = entries[i];
                            if(entry.contains("-")) {
                                addKeyValueToSupportedList(entry, supported_map);
                            }
                        }
                        Constants.SUPPORTED_PAGES_MAP = supported_map;
                    } else if (storedPropertyList.contains("-")) {
                        Map<Integer, Map<Integer, Long>> supported_map = new HashMap<>();
                        addKeyValueToSupportedList(storedPropertyList, supported_map);
                        Constants.SUPPORTED_PAGES_MAP = supported_map;
                    }
                }
            }
        }
        displayMap(Constants.SUPPORTED_PAGES_MAP);
    }

    /**
     * With nothing stored, Constants.themeStatusObject keeps whatever value it already had.
     */
    private void loadDownloadedThemeDetailsFromPrefrences() {
        String downloadedThemeDetails = preferences.getString(PreferenceConstants.KEY_DOWNLOADED_THEME_DATAILS, null);
        if (downloadedThemeDetails != null) {
            Constants.themeStatusObject = UtilityFunctions.convertStringToDownloadedThemesObject(downloadedThemeDetails);
        }
    }

    private void saveDownloadedThemeDetailsToPreferences() {
        String downloadedThemeDetails = UtilityFunctions.convertDownloadedThemesObjectToString(Constants.themeStatusObject);
        editor.putString(PreferenceConstants.KEY_DOWNLOADED_THEME_DATAILS, downloadedThemeDetails);
        editor.commit();
    }

    /**
     * Parses one "type-page-time" entry, for example "3-7-100" gives type 3, page 7, time 100.
     * Entries that do not split into exactly three parts are ignored, for example "3-7--5" splits
     * into four. A part that is not a number throws to the caller. An existing time for the same
     * page is kept.
     */
    public void addKeyValueToSupportedList(String entry1, Map<Integer, Map<Integer, Long>> supported_map) {
        String[] entryArray = entry1.split("-");
        if (entryArray.length == 3) {
            int key = Integer.parseInt(entryArray[0]);
            int page_id = Integer.parseInt(entryArray[1]);
            long modified_time = Long.parseLong(entryArray[2]);
            Map<Integer, Long> map = supported_map.get(key);
            if (map != null) {
                if (!map.containsKey(page_id))
                    map.put(page_id, modified_time);
            } else {
                map = new HashMap<>();
                map.put(page_id, modified_time);
            }
            supported_map.put(key, map);
        }
    }

    /**
     * Records an extracted page as supported with the extraction time from the device clock, not
     * the server's modified time. Assumes the static supported map is non-null; a page that is
     * already present keeps its earlier time.
     */
    private void addUnsupportedListToSupportedListAfterDownloadNew(int typeid, int pageid, long lmtime) {
        Map<Integer, Map<Integer, Long>> mainMap = Constants.SUPPORTED_PAGES_MAP;
        Map<Integer, Long> map = mainMap.get(typeid);
        if (map != null) {
            if (!map.containsKey(pageid)) {
                map.put(pageid, lmtime);
            }
        } else {
            map = new HashMap<Integer, Long>();
            map.put(pageid, lmtime);
        }
        mainMap.put(typeid, map);
        Constants.SUPPORTED_PAGES_MAP = mainMap;
    }

    /**
     * Counts each download answer. The progress uses integer steps: with 4 files the step is 100/4
     * = 25, and after the first answer the text shows (1+0+1)*25 = 50. When every answer is in, a
     * batch where all files failed ends with an error dialog; otherwise each successful file is
     * sent for extraction, answering in onFileExtractResponse.
     */
    @Override
    public void onFileDownloadResponse(FileOperationResponse fileOperationResponse) {
        Log.d(TAG, "onFileDownloadSuccessResponse --> "+fileOperationResponse);
        if(fileOperationResponse.isStatus()) {
            Log.d(TAG, "File " + fileOperationResponse.getName() + " downloaded.");
            currentDownloadCount++;
            downloadedFiles.add(fileOperationResponse);
        }else{
            Log.d(TAG, "File " + fileOperationResponse.getName() + " downloading error!");
            errorFileDownloadCount++;
        }
        int inc = 100/totalDownloadCount;
        float per = ((currentDownloadCount+errorFileDownloadCount+1)*inc);
        Log.d(TAG,"Downloading per = "+per);
        setProgressDialogMessage("Downloading structure from server "+per+"%");

        if(currentDownloadCount+errorFileDownloadCount == totalDownloadCount) {
            hideDialog();
            Log.d(TAG,"Download complete...with "+currentDownloadCount+" successfule, "+errorFileDownloadCount+" Error");
            // Only a complete failure stops here; when some files failed, the ones that arrived
            // are still extracted.
            if(errorFileDownloadCount == totalDownloadCount){
                displayServerErrorDialog("Graphics Download Error","Try again, if still persist infrom support team. Error = Images not present on server!");
            }else {
                currentExtractCount = 0;
                errorExtractCount = 0;
                setProgressDialogMessage("Extracting structures...");
                for (int i = 0; i < downloadedFiles.size(); i++) {
                    FileOperationResponse downloadedFile = downloadedFiles.get(i);
                    Log.d(TAG, "extracting -> file " + downloadedFile.getName() + " path = " + i + " - " + downloadedFile.getPath());
                    AutomationServerManager.getInstance().exractDownloadedFileToSD(downloadedFile.getKey(), downloadedFile.getValue(), downloadedFile.getPath(), this);
                }
            }
        }
    }

    /**
     * Each successful extraction adds its type and page to the supported map. When every
     * downloaded file has answered, the theme is marked downloaded even if some extractions
     * failed, and the finishing steps run.
     */
    @Override
    public void onFileExtractResponse(FileOperationResponse fileOperationResponse) {
        Log.d(TAG, "onFileExtractResponse --> "+fileOperationResponse);
        if(fileOperationResponse.isStatus()) {
            currentExtractCount++;
            addUnsupportedListToSupportedListAfterDownloadNew(fileOperationResponse.getKey(), fileOperationResponse.getValue(), new Date().getTime());
        }else{
            errorExtractCount++;
        }


        // Same step formula as for downloads, for example 5 files give a step of 20.
        int inc = 100/downloadedFiles.size();
        float per = ((currentExtractCount+errorExtractCount+1)*inc);
        Log.d(TAG,"Extracting per = "+per);
        setProgressDialogMessage("Extracting structures "+per+"%");

        if(currentExtractCount+errorExtractCount == downloadedFiles.size()) {
            Log.d(TAG, "File Extraction complete...with " + currentExtractCount + " successfule, " + errorExtractCount + " Error");
            Constants.themeStatusObject.setThemeStatus(Constants.lastSelectedTheme.getUid(), true);
            Log.d(TAG, "Constants.themeStatusObject = " + Constants.themeStatusObject);
            hideDialog();
            afterThemeDonwload();
        }
    }

    /**
     * Clears and stores the forced-download flag so the next login does not download everything
     * again, then stores the supported map and theme status before leaving.
     */
    private void afterThemeDonwload() {
        if(Constants.FORCE_TO_DOWNLOAD) {
            Constants.FORCE_TO_DOWNLOAD = false;
            editor.putBoolean(PreferenceConstants.KEY_FORCE_TO_DOWNLOAD, Constants.FORCE_TO_DOWNLOAD);
            editor.commit();
        }
        saveSupportedListToPreferences();
        saveDownloadedThemeDetailsToPreferences();
        startMainActivity();
    }


    /**
     * Saves auto-login as true, so this screen logs in by itself next time, then stores the chosen
     * theme and the server history. Assumes lastSelectedTheme is set, since its name is logged.
     * MainActivity starts in a new task with CLEAR_TOP and the current activity finishes.
     */
    public void startMainActivity() {
        saveAutoLoginToPreferences(true);
        saveSelectedThemeDetails();
        saveSuccessfulServerDetails();
        Log.d(TAG, "startMainActivity -> Showing theme - "+Constants.lastSelectedTheme.getName());
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if(getActivity() != null)
            getActivity().finish();
    }


    private boolean getAutoLoginFromPrefrences() {
        return preferences.getBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, false);
    }

    private void saveAutoLoginToPreferences(boolean status) {
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN,status);
        editor.commit();
    }

    /**
     * A second press within 2000 ms of the first saves the user details and finishes the activity
     * on the main thread; a single press only shows the hint and arms the flag.
     */
    private void actionOnBackPress(){
        if (doubleBackToExitPressedOnce) {
            Log.e(TAG,"back pressed... twice...");
            Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    saveUserDetailsToPreferences();
                    if(getActivity() != null && !getActivity().isFinishing())
                        getActivity().finish();
                }
            });
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getContext(), "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
        // Uses the Handler of the calling thread's looper to clear the flag after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * The picked image comes back to onActivityResult under SELECT_PHOTO; failing to start the
     * picker only shows a message.
     */
    private void scanORFromGallery(){

        try {
            Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");//set the type of content that should be selectable
            startActivityForResult(intent, SELECT_PHOTO);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), "Error while performing action!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens this app's system details page; the result reaches onActivityResult, where only the QR
     * and SELECT_PHOTO cases act.
     */
    private void openApplicationSettings() {
        // open settings
        if(getActivity() != null){
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package",getActivity().getPackageName(),null));
            startActivityForResult(intent,1001);
        }
    }


    /**
     * The page color goes to the frame, scroll view and form container; the header color is handed
     * to changeActionBarBackgroundColor.
     */
    private void changePageColor(PageColorTheme pageColorTheme) {
        changeActionBarBackgroundColor(pageColorTheme.getHeaderColor());
        changeMainPageColor(pageColorTheme.getPageColor());
    }

    /**
     * Needs the views found in onViewCreated, so it must not run before the view exists.
     */
    private void changeMainPageColor(int pageColor) {
        layout_page.setBackgroundColor(pageColor);
        vscroll.setBackgroundColor(pageColor);
        llServerLogin.setBackgroundColor(pageColor);
    }

    private void changeActionBarBackgroundColor(int headerColor) {
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
