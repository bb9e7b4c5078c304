package com.veltanix.android.mgo.response;

import com.google.gson.annotations.SerializedName;
import com.veltanix.android.mgo.models.PromoList3;

import java.util.List;

/**
 * promo/all_promo.php: one page of promos in result, and the number of pages in total_page.
 */
public class PromoAllResponse {

    @SerializedName(value = "tiketux")
    private Tiketux tiketux;

    public Tiketux getTiketux() {
        return tiketux;
    }

    public static class Tiketux extends TiketuxResponse.Tiketux<List<PromoList3>> {
        @SerializedName(value = "total_page")
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }
    }
}
