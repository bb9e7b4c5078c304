package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.Jadwal;

import java.util.List;

/**
 * jadwal.php: result.jadwal is the list of departures of a route on one date.
 */
public class JadwalResponse extends TiketuxResponse<JadwalResponse.Result> {

    public static class Result {
        private List<Jadwal> jadwal;

        public List<Jadwal> getJadwal() {
            return jadwal;
        }
    }
}
