/*
 * Shows the saved servers in a single-column RecyclerView and lets the user add, edit, log in to,
 * and share them. The servers come from the shared static
 * AutomationServerConstants.serverLoginHistory. When that history is null or empty, the list shows
 * one placeholder entry instead. Servers can be added by camera QR scan, by a QR image picked from
 * the gallery, or through a manual dialog. Every successful add or edit follows the same order:
 * change the shared history, rebuild the list with showServerList, then write the history to
 * SharedPreferences through the editor set up in initBasic. The adapter calls back into this
 * fragment through ServerListModifiedListener. QR images are drawn from the server's Gson JSON and
 * can be saved as PNG files to a temp folder and shared.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.server.ServerListModifiedListener;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetailsArrayAdapter;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.support.ContactSupportHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyServersFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyServersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyServersFragment extends Fragment implements ServerListModifiedListener {

    /**
     * Built from the runtime class's simple name and used as the tag for every Log call in this
     * fragment.
     */
    private String TAG = this.getClass().getSimpleName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * SELECT_PHOTO tags the gallery picker request so onActivityResult can tell it apart from the
     * QR scanner's result. REQUEST_CODE tags the storage permission request.
     */
    public static int REQUEST_CODE = 211, SELECT_PHOTO = 222;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    Display display;
    /**
     * Created once in initBasic from preferences and reused by both save methods, so it is null
     * until onViewCreated has run.
     */
    SharedPreferences.Editor editor = null;
    SharedPreferences preferences;
    ServerLoginDetailsArrayAdapter serverAdapter;
    /**
     * Replaced by a fresh ArrayList on every showServerList or noServerView call. It holds the
     * same ServerLoginDetails objects as the shared history, or only the placeholder entry.
     */
    private ArrayList<ServerLoginDetails> serverList = new ArrayList<>();

    private String mParam1;
    private String mParam2;

    /**
     * The host activity, set in onAttach and cleared in onDetach so no callback reaches a detached
     * host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyServersFragment.
     */
    public static MyServersFragment newInstance(String param1, String param2) {
        // Storing the two strings in the argument bundle lets them survive fragment recreation;
        // onCreate reads them back from getArguments.
        MyServersFragment fragment = new MyServersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would never
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_servers, container, false);
    }

    /**
     * Forwards the uri to the host, and does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails immediately at attach time if the host does not implement the interface, instead
        // of failing later on first use.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before anything can be saved, because both save methods write through the
        // editor created here.
        initBasic();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The swipe-to-refresh gesture is turned off, so the layout only serves as a container for
        // the list.
        mSwipeRefreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_tasks);

        showServerList();
    }

    private void initBasic() {
        display = getActivity().getWindowManager().getDefaultDisplay();

        // Opens the preferences file named by KEY_USER_PREF; the same file holds the login history
        // and the auto-login flag.
        preferences = getActivity().getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);

        editor = preferences.edit();
    }

    private void showServerList() {
        // A null history counts as zero servers, so on first use the placeholder row is shown
        // instead of a null dereference.
        int totalServers = (AutomationServerConstants.serverLoginHistory != null) ? (AutomationServerConstants.serverLoginHistory.getServers().size()) : 0;
        if (totalServers > 0) {
            // A GridLayoutManager with span count 1 lays the rows out as one vertical column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            serverList = new ArrayList<>();
            for (ServerLoginDetails s : AutomationServerConstants.serverLoginHistory.getServers()) {
                serverList.add(s);
            }
            // Passing this fragment as the listener routes the adapter's edit, login, QR and
            // public-IP actions back to the on* callbacks below.
            serverAdapter = new ServerLoginDetailsArrayAdapter(getContext(), serverList, MyServersFragment.this);
            recyclerView.setAdapter(serverAdapter);
        } else
            noServerView();
    }

    private void noServerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        serverList = new ArrayList<>();
        // A single placeholder entry whose texts invite the user to add a server; the adapter
        // receives it like any other list entry.
        serverList.add(new ServerLoginDetails("", 0, "No Servers Present!", "To add servers, use menu options or Click here."));
        serverAdapter = new ServerLoginDetailsArrayAdapter(getContext(), serverList, MyServersFragment.this);
        recyclerView.setAdapter(serverAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the action_scan and action_tallavex items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_server_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled items return true to consume the click; any other item falls through to the
        // superclass.
        if (id == R.id.action_scan) {
            addServerQRScanningOptions();
            return true;
        } else if (id == R.id.action_tallavex) {
            ContactSupportHelper contactSupportHelper = new ContactSupportHelper();
            contactSupportHelper.contactSupport(getContext(), getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addServerQRScanningOptions() {
        Log.d(TAG, "addServerQRScanningOptions -> context = " + getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The order of these labels must match the switch cases below: index 0 is camera, 1 is
        // gallery, 2 is the manual dialog.
        final String[] items = new String[]{"Use Camera", "Select from Gallery", "Add Manually"};
        builder.setTitle("Add Server");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0: //camera
                        startQRScanner();
                        break;
                    case 1: //gallery
                        scanORFromGallery();
                        break;
                    case 2: //dialog
                        // A null argument opens the dialog in Add mode with empty fields.
                        addNewServerDialog(null);
                        break;
                }
            }
        });
        // show() builds and displays a dialog of its own, so the icon set after create() still
        // appears.
        builder.create();
        builder.setIcon(R.drawable.baseline_add_circle_outline_black_24dp);
        builder.show();
    }

    //save auto login to preferences
    private void saveAutoLoginToPreferences(boolean isAutoLogin) {
        // commit writes synchronously, so the flag is stored before onLoginServer starts the login
        // screen.
        editor.putBoolean(PreferenceConstants.KEY_SETTINGS_AUTO_LOGIN, isAutoLogin);
        editor.commit();
    }

    private void saveServerLoginHistoryToPreferences() {
        // The whole shared history is serialized into one string under KEY_SERVER_LOGIN_HISTORY,
        // replacing the previous value each time.
        editor.putString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY,
                UtilityFunctions.convertServerLoginHistoryObjectToString(AutomationServerConstants.serverLoginHistory));
        editor.commit();
    }

    //getting server login history from preferences
    private ServerLoginHistory getServerLoginHistoryFromPreferences() {
        // Returns null when nothing has been saved yet, so a caller can tell "no history" apart
        // from an empty one.
        String historyString = preferences.getString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY, null);
        if (historyString != null)
            return UtilityFunctions.convertStringToServerLoginHistoryObject(historyString);
        else
            return null;
    }

    private void scanORFromGallery() {
        try {
            // Lets the user pick any image; the result arrives in onActivityResult tagged
            // SELECT_PHOTO. The catch turns a missing picker app into a toast instead of a crash.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, SELECT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error while performing action!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns non-null only for the scanner's own request code. The first
        // branch therefore handles camera scans, and the else branch handles the gallery and any
        // other request.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the user left the scanner without reading a code.
            if (result.getContents() == null) {
                Log.d(TAG, "QRScanner Cancelled...");
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "QRScanner result -->" + result.getContents());

                // Parses the scanned text into server details; null means the text is not a
                // recognized server payload.
                ServerLoginDetails obj = UtilityFunctions.getLoginDetailsFromQR(result.getContents());
                if (obj != null) {
                    // The int port is turned into text because updateServerList parses it back
                    // with Integer.parseInt.
                    updateServerList(obj.getIp(), obj.getUser(), obj.getPassword(), "" + obj.getPort(), obj.getName(), obj.getPublicIp());
                } else
                    Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only successful gallery picks are decoded; a cancelled pick just falls through to
            // super.
            if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
                try {
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(data.getData());
                    // Reads the picked image and looks for a QR code in it; null means no code was
                    // found. Any exception, including a bad image, ends in the same "QR not valid"
                    // toast.
                    String res = UtilityFunctions.decodeInputImageStreamFromQR(imageStream);
                    imageStream.close();
                    if (res != null) {
                        ServerLoginDetails obj = UtilityFunctions.getLoginDetailsFromQR(res);
                        if (obj != null) {
                            updateServerList(obj.getIp(), obj.getUser(), obj.getPassword(), "" + obj.getPort(), obj.getName(), obj.getPublicIp());
                        } else
                            Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "QR not valid.", Toast.LENGTH_SHORT).show();
                }
            }

            // The superclass sees only results that did not come from the scanner.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateServerList(String server, String user, String pass, String port, String name, String publicIp) {

        // Created on demand so the first server ever added has a list to go into.
        if (AutomationServerConstants.serverLoginHistory == null)
            AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();

        // A server counts as a duplicate only when both IP and user match. For example, host A
        // with user admin blocks a second A/admin entry, but A/guest is still added.
        for (int index = 0; index < AutomationServerConstants.serverLoginHistory.getServers().size(); index++) {
            ServerLoginDetails s = AutomationServerConstants.serverLoginHistory.getServers().get(index);
            Log.d(TAG, " s ->" + s);
            if (s.getIp().equals(server) && s.getUser().equals(user)) {
                Toast.makeText(getContext(), "Server already present!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            // The demo server name is compared case-insensitively against the IP and is never
            // stored in the list.
            if (Constants.DEMO_SERVER_NAME.equalsIgnoreCase(server))
                Toast.makeText(getContext(), "Demo server, not added to list...!", Toast.LENGTH_SHORT).show();
            else {
                // " - " stands for "no name"; the QR caption code later skips it and uses the IP
                // instead.
                if (name == null)
                    name = " - ";
                // Integer.parseInt throws on an empty or non-numeric port. The catch below then
                // shows a toast, and the history is left unchanged.
                AutomationServerConstants.serverLoginHistory.getServers().add(new ServerLoginDetails(name, server, Integer.parseInt(port), user, pass, false, publicIp));
                // The order is add, then rebuild the list from the shared history, then persist,
                // so the screen and the stored copy both include the new entry.
                showServerList();
                saveServerLoginHistoryToPreferences();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Exception while adding server, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the same duplicate and demo rules as updateServerList, but stores the given object
     * itself instead of building a new one.
     */
    private void updateServerData(ServerLoginDetails serverLoginDetails) {

        if (AutomationServerConstants.serverLoginHistory == null)
            AutomationServerConstants.serverLoginHistory = new ServerLoginHistory();

        for (int index = 0; index < AutomationServerConstants.serverLoginHistory.getServers().size(); index++) {
            ServerLoginDetails s = AutomationServerConstants.serverLoginHistory.getServers().get(index);
            if (s.getIp().equals(serverLoginDetails.getIp()) && s.getUser().equals(serverLoginDetails.getUser())) {
                Toast.makeText(getContext(), "Server already present!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            if (Constants.DEMO_SERVER_NAME.equalsIgnoreCase(serverLoginDetails.getIp()))
                Toast.makeText(getContext(), "Demo server, not added to list...!", Toast.LENGTH_SHORT).show();
            else {
                AutomationServerConstants.serverLoginHistory.getServers().add(serverLoginDetails);
                showServerList();
                saveServerLoginHistoryToPreferences();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Exception while adding server, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    private void startQRScanner() {
        // forSupportFragment routes the scan result to this fragment's onActivityResult. An
        // unlocked orientation lets the scanner rotate with the device.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(MyServersFragment.this);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * A null obj means Add with empty fields. A non-null obj means Modify, with the fields
     * prefilled and the title and button labels changed.
     */
    private void addNewServerDialog(ServerLoginDetails obj) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.add_server, null);
        final TextView tvname = (TextView) mView.findViewById(R.id.editTextServerName);
        final TextView tvip = (TextView) mView.findViewById(R.id.editTextServerIp);
        final TextView tvport = (TextView) mView.findViewById(R.id.editTextServerPort);
        final TextView tvuser = (TextView) mView.findViewById(R.id.editTextServerUser);
        final TextView tvpass = (TextView) mView.findViewById(R.id.editTextServerPassword);
        final TextView tvpublicip = (TextView) mView.findViewById(R.id.editTextServerPublicIp);

        // Masks the password field while it is typed or prefilled.
        tvpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        final ServerLoginDetails detailsObj = obj;
        String title = "Add";
        if (detailsObj != null) {
            tvname.setText(detailsObj.getName());
            // Concatenating with an empty string turns the values, such as the int port, into text
            // for setText.
            tvip.setText("" + detailsObj.getIp());
            tvport.setText("" + detailsObj.getPort());
            tvuser.setText("" + detailsObj.getUser());
            tvpass.setText("" + detailsObj.getPassword());
            tvpublicip.setText(detailsObj.getPublicIp());
            title = "Modify";
        }

        mBuilder.setView(mView);
        mBuilder.setTitle(title + " Server");
        final String finalTitle = title;
        mBuilder.setPositiveButton(title + " Server", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = tvname.getText().toString();
                String ip = tvip.getText().toString();
                String port = tvport.getText().toString();
                String user = tvuser.getText().toString();
                String pass = tvpass.getText().toString();
                String publicip = tvpublicip.getText().toString();
                Log.d(TAG, "new server => name=" + name + ", ip=" + ip + ", port=" + port + ", user=" + user + ", publicip=" + publicip);
                // Name, IP, user and password are required. Port and public IP are not checked
                // here; an empty port later makes parseInt throw, which leads to the "requires
                // proper details" toast.
                if (name.isEmpty() || ip.isEmpty() || user.isEmpty() || pass.isEmpty())
                    Toast.makeText(getContext(), "Server can not " + finalTitle.toLowerCase() + ", requires all details...", Toast.LENGTH_SHORT).show();
                else {
                    // The name must be unique only when adding; when modifying, the entry may keep
                    // its own name.
                    if ((detailsObj == null) && AutomationServerConstants.serverLoginHistory.checkIfServerNameExists(name))
                        Toast.makeText(getContext(), "server name already exists.", Toast.LENGTH_SHORT).show();
                    else {
                        try {
                            if (Constants.DEMO_SERVER_NAME.equalsIgnoreCase(ip) || ip.equalsIgnoreCase(Constants.DEMO_SERVER_NAME))
                                Toast.makeText(getContext(), "Demo server, not added to list...!", Toast.LENGTH_SHORT).show();
                            else {
                                // The new object is built, including the port parse, before the
                                // old entry is removed. A bad port therefore leaves the original
                                // entry in place. A modified server is appended, so it moves to
                                // the end of the list.
                                ServerLoginDetails obj = new ServerLoginDetails(name + "", ip, Integer.parseInt(port), user, pass, false);
                                if (detailsObj != null)
                                    AutomationServerConstants.serverLoginHistory.getServers().remove(detailsObj);

                                obj.setPublicIp(publicip);

                                AutomationServerConstants.serverLoginHistory.getServers().add(obj);
                                String message = (detailsObj == null) ? "Server added!" : "Server modified!";
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                showServerList();
                                saveServerLoginHistoryToPreferences();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            String message = (detailsObj == null) ? "Server can not add, requires proper details..." : "Server can not modify, requires proper details...";
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setIcon(android.R.drawable.ic_dialog_map);
        mBuilder.show();
    }

    /**
     * Listener callback: rebuilds the view from the shared history, then persists that history.
     */
    @Override
    public void onListChange() {
        showServerList();
        saveServerLoginHistoryToPreferences();
    }

    @Override
    public void onEditServer(ServerLoginDetails obj) {
        if (obj != null)
            addNewServerDialog(obj);
    }

    @Override
    public void onLoginServer(ServerLoginDetails obj) {
        if (obj != null) {
            // The chosen server is handed to the login screen through the static
            // Constants.SERVER_DETAILS. Auto-login is stored as true before navigating.
            Constants.SERVER_DETAILS = obj;
            saveAutoLoginToPreferences(true);
            gotoLoginPage();
        }
    }

    @Override
    public void onShowQR(ServerLoginDetails obj) {
        if (obj != null)
            showServerQRDialog(obj);
    }

    @Override
    public void onShareQR(ServerLoginDetails obj) {
        if (obj != null)
            shareServerQRDialog(obj);
    }

    @Override
    public void onAddServer() {
        addServerQRScanningOptions();
    }

    @Override
    public void onPublicIP(ServerLoginDetails obj) {
        if (obj != null)
            showServerPublicIPDialog(obj);
    }

    private void gotoLoginPage() {
        Intent intent = new Intent(getContext(), LoginActivityTabs.class);
        // NEW_TASK together with CLEAR_TOP starts LoginActivityTabs; if it is already in the task,
        // the activities above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showServerQRDialog(ServerLoginDetails obj) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.show_qr_server, null);
        final TextView nameTV = (TextView) mView.findViewById(R.id.name);
        final ImageView logoIV = (ImageView) mView.findViewById(R.id.image);
        final ServerLoginDetails detailsObj = obj;

        // A null title makes getServerQRBitmap fall back to the server's name or IP for the
        // caption drawn on the code.
        Bitmap bitmap = getServerQRBitmap(detailsObj, null);
        if (bitmap != null) {
            logoIV.setBackgroundColor(Color.WHITE);
            logoIV.setImageBitmap(bitmap);
        }

        // The caption is the name unless it is null, empty or " - ". Otherwise it is the IP, and
        // otherwise "QR". For example, name " - " with IP "srv1" shows "srv1".
        String name = "QR";
        if (detailsObj != null) {
            if (detailsObj.getName() != null && !"".equalsIgnoreCase(detailsObj.getName()) && !" - ".equalsIgnoreCase(detailsObj.getName()))
                name = detailsObj.getName();
            else if (detailsObj.getIp() != null && !"".equalsIgnoreCase(detailsObj.getIp()))
                name = detailsObj.getIp();
        }
        nameTV.setText(name);
        mBuilder.setView(mView);
        // Opens the save/send dialog for the same server.
        mBuilder.setNeutralButton("Save/Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareServerQRDialog(detailsObj);
            }
        });
        mBuilder.show();
    }

    private void shareServerQRDialog(ServerLoginDetails obj) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.save_qr_server, null);
        final TextInputEditText tvname = (TextInputEditText) mView.findViewById(R.id.editTextName);
        final ServerLoginDetails detailsObj = obj;

        String title = "QR";
        if (detailsObj != null) {
            if (detailsObj.getName() != null && !"".equalsIgnoreCase(detailsObj.getName()) && !" - ".equalsIgnoreCase(detailsObj.getName()))
                title = detailsObj.getName();
            else if (detailsObj.getIp() != null && !"".equalsIgnoreCase(detailsObj.getIp()))
                title = detailsObj.getIp();
        }
        tvname.setText(title);

        mBuilder.setView(mView);
        mBuilder.setTitle("Server QR Code");
        final String finalTitle = title;
        mBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = tvname.getText().toString();
                // The typed text becomes both the caption drawn on the code and the base of the
                // PNG file name. If the field is cleared, the caption falls back to the name or
                // IP, while the file becomes "_serverBarcode.png".
                String qrName = (name != null) ? name : finalTitle;
                doSaveSendQROperation(detailsObj, qrName, false);
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Does the same as Save, but also shares the written file afterwards.
        mBuilder.setNeutralButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = tvname.getText().toString();
                String qrName = (name != null) ? name : finalTitle;
                doSaveSendQROperation(detailsObj, qrName, true);
            }
        });
        mBuilder.show();
    }

    private void doSaveSendQROperation(ServerLoginDetails obj, String fileName, boolean isSend) {
        // The bitmap is drawn with the bare name as its caption before the file suffix is
        // appended.
        Bitmap bitmap = getServerQRBitmap(obj, fileName);
        if (bitmap != null) {
            // When this returns false it has already shown the permission request, so here the
            // user only sees a toast and nothing is saved.
            if (isStoragePermissionGranted()) {
                // If the app's storage folders cannot be set up, the problem dialog is shown and
                // no file is written.
                if (!UtilityFunctions.checkFileStorageEonFiles(getActivity()))
                    displayStorageProblemDialog();
                else {
                    // For example, the name "office" becomes the file "office_serverBarcode.png"
                    // in the temp folder.
                    fileName += "_serverBarcode.png";
                    saveImage(bitmap, fileName);

                    if (isSend) {
                        try {
                            // Sharing looks in the same folder saveImage writes to. The exists
                            // check skips sharing when the save did not produce a file.
                            File directory = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH);
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            File file = new File(directory.getAbsolutePath(), fileName);
                            if (file.exists())
                                UtilityFunctions.shareFile(getContext(), file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else
                Toast.makeText(getContext(), "Storage permission not available!", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getContext(), "server barcode not available", Toast.LENGTH_SHORT).show();
    }

    public boolean isStoragePermissionGranted() {
        // WRITE_EXTERNAL_STORAGE is checked at runtime only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                // The request is asynchronous, so this method returns false right away; the user's
                // answer arrives later, tagged REQUEST_CODE.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    private void saveImage(Bitmap finalBitmap, String fileName) {

        // Creates the temp folder on demand so the output stream below has a directory to write
        // into.
        File directory = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory.getAbsolutePath(), fileName);
        Log.d(TAG, "downloadFile file = " + file.getAbsolutePath());
        // Any earlier QR with the same file name is deleted, so the new image replaces it.
        if (file.exists())
            file.delete();

        // try-with-resources closes the stream even when compress or flush throws. For PNG, the
        // quality value 100 is ignored because the format is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            Toast.makeText(getContext(), "QR " + fileName + " saved to " + Constants.TEMP_FILE_PATH, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error while saving QR code to " + Constants.TEMP_FILE_PATH, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only informs the user that the storage folders could not be created; it offers no retry.
     */
    private void displayStorageProblemDialog() {
        Log.d(TAG, "displayStorageProblemDialog =>");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Storage problem!");
        final AlertDialog alertDialog = builder.create();
        builder.setMessage("We can not create folder structure on your device.\nPlease check device storage.\nContact support for further assistance.");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.show();
    }

    private Bitmap getServerQRBitmap(ServerLoginDetails obj, String title) {
        Bitmap bitmap = null;
        ServerLoginDetails detailsObj = obj;
        // Changes the passed object: a missing name is set to the IP, so the entry in the shared
        // history gains that name as well.
        if (detailsObj != null && detailsObj.getName() == null)
            detailsObj.setName(detailsObj.getIp());

        // The QR payload is the Gson JSON of the server details; a null object yields null data,
        // and in turn a null bitmap.
        String rawData = getServerData(detailsObj);
        if (rawData != null) {
            try {
                // Any exception during encoding or drawing leaves the bitmap null, which callers
                // report with a toast.
                rawData = UtilityFunctions.encodeStringNew(rawData);
                String qrName = "QR";
                if (detailsObj != null) {
                    if (detailsObj.getName() != null && !"".equalsIgnoreCase(detailsObj.getName()) && !" - ".equalsIgnoreCase(detailsObj.getName()))
                        qrName = detailsObj.getName();
                    else if (detailsObj.getIp() != null && !"".equalsIgnoreCase(detailsObj.getIp()))
                        qrName = detailsObj.getIp();
                }

                QRHelper helper = new QRHelper();

                // A null or empty title falls back to the name, IP or "QR" chosen just above.
                title = (title == null || title.isEmpty()) ? qrName : title;
                // Draws a 600 by 600 pixel code with the chosen caption.
                bitmap = helper.getQRImage(getContext(), rawData, 600, 600, "" + title, false, true);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    private String getServerData(ServerLoginDetails detailsObj) {
        String str = null;
        if (detailsObj != null) {
            Gson gson = new Gson();
            str = gson.toJson(detailsObj);
        }
        return str;
    }


    private void showServerPublicIPDialog(ServerLoginDetails obj) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.show_public_ip_server, null);
        final TextInputEditText tv_public_ip = mView.findViewById(R.id.editTextPublicIp);
        final ServerLoginDetails detailsObj = obj;

        // Prefills the field with the stored public IP, or leaves it empty when there is none.
        String publicIp = (detailsObj!=null && detailsObj.getPublicIp()!=null) ? detailsObj.getPublicIp() : "";
        tv_public_ip.setText(publicIp);

        mBuilder.setView(mView);
        mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String ip = tv_public_ip.getText().toString();
                // Empty input changes nothing, and the dialog simply closes.
                if(ip==null || ip.isEmpty()){}
                else {
                    detailsObj.setPublicIp(ip);
                    try {
                        String ip2 = "";
                        ip = ip.trim().toLowerCase();
                        // Splits on a literal dot (escaped because split takes a regex). Each part
                        // is trimmed and rejoined, and trailing empty parts vanish. For example, "
                        // Host.Example. " becomes "host.example".
                        String ipParams[] = ip.split("\\.");
                        String dot = ".";
                        // rebuild the address from trimmed parts, dot-separated
                        for (int i = 0; i < ipParams.length; i++) {
                            String p = ipParams[i].trim().toLowerCase();
                            ip2 = ip2.concat(p);
                            if (i < ipParams.length - 1)
                                ip2 = ip2.concat(dot);
                        }
                        // The entry is removed and rebuilt from its name, IP, port, user and
                        // password with the cleaned public IP, then appended at the end of the
                        // list.
                        if (detailsObj != null)
                            AutomationServerConstants.serverLoginHistory.getServers().remove(detailsObj);

                        ServerLoginDetails obj = new ServerLoginDetails(detailsObj.getName(), detailsObj.getIp(), detailsObj.getPort(), detailsObj.getUser(), detailsObj.getPassword(), false);
                        obj.setPublicIp(ip2);

                        AutomationServerConstants.serverLoginHistory.getServers().add(obj);
                        String message = (detailsObj == null) ? "Server added!" : "Server modified!";
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // Rebuilds the view and persists the history, in the same order as the add
                        // paths.
                        showServerList();
                        saveServerLoginHistoryToPreferences();
                    } catch (Exception e) {
                    }
                }
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.show();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
