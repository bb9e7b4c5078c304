/*
 * Gson fills the reply at two levels: the inherited envelope fields status and pesan, and a
 * results object whose agen array becomes the list of agents.
 */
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

    /**
     * Extending the shared envelope keeps status and pesan readable, while its own result is typed
     * Object and the payload comes through results.
     */
    public static class Tiketux extends TiketuxResponse.Tiketux<Object> {
        @SerializedName(value = "results")
        private Results results;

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
