/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: a plugin's answer, with its message as JSON text for the page.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

    /** The page reads the ordinal: 0 and 1 are success, the others errors. */
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    /**
     * No message here, so the page gets an empty array; Cordova sends the status's own text
     * instead, and also offers keepCallback.
     */
    public PluginResult(Status status) {
        this.status = status;
        this.message = "";
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.message = String.valueOf(message);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON text, "" when there is none. */
    public String getMessage() {
        return message;
    }
}
