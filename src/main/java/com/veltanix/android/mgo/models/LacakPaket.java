package com.veltanix.android.mgo.models;

import java.util.List;

/**
 * Package tracking result for one waybill. detail lists the steps, oldest first, so the last one
 * is the current status.
 */
public class LacakPaket {

    private String no_resi;
    private String nama_pengirim;
    private String nama_penerima;
    private String tujuan;
    private String jenis_layanan;
    private List<Detail> detail;

    public String getNoResi() {
        return no_resi;
    }

    public String getNamaPengirim() {
        return nama_pengirim;
    }

    public String getNamaPenerima() {
        return nama_penerima;
    }

    public String getTujuan() {
        return tujuan;
    }

    public String getJenisLayanan() {
        return jenis_layanan;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    /**
     * One tracking step: its status text and when it happened.
     */
    public static class Detail {
        private String status;
        private String time;

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
