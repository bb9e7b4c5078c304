package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Provinsi;

import java.util.List;

/**
 * provinsi.php without mode: result is the list of provinces.
 */
public class ProvinceResponse extends TiketuxResponse<List<Provinsi>> {
}
