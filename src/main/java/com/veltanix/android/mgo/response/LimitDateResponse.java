/*
 * Gson reads the bookable date range into Result through the shared envelope, and both dates stay
 * as the raw strings sent, with no parsing here.
 */
package com.veltanix.android.mgo.response;

/**
 * reservasi/limit_open_date.php: first and last bookable date, "yyyy-MM-dd".
 */
public class LimitDateResponse extends TiketuxResponse<LimitDateResponse.Result> {

    public static class Result {
        private String start_date;
        private String end_date;

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }
    }
}
