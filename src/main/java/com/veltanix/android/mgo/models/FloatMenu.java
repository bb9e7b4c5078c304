package com.veltanix.android.mgo.models;

/**
 * Plain holder: name starts null and img starts 0 until assigned.
 */
public class FloatMenu {
    public String name;
    public int img;
}
