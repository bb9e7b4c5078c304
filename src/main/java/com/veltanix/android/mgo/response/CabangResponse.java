package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Cabang;

import java.util.List;

/**
 * cabang.php: result is the list of branches.
 */
public class CabangResponse extends TiketuxResponse<List<Cabang>> {
}
