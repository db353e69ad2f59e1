/*
 * End-to-end Robolectric tests of the login screen's server list and its QR handling, driven
 * through the app driver and preference helpers of JobTestBase. launch seeds preferences with
 * completed user details and an optional server history, starts the app, and requires
 * LoginActivityTabs on top. The other helpers find views by id name, fill fields, and read the
 * saved history back from preferences. They feed QR text in three ways: as a scanner result
 * intent, as a PNG behind a registered content uri, or by decoding the bitmaps the app draws with
 * ZXing. Each test then checks toasts, the visible rows, the saved history and the global
 * Constants the app set.
 */
package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * The login tabs' servers and QR codes (issue 9, items 1-3): the My Servers tab, a server's QR, and
 * QR codes read on the Login tab. The camera is the scanner's result intent, the gallery a content
 * uri of a QR image made here, another app the intent the app sends it.
 */
public class ServersAndQrTest extends JobTestBase {
    /**
     * Read from the automation.port system property; if it is unset, getInteger returns null and
     * unboxing it into the int fails when the class loads.
     */
    private static final int PORT = Integer.getInteger("automation.port");

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** The app started again (not the first time) with the user's details and these servers saved. */
    private void launch(ServerLoginDetails... servers) throws Exception {
        // Built only to be stored; with no servers nothing is written, so the history key stays
        // absent and the My Servers tab starts empty.
        ServerLoginHistory history = new ServerLoginHistory();
        for (ServerLoginDetails server : servers) {
            history.getServers().add(server);
        }
        presetCompleteDetails();
        if (servers.length > 0) {
            // commit() writes synchronously, so the history is stored before the app starts and
            // reads it.
            prefs().edit().putString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY,
                    UtilityFunctions.convertServerLoginHistoryObjectToString(history)).commit();
        }
        app = AppDriver.launchApp();
        // The saved user details mean a restart opens the login tabs directly.
        assertEquals(LoginActivityTabs.class, app.top().getClass());
    }

    private void openMyServers(ServerLoginDetails... servers) throws Exception {
        launch(servers);
        app.tap("My Servers");
    }

    private static ServerLoginDetails server(String name, String ip, String user, String password) {
        // Every test server uses the automation port and false for the last flag, so servers
        // differ only in name, address, user and password.
        return new ServerLoginDetails(name, ip, PORT, user, password, false);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private void fill(String id, String text) {
        ((EditText) app.find(id)).setText(text);
    }

    private List<ServerLoginDetails> saved() {
        // Reads the history from preferences on each call, so it shows what the app persisted, not
        // its in-memory list.
        return UtilityFunctions.convertStringToServerLoginHistoryObject(
                prefs().getString(PreferenceConstants.KEY_SERVER_LOGIN_HISTORY, null)).getServers();
    }

    private static String qrText(Object details) {
        // Same encoding the app uses for its QR codes, so both servers and users can be fed
        // through it.
        return UtilityFunctions.encodeStringNew(new Gson().toJson(details));
    }

    /** What a scanner hands back when it has read the text. */
    private static Intent scanned(String text) {
        // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras the ZXing integration reads from a
        // scanner's result.
        return new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
    }

    /** A gallery picture: a PNG of a QR code of the text, behind a content uri. */
    private Uri galleryImage(String text) throws Exception {
        // 400 x 400 modules are copied pixel by pixel, with true mapped to black, so ZXing can
        // read the image back.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored and the modules keep their exact
        // colours.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The text's hash makes the uri differ between images, so two pictures in one test get two
        // separate streams.
        Uri uri = Uri.parse("content://media/external/images/media/" + text.hashCode());
        // Registering the stream makes ContentResolver.openInputStream on this uri return the PNG
        // bytes, as a real media provider would.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Picks the picture from the gallery the app opened. */
    private void pickFromGallery(Uri uri) {
        List<Intent> asked = app.asked();
        // The app must have started a GET_CONTENT request last; it is then answered with RESULT_OK
        // and the uri as its data, as a gallery would answer.
        Intent pick = asked.get(asked.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        app.answer(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void scan(String text) {
        // The scanner activity must be on top, which shows the app did open the camera before a
        // result is delivered.
        assertEquals(CaptureActivity.class, app.top().getClass());
        app.scan(text);
    }

    private static ServerLoginDetails readServerQr(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels into a luminance source and binarises it for ZXing's decoder,
        // which throws if no code is found, then parses the text as a server.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        return UtilityFunctions.getLoginDetailsFromQR(text);
    }

    private void longPress(String id) {
        View row = app.find(id);
        // Climbs from the text view to the first long-clickable ancestor, the row that holds the
        // long-press listener.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        app.settle();
    }

    @Test
    public void addsAServerByTheDialog() throws Exception {
        openMyServers();
        // With no servers, the list shows one placeholder row whose name field holds this text;
        // tapping it opens the add dialog.
        assertEquals("No Servers Present!", text("nameView"));

        app.tap("nameView");
        app.dialog("Add Manually");
        fill("editTextServerName", "Home");
        fill("editTextServerIp", "127.0.0.1");
        fill("editTextServerPort", String.valueOf(PORT));
        fill("editTextServerUser", "admin");
        fill("editTextServerPassword", "admin123");
        app.dialog("Add Server");
        assertEquals("Server added!", app.toast());
        assertEquals("Home", text("nameView"));
        assertEquals("127.0.0.1", text("ipView"));
        assertEquals("admin", text("userView"));
        // Port and password are not shown in the row, so they are checked in the saved history.
        List<ServerLoginDetails> saved = saved();
        assertEquals(1, saved.size());
        assertEquals(PORT, saved.get(0).getPort());
        assertEquals("admin123", saved.get(0).getPassword());
    }

    @Test
    public void addsServersByAScannedQrAndByAQrFromTheGalleryAndEditsOne() throws Exception {
        openMyServers();
        app.menu("action_scan");
        app.dialog("Use Camera");
        scan(qrText(server("Home", "127.0.0.1", "admin", "admin123")));
        assertEquals("Home", text("nameView"));

        app.menu("action_scan");
        app.dialog("Select from Gallery");
        // The gallery server is appended after the scanned one, at index 1.
        pickFromGallery(galleryImage(qrText(server("Guest room", "127.0.0.1", "test", "CHANGE_ME"))));
        List<ServerLoginDetails> saved = saved();
        assertEquals(2, saved.size());
        assertEquals("Guest room", saved.get(1).getName());
        assertEquals("test", saved.get(1).getUser());
        assertEquals("CHANGE_ME", saved.get(1).getPassword());

        // the scanned server had no public IP; editing it keeps none
        app.tap("nameView");
        app.dialog("Edit Server");
        // The public IP field shows empty, and saving keeps it empty rather than null.
        assertEquals("", text("editTextServerPublicIp"));
        fill("editTextServerName", "Cottage");
        app.dialog("Modify Server");
        assertEquals("Server modified!", app.toast());
        saved = saved();
        assertEquals(2, saved.size());
        assertEquals("Cottage", saved.get(1).getName());
        assertEquals("admin123", saved.get(1).getPassword());
        assertEquals("", saved.get(1).getPublicIp());

        // a modification that can't be made keeps the server
        app.tap("nameView");
        app.dialog("Edit Server");
        // An empty port makes the modification fail, and the in-memory list must still hold both
        // servers.
        fill("editTextServerPort", "");
        app.dialog("Modify Server");
        assertEquals("Server can not modify, requires proper details...", app.toast());
        assertEquals(2, AutomationServerConstants.serverLoginHistory.getServers().size());
    }

    @Test
    public void aSavedServerIsMatchedByAddressAndUser() throws Exception {
        openMyServers(server("Home", "127.0.0.1", "admin", "admin123"));
        MyServersFragment servers = null;
        // Finds the My Servers fragment so results can be delivered to it directly; if several
        // match, the last one wins.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyServersFragment) {
                servers = (MyServersFragment) f;
            }
        }
        assertNotNull(servers);

        // same address and user: the same server, whatever its name, port and password
        ServerLoginDetails same = new ServerLoginDetails("Renamed", "127.0.0.1", 9999, "admin", "other", false);
        // Calling onActivityResult with the integrator's request code takes the same path as a
        // camera result, without starting a scanner.
        servers.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(qrText(same)));
        assertEquals("Server already present!", app.toast());
        assertEquals(1, saved().size());

        // Same address with a different user, then the same user at a different address: each
        // counts as a new server, giving 3.
        servers.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                scanned(qrText(server("Guest", "127.0.0.1", "test", "CHANGE_ME"))));
        servers.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                scanned(qrText(server("Office", "127.0.0.2", "admin", "admin123"))));
        List<ServerLoginDetails> saved = saved();
        assertEquals(3, saved.size());
        assertEquals("Guest", saved.get(1).getName());
        assertEquals("Office", saved.get(2).getName());
    }

    @Test
    public void deletesFromTheActionsAndByALongPressOnceConfirmed() throws Exception {
        openMyServers(server("Home", "127.0.0.1", "admin", "admin123"),
                server("Cottage", "127.0.0.2", "admin", "admin123"));

        // Deleting from the action dialog needs no confirmation and removes the first row, so
        // Cottage moves up.
        app.tap("nameView");
        app.dialog("Delete Server");
        assertEquals("Server deleted.", app.toast());
        assertEquals("Cottage", text("nameView"));
        assertEquals(1, saved().size());

        longPress("nameView");
        assertEquals("Are you sure to delete server?",
                ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        // A long press only asks; nothing is removed until "Yes".
        assertEquals(1, saved().size());
        app.dialog("Yes");
        assertEquals("No Servers Present!", text("nameView"));
        assertEquals(0, saved().size());
    }

    @Test
    public void logsInThroughThePublicIpFromOutsideTheServersNetwork() throws Exception {
        // a LAN address on none of this device's networks; it is never called
        String lanIp = null;
        // Tries 192.168.n.20 for n from 0 to 255 and keeps the first one isDeviceInLocalNetwork
        // rejects; if every one is local, the assert fails.
        for (int n = 0; n < 256 && lanIp == null; n++) {
            String ip = "192.168." + n + ".20";
            if (!UtilityFunctions.isDeviceInLocalNetwork(new ServerLoginDetails(ip, PORT, "admin", "admin123"), context)) {
                lanIp = ip;
            }
        }
        assertNotNull(lanIp);
        openMyServers(server("Home", lanIp, "admin", "admin123"));

        app.tap("nameView");
        app.dialog("Public IP");
        // The padding is stripped before saving, as the saved value shows.
        fill("editTextPublicIp", " 127.0.0.1 ");
        app.dialog("Ok");
        assertEquals("Server modified!", app.toast());
        assertEquals("127.0.0.1", saved().get(0).getPublicIp());

        app.tap("nameView");
        app.dialog("Login to Server");
        assertEquals(MainActivity.class, app.top().getClass());
        // Logging in from outside the network sets the public-IP flag while SERVER_DETAILS keeps
        // the saved LAN address.
        assertTrue(Constants.dousePublicIp);
        assertEquals(lanIp, Constants.SERVER_DETAILS.getIp());
    }

    @Test
    public void showsAServersQrWithItsNameAndSavesAndSendsThePng() throws Exception {
        openMyServers(server("Home", "127.0.0.1", "admin", "admin123"));
        // the user allowed storage when the app asked
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        app.tap("nameView");
        app.dialog("Show QR code");
        assertEquals("Home", text("name"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.find("image")).getDrawable()).getBitmap();
        assertEquals("Home", readServerQr(qr).getName());
        // the caption below the code is drawn in black_effective (opaque black)
        int darkest = Color.TRANSPARENT;
        // Scans the rows below the square code, from y equal to the width down to the height. For
        // a 400 wide, 460 tall bitmap that is rows 400 to 459. It keeps the pixel with the highest
        // alpha; if there are no such rows, it stays transparent and the assert fails.
        for (int y = qr.getWidth(); y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (Color.alpha(qr.getPixel(x, y)) > Color.alpha(darkest)) {
                    darkest = qr.getPixel(x, y);
                }
            }
        }
        assertEquals(context.getColor(R.color.black_effective), darkest);

        app.dialog("Save/Send");
        app.dialog("Send");
        List<Intent> asked = app.asked();
        Intent chooser = asked.get(asked.size() - 1);
        // Sending wraps an ACTION_VIEW intent in a chooser; its uri ends with the server name plus
        // "_serverBarcode.png".
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/Home_serverBarcode.png"));
        // the other app reads the PNG through the uri it was given
        Bitmap sent = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(view.getData()));
        assertEquals("127.0.0.1", readServerQr(sent).getIp());

        app.tap("nameView");
        app.dialog("Share QR Code");
        fill("editTextName", "Front door");
        app.dialog("Save");
        assertEquals("QR Front door_serverBarcode.png saved to /EonAppFiles", app.toast());
        // The saved file's name is the text typed in the dialog plus the suffix, and it must sit
        // under the app's files directory.
        File saved = new File(Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH, "Front door_serverBarcode.png");
        assertTrue(saved.getPath().startsWith(context.getFilesDir().getPath()));
        assertEquals("Home", readServerQr(BitmapFactory.decodeFile(saved.getPath())).getName());
    }

    @Test
    public void aServerQrOnTheLoginTabFillsItAndLogsIn() throws Exception {
        // The saved server has an older password than the QR that will be scanned.
        launch(server("Home", "127.0.0.1", "admin", "old password"));
        app.menu("action_scan");
        app.dialog("Use Camera");
        // Scanning a server QR on the Login tab logs in at once, with no further dialog.
        scan(qrText(server("Home", "127.0.0.1", "admin", "admin123")));

        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals("127.0.0.1", Constants.SERVER_DETAILS.getIp());
        assertEquals(PORT, Constants.SERVER_DETAILS.getPort());
        assertEquals("admin123", Constants.SERVER_DETAILS.getPassword());
        // the saved server of that address and user now has the password that logged in
        List<ServerLoginDetails> saved = saved();
        assertEquals(1, saved.size());
        // The matching saved server is updated in place to the password that worked, not added
        // again.
        assertEquals("admin123", saved.get(0).getPassword());
    }

    @Test
    public void aUserQrOnTheLoginTabFillsTheUsersDetailsAndOtherQrIsRefused() throws Exception {
        launch();
        UserDetailsObj user = new UserDetailsObj();
        user.setEmail("ravi@example.com");
        user.setPassword("secret");
        user.setMobile("9800000000");
        user.setProject("Lakeside Residency");
        user.setBuilding("B");
        user.setFlat(7);
        app.menu("action_scan");
        app.dialog("Select from Gallery");
        // A user QR picked from the gallery updates the user's details instead of logging in.
        pickFromGallery(galleryImage(qrText(user)));
        assertEquals("QR scan data applied to user.", app.toast());
        assertEquals("ravi@example.com", Constants.USER_EMAIL);
        assertEquals("ravi@example.com", prefs().getString(PreferenceConstants.KEY_USER_EMAIL, null));
        assertEquals("B", prefs().getString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, null));
        assertEquals(7, prefs().getInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, -1));

        app.menu("action_scan");
        app.dialog("Use Camera");
        // Text that is not app QR data is refused, and the app stays on the login tabs.
        scan("a shop's QR code");
        assertEquals("QR not valid.", app.toast());
        assertEquals(LoginActivityTabs.class, app.top().getClass());

        app.menu("action_scan");
        app.dialog("Use Camera");
        // Empty scan text is refused the same way.
        scan("");
        assertEquals("QR not valid.", app.toast());
    }
}
