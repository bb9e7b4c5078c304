/*
 * Orders Cabang objects by comparing their getKota() values with compareTo, so a null kota throws.
 */
package com.veltanix.android.mgo.models;

import java.util.Comparator;

public class CabangComparator implements Comparator<Cabang> {

    @Override
    public int compare(Cabang o1, Cabang o2) {
        return o1.getKota().compareTo(o2.getKota());
    }
}
