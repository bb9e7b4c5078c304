package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.ListBooking;

import java.util.List;

/**
 * reservasi/list.php: result is the list of the user's bookings.
 */
public class ListBookingResponse extends TiketuxResponse<List<ListBooking>> {
}
