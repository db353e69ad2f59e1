/*
 * Called by the server list rows: onListChange after a deletion, onAddServer from the empty-IP
 * row, and the other methods with the chosen server's details.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

public interface ServerListModifiedListener {
    void onListChange();
    void onAddServer();
    void onLoginServer(ServerLoginDetails serverLoginDetails);
    void onEditServer(ServerLoginDetails serverLoginDetails);
    void onShowQR(ServerLoginDetails serverLoginDetails);
    void onShareQR(ServerLoginDetails serverLoginDetails);
    void onPublicIP(ServerLoginDetails serverLoginDetails);
}
