package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class CameraObj extends CommonThemeSystem {

    /**
     * The stream address as given; null after the no-argument constructor.
     */
    private String cameraUrl;

    public String getCameraUrl() {
        return cameraUrl;
    }

    public void setCameraUrl(String cameraUrl) {
        this.cameraUrl = cameraUrl;
    }

    /**
     * Prints only the address, not the values passed to the superclass.
     */
    @Override
    public String toString() {
        return "CameraObj [cameraUrl=" + cameraUrl + "]";
    }
}
