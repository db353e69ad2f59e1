/*
 * Callback receiving untyped response objects for registration and update requests.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

public interface RegistrationUpdateCallback {
 void onRegistrationResponse(Object response);
 void onUpdateResponse(Object response);
}
