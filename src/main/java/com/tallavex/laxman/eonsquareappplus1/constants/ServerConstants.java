/*
 * Cloud API endpoint URLs, each formed by appending a fixed path to one base address read from the
 * cloud.server system property. The base and every URL are static final, so they are fixed when
 * the class loads and a later change to the property has no effect.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

public class ServerConstants {

    /**
     * Paths are appended with no separator, so a base ending in a slash yields a doubled slash
     * before api.
     */
    private  static final String SERVER = System.getProperty("cloud.server", "http://cloud.automation.example");
    public static final String URL_FOR_LOGIN = SERVER + "/api/app/v2/login";
    public static final String URL_FOR_REGISTRATION = SERVER + "/api/app/v2/register";
    public static final String URL_FOR_GET_PROJECT_DETAILS_FROM_SERVER = SERVER + "/api/app/v2/project/details";
    public static final String URL_FOR_SEND_TOKEN_TO_SERVER = SERVER + "/api/app/v2/assign/token";
    public static final String URL_FOR_SEND_SERVER_DETAILS_TO_SERVER = SERVER + "/api/app/v2/server/details";
    public static final String URL_FOR_SEND_USER_DETAILS_TO_SERVER = SERVER + "/api/app/v2/user/details";
    public static final String URL_FOR_UPDATE_DETAILS_TO_SERVER = SERVER + "/api/app/v2/change";
    public static final String URL_FOR_CHECK_DEVICE = SERVER + "/api/app/v2/checkDevice";
    public static final String URL_FOR_LINKING_USER_ACCOUNTS_CMD_TO_SERVER = SERVER + "/api/app/v2/user/link/accounts/google/assistant";
    public static final String URL_FOR_ENABLE_GOOGLE_ASSISTANT_CMD_TO_SERVER = SERVER + "/api/app/v2/user/enable/google/assistant";
    public static final String URL_FOR_GET_GOOGLE_ASSISTANT_STATUS_FROM_SERVER = SERVER + "/api/app/v2/user/get/status/google/assistant";

    /**
     * These three do not use SERVER; two point at bundled Android asset pages.
     */
    public static final String URL_ERROR_PAGE = "file:///android_asset/404.html";
    public static final String URL_ERROR_ABORTED_PAGE = "file:///android_asset/error.html";
    public static final String URL_SUPPORT_SYSTEM = "https://helpdesk.automation.example/";

}
