package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Kota;

import java.util.List;

/**
 * provinsi.php mode=kota: result is the list of cities of a province.
 */
public class KotaResponse extends TiketuxResponse<List<Kota>> {
}
