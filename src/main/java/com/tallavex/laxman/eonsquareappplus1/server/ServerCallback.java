/*
 * Callback receiving untyped responses for login, server info, public IP info, general info and
 * theme requests.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

public interface ServerCallback {
    void onDoLoginResponse(Object response);
    void onGetServerInfoResponse(Object response);
    void onGetInfoPublicIpResponse(Object response);
    void onGetInfoResponse(Object response);
    void onGetThemesResponse(Object response);
}
