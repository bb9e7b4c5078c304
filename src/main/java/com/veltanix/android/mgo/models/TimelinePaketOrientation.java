/*
 * Two layout directions, horizontal or vertical, as plain constants.
 */
package com.veltanix.android.mgo.models;

public enum TimelinePaketOrientation {
    HORIZONTAL, VERTICAL
}
