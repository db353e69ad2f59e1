/*
 * Static helpers for an Android app: network checks, a device fingerprint hash, Gson conversions
 * for app objects, reversible character-shift codecs for QR payloads, storage probing, and bitmap
 * composition. Login and user details come from a QR string by shift-decoding it and parsing it as
 * JSON; login details fall back to a dash-separated legacy layout. The device id path goes from
 * display metrics and Build fields through placeholder substitution into an MD5 hex digest. The
 * storage check writes a probe file and publishes the usable folder through the shared static
 * Constants.TEMP_FOLDER_PATH, so callers should read that field only after the check returns.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.location.LocationListObject;
import com.tallavex.laxman.eonsquareappplus1.objects.DownloadedThemesObj;
import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorThemes;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectList;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;
import com.tallavex.laxman.eonsquareappplus1.user.UserDetailsObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.ZoneDisplayListItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class UtilityFunctions {

    private static String TAG = "UtilityFunctions";

    /**
     * True whenever the system reports any active network, even one that is not yet connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    public static boolean checkNetworkAvailability(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Looks only at the Wi-Fi network entry, so a device online through mobile data alone returns
     * false.
     */
    public static boolean checkWiFiConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }


    private static List<String> getDeviceIpAddress(Context context) {
        try {
            List<String> ipList = new ArrayList<String>();
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipList.add(inetAddress.getHostAddress());

                        Log.d(TAG, "hostAddress:" + inetAddress.getHostAddress());

                    }
                }
            }
            return ipList;
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Decides whether the server is reachable on the device's local subnet by comparing the first
     * three octets, treating any server IP outside 192.168.x.x as reachable without looking at the
     * device.
     */
    public static boolean isDeviceInLocalNetwork(ServerLoginDetails serverObj, Context context) {
        if (serverObj != null) {
            // A null server IP does not return here; it falls through and can never match below,
            // giving false.
            if (serverObj.getIp() != null && !serverObj.getIp().startsWith("192.168."))
                return true;

            List<String> ipList = getDeviceIpAddress(context);
            if (ipList != null) {
                for (String hostAddress : ipList) {
                    // The dot must be escaped because split takes a regex, where a bare dot
                    // matches every character.
                    String[] ipArray = hostAddress.split("\\.");
                    if (ipArray.length == 4) {
                        String deviceIpForCheck = ipArray[0] + "." + ipArray[1] + "." + ipArray[2];
                        Log.d(TAG, "deviceIpForCheck->" + deviceIpForCheck);
                        if (serverObj.getIp() != null && serverObj.getIp().startsWith(deviceIpForCheck + ".")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Both NAME and MODEL hold Build.MODEL; SDK_INT is stored as its decimal string. Each entry is
     * logged before the map is returned.
     */
    public static HashMap<String, String> getDeviceDetails(Context context, Display display) {
        HashMap<String, String> deviceDetailMap = new HashMap<>();
        String model = Build.MODEL;

        deviceDetailMap.put("NAME", model);
        deviceDetailMap.put("MODEL", Build.MODEL);
        deviceDetailMap.put("BRAND", Build.BRAND);
        deviceDetailMap.put("DEVICE", Build.DEVICE);
        deviceDetailMap.put("SDK_INT", "" + Build.VERSION.SDK_INT);

        for (Map.Entry<String, String> entry : deviceDetailMap.entrySet()) {
            Log.d(TAG, entry.getKey() + " = " + entry.getValue());
        }

        return deviceDetailMap;
    }

    /**
     * Builds an install id from Build fields, a MAC string and the display's horizontal and
     * vertical dpi, truncated to ints. The same inputs always give the same 32-character hex id.
     */
    public static String GenerateAppDeviceUid(Context context, Display display) {
        String appDevideID_uid = null;

        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String deviceHardware = Build.HARDWARE;
        String macAddr = "";
        String deviceId = "";
        String displayWidthPixels = "";
        String displayHeightPixels = "";

        macAddr = Utils.getMACAddress(null);
        // Colons become dots, so the MAC text enters the hash with dots instead of colons.
        macAddr = macAddr.replace(":", ".");
        deviceId = Build.ID;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Despite the variable names, these hold the truncated xdpi and ydpi, not pixel counts:
        // xdpi 403.4 and ydpi 401.7 give "403" and "401".
        int dpi = (int) displayMetrics.xdpi;
        displayWidthPixels = dpi + "";
        dpi = (int) displayMetrics.ydpi;
        displayHeightPixels = dpi + "";

        appDevideID_uid = generateAppInstallationIdHash(macAddr, deviceId, deviceModel, deviceHardware, deviceManufacturer, displayWidthPixels, displayHeightPixels);

        return appDevideID_uid;
    }

    /**
     * Generate unique id for installed app based on device parameters
     *
     * @param macAddr               - Mac address of device
     * @param deviceId              - Device id of device
     * @param deviceModel           - Model of device
     * @param deviceHardware        - Hadware of device
     * @param deviceManufacturer    - Manufacturer of device
     * @param displayWidthPixels    - Display Width Pixels of device
     * @param displayHeightPixels   - Display Height Pixels of device
     * @return - App Device Id
     */
    private static String generateAppInstallationIdHash(String macAddr, String deviceId, String deviceModel,
                                                        String deviceHardware, String deviceManufacturer, String displayWidthPixels, String displayHeightPixels) {
        // The two dpi strings are parsed before any empty check, and only their sum enters the
        // hash: "403" and "401" contribute "804".
        int widthPixels = Integer.parseInt(displayWidthPixels);
        int heightPixels = Integer.parseInt(displayHeightPixels);
        int displayOuputSum = widthPixels + heightPixels;


        // Each empty or null field is replaced by a fixed placeholder word, so the hash input
        // never loses a position to a blank value.
        if (macAddr == null || macAddr.equals(""))
            macAddr = "macAddr";

        if (deviceId == null || deviceId.equals(""))
            deviceId = "DeviceId";

        if (deviceModel == null || deviceModel.equals(""))
            deviceModel = "DeviceModel";

        if (deviceHardware == null || deviceHardware.equals(""))
            deviceHardware = "DeviceHardware";

        if (deviceManufacturer == null || deviceManufacturer.equals(""))
            deviceManufacturer = "DeviceManufacturer";

        // Order matters because getMD5Hash concatenates without separators; swapping two fields
        // changes the digest.
        List<String> valueList = Arrays.asList(
                macAddr,
                deviceId,
                deviceModel,
                deviceHardware,
                deviceManufacturer,
                displayWidthPixels == null || displayWidthPixels.equals("") || displayHeightPixels == null || displayHeightPixels.equals("") ?
                        "physical_param" : displayOuputSum + ""
        );

        return getMD5Hash(valueList);
    }

    /**
     * Get MD5 Hash
     *
     * @param valueList - values concatenated in order before hashing
     * @return - MD5 hash
     */
    public static String getMD5Hash(List<String> valueList) {
        // Values are joined with no delimiter, so ["ab","c"] and ["a","bc"] hash the same.
        StringBuilder stringBuilder = new StringBuilder();
        for (String value : valueList) {
            stringBuilder.append(value);
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(stringBuilder.toString().getBytes());

            // MD5 always yields 16 bytes, which become 32 lowercase hex characters.
            byte byteData[] = md.digest();

            //convert the bytes to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // The 0xff mask turns a negative byte into 0..255: byte -1 gives "ff" rather than
                // "ffffffff". Values below 16 get a leading zero, so 0x0a gives "0a".
                sb.append(zeroPadderForHex(Integer.toHexString(byteData[i] & 0xff), 2));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string signals that MD5 is unavailable, rather than an exception.
            return "";
        }
    }

    /**
     * Left-pads with zeros up to maxLimit; a string already at or above that length is returned
     * unchanged because the loop count is zero or negative.
     */
    private static String zeroPadderForHex(String stringVal, int maxLimit) {
        if (stringVal.length() != maxLimit) {
            String zerPadVal = "";
            for (int i = 0; i < maxLimit - stringVal.length(); i++
            ) {
                zerPadVal = zerPadVal + "0";
            }
            stringVal = zerPadVal + stringVal;
        }
        return stringVal;
    }

    /**
     * Returns the first requiredLength characters of concatenated random UUID strings, so the
     * result mixes hex digits and dashes rather than only digits. For 40, two 36-character UUIDs
     * (72 chars) are joined and cut to 40; 0 gives an empty string, and a negative length makes
     * substring throw.
     */
    public static String generateRandomNumber(int requiredLength) {
        String guid = UUID.randomUUID().toString();
        while (guid.length() < requiredLength) {
            guid += UUID.randomUUID().toString();
        }

        String requiredGUID = guid.substring(0, requiredLength);

        return requiredGUID;
    }

    /**
     * Serialises a string map to a JSON object text; the reverse is convertStringToMap.
     */
    public static String convertMapToString(Map<String, String> hashMap) {
        Gson gson = new Gson();
        String hashMapString = gson.toJson(hashMap);

        return hashMapString;
    }

    public static HashMap<String, String> convertStringToMap(String hashMapString) {
        HashMap<String, String> retMap;

        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the HashMap<String,String> type arguments at
        // runtime, which plain HashMap.class would lose to erasure.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        retMap = gson.fromJson(hashMapString, type);

        return retMap;
    }


    /**
     * Gson round-trip pair for downloaded themes; the string form is what the rest of the app
     * stores or passes around.
     */
    public static String convertDownloadedThemesObjectToString(DownloadedThemesObj downloadedThemesObj) {
        Gson gson = new Gson();
        String str = gson.toJson(downloadedThemesObj);

        return str;
    }

    public static DownloadedThemesObj convertStringToDownloadedThemesObject(String downloadedThemesObjJSON) {


        Gson gson = new Gson();

        Type type = new TypeToken<DownloadedThemesObj>() {
        }.getType();
        DownloadedThemesObj retobj = gson.fromJson(downloadedThemesObjJSON, type);

        return retobj;
    }


    /**
     * Gson round-trip pair for a zone list item, used to move the object as a string.
     */
    public static String convertZoneDisplayListItemObjectToString(ZoneDisplayListItem zoneObj) {
        Gson gson = new Gson();
        String str = gson.toJson(zoneObj);

        return str;
    }

    public static ZoneDisplayListItem convertStringToZoneDisplayListItemObject(String zoneDisplayListItemJSON) {


        Gson gson = new Gson();

        Type type = new TypeToken<ZoneDisplayListItem>() {
        }.getType();
        ZoneDisplayListItem retobj = gson.fromJson(zoneDisplayListItemJSON, type);

        return retobj;
    }


    /**
     * Gson round-trip pair for the server login history.
     */
    public static String convertServerLoginHistoryObjectToString(ServerLoginHistory loginHistoty){
        Gson gson = new Gson();
        String str = gson.toJson(loginHistoty);

        return str;
    }

    public static ServerLoginHistory convertStringToServerLoginHistoryObject(String jsonStr){
        Gson gson = new Gson();

        Type type = new TypeToken<ServerLoginHistory>() {
        }.getType();
        ServerLoginHistory retobj = gson.fromJson(jsonStr, type);

        return retobj;
    }


    /**
     * Gson round-trip pair for server login details; getLoginDetailsFromQR parses the same type
     * from QR JSON.
     */
    public static String convertServerDetailsObjectToString(ServerLoginDetails serverLoginDetails){
        Gson gson = new Gson();
        String str = gson.toJson(serverLoginDetails);

        return str;
    }

    public static ServerLoginDetails convertStringToServerDetailsObject(String serverLoginDetailsJSON){
        Gson gson = new Gson();

        Type type = new TypeToken<ServerLoginDetails>() {
        }.getType();
        ServerLoginDetails retobj = gson.fromJson(serverLoginDetailsJSON, type);

        return retobj;
    }



    /**
     * Looks up a drawable id by resource name in this package; Android returns 0 when no drawable
     * has that name.
     */
    public static int getResId(Context context, String drawableName) {

        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

    }

    // decoding from qr : it includes all the dash included.
    private static String decodeQRData(String qrValue){
        // Splits the raw QR text on dashes, decodes each part separately with decodeString and
        // rejoins with dashes. Only three parts (user, password, ip) or four (with port) are
        // accepted; any other count or null input gives null.
        if (qrValue != null){
            String[] array = qrValue.split("-");
            if(array.length == 3){
                String retString;
                //username-password-ip
                retString = decodeString(array[0]) + "-" + decodeString(array[1]) + "-" + decodeString(array[2]);
                return retString;
            }else if (array.length == 4){
                String retString;
                //username-password-ip-port
                retString = decodeString(array[0]) + "-" + decodeString(array[1]) + "-" + decodeString(array[2]) + "-" + decodeString(array[3]);
                return retString;
            }
        }

        return null;
    }

    // decoding from qr : shifts each character back by 10, wrapping below 46
    private static String decodeString(String qrValue) {

        if (qrValue != null && !qrValue.isEmpty()) {
            int qrValLength = qrValue.length();
            String qrString1 = "";
            for (int i = 0; i < qrValLength; i++) {
                // Inverse of encodeString: a shifted value below 46 wraps to 79 plus it. Example:
                // encoded 51 becomes 41, which wraps to 120, the original character; 125 simply
                // becomes 115.
                int currentData = ((int) qrValue.charAt(i)) - 10;
                char qrChar1;
                if (currentData < 46) {
                    // The wrap maps the range 36..45 back onto 115..124, undoing the wrap in
                    // encodeString.
                    qrChar1 = (char) (125 - (46 - currentData));
                } else {
                    qrChar1 = (char) (currentData);
                }
                qrString1 += qrChar1;
            }

            Log.e("decodedString :", "decodedString length :" + qrString1.length());
            return qrString1;
        }

        // Null or empty input returns null, never an empty string.
        return null;
    }


    // encoding to qr : shifts each character forward by 10, wrapping above 125
    public static String encodeString(String inputStr) {
        if (inputStr != null && !inputStr.isEmpty()) {
            int inputStrLength = inputStr.length();
            String encodedStr = "";
            for (int i = 0; i < inputStrLength; i++) {
                int currentData = (int) (inputStr.charAt(i));
                int encodedInt = currentData + 10;
                char encodedChar;
                if (encodedInt > (125)) {
                    encodedChar = (char) (currentData - 69);
                } else {
                    encodedChar = ((char) encodedInt);
                }
                encodedStr += encodedChar;
            }
            Log.e("encodeString :", "encodedString length :" + encodedStr.length());
            return encodedStr;
        }
        return null;
    }


    // encoding to qr : shifts each character forward by 4, wrapping above 126
    public static String encodeStringNew(String inputStr) {
        if (inputStr != null && !inputStr.isEmpty()) {
            int inputStrLength = inputStr.length();
            String encodedStr = "";
            for (int i = 0; i < inputStrLength; i++) {
                int currentData = (int) (inputStr.charAt(i));
                int encodedInt = currentData + 4;
                char encodedChar;
                if (encodedInt > (126)) {
                    encodedChar = (char) (currentData - 90);
                } else {
                    encodedChar = ((char) encodedInt);
                }
                encodedStr += encodedChar;
            }
            Log.e("encodeString :", "encodedString length :" + encodedStr.length());
            return encodedStr;
        }
        return null;
    }


    /**
     * Inverse of encodeStringNew: subtract 4, and if the result falls below 32 add 94. Example: 34
     * gives 30, which wraps to 124; 126 gives 122 directly.
     */
    public static String decodeStringNew(String qrValue) {

        if (qrValue != null && !qrValue.isEmpty()) {
            int qrValLength = qrValue.length();
            String qrString1 = "";
            for (int i = 0; i < qrValLength; i++) {
                int currentData = ((int) qrValue.charAt(i)) - 4;
                char qrChar1;
                if (currentData < 32) {
                    qrChar1 = (char) (126 - (32 - currentData));
                } else {
                    qrChar1 = (char) (currentData);
                }
                qrString1 += qrChar1;
            }

            Log.e("decodedString :", "decodedString length :" + qrString1.length());
            return qrString1;
        }

        return null;
    }


    /**
     * Tries the current QR format first: shift-decode with decodeStringNew, then parse JSON,
     * accepting it only when ip, user and password are all present. Otherwise it tries the legacy
     * dash format on the raw text. Null input passes through both attempts and returns null.
     */
    public static ServerLoginDetails getLoginDetailsFromQR(String QRResult){
        Log.d(TAG,"getLoginDetailsFromQR ->  result length = " + (QRResult != null ? QRResult.length() : 0));
        String decodedStr = decodeStringNew(QRResult);
        try {
            Gson gson = new Gson();
            // A null decode result makes trim throw, and malformed JSON makes Gson throw; both
            // land in the catch and fall through to the legacy path.
            ServerLoginDetails serverObj = gson.fromJson(decodedStr.trim(), ServerLoginDetails.class);
            if(serverObj.getIp() != null && serverObj.getUser() != null && serverObj.getPassword() != null){
                return serverObj;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


            // This follows old method where we just pass the paramas in the order separated by dash
            try{
                // The legacy path works on the original QRResult, not decodedStr, because it uses
                // the older shift via decodeQRData.
                String retString = decodeQRData(QRResult);
                if(retString != null){
                    String[] array = retString.split("-");
                    if(array.length == 3){
                        // username-password-ip
                        String user = array[0];
                        String pass = array[1];
                        String ip = array[2];
                        // Three fields mean no port was given, so the default
                        // Constants.SERVER_PORT is used.
                        return new ServerLoginDetails(ip, Constants.SERVER_PORT, user, pass);
                    }else if (array.length == 4){
                        String user = array[0];
                        String pass = array[1];
                        String ip = array[2];
                        String port = array[3];
                        // A non-numeric port throws NumberFormatException, which is caught and
                        // leads to a null result.
                        return new ServerLoginDetails(ip, Integer.parseInt(port), user, pass);
                    }

                }
            }catch(Exception e1){
                e1.printStackTrace();
            }

        return null;
    }




    /**
     * Decodes an image stream into a bitmap, converts its ARGB pixels to luminance, binarises them
     * and returns the text of the first barcode found. MultiFormatReader is not limited to QR
     * codes. Any failure gives null, such as an undecodable image (null bitmap) or no barcode
     * found.
     */
    public static String decodeInputImageStreamFromQR(InputStream inputStream){
        Log.d(TAG,"decodeInputImageStreamFromQR ->  inputStream = " + inputStream);

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            int[] data = new int[bitmap.getWidth()*bitmap.getHeight()];
            // Stride equals the width because the array holds rows packed back to back with no
            // padding.
            bitmap.getPixels(data,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(),bitmap.getHeight(),data);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();

            return reader.decode(binaryBitmap).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Same shift-then-JSON path as the login QR, but the only check is a non-null email, which is
     * what separates a user code from other codes. Parse failures and null input return null.
     */
    public static UserDetailsObj getUserDetailsFromQR(String result){
        Log.d(TAG,"getUserDetailsFromQR ->  " + result);
        //If this returns email id then it is a user else error
        String decodedStr = decodeStringNew(result);
        try {
            Gson gson = new Gson();
            UserDetailsObj userObj = gson.fromJson(decodedStr.trim(), UserDetailsObj.class);
            if(userObj.getEmail() != null){
                return userObj;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Gson round-trip pair for the location list.
     */
    public static LocationListObject convertStringToLocationsObject(String locationsObjectJSON) {


        Gson gson = new Gson();

        Type type = new TypeToken<LocationListObject>() {
        }.getType();
        LocationListObject retobj = gson.fromJson(locationsObjectJSON, type);

        return retobj;
    }

    public static String convertLocationsObjectToString(LocationListObject locationsObj) {
        Gson gson = new Gson();
        String str = gson.toJson(locationsObj);

        return str;
    }


    /**
     * Probes for a writable temp folder by writing a small test file, and records the folder in
     * the shared Constants.TEMP_FOLDER_PATH. From Android Q onward it uses the app's internal
     * files directory; below that it uses external storage and falls back to changeTempFilePath.
     */
    public static boolean checkFileStorageEonFiles(Context context){
        Log.d(TAG,"checkFileStorageEonFiles -->");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG,"checkFileStorageEonFiles --> version >= 11" );
            // Here we can check if we can store at any created directory:
            File homeDir = context.getFilesDir();
            String path = homeDir.getAbsolutePath();
            path = path + Constants.TEMP_FILE_PATH;
            File fileCheckFolder = new File(path);
            if (!fileCheckFolder.exists()) {
                // The result of mkdirs is not checked; a missing folder shows up as the write
                // failing below.
                fileCheckFolder.mkdirs();
            }
            File file = new File(fileCheckFolder.getAbsolutePath(), "test.txt");
            Log.d(TAG, "checkFileStorageEonFiles -> file = " + file.getAbsolutePath());
            try {

                FileUtils.writeStringToFile(file, "testing", Charset.defaultCharset());
                Log.d(TAG, "changeTempFilePath -> we can use = " + fileCheckFolder.getAbsolutePath());
                // Only a successful write publishes the path; on failure it is set to null, so
                // callers must not use a stale value.
                Constants.TEMP_FOLDER_PATH = fileCheckFolder.getAbsolutePath();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Constants.TEMP_FOLDER_PATH = null;
                return false;
            }
        }else{
            Log.d(TAG,"checkFileStorageEonFiles --> version < 11" );
            // Here we can check if we can store at the path which is mentioned below:
            File homeDir = Environment.getExternalStorageDirectory();
            String path = homeDir.getAbsolutePath();
            path = path + Constants.TEMP_FILE_PATH;
            File fileCheckFolder = new File(path);
            if (!fileCheckFolder.exists()) {
                fileCheckFolder.mkdirs();
            }
            File file = new File(fileCheckFolder.getAbsolutePath(), "test.txt");
            Log.d(TAG, "checkFileStorageEonFiles -> file = " + file.getAbsolutePath());
            try {

                FileUtils.writeStringToFile(file, "testing", Charset.defaultCharset());
                Log.d(TAG, "changeTempFilePath -> we can use = " + fileCheckFolder.getAbsolutePath());
                Constants.TEMP_FOLDER_PATH = fileCheckFolder.getAbsolutePath();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Before Q, a failed external write tries the configured SD card path, which sets
                // or clears the shared path itself.
                return changeTempFilePath();
            }

        }
    }


    /**
     * Last-resort probe on the SD card prefix and path from Constants; it sets TEMP_FOLDER_PATH on
     * success and null on failure, matching the other branches.
     */
    private static boolean changeTempFilePath() {
        // Here we can check if we can store at the path which is mentioned below:
        String path = Constants.SDcardStoragePathPrefix + Constants.SDcardStoragePath + Constants.TEMP_FILE_PATH;
        File fileCheckFolder = new File(path);
        if (!fileCheckFolder.exists()) {
            fileCheckFolder.mkdirs();
        }
        File file = new File(fileCheckFolder.getAbsolutePath(), "test.txt");
        Log.d(TAG, "changeTempFilePath -> file = " + file.getAbsolutePath());
        try {

            FileUtils.writeStringToFile(file, "testing", Charset.defaultCharset());
            Log.d(TAG, "changeTempFilePath -> we can use = " + fileCheckFolder.getAbsolutePath());
            Constants.TEMP_FOLDER_PATH = fileCheckFolder.getAbsolutePath();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Constants.TEMP_FOLDER_PATH = null;
            return false;
        }

    }


    /**
     * Gson round-trip pair for the project list.
     */
    public static ProjectList convertStringToProjectListObject(String projectObjectJSON) {
        Gson gson = new Gson();

        Type type = new TypeToken<ProjectList>() {
        }.getType();
        ProjectList retobj = gson.fromJson(projectObjectJSON, type);

        return retobj;
    }

    public static String convertProjectListObjectToString(ProjectList projectObj) {
        Gson gson = new Gson();
        String str = gson.toJson(projectObj);

        return str;
    }


    /**
     * Resolves the theme's actionBarSize and converts it to pixels with the display density; 56dp
     * at density 3 gives 168. Returns 0 when the attribute is absent or anything throws.
     */
    public static int getActionBarHeight(Activity activity){
        int result = 0;
        try{
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                result = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
            }
        }catch(Exception e){
        }
        return result;
    }


    /**
     * Gson round-trip pair for the page colour themes.
     */
    public static PageColorThemes convertStringToPageColorThemesObject(String jsonString) {


        Gson gson = new Gson();

        Type type = new TypeToken<PageColorThemes>() {
        }.getType();
        PageColorThemes retobj = gson.fromJson(jsonString, type);

        return retobj;
    }

    public static String convertPageColorThemesObjectToString(PageColorThemes obj) {
        Gson gson = new Gson();
        String str = gson.toJson(obj);

        return str;
    }




    /**
     * Renders one line of text into a bitmap sized tightly to it. The baseline sits at minus the
     * ascent, so glyph tops touch row 0; with ascent -37.1 and descent 9.8 the height is
     * (int)(47.4) = 47. Empty text measures width 0, and createBitmap rejects a zero width.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor, boolean boldText) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(boldText);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Stacks the text centred above the base bitmap on a canvas as wide as the base. Base 200x200
     * and text 80x20 give a 200x230 result: text at x=60, y=0, base from y=20, and rows 220–229
     * left transparent. Text wider than the base gets a negative x and is clipped.
     */
    public static Bitmap mergeEonTextBitmap(Bitmap textBitmap, Bitmap textToJeliyaBitmap){
        Bitmap bOverlay = Bitmap.createBitmap(textToJeliyaBitmap.getWidth(), textToJeliyaBitmap.getHeight()+10+textBitmap.getHeight(), textToJeliyaBitmap.getConfig());
        Canvas canvas = new Canvas(bOverlay);

        int targetCenterX = canvas.getWidth();
        int targetCenterY = canvas.getHeight();

        canvas.drawBitmap(textToJeliyaBitmap, 0, textBitmap.getHeight(), null);
        canvas.drawBitmap(textBitmap, (targetCenterX - textBitmap.getWidth())/2, 0, null);
        return bOverlay;
    }


    /**
     * Like mergeEonTextBitmap but with the text below: base at the top with an identity matrix,
     * text starting one row under it. With base 200x200 and text 80x20, the text fills rows
     * 201–220 and rows 221–229 stay empty.
     */
    public static Bitmap mergeTextBitmap(Bitmap textBitmap, Bitmap textToJeliyaBitmap){
        Bitmap bOverlay = Bitmap.createBitmap(textToJeliyaBitmap.getWidth(), textToJeliyaBitmap.getHeight()+10+textBitmap.getHeight(), textToJeliyaBitmap.getConfig());
        Canvas canvas = new Canvas(bOverlay);

        int targetCenterX = canvas.getWidth();
        int targetCenterY = canvas.getHeight();

        Matrix matrixObj = new Matrix();
        canvas.drawBitmap(textToJeliyaBitmap, matrixObj, null);
        canvas.drawBitmap(textBitmap, (targetCenterX - textBitmap.getWidth())/2, textToJeliyaBitmap.getHeight()+1, null);
        return bOverlay;
    }
    /**
     * The result takes the size and config of bitmap, with overlay centred on it using integer
     * division. A 300x300 base and 101x101 overlay put the overlay at (99,99); parts of a larger
     * overlay fall outside and are clipped.
     */
    public static Bitmap mergeBitmaps(Bitmap overlay, Bitmap bitmap) {
        // Here bitamp is considered as parent as we get the final size from that only
        Bitmap bmp1 = bitmap;
        Bitmap bmp2 = overlay;

        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        int targetCenterX = canvas.getWidth();
        int targetCenterY = canvas.getHeight();

        Matrix matrixObj = new Matrix();
        canvas.drawBitmap(bmp1, matrixObj, null);
        canvas.drawBitmap(bmp2, (targetCenterX - bmp2.getWidth())/2, (targetCenterY - bmp2.getHeight())/2, null);

        return bmOverlay;
    }




    /**
     * Opens the file in a chooser of viewer apps, with the MIME type taken from the text after the
     * last dot. A name with no dot uses the whole name, and an unknown extension gives a null
     * type.
     */
    public static void shareFile(Context context, File file) {
        final String AUTHORITY = "com.example.app.file.share";
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String type = map.getMimeTypeFromExtension(extension);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION;
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent.setFlags(flags);
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.setDataAndType(uri, type);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, type);
        }
        // The chooser's title is the ACTION_VIEW action string.
        intent = Intent.createChooser(intent, intent.ACTION_VIEW);
        try {
            // When no app can handle the intent, the exception is swallowed and nothing is shown
            // to the user.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

}
