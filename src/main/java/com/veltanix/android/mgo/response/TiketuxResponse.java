package com.veltanix.android.mgo.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the REST replies: {"tiketux":{"status","pesan","result"}}. Subclasses bind the
 * payload type T, which Gson resolves from the subclass declaration.
 */
public class TiketuxResponse<T> {

    @SerializedName(value = "tiketux")
    private Tiketux<T> tiketux;

    public Tiketux<T> getTiketux() {
        return tiketux;
    }

    public static class Tiketux<T> {

        @SerializedName(value = "status")
        private String status;
        @SerializedName(value = "pesan")
        private String pesan;
        @SerializedName(value = "result")
        private T result;

        public String getStatus() {
            return status;
        }

        public String getPesan() {
            return pesan;
        }

        public T getResult() {
            return result;
        }
    }
}
