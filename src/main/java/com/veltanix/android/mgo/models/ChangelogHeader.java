/*
 * Changelog subtype with no added state; only its type sets it apart.
 */
package com.veltanix.android.mgo.models;

public class ChangelogHeader extends Changelog {

    public ChangelogHeader(String text) {
        super(text);
    }
}
