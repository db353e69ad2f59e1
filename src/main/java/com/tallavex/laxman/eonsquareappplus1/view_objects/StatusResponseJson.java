package com.tallavex.laxman.eonsquareappplus1.view_objects;

/**
 * A status reply as read by Jackson, through the setters of StatusResponse.
 */
public class StatusResponseJson extends StatusResponse {
}
