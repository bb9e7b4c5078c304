/*
 * Wraps one text string, set only in the constructor, as a DisplayableItem.
 */
package com.veltanix.android.mgo.models;

public class Changelog implements DisplayableItem {
    private String text;

    public Changelog(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
