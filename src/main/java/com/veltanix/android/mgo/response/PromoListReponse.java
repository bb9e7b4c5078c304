package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.PromoList3;

import java.util.List;

/**
 * promo/list.php: result.promo is the list of promo banners.
 */
public class PromoListReponse extends TiketuxResponse<PromoListReponse.Result> {

    public static class Result {
        private List<PromoList3> promo;

        public List<PromoList3> getPromo() {
            return promo;
        }
    }
}
