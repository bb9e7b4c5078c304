package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.DetailBookingRetrofit;

import java.util.List;

/**
 * reservasi/detail.php: result holds the booking (first entry).
 */
public class DetailBookingResponse extends TiketuxResponse<List<DetailBookingRetrofit>> {
}
