package com.veltanix.android.mgo.response;

import java.util.List;

/**
 * provinsi.php mode=kelurahan: result lists the villages of a district with their postal codes.
 */
public class KelurahanResponse extends TiketuxResponse<List<KelurahanResponse.ResultBean>> {

    public static class ResultBean {
        private String kelurahan;
        private String kode_pos;

        public String getKelurahan() {
            return kelurahan;
        }

        public String getKode_pos() {
            return kode_pos;
        }
    }
}
