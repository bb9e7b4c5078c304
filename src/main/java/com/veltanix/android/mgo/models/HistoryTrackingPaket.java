package com.veltanix.android.mgo.models;

/**
 * Plain holder: id and name both start null until assigned.
 */
public class HistoryTrackingPaket {
    public String id;

    public String name;
}
