/*
 * Holds the saved server entries as one list. getServers returns that same list, so callers that
 * remove from it change this history directly.
 */
package com.tallavex.laxman.eonsquareappplus1.server;

import java.util.ArrayList;
import java.util.List;

public class ServerLoginHistory {
    private List<ServerLoginDetails> servers = new ArrayList<>();

    public List<ServerLoginDetails> getServers() {
        return servers;
    }

    public void setServers(List<ServerLoginDetails> servers) {
        this.servers = servers;
    }

    /**
     * Exact, case-sensitive match. Null entries and entries without a name are skipped, and a null
     * argument never matches.
     */
    public boolean checkIfServerNameExists(String name) {
        for (ServerLoginDetails server : servers) {
            if (server != null) {
                if (server.getName() != null) {
                    if (server.getName().equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
