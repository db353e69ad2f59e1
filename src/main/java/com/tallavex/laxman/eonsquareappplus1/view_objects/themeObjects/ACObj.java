package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

public class ACObj extends CommonThemeSystem {

    /**
     * All strings are stored as given: mode "Cooling" or "Fan", fanSpeed "High", "Mid" or "Low",
     * temp and roomTemp whole numbers as text. They are null and power is false after the
     * no-argument constructor.
     */
    private String mode, fanSpeed, temp, roomTemp;
    private boolean power;

    public ACObj() {
    }

    public ACObj(String uid, int typeid, int index, String name, int pageid, long time_stamp, String mode, String fanSpeed, String temp, String roomTemp, boolean power) {
        super(uid, typeid, index, name, pageid, time_stamp);
        this.mode = mode;
        this.fanSpeed = fanSpeed;
        this.temp = temp;
        this.roomTemp = roomTemp;
        this.power = power;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(String fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getRoomTemp() {
        return roomTemp;
    }

    public void setRoomTemp(String roomTemp) {
        this.roomTemp = roomTemp;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    /**
     * Prints only the AC values, not the values passed to the superclass.
     */
    @Override
    public String toString() {
        return "ACObj [power=" + power + ", mode=" + mode + ", fanSpeed=" + fanSpeed + ", temp=" + temp
                + ", roomTemp=" + roomTemp + "]";
    }
}
