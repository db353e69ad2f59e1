/*
 * Shows the current user's details and server login as QR codes, lets each code be saved as a PNG
 * file, and lets a scanned or picked QR code replace the user's details. The data lives in static
 * fields of Constants and AutomationServerConstants. getUserData and getServerData turn those
 * fields into Gson JSON, which UtilityFunctions.encodeStringNew encodes before it is drawn as a
 * bitmap. Saving goes through a storage-permission check; when permission must be requested,
 * pending_operation records which save to repeat, and onRequestPermissionsResult replays that
 * button's click. Scanner and gallery results come back through onActivityResult, are parsed into
 * a UserDetailsObj, copied into Constants, and the user barcode is redrawn.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.location.LocationMappingActivity;
import com.tallavex.laxman.eonsquareappplus1.server.EonServerManager;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.support.ContactSupportHelper;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UserDetailsActivity extends AppCompatActivity {
    private String TAG = this.getClass().getSimpleName();
    private AppCompatButton btn_user_info, btn_save_user_barcode, btn_save_server_barcode;
    private ImageView iv_user_barcode, iv_server_barcode;
    /**
     * Request code for the storage-permission request. onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    public static int REQUEST_CODE = 211;
    /**
     * Values stored in pending_operation to mark which save button to replay after permission is
     * granted; -1 means nothing is pending.
     */
    private static int DO_SAVE_IMAGE_USER_OPERATION = 1, DO_SAVE_IMAGE_SERVER_OPERATION = 2;
    /**
     * Request code for the gallery image picker, matched in the non-scanner branch of
     * onActivityResult.
     */
    public static int SELECT_PHOTO = 222;


    //preference for storing and checking values
    Display display;
    /**
     * Opened in initBasic; the editor is handed to the project sync started from the options menu.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor = null;

    /**
     * Set only by isStoragePermissionGranted when it has to ask for permission, and cleared when
     * that save is replayed or on the next permission check.
     */
    private int pending_operation = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Must run before any menu action, because the project sync uses the display and editor
        // set here.
        initBasic();
        btn_user_info = (AppCompatButton) findViewById(R.id.btn_user_info);
        btn_save_user_barcode = (AppCompatButton) findViewById(R.id.btn_save_user_barcode);
        btn_save_server_barcode = (AppCompatButton) findViewById(R.id.btn_save_server_barcode);
        iv_user_barcode = (ImageView) findViewById(R.id.iv_user_barcode);
        iv_server_barcode = (ImageView) findViewById(R.id.iv_server_barcode);

        btn_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoActivity();
            }
        });


        btn_save_user_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is rebuilt from the current Constants values on each click, not taken
                // from the ImageView, so it reflects data applied after the screen was drawn.
                Bitmap bitmap = getUserBitmap();
                if (bitmap != null) {
                    Toast.makeText(UserDetailsActivity.this, "Saving user barcode", Toast.LENGTH_SHORT).show();
                    // When permission has to be requested this returns false and the click ends
                    // here; a later grant calls performClick on this button, which runs the whole
                    // handler again.
                    if (isStoragePermissionGranted(DO_SAVE_IMAGE_USER_OPERATION)) {
                        if (!UtilityFunctions.checkFileStorageEonFiles(UserDetailsActivity.this)) {
                            displayStorageProblemDialog();
                        } else {
                            // The file name starts with the flat number, e.g. flat "A101" gives
                            // "A101_userBarcode.png". A later save for the same flat replaces it,
                            // because saveImage deletes an existing file first.
                            saveImage(bitmap, Constants.USER_FLAT_NUMBER + "_userBarcode.png");
                        }
                    }

                } else {
                    Toast.makeText(UserDetailsActivity.this, "user barcode not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_save_server_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = getServerBitmap();
                if (bitmap != null) {
                    Toast.makeText(UserDetailsActivity.this, "Saving server barcode", Toast.LENGTH_SHORT).show();
                    if (isStoragePermissionGranted(DO_SAVE_IMAGE_SERVER_OPERATION)) {
                        if (!UtilityFunctions.checkFileStorageEonFiles(UserDetailsActivity.this)) {
                            displayStorageProblemDialog();
                        } else {
                            // Same naming as the user barcode with a "_serverBarcode.png" suffix,
                            // so both files for one flat sit side by side in the same folder.
                            saveImage(bitmap, Constants.USER_FLAT_NUMBER + "_serverBarcode.png");
                        }
                    }
                } else {
                    Toast.makeText(UserDetailsActivity.this, "server barcode not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both codes are drawn once at creation; each save button stays disabled when its bitmap
        // could not be built.
        checkAndShowUserBarcode();
        checkAndShowServerDetailsBarcode();


    }


    private void initBasic() {
        display = getWindowManager().getDefaultDisplay();
        preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        editor = preferences.edit();
    }

    /**
     * Shows the user QR code and enables its save button only when a bitmap exists; otherwise it
     * clears the image and disables the button. Called from onCreate and again after scanned data
     * is applied.
     */
    private void checkAndShowUserBarcode() {
        Bitmap bitmap = getUserBitmap();
        if (bitmap != null) {
            iv_user_barcode.setImageBitmap(bitmap);
            btn_save_user_barcode.setEnabled(true);
        } else {
            iv_user_barcode.setImageBitmap(null);
            btn_save_user_barcode.setEnabled(false);
        }
    }


    // method to check if there is valid server details to display QR code.

    private void checkAndShowServerDetailsBarcode() {
        Bitmap bitmap = getServerBitmap();

        //check if bitmap is initializaed and available
        if (bitmap != null) {
            iv_server_barcode.setImageBitmap(bitmap);
            btn_save_server_barcode.setEnabled(true);

        } else {
            iv_server_barcode.setImageBitmap(null);
            btn_save_server_barcode.setEnabled(false);
        }


    }


    // method for User data

    private Bitmap getUserBitmap() {
        String userDataJson = getUserData();
        if (userDataJson != null) {
            try {
                String content = UtilityFunctions.encodeStringNew(userDataJson);
                BarcodeEncoder encoder = new BarcodeEncoder();
                return encoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 400, 400);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }




    // method for server detail

    private Bitmap getServerBitmap() {
        String serverDataJson = getServerData();
        if (serverDataJson != null) {
            try {
                String content = UtilityFunctions.encodeStringNew(serverDataJson);
                QRHelper qrHelper = new QRHelper();
                // getServerData returned non-null only because SERVER_DETAILS and its IP were set,
                // so reading the IP again here does not hit a null SERVER_DETAILS.
                return qrHelper.getQRImage(UserDetailsActivity.this, content, 600, 600, "" + Constants.SERVER_DETAILS.getIp(), false, true);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Writes the bitmap as a PNG into TEMP_FOLDER_PATH + TEMP_FILE_PATH and reports the outcome in
     * a toast. The caller must already hold storage permission and have passed the storage check.
     */
    private void saveImage(Bitmap bitmap, String saveName) {
        //create folder if not created
        File folder = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be created,
            // FileOutputStream throws and the catch below shows the error toast.
            folder.mkdirs();
        }

        //create new
        File file = new File(folder.getAbsolutePath(), saveName);

        Log.d(TAG, "downloadFile file = " + file.getAbsolutePath());

        if (file.exists()) {
            file.delete();
        }

        // try-with-resources closes the stream whether or not the write succeeds. PNG is lossless,
        // so the quality value of 100 has no effect.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

            System.out.println("closed");

            // The toast names only the relative TEMP_FILE_PATH, not the full path logged above.
            Toast.makeText(UserDetailsActivity.this, "Barcode saved to " + Constants.TEMP_FILE_PATH, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(UserDetailsActivity.this, "Error while saving Barcode to " + Constants.TEMP_FILE_PATH, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns JSON only when USER_EMAIL is set and null otherwise, which leaves the user barcode
     * empty and its save button disabled. The name field is filled from USER_EMAIL, and the
     * password is included in the JSON.
     */
    private String getUserData() {
        String userDataJson = null;


        if (Constants.USER_EMAIL != null) {

            UserDetailsObj userDetailsObj = new UserDetailsObj();
            userDetailsObj.setId(Constants.USER_ID);
            userDetailsObj.setEmail(Constants.USER_EMAIL);
            userDetailsObj.setName(Constants.USER_EMAIL);
            userDetailsObj.setPassword(Constants.USER_PASS);
            userDetailsObj.setMobile(Constants.USER_MOBILE);
            userDetailsObj.setProject(Constants.USER_PROJECT);
            userDetailsObj.setBuilding(Constants.USER_BUILDING);
            userDetailsObj.setFlat(Constants.USER_FLAT_NUMBER);

            Gson gson = new Gson();
            userDataJson = gson.toJson(userDetailsObj);
        }


        return userDataJson;
    }

    /**
     * Starts from the current SERVER_DETAILS and then searches the login history for an entry with
     * the same IP and user. The first match is serialized instead of the object built here. For
     * example, with current IP "X" and user "u", history [("Y","u"), ("X","u")] picks the second
     * entry.
     */
    private String getServerData() {
        String serverDataJson = null;

        if (Constants.SERVER_DETAILS != null && Constants.SERVER_DETAILS.getIp() != null) {

            ServerLoginDetails serverDetailsObj = new ServerLoginDetails(Constants.SERVER_DETAILS.getIp(), Constants.SERVER_DETAILS.getPort(), Constants.SERVER_DETAILS.getUser(), Constants.SERVER_DETAILS.getPassword());

            try {
                if (AutomationServerConstants.serverLoginHistory != null) {
                    for (int i = 0; i < AutomationServerConstants.serverLoginHistory.getServers().size(); i++) {
                        if (AutomationServerConstants.serverLoginHistory.getServers().get(i).getIp().equals(Constants.SERVER_DETAILS.getIp()) &&
                                AutomationServerConstants.serverLoginHistory.getServers().get(i).getUser().equals(Constants.SERVER_DETAILS.getUser())) {
                            serverDetailsObj = AutomationServerConstants.serverLoginHistory.getServers().get(i);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            serverDataJson = gson.toJson(serverDetailsObj);

        }


        return serverDataJson;
    }

    /**
     * Opens the edit form when a user email already exists and the new-user form otherwise, using
     * the same USER_EMAIL test as getUserData.
     */
    private void showUserInfoActivity() {
        if (Constants.USER_EMAIL != null) {
            //start user edit form activity
            startActivity(new Intent(UserDetailsActivity.this, UserInformationEditFormActivity.class));
        } else {
            //start user form activity
            startActivity(new Intent(UserDetailsActivity.this, UserInformationFormActivity.class));
        }
    }

    /**
     * Makes the action-bar up arrow act like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_details, menu);
        return true;
    }

    /**
     * Each recognised item returns true after starting its action; any other item falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_scan) {
            addServerQRScanningOptions();
            return true;
        }

        if (id == R.id.action_manage_locations) {
            manageLocations();
            return true;
        }

        if (id == R.id.action_tallavex) {
            new ContactSupportHelper().contactSupport(this, UserDetailsActivity.this);
            return true;
        }

        if (id == R.id.action_sync_project_list) {
            // Passes the display and preference editor from initBasic so the sync can use them.
            EonServerManager.getInstance().getProjectsDataFromServer(UserDetailsActivity.this, display, editor);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Offers two sources for a user QR code: index 0 starts the camera scanner and index 1 opens
     * the gallery. The isFinishing check avoids showing a dialog on an activity that is closing.
     */
    private void addServerQRScanningOptions() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailsActivity.this);
            String[] types = {"Use Camera", "Select from Gallery"};
            builder.setTitle("Add User")
                    .setItems(types, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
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
            builder.create();
            builder.setIcon(R.drawable.baseline_add_circle_outline_black_24dp);
            // show() builds and shows its own dialog from the builder.
            builder.show();
        }
    }

    /**
     * The zxing integrator starts the scanner activity; its result comes back in onActivityResult,
     * where parseActivityResult recognises it.
     */
    private void startQRScanner() {
        IntentIntegrator integrator = new IntentIntegrator(UserDetailsActivity.this);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * Asks any app that can supply an image for one, using SELECT_PHOTO as the request code. An
     * exception while starting the picker shows an error toast instead.
     */
    private void scanORFromGallery() {

        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(UserDetailsActivity.this, "Error while performing action!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies every scanned field except the name into the static user fields that the rest of the
     * screen reads, then redraws only the user barcode.
     */
    private void updateUserData(UserDetailsObj userDetailsObj) {
        Constants.USER_ID = userDetailsObj.getId();
        Constants.USER_EMAIL = userDetailsObj.getEmail();
        Constants.USER_PASS = userDetailsObj.getPassword();
        Constants.USER_MOBILE = userDetailsObj.getMobile();
        Constants.USER_PROJECT = userDetailsObj.getProject();
        Constants.USER_BUILDING = userDetailsObj.getBuilding();
        Constants.USER_FLAT_NUMBER = userDetailsObj.getFlat();
        checkAndShowUserBarcode();
        Toast.makeText(UserDetailsActivity.this, "QR scan data applied to user.", Toast.LENGTH_SHORT).show();
    }

    //qr  scan result for qr scan gallery select option code
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns non-null only for a scanner result. A null result falls
        // through to the gallery branch below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan was cancelled or produced no code.
            if (result.getContents() == null) {
                Log.d(TAG, "QRScanner Cancelled...");
                Toast.makeText(UserDetailsActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "QRScanner result -->" + result.getContents());
                // getUserDetailsFromQR returning null is treated as a code that is not valid user
                // data.
                UserDetailsObj userDetailsObj = UtilityFunctions.getUserDetailsFromQR(result.getContents());
                if (userDetailsObj != null) {
                    updateUserData(userDetailsObj);
                } else {
                    Toast.makeText(UserDetailsActivity.this, "QR not valid.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Only a successful pick is handled; a cancelled pick or any other request code is
            // passed straight to the superclass.
            if (requestCode == SELECT_PHOTO
                    && resultCode == RESULT_OK) {
                try {
                    InputStream imageStream = getContentResolver().openInputStream(intent.getData());
                    // Decodes the picked image as a QR code; a null result means no readable code
                    // was found.
                    String contents = UtilityFunctions.decodeInputImageStreamFromQR(imageStream);
                    imageStream.close();
                    if (contents != null) {
                        UserDetailsObj userDetailsObj = UtilityFunctions.getUserDetailsFromQR(contents);
                        if (userDetailsObj != null) {
                            updateUserData(userDetailsObj);
                        } else {
                            Toast.makeText(UserDetailsActivity.this, "QR not valid.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserDetailsActivity.this, "QR not valid.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UserDetailsActivity.this, "QR not valid.", Toast.LENGTH_SHORT).show();
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
    }

    /**
     * Shows an information dialog that closes itself after 3 seconds, or earlier when its button
     * is pressed.
     */
    private void displayInvalidQRDialog() {
        Log.d(TAG, "displayInvalidQRDialog");
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailsActivity.this);
            builder.setTitle("Invalid QR");
            builder.setMessage("Please select valid QR code.\n\nMessage will close in 3 seconds.");

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Set the alert dialog icon. For this,  use the Android related icon to match the default style.
            builder.setIcon(android.R.drawable.ic_dialog_info);

            final AlertDialog dialog = builder.create();
            dialog.show();

            // Dismiss the dialog in 3 seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);

        }
    }

    // method for calling the locationMapping activity

    private void manageLocations() {
        startActivity(new Intent(UserDetailsActivity.this, LocationMappingActivity.class));
    }

    /**
     * Returns true when writing to external storage is allowed. Below API 23 (M) the permission is
     * granted at install time, so the check is skipped. Otherwise, when the permission is missing,
     * it records operationValue, starts the system request and returns false, and the save is
     * resumed in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted(int operationValue) {
        // Each call first clears any save left pending by an earlier denied request, so only the
        // latest one can be replayed.
        pending_operation = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UserDetailsActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                pending_operation = operationValue;
                ActivityCompat.requestPermissions(UserDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                return false;
            }
        } else {
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);

                //resume tasks needing this permission
                if (pending_operation == DO_SAVE_IMAGE_USER_OPERATION) {
                    pending_operation = -1;
                    btn_save_user_barcode.performClick();
                } else if (pending_operation == DO_SAVE_IMAGE_SERVER_OPERATION) {
                    pending_operation = -1;
                    btn_save_server_barcode.performClick();
                }

            }
        }
    }

    /**
     * Tells the user the storage folders could not be created. It is shown only while the activity
     * is not finishing.
     */
    private void displayStorageProblemDialog() {
        Log.d(TAG, "displayStorageProblemDialog =>");
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailsActivity.this);
            builder.setTitle("Storage problem!");
            final AlertDialog alertDialog = builder.create();

            builder.setMessage("We can not create folder structure on your device.\nPlease check device storage.\nContact support for further assistance.");

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    alertDialog.dismiss();
                }
            });

            // Set the alert dialog icon. For this,  use the Android related icon to match the default style.
            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.show();
        }
    }
}
