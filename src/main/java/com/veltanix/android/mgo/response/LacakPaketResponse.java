package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.LacakPaket;

/**
 * paket/tracking.php: result is the tracking of one waybill.
 */
public class LacakPaketResponse extends TiketuxResponse<LacakPaket> {
}
