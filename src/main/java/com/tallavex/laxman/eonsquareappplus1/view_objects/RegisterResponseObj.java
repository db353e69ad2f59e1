package com.tallavex.laxman.eonsquareappplus1.view_objects;

/**
 * The registration result handed to RegistrationUpdateCallback.onRegistrationResponse: the reply's
 * status fields and, on success, its handle.
 */
public class RegisterResponseObj extends StatusResponse {
    private String handle;

    public void setHandle(String handle) {
        this.handle = handle;
    }
}
