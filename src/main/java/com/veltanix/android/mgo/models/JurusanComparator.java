/*
 * Orders Jurusan by getKotaTujuan() using case-sensitive String.compareTo; a null on o1 throws.
 */
package com.veltanix.android.mgo.models;

import java.util.Comparator;

public class JurusanComparator implements Comparator<Jurusan> {

    @Override
    public int compare(Jurusan o1, Jurusan o2) {
        return o1.getKotaTujuan().compareTo(o2.getKotaTujuan());
    }
}
