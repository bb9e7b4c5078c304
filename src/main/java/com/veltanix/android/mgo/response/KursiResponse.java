package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Kursi;

/**
 * kursi.php: result is the seat map of one schedule.
 */
public class KursiResponse extends TiketuxResponse<Kursi> {
}
