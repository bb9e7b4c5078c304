/*
 * Changelog subtype with no added state; only its type sets it apart.
 */
package com.veltanix.android.mgo.models;

public class ChangelogContent extends Changelog {
    public ChangelogContent(String text) {
        super(text);
    }
}
