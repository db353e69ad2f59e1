/*
 * Extends StatusResponseJson with four more fields: a token, an expiry, a package version and a
 * nested RegisterResponseJson. Each field has a plain getter and setter.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

public class RegisterStatusResponse extends StatusResponseJson {
    private String token;
    /**
     * The expiry is kept as the raw string it was set with; nothing here parses or checks it.
     */
    private String expires;
    private String pkg_version;
    private RegisterResponseJson register;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getPkg_version() {
        return pkg_version;
    }

    public void setPkg_version(String pkg_version) {
        this.pkg_version = pkg_version;
    }

    public RegisterResponseJson getRegister() {
        return register;
    }

    public void setRegister(RegisterResponseJson register) {
        this.register = register;
    }

    /**
     * Lists only this class's four fields and does not call super.toString(), so inherited status
     * fields do not appear in the output.
     */
    @Override
    public String toString() {
        return "RegisterStatusResponse{" +
                "token='" + token + '\'' +
                ", expires='" + expires + '\'' +
                ", pkg_version='" + pkg_version + '\'' +
                ", register=" + register +
                '}';
    }
}
