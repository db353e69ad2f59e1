/*
 * Gson fills these fields by name, so the snake_case names must match the JSON keys exactly. A key
 * that is missing from the reply leaves its field null.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

/**
 * The "info" object of the automation server's get/info reply, read by Gson.
 */
public class GetInfoObject {
    private String hardware_id;
    private String server_ip;
    private String api_version;

    public String getHardware_id() {
        return hardware_id;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public String getApi_version() {
        return api_version;
    }

    @Override
    public String toString() {
        return "GetInfoObject{" +
                "hardware_id='" + hardware_id + '\'' +
                ", server_ip='" + server_ip + '\'' +
                ", api_version='" + api_version + '\'' +
                '}';
    }
}
