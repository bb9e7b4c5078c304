/*
 * Tests the comparators behind the sorted branch and route lists. Branches are built from JSON by
 * Gson with only a code and a city, then sorted by city. Routes are built with only a destination
 * city and sorted by it. Collections.sort is stable, so entries the comparator treats as equal
 * keep their input order.
 */
package com.veltanix.android.mgo.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The branch and route lists are shown sorted by city. */
public class ComparatorsTest {

    @Test
    public void branchesSortByCityKeepingTheServerOrderWithinACity() {
        List<Cabang> list = new ArrayList<>();
        // The two Bandung branches are given in BDG1, BDG2 order and must still be in that order
        // after sorting, while Jakarta is given before them and Tasikmalaya first.
        for (String[] c : new String[][]{{"TSM", "Tasikmalaya"}, {"BDG1", "Bandung"}, {"JKT", "Jakarta"}, {"BDG2", "Bandung"}}) {
            list.add(new Gson().fromJson("{\"kode\":\"" + c[0] + "\",\"kota\":\"" + c[1] + "\"}", Cabang.class));
        }
        Collections.sort(list, new CabangComparator());
        List<String> codes = new ArrayList<>();
        for (Cabang c : list) codes.add(c.getKode());
        // Bandung, Jakarta and Tasikmalaya come out in alphabetical order of city.
        assertEquals(Arrays.asList("BDG1", "BDG2", "JKT", "TSM"), codes);
    }

    @Test
    public void routesSortByDestinationCity() {
        List<Jurusan> list = new ArrayList<>();
        for (String city : new String[]{"Jakarta", "Bandung", "Cirebon"}) {
            Jurusan j = new Jurusan();
            j.setKotaTujuan(city);
            list.add(j);
        }
        Collections.sort(list, new JurusanComparator());
        // Routes given as Jakarta, Bandung, Cirebon must come out alphabetical by destination.
        assertEquals("Bandung", list.get(0).getKotaTujuan());
        assertEquals("Cirebon", list.get(1).getKotaTujuan());
        assertEquals("Jakarta", list.get(2).getKotaTujuan());
    }
}
