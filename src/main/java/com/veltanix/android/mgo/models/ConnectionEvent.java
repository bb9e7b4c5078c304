/*
 * Records the outcome of one network call as public mutable fields. Every constructor sets status,
 * url and time. Each then adds either a JSONObject response or a String message, and some also add
 * a type. Fields a constructor does not take stay null, so readers must check response and message
 * for null.
 */
package com.veltanix.android.mgo.models;

import org.json.JSONObject;

public class ConnectionEvent {
    public String status, url, time, type, message;
    public JSONObject response;

    public ConnectionEvent(String status, String url, String time, JSONObject response) {
        this.status = status;
        this.url = url;
        this.time = time;
        this.response = response;
    }

    public ConnectionEvent(String status, String url, String time, String type, JSONObject response) {
        this.status = status;
        this.url = url;
        this.time = time;
        this.type = type;
        this.response = response;
    }

    public ConnectionEvent(String status, String url, String time, String message) {
        this.status = status;
        this.url = url;
        this.time = time;
        this.message = message;
    }

    public ConnectionEvent(String status, String url, String time, String type, String message) {
        this.status = status;
        this.url = url;
        this.time = time;
        this.type = type;
        this.message = message;
    }
}
