/*
 * Four public mutable strings, read and written directly without accessors.
 */
package com.veltanix.android.mgo.models;

public class NotificationLog {
    public String url_img;
    public String notif_date;
    public String title;
    public String message;
}
