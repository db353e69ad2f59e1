package com.tallavex.laxman.eonsquareappplus1.objects;

/**
 * The "login" object of the login reply, read by Gson. The reply's top-level token and expires
 * are set afterwards; every later request URL carries the token.
 */
public class LoginResponseObject {
    private String token;
    private String expires;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    @Override
    public String toString() {
        return "LoginResponseObject{" +
                "token='" + token + '\'' +
                ", expires='" + expires + '\'' +
                '}';
    }
}
