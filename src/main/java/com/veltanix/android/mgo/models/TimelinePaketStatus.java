/*
 * Three entry states; TimelinePaket parcels them by ordinal position.
 */
package com.veltanix.android.mgo.models;

public enum TimelinePaketStatus {
    ACTIVE, INACTIVE, COMPLETE
}
