/*
 * Gson model for a response whose top-level key "tiketux" wraps a message (pesan), a status, a
 * url, a time and one results object. The results object carries a schedule code, a departure date
 * and a seat number. Gson fills the private fields by the @SerializedName keys rather than by the
 * Java names, so "tgl_berangkat" lands in tglBerangkat.
 */
package com.veltanix.android.mgo.response;

import com.google.gson.annotations.SerializedName;

public class MutasiResponse {

    /**
     * If the key is absent, getTiketux returns null, so check it before reaching deeper fields.
     */
    @SerializedName(value = "tiketux")
    private TiketuxBean tiketux;

    public TiketuxBean getTiketux() {
        return tiketux;
    }

    public void setTiketux(TiketuxBean tiketux) {
        this.tiketux = tiketux;
    }

    /**
     * Declared static so Gson can create it without an enclosing MutasiResponse instance.
     */
    public static class TiketuxBean {

        /**
         * Mapped as a single object. A JSON array under "results" would fail to parse into this
         * field.
         */
        @SerializedName(value = "results")
        private ResultsBean results;
        @SerializedName(value = "pesan")
        private String pesan;
        /**
         * Kept as a String, so numeric status codes must be compared as text.
         */
        @SerializedName(value = "status")
        private String status;
        @SerializedName(value = "url")
        private String url;
        @SerializedName(value = "time")
        private String time;

        public ResultsBean getResults() {
            return results;
        }

        public void setResults(ResultsBean results) {
            this.results = results;
        }

        public String getPesan() {
            return pesan;
        }

        public void setPesan(String pesan) {
            this.pesan = pesan;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Every field is a String, so the date and seat number arrive as raw text and need parsing
         * before use.
         */
        public static class ResultsBean {

            @SerializedName(value = "kode_jadwal")
            private String kodeJadwal;
            @SerializedName(value = "tgl_berangkat")
            private String tglBerangkat;
            @SerializedName(value = "nomor_kursi")
            private String nomorKursi;

            public String getKodeJadwal() {
                return kodeJadwal;
            }

            public void setKodeJadwal(String kodeJadwal) {
                this.kodeJadwal = kodeJadwal;
            }

            public String getTglBerangkat() {
                return tglBerangkat;
            }

            public void setTglBerangkat(String tglBerangkat) {
                this.tglBerangkat = tglBerangkat;
            }

            public String getNomorKursi() {
                return nomorKursi;
            }

            public void setNomorKursi(String nomorKursi) {
                this.nomorKursi = nomorKursi;
            }
        }
    }
}
