package com.veltanix.android.mgo.utils;

/**
 * Money formatting for prices shown on screen.
 */
public class CurrencyUtils {

    /**
     * Same format as InputUtils.formatRupiah, e.g. 150000 becomes "Rp. 150.000".
     */
    public static String formatRupiah(int amount) {
        return InputUtils.formatRupiah(amount);
    }
}
