package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;

import java.util.ArrayList;

/**
 * An update reply that carries objects: its status fields plus the parsed device objects, in reply
 * order. Entries may be null where one object failed to parse. The list starts empty.
 */
public class CurrentValuesObj extends StatusResponse {
    private ArrayList<Object> objects = new ArrayList<>();

    public ArrayList<Object> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<Object> objects) {
        this.objects = objects;
    }

    @Override
    public String toString() {
        return "CurrentValuesObj{" +
                "status=" + getStatus() +
                ", status_info='" + getStatus_info() + '\'' +
                ", error_info='" + getError_info() + '\'' +
                ", objects=" + objects +
                '}';
    }
}
