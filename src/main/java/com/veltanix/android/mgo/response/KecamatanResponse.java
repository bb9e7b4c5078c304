package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Kecamatan;

import java.util.List;

/**
 * provinsi.php mode=kecamatan: result is the list of districts of a city.
 */
public class KecamatanResponse extends TiketuxResponse<List<Kecamatan>> {
}
