package com.tallavex.laxman.eonsquareappplus1.user;

/**
 * The app user's details, written by Gson into the user QR code. It has no ip field: that is how
 * a user QR is told apart from a server QR.
 */
public class UserDetailsObj {
    private String id;
    private String name;
    private String email;
    private String password;
    private String mobile;
    private String project;
    private String building;
    private int flat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public int getFlat() {
        return flat;
    }

    public void setFlat(int flat) {
        this.flat = flat;
    }
}
