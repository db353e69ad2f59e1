/*
 * Sends device, user and automation-server details to a remote server as JSON POST requests, and
 * reads back the project list and the voice-assistant linking state. Every public method follows
 * one pattern. It makes sure the shared device id in Constants exists, builds a flat string map of
 * fields, merges in the device-details map, wraps the map in a Volley JsonObjectRequest with JSON
 * headers, and hands it to the AppSingleton queue. Calls return at once. Results arrive later in
 * the listeners, which read an integer status and a message and then log them, update
 * ProjectConstants and preferences, or report to a GoogleAssistantDetailsCallback.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tallavex.laxman.eonsquareappplus1.AppSingleton;
import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;
import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.ServerConstants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.google_assistant.GoogleAssistantDetailsCallback;
import com.tallavex.laxman.eonsquareappplus1.objects.GetInfoObject;
import com.tallavex.laxman.eonsquareappplus1.projects.Building;
import com.tallavex.laxman.eonsquareappplus1.projects.Project;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectConstants;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state. The only instance field is the log tag. Everything sent comes from
 * static fields in Constants or from the method arguments, and the only shared state written is
 * Constants.DEVICE_UID and ProjectConstants.projects.
 */
public class EonServerManager {

    /**
     * Log tag used by every listener below. It comes from getClass(), so a subclass would log
     * under its own simple name rather than EonServerManager.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Shared instance, created lazily by getInstance and kept for the life of the process once
     * set.
     */
    private static EonServerManager manager = null;

    /**
     * The constructor is public, so callers may also create separate instances with new. These
     * behave the same as the shared one, because all the data they read and write is static.
     */
    public EonServerManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * check and the assignment are not synchronized.
     */
    public static EonServerManager getInstance() {
        if (manager == null) {
            manager = new EonServerManager();
        }
        return manager;
    }

    /**
     * Posts the registered user's contact and apartment details together with the device details.
     * Nothing is sent or logged unless email, mobile and project are non-null and the flat number
     * is positive; building and name are not part of that check. The reply is only logged, so the
     * caller gets no signal of success or failure.
     */
    public void sendUserDetailsToServer(Context context, Display display) {

        // Registration guard, shared with the three assistant methods. A flat number of 0 or below
        // counts as not registered; for example, USER_FLAT_NUMBER = 0 makes the method return
        // without building a request.
        if (Constants.USER_EMAIL != null && Constants.USER_MOBILE != null && Constants.USER_PROJECT != null && Constants.USER_FLAT_NUMBER > 0) {

            // The device id is generated once and cached in the static Constants field. Whichever
            // request method runs first fills it, and every later call in any method reuses it.
            if (Constants.DEVICE_UID == null) {
                Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
            }

            Log.d(TAG, "sendUserDetailsToServer Connecting to server...");

            Map<String, String> params = new HashMap<>();
            params.put("deviceid", Constants.DEVICE_UID);
            // Appending an empty string turns a value into text. A null would become the word
            // null, but email has already passed the non-null guard.
            params.put("email", Constants.USER_EMAIL + "");
            params.put("mobile", Constants.USER_MOBILE);
            params.put("project", Constants.USER_PROJECT);
            // Building is not covered by the guard, so the map may hold a null value under this
            // key.
            params.put("building", Constants.USER_BUILDING);
            // The int flat number becomes its decimal text; for example, 402 gives "402".
            params.put("apartment", Constants.USER_FLAT_NUMBER + "");
            // USER_NAME is not checked by the guard, so a null name is sent as the four-letter
            // text null rather than being left out.
            params.put("name", Constants.USER_NAME + "");

            // extra params
            Map<String, String> extraParams = UtilityFunctions.getDeviceDetails(context, display);
            // Device details are copied after the user fields. HashMap.put overwrites, so if
            // getDeviceDetails returned a key that is already present, such as deviceid, its value
            // would replace the one set above.
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            // Making the Request & Handling the Response
            JsonObjectRequest serverDataRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_SEND_USER_DETAILS_TO_SERVER,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Runs only when the server answers with a JSON object that Volley
                            // could parse. The whole reply is logged before any field is read.
                            Log.d(TAG, "sendUserDetailsToServer Response: " + response.toString());
                            try {
                                // getInt and getString throw JSONException when status or message
                                // is missing, which skips the switch and jumps to the catch below.
                                int status = response.getInt("status");
                                String message = response.getString("message");

                                // The three known statuses are only logged. Any other status value
                                // falls through the switch with no effect.
                                switch (status) {
                                    case 1:
                                        Log.d(TAG, "" + message);
                                        break;
                                    case 0:
                                        Log.d(TAG, "" + message);
                                        break;
                                    case -1:
                                        Log.d(TAG, "message =" + message);
                                        break;
                                }

                            } catch (JSONException e) {
                                // Parse failures are printed and otherwise dropped, so no caller
                                // learns that the reply was malformed.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Volley calls this for timeouts, connection failures and non-success
                            // HTTP replies. networkResponse is null when no HTTP response arrived
                            // at all, so the status code is logged only when one exists.
                            Log.e(TAG, "sendUserDetailsToServer Error: Server Error -> " + error.getMessage());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "sendUserDetailsToServer error =>" + error.networkResponse.statusCode);
                            }
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    // Declares the request body as UTF-8 JSON, matching the JSONObject built from
                    // params.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A new header map is built on each call. It asks for a JSON reply and repeats
                    // the JSON content type.
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("Accept", "application/json");
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;
                }
            };
            // add to queue
            AppSingleton.getInstance(context).addToRequestQueue(serverDataRequest, "sendUserDetailsToServer");
        }
    }

    /**
     * Posts details of an automation server, described by serverInfoObj, together with the app
     * version and device details. Unlike the user-detail methods, it has no registration guard, so
     * it builds and queues a request whenever it is called. serverInfoObj must not be null,
     * because its getters are called while the map is built.
     */
    public void sendServerDetailsToServer(Context context, Display display, GetInfoObject serverInfoObj) {

        if (Constants.DEVICE_UID == null) {
            Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
        }

        Log.d(TAG, "sendServerDetailsToServer Connecting to server...");

        Map<String, String> params = new HashMap<>();
        params.put("deviceid", Constants.DEVICE_UID);
        // Each getter result is appended to an empty string, so a null hardware id, ip or api
        // version is sent as the text null rather than being left out.
        params.put("hwid", serverInfoObj.getHardware_id() + "");
        params.put("ip", serverInfoObj.getServer_ip() + "");
        params.put("api", serverInfoObj.getApi_version() + "");
        // Both version keys are added only when the version name is known. When the name is null,
        // the version code is not sent either.
        if (Constants.APP_VERSION_NAME != null) {
            params.put("appVersionName", Constants.APP_VERSION_NAME + "");
            params.put("appVersionCode", Constants.APP_VERSION_CODE + "");
        }

        // extra params
        Map<String, String> extraParams = UtilityFunctions.getDeviceDetails(context, display);
        // Device details are merged after the server fields, so a matching key from
        // getDeviceDetails would overwrite one set above.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        // server project details optional
        if (Constants.automationServerProjectDetailsObj != null && Constants.automationServerProjectDetailsObj.getErrorCode() == 0) {
            params.put("server_project", Constants.automationServerProjectDetailsObj.getProject() + "");
            params.put("server_building", Constants.automationServerProjectDetailsObj.getBuilding() + "");
            params.put("server_flat", Constants.automationServerProjectDetailsObj.getFlat() + "");
            params.put("server_comment", Constants.automationServerProjectDetailsObj.getComment() + "");
        }

        // Making the Request & Handling the Response
        JsonObjectRequest serverDataRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_SEND_SERVER_DETAILS_TO_SERVER,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reply handling matches sendUserDetailsToServer: statuses 1, 0 and -1 are
                        // only logged, and a missing status or message is printed and ignored.
                        Log.d(TAG, "sendServerDetailsToServer Response: " + response.toString());
                        try {
                            int status = response.getInt("status");
                            String message = response.getString("message");

                            switch (status) {
                                case 1:
                                    Log.d(TAG, "" + message);
                                    break;
                                case 0:
                                    Log.d(TAG, "" + message);
                                    break;
                                case -1:
                                    Log.d(TAG, "message =" + message);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged here. This method takes no callback, so nothing
                        // outside this class hears about them.
                        Log.e(TAG, "sendServerDetailsToServer Error: Server Error -> " + error.getMessage());
                        if (error.networkResponse != null) {
                            Log.e(TAG, "sendServerDetailsToServer error =>" + error.networkResponse.statusCode);
                        }
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                // Same JSON content type and headers as the other requests built in this class.
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Accept", "application/json");
                headerMap.put("Content-Type", "application/json; charset=utf-8");
                return headerMap;
            }
        };
        // add to queue
        AppSingleton.getInstance(context).addToRequestQueue(serverDataRequest, "sendServerDetailsToServer");
    }

    /**
     * Asks the server for the list of projects and their buildings. On status 0 the parsed list
     * replaces ProjectConstants.projects and, when an editor is given, is saved under
     * KEY_PROJECT_LIST as one string. A null editor keeps the result in memory only. Statuses 1
     * and -1 are only logged.
     */
    public void getProjectsDataFromServer(Context context, Display display, final SharedPreferences.Editor editor) {

        if (Constants.DEVICE_UID == null) {
            Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
        }

        Log.d(TAG, "getProjectsDataFromServer Connecting to server...");

        Map<String, String> params = new HashMap<>();
        // Only the device id and, when the name is known, the app version are sent. No user fields
        // and no device-details map are included in this request.
        params.put("deviceid", Constants.DEVICE_UID);
        if (Constants.APP_VERSION_NAME != null) {
            params.put("appVersionName", Constants.APP_VERSION_NAME + "");
            params.put("appVersionCode", Constants.APP_VERSION_CODE + "");
        }

        // Making the Request & Handling the Response
        JsonObjectRequest serverDataRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_GET_PROJECT_DETAILS_FROM_SERVER, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "getProjectsDataFromServer Response: " + response.toString());
                        try {
                            // A missing status or message throws before the switch, so nothing is
                            // parsed and nothing is stored.
                            int status = response.getInt("status");
                            String message = response.getString("message");

                            switch (status) {
                                case 1:
                                    Log.d(TAG, "" + message);
                                    break;
                                case 0:
                                    // throws when the response carries no device id
                                    response.getJSONObject("data").getString("deviceid");
                                    // optJSONArray returns null when projects is missing or is not
                                    // an array. In that case the if below is skipped and the
                                    // stored list is left as it was.
                                    JSONArray projectArray = response.getJSONObject("data").optJSONArray("projects");

                                    if (projectArray != null) {

                                        // Collects only projects that parse without error. It is
                                        // published below only if it ends up non-empty.
                                        List<Project> projectList = new ArrayList<>();

                                        // parse
                                        for (int i = 0; i < projectArray.length(); i++) {
                                            // Array items that are not JSON objects are skipped
                                            // silently.
                                            if (projectArray.get(i) instanceof JSONObject) {
                                                JSONObject p = (JSONObject) projectArray.get(i);
                                                Log.d(TAG, "getProjectsDataFromServer project: " + p);

                                                // Each project has its own try, so a bad entry is
                                                // printed and dropped while the loop goes on with
                                                // the next one. A bad entry is one with a missing
                                                // name, a missing buildings field or a non-numeric
                                                // buildings_count.
                                                try {
                                                    Project project = new Project(p.getString("name"));
                                                    List<Building> buildingList = new ArrayList<>();
                                                    // The count is read as text and parsed. A value that
                                                    // is not a plain integer throws
                                                    // NumberFormatException, which the catch below
                                                    // handles by skipping this project.
                                                    int count = Integer.parseInt(p.getString("buildings_count"));
                                                    // Building names arrive as one comma-separated
                                                    // string. split keeps surrounding spaces, so "A, B"
                                                    // gives "A" and " B", and it drops trailing empty
                                                    // pieces, so "A,B," gives two names.
                                                    String[] names = p.getString("buildings_names").split(",");
                                                    // Buildings are created only when the declared count
                                                    // equals the number of names. For example, count 3
                                                    // with "A,B,C" yields three buildings, while count 2
                                                    // with the same names yields none.
                                                    if (count == names.length) {
                                                        for (int x = 0; x < names.length; x++) {
                                                            buildingList.add(new Building(names[x]));
                                                        }
                                                    }
                                                    // The project is added even when the count check
                                                    // failed, in which case it carries an empty building
                                                    // list.
                                                    project.setBuildings(buildingList);
                                                    projectList.add(project);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                        // An empty result leaves both the previous
                                        // ProjectConstants.projects and the saved preference
                                        // untouched, so a reply with no usable projects does not
                                        // clear known data.
                                        if (projectList.size() > 0) {
                                            ProjectConstants.projects = projectList;
                                            if (editor != null) {
                                                // The list is wrapped in ProjectList and turned into
                                                // one string by UtilityFunctions. commit writes
                                                // synchronously and also saves any other edits
                                                // already pending on the caller's editor.
                                                editor.putString(PreferenceConstants.KEY_PROJECT_LIST, UtilityFunctions.convertProjectListObjectToString(new ProjectList(projectList)));
                                                editor.commit();
                                            }
                                        }

                                    }

                                    // Logged after parsing, whether or not a projects array was
                                    // present.
                                    Log.d(TAG, "" + message);
                                    break;
                                case -1:
                                    Log.d(TAG, "message =" + message);
                                    break;
                            }

                        } catch (JSONException e) {
                            // A JSONException can come from the status, message, data or deviceid
                            // reads. Each of these happens before any list is built, so parsing
                            // stops and neither ProjectConstants nor the preferences change.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged. The caller's editor is not touched and the
                        // current project list stays as it is.
                        Log.e(TAG, "getProjectsDataFromServer Error: Server Error -> " + error.getMessage());
                        if (error.networkResponse != null) {
                            Log.e(TAG, "getProjectsDataFromServer error =>" + error.networkResponse.statusCode);
                        }
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Accept", "application/json");
                headerMap.put("Content-Type", "application/json; charset=utf-8");
                return headerMap;
            }
        };
        // add to queue
        AppSingleton.getInstance(context).addToRequestQueue(serverDataRequest, "getProjectsDataFromServer");
    }

    /**
     * Asks the server whether the registered user's account is linked to the voice assistant, and
     * reports the answer through the callback. The registration guard is the same as in
     * sendUserDetailsToServer. When the guard fails, nothing is sent and no callback method is
     * ever called, so a caller waiting for a reply gets none.
     */
    public void getGoogleAssistantStatusFromServer(Context context, Display display, final GoogleAssistantDetailsCallback googleAssistantDetailsCallback) {

        if (Constants.USER_EMAIL != null && Constants.USER_MOBILE != null && Constants.USER_PROJECT != null && Constants.USER_FLAT_NUMBER > 0) {

            if (Constants.DEVICE_UID == null) {
                Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
            }

            Log.d(TAG, "getGoogleAssistantStatusFromServer Connecting to server...");

            Map<String, String> params = new HashMap<>();
            // Only the device id, the email and the device details are sent. Mobile, project and
            // flat are checked by the guard but are not part of the body.
            params.put("deviceid", Constants.DEVICE_UID);
            params.put("email", Constants.USER_EMAIL + "");

            // extra params
            Map<String, String> extraParams = UtilityFunctions.getDeviceDetails(context, display);
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            // Making the Request & Handling the Response
            JsonObjectRequest assistantStatusRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_GET_GOOGLE_ASSISTANT_STATUS_FROM_SERVER,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "getGoogleAssistantStatusFromServer Response: " + response.toString());
                            try {
                                int status = response.getInt("status");
                                String message = response.getString("message");

                                // Statuses 0 to 7 each reach onGetAssistantStatus with the raw
                                // status and message. Any other value produces no callback at all.
                                switch (status) {

                                    case 0:
                                        // Status 0 carries both the linked user and the linked
                                        // apartment. A missing field throws JSONException, which
                                        // turns the reply into onServerCallError instead of a
                                        // status call.
                                        String userId0 = response.getJSONObject("data").getString("linked_user_id");
                                        String name = response.getJSONObject("data").getString("linked_user_name");
                                        String email = response.getJSONObject("data").getString("linked_user_email");
                                        String project = response.getJSONObject("data").getString("linked_apt_project");
                                        String building = response.getJSONObject("data").getString("linked_apt_building");
                                        String flat = response.getJSONObject("data").getString("linked_apt_number");

                                        // This combined id, name and email text only goes to the
                                        // log. The callback receives the email alone.
                                        String userEmailText1 = "(" + userId0 + ") " + name + ", " + email;
                                        // The apartment is passed on as one space-joined string;
                                        // for example, project "Tower", building "B" and flat
                                        // "402" give "Tower B 402".
                                        String projectText1 = project + " " + building + " " + flat;

                                        Log.d(TAG, message + ", user = " + userEmailText1 + ", apt = " + projectText1);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, email, projectText1);
                                        }
                                        break;

                                    case 1:
                                        // Statuses 1, 2 and 3 read the same three linked-user
                                        // fields and pass only the email, with null for the
                                        // apartment text.
                                        String userId1 = response.getJSONObject("data").getString("linked_user_id");
                                        String name_1 = response.getJSONObject("data").getString("linked_user_name");
                                        String email_1 = response.getJSONObject("data").getString("linked_user_email");

                                        String userEmailText = "(" + userId1 + ") " + name_1 + ", " + email_1;

                                        Log.d(TAG, message + ", user = " + userEmailText);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, email_1, null);
                                        }
                                        break;

                                    case 2:
                                        String userId = response.getJSONObject("data").getString("linked_user_id");
                                        String username = response.getJSONObject("data").getString("linked_user_name");
                                        String userEmail = response.getJSONObject("data").getString("linked_user_email");

                                        String userEmailText2 = "(" + userId + ") " + username + ", " + userEmail;

                                        Log.d(TAG, message + ", user = " + userEmailText2);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, userEmail, null);
                                        }
                                        break;

                                    case 3:
                                        String userId_3 = response.getJSONObject("data").getString("linked_user_id");
                                        String userName_3 = response.getJSONObject("data").getString("linked_user_name");
                                        String userEmail_3 = response.getJSONObject("data").getString("linked_user_email");

                                        String userEmailText3 = "(" + userId_3 + ") " + userName_3 + ", " + userEmail_3;

                                        Log.d(TAG, message + ", user = " + userEmailText3);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, userEmail_3, null);
                                        }
                                        break;

                                    case 4:
                                        // Statuses 4 to 7 do not read the data object, so the
                                        // callback gets null for both email and apartment.
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, null, null);
                                        }
                                        break;

                                    case 5:
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, null, null);
                                        }
                                        break;

                                    case 6:
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, null, null);
                                        }
                                        break;

                                    case 7:
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onGetAssistantStatus(status, message, null, null);
                                        }
                                        break;
                                }
                            } catch (JSONException e) {
                                // A malformed reply is reported through onServerCallError with the
                                // fixed text Json Exception!, which lets the caller tell it apart
                                // from a status reply.
                                e.printStackTrace();
                                if (googleAssistantDetailsCallback != null) {
                                    googleAssistantDetailsCallback.onServerCallError("Json Exception!");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network and HTTP failures also go to onServerCallError, but with the
                            // fixed text Server Error!, so the caller can tell them from parse
                            // failures.
                            Log.e(TAG, "getGoogleAssistantStatusFromServer Error: Server Error -> " + error.getMessage());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "getGoogleAssistantStatusFromServer error =>" + error.networkResponse.statusCode);
                            }
                            if (googleAssistantDetailsCallback != null) {
                                googleAssistantDetailsCallback.onServerCallError("Server Error!");
                            }
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    // Same JSON content type and headers as the other requests built in this
                    // class.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("Accept", "application/json");
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;
                }
            };
            // add to queue
            AppSingleton.getInstance(context).addToRequestQueue(assistantStatusRequest, "getGoogleAssistantStatusFromServer");
        }
    }

    /**
     * Asks the server to enable the voice-assistant link for the registered user, and reports
     * through onEnableAssistantStatus. It uses the same guard and request body as
     * getGoogleAssistantStatusFromServer. When the guard fails, no request is made and no callback
     * fires.
     */
    public void enableGoogleAssistantCommandToServer(Context context, Display display, final GoogleAssistantDetailsCallback googleAssistantDetailsCallback) {

        if (Constants.USER_EMAIL != null && Constants.USER_MOBILE != null && Constants.USER_PROJECT != null && Constants.USER_FLAT_NUMBER > 0) {

            if (Constants.DEVICE_UID == null) {
                Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
            }

            Log.d(TAG, "enableGoogleAssistantCommandToServer Connecting to server...");

            Map<String, String> params = new HashMap<>();
            // The body holds only the device id, the email and the device details. Merged device
            // details are put last and can overwrite these keys.
            params.put("deviceid", Constants.DEVICE_UID);
            params.put("email", Constants.USER_EMAIL + "");

            // extra params
            Map<String, String> extraParams = UtilityFunctions.getDeviceDetails(context, display);
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            // Making the Request & Handling the Response
            JsonObjectRequest enableAssistantRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_ENABLE_GOOGLE_ASSISTANT_CMD_TO_SERVER,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "enableGoogleAssistantCommandToServer Response: " + response.toString());
                            try {
                                int status = response.getInt("status");
                                String message = response.getString("message");

                                // Only statuses 1, 2 and 0 are handled. Any other value gives no
                                // callback.
                                switch (status) {
                                    case 1:
                                        // Status 1 reads the full linked user and apartment, then
                                        // passes the email and the space-joined apartment text. A
                                        // missing field becomes onServerCallError.
                                        String userId1 = response.getJSONObject("data").getString("linked_user_id");
                                        String name = response.getJSONObject("data").getString("linked_user_name");
                                        String email = response.getJSONObject("data").getString("linked_user_email");
                                        String project = response.getJSONObject("data").getString("linked_apt_project");
                                        String building = response.getJSONObject("data").getString("linked_apt_building");
                                        String flat = response.getJSONObject("data").getString("linked_apt_number");

                                        String userEmailText1 = "(" + userId1 + ") " + name + ", " + email;
                                        String projectText1 = project + " " + building + " " + flat;

                                        Log.d(TAG, message + ", user = " + userEmailText1 + ", apt = " + projectText1);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onEnableAssistantStatus(status, message, email, projectText1);
                                        }
                                        break;

                                    case 2:
                                        // Status 2 reads no data and reports null for both email
                                        // and apartment.
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onEnableAssistantStatus(status, message, null, null);
                                        }
                                        break;

                                    case 0:
                                        // Status 0 reads the same six fields as status 1 and
                                        // reports them the same way, differing only in the status
                                        // value passed on.
                                        String userId = response.getJSONObject("data").getString("linked_user_id");
                                        String username = response.getJSONObject("data").getString("linked_user_name");
                                        String userEmail = response.getJSONObject("data").getString("linked_user_email");
                                        String projectName = response.getJSONObject("data").getString("linked_apt_project");
                                        String buildingName = response.getJSONObject("data").getString("linked_apt_building");
                                        String flatName = response.getJSONObject("data").getString("linked_apt_number");

                                        String userEmailText = "(" + userId + ") " + username + ", " + userEmail;
                                        // Joined with single spaces, as in the status method; for
                                        // example, "Tower", "B" and "402" give "Tower B 402".
                                        String projectText = projectName + " " + buildingName + " " + flatName;

                                        Log.d(TAG, message + ", user = " + userEmailText + ", apt = " + projectText);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onEnableAssistantStatus(status, message, userEmail, projectText);
                                        }
                                        break;
                                }
                            } catch (JSONException e) {
                                // As in the status method, a missing status, message or data field
                                // ends in onServerCallError with Json Exception!.
                                e.printStackTrace();
                                if (googleAssistantDetailsCallback != null) {
                                    googleAssistantDetailsCallback.onServerCallError("Json Exception!");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e(TAG, "enableGoogleAssistantCommandToServer Error: Server Error -> " + error.getMessage());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "enableGoogleAssistantCommandToServer error =>" + error.networkResponse.statusCode);
                            }
                            // Transport or HTTP failure is reported with the Server Error! text.
                            // Any status code is only logged and is not passed to the callback.
                            if (googleAssistantDetailsCallback != null) {
                                googleAssistantDetailsCallback.onServerCallError("Server Error!");
                            }
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("Accept", "application/json");
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;
                }
            };
            // add to queue
            AppSingleton.getInstance(context).addToRequestQueue(enableAssistantRequest, "enableGoogleAssistantCommandToServer");
        }
    }

    /**
     * Sends the command to link the registered user's accounts and reports through
     * onLinkedAccountsStatus, which receives only the status and message. It uses the same guard
     * and request body as the other assistant calls, so an unregistered user gets neither a
     * request nor a callback.
     */
    public void linkAccountsCommandToServer(Context context, Display display, final GoogleAssistantDetailsCallback googleAssistantDetailsCallback) {

        if (Constants.USER_EMAIL != null && Constants.USER_MOBILE != null && Constants.USER_PROJECT != null && Constants.USER_FLAT_NUMBER > 0) {

            if (Constants.DEVICE_UID == null) {
                Constants.DEVICE_UID = UtilityFunctions.GenerateAppDeviceUid(context, display);
            }

            Log.d(TAG, "linkAccountsCommandToServer Connecting to server...");

            Map<String, String> params = new HashMap<>();
            params.put("deviceid", Constants.DEVICE_UID);
            params.put("email", Constants.USER_EMAIL + "");

            // extra params
            Map<String, String> extraParams = UtilityFunctions.getDeviceDetails(context, display);
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            // Making the Request & Handling the Response
            JsonObjectRequest linkAccountsRequest = new JsonObjectRequest(Request.Method.POST, ServerConstants.URL_FOR_LINKING_USER_ACCOUNTS_CMD_TO_SERVER,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "linkAccountsCommandToServer Response: " + response.toString());
                            try {
                                int status = response.getInt("status");
                                String message = response.getString("message");

                                // Only statuses 1 and 0 are reported. Other values produce no
                                // callback, and no data fields are read for any status.
                                switch (status) {
                                    case 1:
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onLinkedAccountsStatus(status, message);
                                        }
                                        break;

                                    case 0:
                                        Log.d(TAG, "" + message);
                                        if (googleAssistantDetailsCallback != null) {
                                            googleAssistantDetailsCallback.onLinkedAccountsStatus(status, message);
                                        }
                                        break;
                                }
                            } catch (JSONException e) {
                                // A missing status or message becomes onServerCallError with Json
                                // Exception!.
                                e.printStackTrace();
                                if (googleAssistantDetailsCallback != null) {
                                    googleAssistantDetailsCallback.onServerCallError("Json Exception!");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e(TAG, "linkAccountsCommandToServer Error: Server Error -> " + error.getMessage());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "linkAccountsCommandToServer error =>" + error.networkResponse.statusCode);
                            }
                            // Network and HTTP failures reach the caller only as the fixed Server
                            // Error! text.
                            if (googleAssistantDetailsCallback != null) {
                                googleAssistantDetailsCallback.onServerCallError("Server Error!");
                            }
                        }
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    // Same JSON content type and headers as the other requests built in this
                    // class.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerMap = new HashMap<String, String>();
                    headerMap.put("Accept", "application/json");
                    headerMap.put("Content-Type", "application/json; charset=utf-8");
                    return headerMap;
                }
            };
            // add to queue
            AppSingleton.getInstance(context).addToRequestQueue(linkAccountsRequest, "linkAccountsCommandToServer");
        }
    }
}
