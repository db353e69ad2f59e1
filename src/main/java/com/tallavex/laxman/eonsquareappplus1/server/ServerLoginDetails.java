package com.tallavex.laxman.eonsquareappplus1.server;

/**
 * Login details of one automation server. Gson keeps it in preferences, in ServerLoginHistory and
 * in server QR codes, so the field names are a stored format. It has no email field: that is how a
 * user QR is told apart from a server QR. equals stays identity, as lists remove entries by
 * instance.
 */
public class ServerLoginDetails {
    private String name;
    private String ip;
    private int port;
    private String user;
    private String password;
    /**
     * Stored and serialised only; no code reads it, and every caller passes false.
     */
    private boolean https;
    private String publicIp;

    public ServerLoginDetails(String ip, int port, String user, String password) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public ServerLoginDetails(String name, String ip, int port, String user, String password, boolean https) {
        this(ip, port, user, password);
        this.name = name;
        this.https = https;
    }

    public ServerLoginDetails(String name, String ip, int port, String user, String password, boolean https, String publicIp) {
        this(name, ip, port, user, password, https);
        this.publicIp = publicIp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    @Override
    public String toString() {
        // Leaves out the password.
        return "ServerLoginDetails{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", user='" + user + '\'' +
                ", https=" + https +
                ", publicIp='" + publicIp + '\'' +
                '}';
    }
}
