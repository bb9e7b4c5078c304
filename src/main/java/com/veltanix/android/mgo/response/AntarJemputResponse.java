package com.veltanix.android.mgo.response;

/**
 * reservasi/cek_biaya_antar_jemput.php: result.biaya is the pick-up/drop-off cost for a postal
 * code.
 */
public class AntarJemputResponse extends TiketuxResponse<AntarJemputResponse.Result> {

    public static class Result {
        private Integer biaya;

        public Integer getBiaya() {
            return biaya;
        }
    }
}
