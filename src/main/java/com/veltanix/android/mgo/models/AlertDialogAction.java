package com.veltanix.android.mgo.models;

/**
 * Posted on the event bus when a dialog button is pressed: the button ("POSITIVE"), the action id
 * the dialog was built with and the data it carries (for example a passenger id).
 */
public class AlertDialogAction {
    public String action, type, key;

    public AlertDialogAction(String action, String type, String key) {
        this.action = action;
        this.type = type;
        this.key = key;
    }
}
