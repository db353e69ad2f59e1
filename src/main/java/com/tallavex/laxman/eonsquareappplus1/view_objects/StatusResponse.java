/*
 * Base class of the status replies, with getters and setters only. A reply that has no "status"
 * key leaves the field at 0, so it reads as success.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

/**
 * Status fields shared by the server's replies: status (0 is success), status_info and
 * error_info.
 */
public class StatusResponse {
    private int status;
    private String status_info;
    private String error_info;

    public int getStatus() {
        return status;
    }

    /**
     * The setter names match the JSON keys, which lets Jackson fill the fields through them.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_info() {
        return status_info;
    }

    public void setStatus_info(String status_info) {
        this.status_info = status_info;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }
}
