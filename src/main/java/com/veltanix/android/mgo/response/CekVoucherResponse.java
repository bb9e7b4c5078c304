package com.veltanix.android.mgo.response;

/**
 * reservasi/cek_voucher.php: on status "OK", result holds the accepted voucher code and its
 * discount amount.
 */
public class CekVoucherResponse extends TiketuxResponse<CekVoucherResponse.Result> {

    public static class Result {
        private String kode_voucher;
        private int diskon;

        public String getKode_voucher() {
            return kode_voucher;
        }

        public int getDiskon() {
            return diskon;
        }
    }
}
