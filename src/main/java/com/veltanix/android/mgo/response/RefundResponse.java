package com.veltanix.android.mgo.response;

/**
 * reservasi/refund.php: only status and pesan are read.
 */
public class RefundResponse extends TiketuxResponse<Object> {
}
