/*
 * Changelog subtype with no added state; only its type sets it apart.
 */
package com.veltanix.android.mgo.models;

public class ChangelogLicense extends Changelog {
    public ChangelogLicense(String text) {
        super(text);
    }
}
