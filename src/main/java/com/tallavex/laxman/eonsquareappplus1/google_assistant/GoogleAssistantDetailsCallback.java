package com.tallavex.laxman.eonsquareappplus1.google_assistant;

/**
 * Replies of EonServerManager's Google Assistant calls. email and apartment may be null; the
 * apartment text is "project building flat".
 */
public interface GoogleAssistantDetailsCallback {
    void onGetAssistantStatus(int status, String message, String email, String apartment);
    void onEnableAssistantStatus(int status, String message, String email, String apartment);
    void onLinkedAccountsStatus(int status, String message);
    void onServerCallError(String error);
}
