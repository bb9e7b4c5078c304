package com.veltanix.android.mgo.models;

/**
 * One agent from agen.json: code, name, terms (HTML), logo URLs and ticketing date limits.
 */
public class Agen {

    private String kode;
    private String nama;
    private String terms;
    private Logo logo;
    private TicketingLimit ticketingLimit;

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }

    public String getTerms() {
        return terms;
    }

    public Logo getLogo() {
        return logo;
    }

    public TicketingLimit getTicketingLimit() {
        return ticketingLimit;
    }

    /**
     * Logo image URLs in two sizes.
     */
    public static class Logo {
        private String big;
        private String small;

        public String getBig() {
            return big;
        }

        public String getSmall() {
            return small;
        }
    }
}
