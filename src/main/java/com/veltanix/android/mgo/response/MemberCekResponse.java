package com.veltanix.android.mgo.response;

/**
 * member/cek_reservasi.php: only status and pesan are read.
 */
public class MemberCekResponse extends TiketuxResponse<Object> {
}
