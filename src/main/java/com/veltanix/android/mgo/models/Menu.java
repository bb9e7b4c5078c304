/*
 * Holds a public name string plus int fields img and isnew.
 */
package com.veltanix.android.mgo.models;

public class Menu {
    public String name;
    public int img;
    public int isnew;
}
