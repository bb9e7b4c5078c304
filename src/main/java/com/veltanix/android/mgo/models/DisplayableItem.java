package com.veltanix.android.mgo.models;

/**
 * Marker interface for items that can be displayed in a list.
 */
public interface DisplayableItem {
}
