package com.veltanix.android.mgo.response;

/**
 * customer/cek_point.php: result.point is the customer's point balance.
 */
public class PointResponse extends TiketuxResponse<PointResponse.Result> {

    public static class Result {
        private String point;

        public String getPoint() {
            return point;
        }
    }
}
