package com.tallavex.laxman.eonsquareappplus1.view_objects;

/**
 * The "register" object of a registration reply, read by Jackson. The handle names the
 * registration in later update and unregister calls.
 */
public class RegisterResponseJson {
    private String handle;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    @Override
    public String toString() {
        return "RegisterResponseJson{" +
                "handle='" + handle + '\'' +
                '}';
    }
}
