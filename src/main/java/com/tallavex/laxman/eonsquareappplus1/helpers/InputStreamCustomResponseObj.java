package com.tallavex.laxman.eonsquareappplus1.helpers;

import java.util.Map;

/**
 * Body and headers of a file download. The headers map is kept as Volley gives it, so its lookups
 * ignore case.
 */
public class InputStreamCustomResponseObj {
    private byte[] response;
    private Map<String, String> headers;

    public InputStreamCustomResponseObj(byte[] response, Map<String, String> headers) {
        this.response = response;
        this.headers = headers;
    }

    public byte[] getResponse() {
        return response;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
