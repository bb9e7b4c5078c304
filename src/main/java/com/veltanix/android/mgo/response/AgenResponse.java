package com.veltanix.android.mgo.response;

import com.google.gson.annotations.SerializedName;
import com.veltanix.android.mgo.models.Agen;

import java.util.List;

/**
 * agen.json: the agents are under "results" (not "result") as results.agen.
 */
public class AgenResponse {

    @SerializedName(value = "tiketux")
    private Tiketux tiketux;

    public Tiketux getTiketux() {
        return tiketux;
    }

    public static class Tiketux {
        @SerializedName(value = "status")
        private String status;
        @SerializedName(value = "pesan")
        private String pesan;
        @SerializedName(value = "results")
        private Results results;

        public String getStatus() {
            return status;
        }

        public String getPesan() {
            return pesan;
        }

        public Results getResults() {
            return results;
        }
    }

    public static class Results {
        @SerializedName(value = "agen")
        private List<Agen> agen;

        public List<Agen> getAgen() {
            return agen;
        }
    }
}
