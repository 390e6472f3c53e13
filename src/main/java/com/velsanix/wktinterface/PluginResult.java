/*
 * Encodes a plugin's message when the result is built: strings are JSON-quoted, objects serialized
 * and ints written as plain digits. Callers read the status as its ordinal and the message as
 * ready JSON text, with keepCallback as a separate flag.
 */
package com.velsanix.wktinterface;

import org.json.JSONObject;

/**
 * A plugin's answer to the page: a status and a message (kept as JSON text).
 */
public class PluginResult {
    public enum Status { NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION, MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        // With no message the status name becomes the quoted message, e.g. JSON_EXCEPTION gives
        // "JSON_EXCEPTION" in quotes.
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message == null ? status.name() : message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message.toString();
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.encodedMessage = "" + i;
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        // Follows declaration order, e.g. OK is 1 and INVALID_ACTION 7, so reordering Status
        // changes these numbers.
        return status.ordinal();
    }

    public String getMessage() {
        return encodedMessage;
    }
}
