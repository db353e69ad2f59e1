/*
 * Talks to an automation server over HTTP through Volley, covering login, themes, page-structure
 * downloads, write commands, update registration and polling, plus token and logout calls to
 * separate ServerConstants endpoints. Most URLs are built from Constants.SERVER_DETAILS by the
 * getBaseUrl family. After login they carry the token read from
 * Constants.activeLoginResponseObject, so a successful doLogin must come before any token-based
 * call. Results reach callers through ServerCallback, FileDownloadCallback or
 * RegistrationUpdateCallback as either a parsed object or an error string. registerForUpdates
 * stores a handle that getUpdatesFromServer polls with on a Timer, and each polled value set is
 * also broadcast to Observable observers.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.tallavex.laxman.eonsquareappplus1.AppSingleton;
import com.tallavex.laxman.eonsquareappplus1.JSONParser;
import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;
import com.tallavex.laxman.eonsquareappplus1.constants.AutomationServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.ServerConstants;
import com.tallavex.laxman.eonsquareappplus1.helpers.FileOperationResponse;
import com.tallavex.laxman.eonsquareappplus1.helpers.InputStreamCustomResponseObj;
import com.tallavex.laxman.eonsquareappplus1.helpers.InputStreamVolleyRequest;
import com.tallavex.laxman.eonsquareappplus1.helpers.ZipExtracter;
import com.tallavex.laxman.eonsquareappplus1.objects.AutomationServerProjectDetailsObj;
import com.tallavex.laxman.eonsquareappplus1.objects.GetInfoObject;
import com.tallavex.laxman.eonsquareappplus1.objects.LoginResponseObject;
import com.tallavex.laxman.eonsquareappplus1.objects.ThemesObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseJson;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterResponseObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.RegisterStatusResponse;
import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponseJson;
import com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects.IconJsonStructObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects.MainPageJsonStructObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.jsonObjects.PageJsonStructObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.IconObj;
import com.tallavex.laxman.eonsquareappplus1.view_objects.structureObjects.PageStructureObject;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CommonThemeSystem;
import com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects.CurrentValuesObj;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends java.util.Observable so screens can receive live values. Every broadcast calls
 * setChanged first because notifyObservers delivers nothing unless the changed flag is set, and
 * Observable clears that flag after each delivery. One instance is shared through getInstance, so
 * the fields below hold state common to every caller, including the running poll loop and the
 * registration handle.
 */
public class AutomationServerManager extends Observable {

    /**
     * Created lazily by getInstance on its first call and then reused, so every screen sees the
     * same handle, timer and observers.
     */
    private static AutomationServerManager manager;
    /**
     * Context handed to Volley by the request methods that take no Context parameter, such as
     * doWriteCommand, registerForUpdates, the poll task and the logout calls; methods that receive
     * a Context use their parameter instead.
     */
    private Context context;
    private String TAG = getClass().getSimpleName();
    /**
     * Counts session-expired (-20) replies seen by doGetThemes. It is reset only after it passes
     * 5, so the count carries over between calls and is not cleared by a successful themes reply.
     */
    private int autoLoginCount = 0;
    /**
     * Handle the server returns on registration. It is set only inside getResponseOldObj;
     * unRegisterPreviousUpdates skips its request and getUpdatesFromServer shows a toast while it
     * is null or empty.
     */
    private String registrationHandle = null;
    /**
     * The task and its Timer are always replaced as a pair when polling starts, because a
     * cancelled Timer or TimerTask can never be scheduled again.
     */
    private PollServerTimerTask pollServerTimerTask = null;
    private Timer pollingTimer = null;
    /**
     * Theme systems from which JSONParser.getDefaultUpdateResponse builds the fallback values
     * broadcast on resume and when polling gives up; it is null until setCommonObjList is called.
     */
    ArrayList<CommonThemeSystem> commonObjList = null;

    /**
     * Copy of the observers added through registerObserver, kept so each one can be removed before
     * a new set is installed.
     */
    private ArrayList<Observer> observersList = new ArrayList<>();

    public static AutomationServerManager getInstance() {
        if (manager == null) {
            manager = new AutomationServerManager();
        }
        return manager;
    }

    public void setCommonObjList(ArrayList<CommonThemeSystem> commonObjList) {
        this.commonObjList = commonObjList;
    }

    /**
     * Fetches {base}get/info and answers through onGetInfoResponse with either a GetInfoObject on
     * status 0 or a String in every other case, so the callback must tell success from failure by
     * the type of its argument.
     */
    public void getInfo(Context context, final ServerCallback callback) {

        Log.d(TAG, "getInfo, Connecting to server...");

        String apiURL = getBaseUrl().concat("get/info");

        apiURL = encodeUrl(apiURL);
        Log.d(TAG, "_apiURL = " + apiURL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "getInfo server Response: " + response);

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Parsing json object response
                    // response will be a json object
                    int status = jsonObj.getInt("status");
                    String status_info = jsonObj.getString("status_info");
                    // The value is thrown away, but getString still throws when error_info is
                    // absent, which sends the whole reply down the JSONException path even when
                    // status is 0.
                    jsonObj.getString("error_info");


                    // Only status 0 carries an info object. Any other code passes the server's
                    // status_info text to the callback unchanged.
                    switch (status) {
                        case 0:
                            JSONObject jsonObjLogin = jsonObj.getJSONObject("info");
                            String loginStr = jsonObjLogin.toString();

                            // The info object is turned back into text and mapped by Gson; JSON
                            // fields with no matching Java field are ignored, and Java fields
                            // missing from the JSON are left unset.
                            GetInfoObject getInfoObject = new Gson().fromJson(loginStr, GetInfoObject.class);
                            Log.d(TAG, "getInfo -->" + getInfoObject);

                            if (callback != null) {
                                callback.onGetInfoResponse(getInfoObject);
                            }

                            break;
                        default:
                            // some error occurred, explained in status_info
                            if (callback != null) {
                                callback.onGetInfoResponse(status_info);
                            }
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    String error = "JSONException -> " + e.getMessage();
                    if (callback != null) {
                        callback.onGetInfoResponse(error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "getInfo to server Error: Server Error -> " + error.getMessage());

                // The message starts as the Volley message with a fixed prefix. An HTTP reply
                // appends its status code, so a 404 gives "JSONException -> <message>, 404". With
                // no reply, an exact TimeoutError class or an UnknownHostException cause replaces
                // the whole text with a short label. Because getClass().equals is used, subclasses
                // of TimeoutError keep the prefixed message.
                String msg ="JSONException -> " + error.getMessage();
                if(error.networkResponse != null) {
                    Log.e(TAG, "getInfo error =>" + error.networkResponse.statusCode);
                    int code = error.networkResponse.statusCode;
                    msg += ", " + code;
                }else {
                    if (error.getClass().equals(TimeoutError.class)) {
                        msg = "TimeoutError";
                    }else if (error.getClass().equals(IOError.class)) {
                        msg = "IOError";
                    }else if (error.getCause() instanceof UnknownHostException) {
                        msg = "UnknownHost";
                    }
                }
                if(callback != null) {
                    callback.onGetInfoResponse(msg);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class sends the same JSON Accept and Content-Type pair.
                // The three JsonObjectRequest calls near the end also add a bearer token.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry.
        // Here the first try waits 12000 ms and the single retry 24000 ms before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "getInfo");
    }

    /**
     * Fetches get/info from the alternate base URL. The reply there is bracketed key=value text
     * rather than JSON. Every outcome goes to onGetServerInfoResponse as a filled
     * AutomationServerProjectDetailsObj, one built from a number code alone, or a network-error
     * String. No retry policy is set, so Volley's default applies.
     */
    public void getServerInfo(Context context, final ServerCallback callback) {

        Log.d(TAG, "getServerInfo, Connecting to server...");

        // Same protocol, host and port rules as getBaseUrl; only the interface id path segment
        // differs.
        String apiURL = getLaxmanBaseUrl().concat("get/info");

        apiURL = encodeUrl(apiURL);
        Log.d(TAG, "getServerInfo, _apiURL = " + apiURL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "getServerInfo server Response: " + response);

                        // Expected form: [project=...,building=...,flat=<number>,comment=...]
                        if(response.startsWith("[") && response.endsWith("]")) {

                            // Every bracket is removed, including any inside the comment text.
                            // Example: "[project=P, building=B, flat=12, comment=a,b]" splits with
                            // limit 4 into "project=P", " building=B", " flat=12" and "
                            // comment=a,b", so commas after the third stay in the comment.
                            String str = response.replace("[","");
                            str = str.replace("]","");
                            String[] arrParts = str.split(",", 4);

                            // The limit of 4 caps the count, so only a reply with fewer fields,
                            // such as one with no comment, reaches the code 3 branch.
                            if(arrParts.length == 4) {

                                try {
                                    String projectStr = arrParts[0];
                                    // Fields are taken by position, not by key. replace strips the
                                    // key text wherever it appears, and trim drops the space left
                                    // after each comma, so the server must keep this field order.
                                    projectStr = projectStr.replace("project=","");
                                    projectStr = projectStr.trim();

                                    String buildingStr = arrParts[1];
                                    buildingStr = buildingStr.replace("building=","");
                                    buildingStr = buildingStr.trim();

                                    String flatStr = arrParts[2];
                                    flatStr = flatStr.replace("flat=","");
                                    flatStr = flatStr.trim();
                                    // A non-numeric flat such as "A1" throws
                                    // NumberFormatException, which is caught below and reported
                                    // with code 1.
                                    int flat = Integer.parseInt(flatStr);

                                    String commentStr = arrParts[3];
                                    commentStr = commentStr.replace("comment=","");
                                    commentStr = commentStr.trim();

                                    AutomationServerProjectDetailsObj obj = new AutomationServerProjectDetailsObj(projectStr, buildingStr, flat, commentStr);

                                    if (callback != null) {
                                        callback.onGetServerInfoResponse(obj);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    AutomationServerProjectDetailsObj obj = new AutomationServerProjectDetailsObj(1);
                                    if (callback != null) {
                                        callback.onGetServerInfoResponse(obj);
                                    }
                                }

                            } else {
                                AutomationServerProjectDetailsObj obj = new AutomationServerProjectDetailsObj(3);
                                if (callback != null) {
                                    callback.onGetServerInfoResponse(obj);
                                }
                            }

                        } else {
                            AutomationServerProjectDetailsObj obj = new AutomationServerProjectDetailsObj(2);
                            if (callback != null) {
                                callback.onGetServerInfoResponse(obj);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "getServerInfo to server Error: Server Error -> " + error.getMessage());

                String msg ="JSONException -> " + error.getMessage();
                if(error.networkResponse != null) {
                    Log.e(TAG, "getServerInfo error =>" + error.networkResponse.statusCode);
                    int code = error.networkResponse.statusCode;
                    msg += ", " + code;
                }else {
                    if (error.getClass().equals(TimeoutError.class)) {
                        msg = "TimeoutError";
                    }else if (error.getClass().equals(IOError.class)) {
                        msg = "IOError";
                    }else if (error.getCause() instanceof UnknownHostException) {
                        msg = "UnknownHost";
                    }
                }
                if(callback != null) {
                    callback.onGetServerInfoResponse(msg);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "getServerInfo");
    }

    /**
     * Probes get/info on the public IP held in the given details rather than the shared settings.
     * A null details object, a null IP or an empty IP is reported at once with a "PublicIP->"
     * message, and no request is made. Replies and errors otherwise follow getInfo's rules but go
     * to onGetInfoPublicIpResponse.
     */
    public void getInfoPublicIp(Context context, final ServerCallback callback, ServerLoginDetails serverLoginDetails) {

        Log.d(TAG, "getInfoPublicIp, Connecting to server...");

        String msg = "";
        if(serverLoginDetails == null) {
            msg = "PublicIP->Invalid Input";
        } else if(serverLoginDetails.getPublicIp() == null) {
            msg = "PublicIP-> null";
        } else if(serverLoginDetails.getPublicIp().isEmpty()) {
            msg = "PublicIP-> Empty";
        }

        if(!msg.isEmpty()) {
            if(callback != null) {
                callback.onGetInfoPublicIpResponse(msg);
            }
            return;
        }

            // The details were checked non-null above, so getBaseUrlPublicIp always takes its
            // first branch here and ignores Constants.dousePublicIp and the shared server details.
            String apiURL = getBaseUrlPublicIp(serverLoginDetails).concat("get/info");

            apiURL = encodeUrl(apiURL);
            Log.d(TAG, "_apiURL = " + apiURL);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.d(TAG, "getInfoPublicIp server Response: " + response);

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // Parsing json object response
                                // response will be a json object
                                int status = jsonObj.getInt("status");
                                String status_info = jsonObj.getString("status_info");
                                jsonObj.getString("error_info");


                                switch (status) {
                                    case 0:
                                        JSONObject jsonObjLogin = jsonObj.getJSONObject("info");
                                        String loginStr = jsonObjLogin.toString();

                                        GetInfoObject getInfoObject = new Gson().fromJson(loginStr, GetInfoObject.class);
                                        Log.d(TAG, "getInfoPublicIp -->" + getInfoObject);

                                        if (callback != null) {
                                            callback.onGetInfoPublicIpResponse(getInfoObject);
                                        }

                                        break;
                                    default:
                                        // some error occurred, explained in status_info
                                        if (callback != null) {
                                            // Server-side failures carry the "PublicIP->" prefix
                                            // so the caller can tell them apart from messages
                                            // produced by getInfo.
                                            callback.onGetInfoPublicIpResponse("PublicIP-> " + status_info);
                                        }
                                        break;
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                String error = "PublicIP-> JSONException -> " + e.getMessage();
                                if (callback != null) {
                                    callback.onGetInfoPublicIpResponse(error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "getInfoPublicIp to server Error: Server Error -> " + error.getMessage());

                    // Timeout and unknown-host labels replace the message completely, so those two
                    // lose the "PublicIP->" prefix that the other error texts keep.
                    String msg = "PublicIP-> JSONException -> " + error.getMessage();
                    if (error.networkResponse != null) {
                        Log.e(TAG, "getInfoPublicIp error =>" + error.networkResponse.statusCode);
                        int code = error.networkResponse.statusCode;
                        msg += ", " + code;
                    } else {
                        if (error.getClass().equals(TimeoutError.class)) {
                            msg = "TimeoutError";
                        } else if (error.getClass().equals(IOError.class)) {
                            msg = "IOError";
                        } else if (error.getCause() instanceof UnknownHostException) {
                            msg = "UnknownHost";
                        }
                    }
                    if (callback != null) {
                        callback.onGetInfoPublicIpResponse(msg);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };

            // Adding request to request queue
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "getInfoPublicIp");
    }

    /**
     * Logs in using a value computed on the client. It takes a nonce from generateRandomNumber(4)
     * and an MD5 hash over nonce, user and password; the password itself never appears in the URL.
     * On status 0 the callback gets a LoginResponseObject carrying token and expiry. Storing it
     * where the token-based methods read it, Constants.activeLoginResponseObject, is not done
     * here.
     */
    public void doLogin(Context context, final ServerCallback callback) {

        Log.d(TAG, "doLogin, Connecting to server...");

        String nonstring = UtilityFunctions.generateRandomNumber(4);
        // A new nonce is drawn on every call, so the hash and the URL differ from one login to the
        // next even for the same credentials.
        String hashstring = UtilityFunctions.getMD5Hash(Arrays.asList(nonstring, Constants.SERVER_DETAILS.getUser(), Constants.SERVER_DETAILS.getPassword()));

        // Resulting shape: {base}{nonce}/login/{user}/{hash}. The nonce occupies the path position
        // where later calls put the session token.
        String apiURL = getBaseUrl().concat(nonstring).concat("/login/")
                .concat(Constants.SERVER_DETAILS.getUser().concat("/")).concat(hashstring);

        apiURL = encodeUrl(apiURL);
        Log.d(TAG, "_apiURL = " + apiURL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "doLogin server Response: " + response);

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            // Parsing json object response
                            // response will be a json object
                            int status = jsonObj.getInt("status");
                            String status_info = jsonObj.getString("status_info");
                            jsonObj.getString("error_info");


                            // -1 and every other non-zero status both pass status_info on
                            // unchanged. Only 0 reads token, expires and the login object, and if
                            // any of those is missing the reply becomes a JSONException message.
                            switch (status) {
                                case 0:

                                    String token = jsonObj.getString("token");
                                    String expires = jsonObj.getString("expires");

                                    JSONObject jsonObjLogin = jsonObj.getJSONObject("login");
                                    String loginStr = jsonObjLogin.toString();

                                    LoginResponseObject loginResponseObject = new Gson().fromJson(loginStr, LoginResponseObject.class);
                                    Log.d(TAG, "doLogin -->" + loginResponseObject);
                                    // token and expires sit beside the login object in the reply,
                                    // not inside it, so they are copied onto the Gson result after
                                    // mapping.
                                    loginResponseObject.setToken(token);
                                    loginResponseObject.setExpires(expires);

                                    if (callback != null) {
                                        callback.onDoLoginResponse(loginResponseObject);
                                    }
                                    break;


                                case -1:
                                    // some error occurred, explained in status_info
                                    if (callback != null) {
                                        callback.onDoLoginResponse(status_info);
                                    }
                                    break;
                                default:
                                    // some other error
                                    if (callback != null) {
                                        callback.onDoLoginResponse(status_info);
                                    }
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            String error = "JSONException -> " + e.getMessage();
                            if (callback != null) {
                                callback.onDoLoginResponse(error);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "doLogin to server Error: Server Error -> " + error.getMessage());

                String msg = "JSONException -> " + error.getMessage();
                if (error.networkResponse != null) {
                    Log.e(TAG, "doLogin error =>" + error.networkResponse.statusCode);
                    int code = error.networkResponse.statusCode;
                    msg += ", " + code;
                } else {
                    if (error.getClass().equals(TimeoutError.class)) {
                        msg = "TimeoutError";
                    } else if (error.getClass().equals(IOError.class)) {
                        msg = "IOError";
                    } else if (error.getCause() instanceof UnknownHostException) {
                        msg = "UnknownHost";
                    }
                }
                if (callback != null) {
                    callback.onDoLoginResponse(msg);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "doLogin");
    }

    /**
     * Requires a prior login. With no active login object it answers "session token not present"
     * without sending anything. Replies are told apart by shape rather than status: a "system"
     * array means a themes payload, and anything else is read as a status object.
     */
    public void doGetThemes(Context context, final ServerCallback callback) {

        Log.d(TAG, "doGetThemes, Connecting to server...");

        if(Constants.activeLoginResponseObject == null) {
            if (callback != null) {
                callback.onGetThemesResponse("session token not present");
            }

        } else {

            String apiURL = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken()).concat("/get/themes");

            apiURL = encodeUrl(apiURL);
            Log.d(TAG, "_apiURL = " + apiURL);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // Parsing json object response
                                // Check type of response
                                JSONArray systemsList = jsonObj.optJSONArray("system");
                                // optJSONArray returns null instead of throwing when "system" is
                                // absent or is not an array, which routes the reply to the status
                                // branch.
                                if (systemsList != null) {

                                    if(systemsList.length() <= 0) {
                                        if (callback != null) {
                                            callback.onGetThemesResponse("No theme assigned to user!");
                                        }
                                    } else {
                                        // The whole reply is mapped, not only the array, so
                                        // ThemesObj receives every top-level field the server
                                        // sent.
                                        ThemesObj themesObj = new Gson().fromJson(response, ThemesObj.class);

                                        if (callback != null) {
                                            callback.onGetThemesResponse(themesObj);
                                        }
                                    }

                                } else {
                                    // response will be a json object

                                    int status = jsonObj.getInt("status");
                                    jsonObj.getString("status_info");
                                    jsonObj.getString("error_info");

                                    switch (status) {

                                        // A -20 reply starts a fresh doLogin with the same
                                        // callback. The caller then receives onDoLoginResponse
                                        // instead of a themes result, and themes are not requested
                                        // again here. Worked count: the first five -20 replies
                                        // since the last reset each start a login; the sixth
                                        // reports "Login token not working properly." and sets the
                                        // count back to 0.
                                        case -20:

                                            // session expired or invalid session: log in again,
                                            // giving up after repeated attempts

                                            autoLoginCount++;
                                            if (autoLoginCount > 5) {
                                                autoLoginCount = 0;
                                                if (callback != null) {
                                                    callback.onGetThemesResponse("Login token not working properly.");
                                                }

                                            } else {
                                                doLogin(context, callback);
                                            }

                                            break;

                                        // Any other status gets a generic error text. This
                                        // includes a status-0 reply that lacks a "system" array. A
                                        // missing status, status_info or error_info key throws
                                        // instead and is reported as a JSONException.
                                        default:
                                            if (callback != null) {
                                                callback.onGetThemesResponse("Themes response error.");
                                            }
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                String error = "JSONException -> " + e.getMessage();
                                if (callback != null) {
                                    callback.onGetThemesResponse(error);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "doGetThemes to server Error: Server Error -> " + error.getMessage());

                    String msg = "JSONException -> " + error.getMessage();
                    if (error.networkResponse != null) {
                        Log.e(TAG, "doGetThemes error =>" + error.networkResponse.statusCode);
                        int code = error.networkResponse.statusCode;
                        msg += ", " + code;
                    } else {
                        if (error.getClass().equals(TimeoutError.class)) {
                            msg = "TimeoutError";
                        } else if (error.getClass().equals(IOError.class)) {
                            msg = "IOError";
                        } else if (error.getCause() instanceof UnknownHostException) {
                            msg = "UnknownHost";
                        }
                    }
                    if (callback != null) {
                        callback.onGetThemesResponse(msg);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };

            // The timeout grows by the multiplier on each of two retries: 7000 ms for the first
            // try, then 21000 ms, then 63000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 2, 2.0f));

            // Adding request to request queue
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "doGetThemes");
        }
    }

    /**
     * Downloads the structure archive for one typeId/pageId pair as raw bytes and writes it under
     * TEMP_FOLDER_PATH + TEMP_FILE_PATH. For example, typeId 3 and pageId 15 request
     * .../get/structure?key=3&value=15 and write a file named 3__15. The token is read without a
     * null check, so this needs a prior login; without one, the call throws synchronously instead
     * of reaching the callback.
     */
    public void downloadFile(Context context, final int typeId, final int pageId, long timeStamp, final FileDownloadCallback callback) {

        Log.d(TAG, "downloadFile, Connecting to server...");

        final String fileName = typeId + "__" + pageId;
        String apiURL = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                .concat("/get/structure?key=") + typeId + "&value=" + pageId;

        apiURL = encodeUrl(apiURL);

        Log.d(TAG, "_apiURL = " + apiURL);

        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, apiURL, null,
                new Response.Listener<InputStreamCustomResponseObj>() {
                    @Override
                    public void onResponse(InputStreamCustomResponseObj result) {


                        try {
                            // When the body is null, nothing is written and no callback is made at
                            // all.
                            if (result.getResponse() != null) {

                                // The response headers carry the status of the request
                                String status_info = "";

                                // Status travels in response headers, not in the body. When no
                                // "status" header arrives, status stays 0 and the download counts
                                // as a success.
                                int status = 0;

                                float totalSize = 0;
                                if (result.getHeaders() != null) {

                                    String success = result.getHeaders().get("status");
                                    status_info = result.getHeaders().get("status_info");
                                    String error = result.getHeaders().get("error_info");

                                    Log.d(TAG, "downloadFile statusString = " + success);
                                    Log.d(TAG, "downloadFile statusInfo = " + status_info);
                                    Log.d(TAG, "downloadFile errorInfo = " + error);

                                    if (success != null) {
                                        // A non-numeric status or filesize header throws outside
                                        // the inner try. The outer catch then reports a failed
                                        // response carrying the exception message.
                                        status = Integer.parseInt(success);
                                        Log.d(TAG, " status = " + status);
                                    }

                                    String size = result.getHeaders().get("filesize");
                                    if (size != null) {

                                        // The reported size comes from the filesize header, not
                                        // from the bytes received, and stays 0 when that header is
                                        // absent; the real byte count is only logged.
                                        totalSize = Float.parseFloat(size);
                                        Log.d(TAG, "downloadFile totalSize = " + totalSize);
                                    }

                                }

                                try {

                                    long lenghtOfFile = result.getResponse().length;

                                    Log.d(TAG, "downloadFile lenghtOfFile = " + lenghtOfFile);

                                    InputStream inputStream = new ByteArrayInputStream(result.getResponse());
                                    BufferedOutputStream outPutStream = null;

                                    String sdcardpath = Constants.TEMP_FOLDER_PATH + Constants.TEMP_FILE_PATH;
                                    File path = new File(sdcardpath);
                                    // mkdirs also creates missing parent folders. If it fails, the
                                    // FileOutputStream below throws, and the inner catch reports
                                    // the failure.
                                    if (!path.exists()) {
                                        path.mkdirs();
                                    }

                                    String filePath = "";

                                    // Write the zip file to the SDCard
                                    byte[] buffer = new byte[1024];
                                    int bytesRead = 0;

                                    // FileOutputStream truncates an existing file, so a repeat
                                    // download of the same pair replaces the earlier copy.
                                    File file = new File(path.getAbsolutePath(), fileName);
                                    filePath = file.getAbsolutePath();

                                    Log.d(TAG, "downloadFile file = " + file.getAbsolutePath());
                                    outPutStream = new BufferedOutputStream(
                                            new FileOutputStream(file));
                                    // The finally closes the file even if a write throws. The
                                    // 1024-byte buffer copies the in-memory body in chunks.
                                    try {
                                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                                            outPutStream.write(buffer, 0, bytesRead);
                                        }
                                        outPutStream.flush();
                                    } finally {
                                        outPutStream.close();
                                    }
                                    inputStream.close();

                                    // The body is written to disk even when the server reports a
                                    // non-zero status, so a failed response still carries path and
                                    // size, with status_info as its error text.
                                    if (callback != null) {
                                        if (status != 0) {
                                            Log.d(TAG, "Error response status " + status + " for file " + fileName);

                                            FileOperationResponse response = new FileOperationResponse(false, typeId, pageId, fileName);
                                            response.setPath(filePath);
                                            response.setSize(totalSize);
                                            response.setError(status_info);
                                            callback.onFileDownloadResponse(response);
                                        } else {

                                            FileOperationResponse response = new FileOperationResponse(true, typeId, pageId, fileName);
                                            response.setPath(filePath);
                                            response.setSize(totalSize);

                                            callback.onFileDownloadResponse(response);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        FileOperationResponse response = new FileOperationResponse(false, typeId, pageId, fileName);
                                        response.setError(e.getMessage());
                                        callback.onFileDownloadResponse(response);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                FileOperationResponse response = new FileOperationResponse(false, typeId, pageId, fileName);
                                response.setError(e.getMessage());
                                callback.onFileDownloadResponse(response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "downloadFile to server Error: Server Error -> " + error.getMessage());

                // Same message rules as getInfo. The result arrives as a failed
                // FileOperationResponse with no path or size set.
                String msg ="JSONException -> " + error.getMessage();
                if(error.networkResponse != null) {
                    Log.e(TAG, "downloadFile error =>" + error.networkResponse.statusCode);
                    int code = error.networkResponse.statusCode;
                    msg += ", " + code;
                }else {
                    if (error.getClass().equals(TimeoutError.class)) {
                        msg = "TimeoutError";
                    }else if (error.getClass().equals(IOError.class)) {
                        msg = "IOError";
                    }else if (error.getCause() instanceof UnknownHostException) {
                        msg = "UnknownHost";
                    }
                }
                if(callback != null) {
                    FileOperationResponse response = new FileOperationResponse(false, typeId, pageId, fileName);
                    response.setError(msg);
                    callback.onFileDownloadResponse(response);
                }
            }
        });

        // 12000 ms for the first try, then 36000 ms and 108000 ms across the two retries.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 2, 2.0f));

        AppSingleton.getInstance(context).addToRequestQueue(request, "downloadFile");
    }


    /**
     * Unzips synchronously on the calling thread through ZipExtracter.UnZipData and reports that
     * boolean through onFileExtractResponse. The path goes into the constructor slot that
     * downloadFile fills with the file name. A null path is reported as a failure without calling
     * ZipExtracter.
     */
    public void exractDownloadedFileToSD(int key, int value, String filePath, final FileDownloadCallback callback) {

        Log.d(TAG, "exractDownloadedFileToSD -> filePath = " + filePath);

        if (filePath != null) {

            boolean isSuccess = new ZipExtracter().UnZipData(filePath, key, value);

            if (callback != null) {
                FileOperationResponse response = new FileOperationResponse(isSuccess, key, value, filePath);
                callback.onFileExtractResponse(response);
            }

        } else {
            if (callback != null) {
                FileOperationResponse response = new FileOperationResponse(false, key, value, filePath);
                response.setError("Source file path null");
                callback.onFileExtractResponse(response);
            }
        }
    }

    /**
     * Reads the structure JSON at dirPath/folderName and converts its string-typed fields into
     * typed IconObj and PageStructureObject values. Any failure is caught and null is returned, so
     * callers must handle null: an unreadable file, a null page or icon list, or a non-numeric id.
     * The result object is created only after the icon loop, so a half-built page is never
     * returned.
     */
    public PageStructureObject getPageStructureFromSDcard(String dirPath, String folderName) {

        File file = new File(dirPath, folderName);

        Log.e(TAG, "getPageStructureFromSDcard path -->" + file.getAbsolutePath());

        PageStructureObject pageStructureObject = null;
        try {


            JSONParser jsonParser = new JSONParser();
            MainPageJsonStructObj mainPageJsonStructObj = jsonParser.parseStructureResponse(file);
            Log.e(TAG, "getPageStrucureFromSDcardmainPageJsonStructObj :" + mainPageJsonStructObj);

            PageJsonStructObj pageJsonStructObj = mainPageJsonStructObj.getpage();
            ArrayList<IconObj> iconObjs = new ArrayList<>();
            for (IconJsonStructObj iconJsonStructObj : pageJsonStructObj.getIcon()) {
                IconObj icon = new IconObj();
                // typeid and index must be integer text. parseInt throws on null or on text such
                // as "3a", which abandons the whole page, not just this icon.
                icon.setType_id(Integer.parseInt(iconJsonStructObj.getTypeid()));
                icon.setName(iconJsonStructObj.getName());
                icon.setIndex(Integer.parseInt(iconJsonStructObj.getIndex()));
                // parent_index is the only optional numeric field; a missing value becomes 0.
                icon.setParent_index(iconJsonStructObj.getParent_index() != null ? Integer.parseInt(iconJsonStructObj.getParent_index()) : 0);
                icon.setSub_uid(iconJsonStructObj.getSub_uid());
                // Boolean.parseBoolean gives true only for "true" in any letter case. Null or any
                // other text gives false rather than an error.
                icon.setIs_clickable(Boolean.parseBoolean(iconJsonStructObj.getIs_clickable()));
                icon.setIs_navigable(Boolean.parseBoolean(iconJsonStructObj.getIs_navigable()));
                icon.setHas_state(Boolean.parseBoolean(iconJsonStructObj.getHas_state()));

                icon.setUp_img_url(iconJsonStructObj.getUp_img_url());
                icon.setDown_img_url(iconJsonStructObj.getDown_img_url());

                iconObjs.add(icon);
            }

            pageStructureObject = new PageStructureObject();
            // The page's own typeid and pageid follow the same integer rule as the icons; a bad
            // value here also yields null.
            pageStructureObject.setTypeid(Integer.parseInt(pageJsonStructObj.getTypeid()));
            pageStructureObject.setPageId(Integer.parseInt(pageJsonStructObj.getPageid()));
            pageStructureObject.setPage_bg_img_url(pageJsonStructObj.getBg_img_url());
            pageStructureObject.setIcons(iconObjs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getPageStrucureFromSDcardpageStructureObject :" + pageStructureObject);

        return pageStructureObject;
    }

    /**
     * Replaces the current observers with the given list. After removing the ones it stored, it
     * also calls deleteObservers, which drops observers added to this Observable by any other
     * route. Observable ignores an observer it already holds, so a list naming one observer twice
     * registers it once, while observersList keeps both entries.
     */
    public void registerObserver(ArrayList<Observer> list) {
        if(observersList.size() > 0) {
            for (int i = 0; i < observersList.size(); i++) {
                deleteObserver(observersList.get(i));
            }
            deleteObservers();
            observersList.clear();
        }

        observersList.addAll(list);
        for (int i = 0; i < observersList.size(); i++) {
            addObserver(observersList.get(i));
        }
    }

    /**
     * Removes every observer from this Observable, but only when registerObserver has stored at
     * least one; with none stored it changes nothing.
     */
    public void unRegisterObserver(ArrayList<Observer> observers) {

        if(observersList.size() > 0) {
            for (int i = 0; i < observersList.size(); i++) {
                deleteObserver(observersList.get(i));
            }
            deleteObservers();
            observersList.clear();
        }
    }


    /**
     * Sends one write to {base}{token}/write/{uid}?key=..., adding sub_uid and value by the rules
     * below. The reply is parsed, but no caller is told the outcome. The branch is picked by
     * whether any value anywhere in params equals one of the event names, not by checking a
     * particular key.
     */
    public void doWriteCommand(final HashMap<String, String> params) {

        Log.d(TAG, "doWriteCommand, Connecting to server...");

        // {base}/{token}/write/{uid}?key={key}&sub_uid={sub_uid}&value={value}

        String apiUrl = null;
        try {
            // Touch events: with sub_uid and value both present, both are sent; with value alone,
            // key and value are sent; otherwise sub_uid is required. Example: {uid=7,
            // key=event_touch_down, value=1} becomes .../write/7?key=event_touch_down&value=1.
            if (params.containsValue("event_touch_up") || params.containsValue("event_touch_down")) {
                if (params.containsKey("sub_uid") && params.containsKey("value")) {
                    apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                            .concat("/write/").concat(params.get("uid")
                            .concat("?key=").concat(params.get("key"))
                            .concat("&sub_uid=").concat(params.get("sub_uid"))
                            .concat("&value=").concat(params.get("value")));
                } else if (params.containsKey("value")) {
                    apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                            .concat("/write/").concat(params.get("uid")
                            .concat("?key=").concat(params.get("key"))
                            .concat("&value=").concat(params.get("value")));
                } else {
                    apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                            .concat("/write/").concat(params.get("uid")
                            .concat("?key=").concat(params.get("key"))
                            .concat("&sub_uid=").concat(params.get("sub_uid")));
                }
            } else if (params.containsValue("event_long_press") || params.containsValue("event_multitouch") || params.containsValue("event_drag")) {
                if (params.containsKey("sub_uid") && params.containsKey("value")) {
                    apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                            .concat("/write/").concat(params.get("uid")
                            .concat("?key=").concat(params.get("key"))
                            .concat("&sub_uid=").concat(params.get("sub_uid"))
                            .concat("&value=").concat(params.get("value")));
                } else {
                    apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                            .concat("/write/").concat(params.get("uid")
                            .concat("?key=").concat(params.get("key"))
                            .concat("&sub_uid=").concat(params.get("sub_uid")));
                }
            } else {

                // Every other write needs all four of uid, key, sub_uid and value.
                apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                        .concat("/write/").concat(params.get("uid")
                        .concat("?key=").concat(params.get("key"))
                        .concat("&sub_uid=").concat(params.get("sub_uid"))
                        .concat("&value=").concat(params.get("value")));
            }

        } catch (Exception e) {
            // a missing parameter leaves no URL, so nothing is sent
        }

        // A null params map or a missing session object also throws inside the try, because
        // String.concat rejects null. In those cases apiUrl stays null as well.
        if(apiUrl != null) {
            apiUrl = encodeUrl(apiUrl);
            Log.d(TAG, "_apiURL = " + apiUrl);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // The status response is only parsed, not acted upon
                                jsonObj.getInt("status");
                                jsonObj.getString("status_info");
                                jsonObj.getString("error_info");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // Failures are only logged; nothing reaches the caller and no retry policy beyond
                // Volley's default is set.
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "doWriteCommand to server Error: Server Error -> " + error.getMessage());

                    if (error.networkResponse != null) {
                        Log.e(TAG, "doWriteCommand error =>" + error.networkResponse.statusCode);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };

            // Adding request to request queue
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "doWriteCommand");
        }
    }

    /**
     * Broadcasts whatever JSONParser.getDefaultUpdateResponse builds from commonObjList. A null
     * result sends nothing.
     */
    public void resetToDefaultOnResume() {

        CurrentValuesObj currentValuesObj = JSONParser.getDefaultUpdateResponse(commonObjList);

        if(currentValuesObj != null) {
            setChanged();
            notifyObservers(currentValuesObj);
        }
    }


    /**
     * Stops the local poll loop first, even when no handle exists, so polling ends whether or not
     * the server request is made. The server is asked to drop the registration only while a handle
     * is held.
     */
    public void unRegisterPreviousUpdates() {

        stopUpdatePolling();
        if(registrationHandle != null && !registrationHandle.equalsIgnoreCase("")) {

            // {base}/{token}/unregister/{handle}

            Log.d(TAG, "unRegisterPreviousUpdates, Connecting to server...");

            String apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                    .concat("/unregister/").concat(registrationHandle);
            apiUrl = encodeUrl(apiUrl);
            Log.d(TAG, "_apiURL = " + apiUrl);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The parsed status is not used further; the outcome reaches no
                            // caller.
                            JSONParser.parseStatusResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "unRegisterPreviousUpdates to server Error: Server Error -> " + error.getMessage());

                    if (error.networkResponse != null) {
                        Log.e(TAG, "unRegisterPreviousUpdates error =>" + error.networkResponse.statusCode);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };

            // Adding request to request queue
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "unRegisterPreviousUpdates");
        }
    }

    /**
     * Stops any running poll, then registers uidsList using the override flag and min/max bounds
     * from Constants. For example, uids 10, 11 and 12 give ...&uids=10,11,12. Turning the reply
     * into a RegisterResponseObj also stores the new handle, so getUpdatesFromServer can only
     * start once this reply has arrived. The token is read without a check, so a prior login is
     * required.
     */
    public void registerForUpdates(List<String> uidsList, final RegistrationUpdateCallback callback) {


        stopUpdatePolling();

        Log.d(TAG, "registerForUpdates, Connecting to server...");

        String apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                .concat("/register?")
                .concat("override=").concat("" + Constants.IS_OVERRIDE)
                .concat("&min=").concat(Constants.REGISTER_MIN_VALUE)
                .concat("&max=").concat(Constants.REGISTER_MAX_VALUE)
                .concat("&uids=").concat(getUidStringForRegistration(uidsList));

        apiUrl = encodeUrl(apiUrl);
        Log.d(TAG, "_apiURL = " + apiUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Object obj = null;
                        // Success is detected by substring. Only "status": 0 with one space or
                        // "status":0 with none is accepted; any other spacing sends a success
                        // reply to the status parser instead.
                        if (response.contains("\"status\": 0") || response.contains("\"status\":0")) {
                            obj = JSONParser.parseRegisterResponse(response);

                        } else {
                            obj = JSONParser.parseStatusResponse(response);
                        }

                        // getResponseOldObj returns null for any parser result other than its two
                        // known types, and that null is passed to the callback as it is.
                        RegisterResponseObj oldObj = getResponseOldObj(obj);
                        if (callback != null) {
                            callback.onRegistrationResponse(oldObj);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "registerForUpdates to server Error: Server Error -> " + error.getMessage());

                // Same message rules as getInfo, delivered through onRegistrationResponse.
                String msg = "JSONException -> " + error.getMessage();
                if (error.networkResponse != null) {
                    Log.e(TAG, "registerForUpdates error =>" + error.networkResponse.statusCode);
                    int code = error.networkResponse.statusCode;
                    msg += ", " + code;


                } else {
                    if (error.getClass().equals(TimeoutError.class)) {
                        msg = "TimeoutError";
                    } else if (error.getClass().equals(IOError.class)) {
                        msg = "IOError";
                    } else if (error.getCause() instanceof UnknownHostException) {
                        msg = "UnknownHost";
                    }
                }
                if(callback != null) {
                    callback.onRegistrationResponse(msg);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "registerForUpdates");
    }

    /**
     * Converts either parser result into a single RegisterResponseObj. For a
     * RegisterStatusResponse it also overwrites registrationHandle when a register block is
     * present; this is the only place the handle is set. A StatusResponseJson leaves the previous
     * handle in place.
     */
    private RegisterResponseObj getResponseOldObj(Object obj) {
        RegisterResponseObj registerResponseObj = new RegisterResponseObj();

        if (obj instanceof RegisterStatusResponse) {
            RegisterStatusResponse registerStatusObj = (RegisterStatusResponse) obj;
            RegisterResponseObj oldObj = new RegisterResponseObj();
            oldObj.setStatus(registerStatusObj.getStatus());
            oldObj.setStatus_info(registerStatusObj.getStatus_info());
            oldObj.setError_info(registerStatusObj.getError_info());

            RegisterResponseJson registerResponseJson = registerStatusObj.getRegister();
            if (registerResponseJson != null) {
                registrationHandle = registerResponseJson.getHandle();
                oldObj.setHandle(registrationHandle);
            }

            return oldObj;

        } else if (obj instanceof StatusResponseJson) {
            StatusResponseJson statusResponseJson = (StatusResponseJson) obj;
            registerResponseObj.setStatus(statusResponseJson.getStatus());
            registerResponseObj.setStatus_info(statusResponseJson.getStatus_info());
            registerResponseObj.setError_info(statusResponseJson.getError_info());

            return registerResponseObj;
        }

        return null;
    }



    /**
     * Cancelling twice is harmless for both Timer and TimerTask. The fields keep the cancelled
     * objects, which is why getUpdatesFromServer always builds a fresh pair.
     */
    public void stopUpdatePolling() {

        if (pollServerTimerTask != null) {
            pollServerTimerTask.cancel();
        }

        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
    }

    /**
     * Polls {base}{token}/update/{handle} every Constants.UPDATE_INTERVAL milliseconds, starting
     * 300 ms after the call. Without a handle it shows a toast instead, which needs a thread with
     * a Looper, normally the main thread. The token is read before the handle check, so even the
     * toast path needs a login.
     */
    public void getUpdatesFromServer(Context context, final RegistrationUpdateCallback callback) {

        final String pollUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                .concat("/update/");

        String apiUrl = null;
        if (registrationHandle != null && !registrationHandle.equalsIgnoreCase("")) {

            int interval = Constants.UPDATE_INTERVAL;
            // Timer rejects a period of zero or less with IllegalArgumentException; only exactly
            // zero is replaced, with 300 ms.
            if (interval == 0) {
                interval = 300;
            }

            apiUrl = pollUrl.concat(registrationHandle);
            apiUrl = encodeUrl(apiUrl);

            // Cancelling the old pair first keeps only one poll loop running at a time.
            if (pollServerTimerTask != null) {
                pollServerTimerTask.cancel();
            }

            if (pollingTimer != null) {
                pollingTimer.cancel();
            }

            pollServerTimerTask = new PollServerTimerTask(apiUrl, callback);

            pollingTimer = new Timer();
            // scheduleAtFixedRate fires every interval even while earlier requests are still
            // pending. If the server answers more slowly than the interval, several polls can be
            // in flight at once.
            pollingTimer.scheduleAtFixedRate(pollServerTimerTask, 300, interval);

        } else {
            Toast.makeText(context, "can not get updates from server!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Timer task for one poll loop. run executes on the Timer's background thread, while the
     * Volley listeners it registers run on Volley's delivery thread. connectionRetries links the
     * two: each failed request raises it, and each processed reply resets it.
     */
    class PollServerTimerTask extends TimerTask {

        private String TAG = getClass().getSimpleName();
        private String apiURL;
        private RegistrationUpdateCallback callback;
        public int connectionRetries = 0;

        public PollServerTimerTask(String apiURL, RegistrationUpdateCallback callback) {
            this.apiURL = apiURL;
            this.callback = callback;
        }

        @Override
        public void run() {
            Log.d(TAG, "PollServerTimerTask -> connectionRetries=" + connectionRetries);
            // Example, if the limit were 3: four failed requests push the count to 4. The next
            // tick then sends nothing, reports "Server is Unreachable!", resets the count to 0 and
            // broadcasts the default values from the Timer thread. Normal polling resumes on the
            // tick after. The Timer keeps running throughout.
            if (connectionRetries > Constants.SERVER_POLLING_CONNECTION_RETRIES) {
                if (callback != null) {
                    callback.onUpdateResponse("Server is Unreachable!");
                }

                connectionRetries = 0;
                CurrentValuesObj currentValuesObj = JSONParser.getDefaultUpdateResponse(commonObjList);
                if(currentValuesObj != null) {
                    setChanged();
                    notifyObservers(currentValuesObj);
                }

            } else {
                sendPollingCommandToServer(apiURL, callback);
            }
        }

        /**
         * Sends one GET to the poll URL. A reply is parsed by JSONParser.parseUpdateResponse and
         * handed to onUpdateResponse.
         */
        private void sendPollingCommandToServer(String apiURL, final RegistrationUpdateCallback callback) {

            Log.d(TAG, "sendPollingCommandToServer, Connecting to server...");
            Log.d(TAG, "_apiURL = " + apiURL);

            StringRequest stringRequest = new StringRequest(Request.Method.GET, apiURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                // If parsing, the callback or an observer throws, the reset below
                                // is skipped and that update is dropped without notice.
                                onUpdateResponse(JSONParser.parseUpdateResponse(response), callback);
                                connectionRetries = 0;

                            } catch (Exception e) {
                                // an unparsable update is skipped
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e(TAG, "sendPollingCommandToServer to server Error: Server Error -> " + error.getMessage());

                    // Every failed request counts once, whatever its cause. run compares the total
                    // with the limit on its next tick.
                    connectionRetries++;

                    if (error.networkResponse != null) {
                        Log.e(TAG, "sendPollingCommandToServer error =>" + error.networkResponse.statusCode);
                    }
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };

            // Adding request to request queue
            AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "sendPollingCommandToServer");

        }

    }

    /**
     * Asks the server to end the session at {base}{token}/logout. The reply is only logged.
     * Nothing local is cleared here: the login object, the handle and any poll loop stay as they
     * are.
     */
    public void doLogout() {

        Log.d(TAG, "doLogout, Connecting to server...");

        // {base}/{token}/logout

        String apiUrl = getBaseUrl().concat(Constants.activeLoginResponseObject.getToken())
                    .concat("/logout");

        apiUrl = encodeUrl(apiUrl);
        Log.d(TAG, "_apiURL = " + apiUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "doLogout server Response: " + response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "doLogout to server Error: Server Error -> " + error.getMessage());

                if(error.networkResponse != null) {
                    Log.e(TAG, "doLogout error =>" + error.networkResponse.statusCode);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "doLogout");
    }

    /**
     * Posts the device id, login token and FCM token to the send-token URL. Volley's
     * JsonObjectRequest without a method argument uses POST whenever the body is non-null. The ""
     * + form turns a null token into the text "null" instead of leaving it out. The status switch
     * only logs, and codes other than -1, 0 and 1 are ignored.
     */
    private void sendToServer() {

        Log.d(TAG, "sendToServer, Connecting to server...");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", Constants.DEVICE_UID);
        params.put("login_token", "" + Constants.USER_LOGIN_TOKEN);
        params.put("fcm_token", "" + Constants.FCM_TOKEN);

        JSONObject jsonObject = new JSONObject(params);

        String url = ServerConstants.URL_FOR_SEND_TOKEN_TO_SERVER;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "Send token to server Response: " + response.toString());

                        try {
                            // JSON Object
                            int status = response.getInt("status");
                            String message = response.getString("message");

                            switch (status) {
                                case -1:
                                    Log.d(TAG, "message =" + message);

                                    break;
                                case 0:
                                    // Status 0 must carry data.deviceid; if it is missing, the
                                    // getter throws and only a stack trace is printed.
                                    JSONObject object = response.getJSONObject("data");
                                    object.getString("deviceid");

                                    Log.d(TAG, "" + message);

                                    break;
                                case 1:
                                    Log.d(TAG, "" + message);

                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "Send token to server Error: Server Error -> " + error.getMessage());
                if(error.networkResponse != null) {
                    Log.e(TAG, "Update details error =>" + error.networkResponse.statusCode);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The bearer header reuses USER_LOGIN_TOKEN, the same value sent in the body.
                headers.put("Authorization", "Bearer " + Constants.USER_LOGIN_TOKEN);
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "check");
    }

    /**
     * Public entry point that forwards a caller-supplied URL to logoutFromServer.
     */
    public void makeLogoutCallToServer(String serverURL) {

        logoutFromServer(serverURL);
    }

    /**
     * Posts an empty JSON object as the body, which makes Volley use POST, with the bearer header.
     * The reply or error is only logged.
     */
    private void logoutFromServer(String url) {

        Log.d(TAG, "logoutFromServer->Connecting to server...");

        HashMap<String, String> params = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "logoutFromServer - Response: " + response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "logoutFromServer: Server Error -> " + error.getMessage());
                if(error.networkResponse != null) {
                    Log.e(TAG, "logoutFromServer =>" + error.networkResponse.statusCode);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + Constants.USER_LOGIN_TOKEN);
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "check");
    }

    public void makeTestCallToServer() {

        makeTestCall();
    }

    /**
     * Posts the device id and user id to the update-details URL. The parsed status only decides
     * what is logged, and the local success text never leaves the method.
     */
    private void makeTestCall() {

        Log.d(TAG, "makeTestCall->Connecting to server...");

        JsonObjectRequest request_json = null;

        String url = ServerConstants.URL_FOR_UPDATE_DETAILS_TO_SERVER;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceid", Constants.DEVICE_UID);
        params.put("uid", Constants.USER_ID);

        JSONObject jsonObject = new JSONObject(params);

        request_json = new JsonObjectRequest(url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "Update details - change - Response: " + response.toString());

                        String success = "Failed";
                        try {
                            // JSON Object
                            int status = response.getInt("status");
                            String message = response.getString("message");

                            switch (status) {
                                case -1:
                                    Log.d(TAG, "message =" + message);

                                    break;
                                case 0:
                                    // A status-0 reply without data.deviceid throws here, and the
                                    // exception is only printed.
                                    JSONObject object = response.getJSONObject("data");
                                    object.getString("deviceid");

                                    success = "" + message;
                                    Log.d(TAG, success);

                                    break;
                                case 1:
                                    success = "" + message;
                                    Log.d(TAG, success);

                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e(TAG, "Update details Error: Server Error -> " + error.getMessage());
                if(error.networkResponse != null) {
                    Log.e(TAG, "Update details error =>" + error.networkResponse.statusCode);
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + Constants.USER_LOGIN_TOKEN);
                return headers;
            }

        };

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(request_json, "check");
    }

    private String getBaseUrl() {

        String protocol = "http://";
        if (AutomationServerConstants.DO_LOGIN_DEFAULT_PROTOCOL_HTTPS) {
            protocol = "https://";
        }

        String baseUrl = "";

        if(Constants.dousePublicIp) {

            if (Constants.SERVER_DETAILS.getPort() == 80) {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));

            } else {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));
            }

        }else {

            if (Constants.SERVER_DETAILS.getPort() == 80) {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));

            } else {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));
            }
        }

        return baseUrl;
    }

    /**
     * Same rules as getBaseUrl, with the other interface id constant as the path segment.
     */
    private String getLaxmanBaseUrl() {

        String protocol = "http://";
        if (AutomationServerConstants.DO_LOGIN_DEFAULT_PROTOCOL_HTTPS) {
            protocol = "https://";
        }

        String baseUrl = "";

        if(Constants.dousePublicIp) {

            if (Constants.SERVER_DETAILS.getPort() == 80) {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat("/" + AutomationServerConstants.LAXMAN_INTERFACE_ID + "/"));

            } else {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.LAXMAN_INTERFACE_ID + "/"));
            }

        }else {

            if (Constants.SERVER_DETAILS.getPort() == 80) {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat("/" + AutomationServerConstants.LAXMAN_INTERFACE_ID + "/"));

            } else {
                baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.LAXMAN_INTERFACE_ID + "/"));
            }
        }

        return baseUrl;
    }

    /**
     * When details are given, it always uses their public IP and port, whatever dousePublicIp
     * says. When null, it falls back to exactly the rules of getBaseUrl.
     */
    private String getBaseUrlPublicIp(ServerLoginDetails newServerLoginDetails) {

        String protocol = "http://";
        if (AutomationServerConstants.DO_LOGIN_DEFAULT_PROTOCOL_HTTPS) {
            protocol = "https://";
        }

        String baseUrl = "";

        if (newServerLoginDetails != null) {

            if (newServerLoginDetails.getPort() == 80) {
                baseUrl = protocol.concat(newServerLoginDetails.getPublicIp().concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));

            } else {
                baseUrl = protocol.concat(newServerLoginDetails.getPublicIp().concat(":").concat("" + newServerLoginDetails.getPort()).concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));
            }


        } else {

            if (Constants.dousePublicIp) {

                if (Constants.SERVER_DETAILS.getPort() == 80) {
                    baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));

                } else {
                    baseUrl = protocol.concat(Constants.SERVER_DETAILS.getPublicIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));
                }

            } else {

                if (Constants.SERVER_DETAILS.getPort() == 80) {
                    baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));

                } else {
                    baseUrl = protocol.concat(Constants.SERVER_DETAILS.getIp().concat(":").concat("" + Constants.SERVER_DETAILS.getPort()).concat("/" + AutomationServerConstants.INTERFACE_ID + "/"));
                }
            }
        }

        return baseUrl;
    }

    /**
     * Only removes spaces; nothing is percent-encoded. Example: .../write/7?key=a b becomes
     * .../write/7?key=ab.
     */
    private String encodeUrl(String url) {
        if(url.contains(" ")) {
            url = url.replace(" ", "");
        }

        return url;
    }

    /**
     * Joins uids with commas and no trailing comma: [10, 11, 12] gives "10,11,12", and an empty
     * list gives "". A null list or null element throws inside the try, and the text built so far
     * is returned, so [10, null] gives "10,".
     */
    private String getUidStringForRegistration(List<String> uidsList) {

        String uidsStr = "";
        try {

            for(int i=0;i<uidsList.size();i++) {
                if(i == uidsList.size() - 1) {
                    uidsStr = uidsStr.concat(uidsList.get(i));
                }else {
                    uidsStr = uidsStr.concat(uidsList.get(i)).concat(",");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uidsStr;
    }

    /**
     * Delivers each parsed update to the callback first, as it is. It then goes to observers when
     * it is a CurrentValuesObj or a String; any other type, including null, reaches only the
     * callback.
     */
    private void onUpdateResponse(Object response, final RegistrationUpdateCallback callback) {

        if(callback != null) {
            callback.onUpdateResponse(response);
        }

        if(response instanceof CurrentValuesObj) {

            CurrentValuesObj currentValuesObj = (CurrentValuesObj) response;
            Log.e(TAG, "onUpdateResponse -> currentValuesObj :" + currentValuesObj);

            setChanged();
            notifyObservers(currentValuesObj);

        } else if (response instanceof String) {
            String responseString = (String) response;
            Log.e(TAG, "onUpdateResponse --> responseString :" + responseString);

            setChanged();
            notifyObservers(responseString);

        }
    }

}
