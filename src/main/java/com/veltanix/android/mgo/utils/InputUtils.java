/*
 * Formats whole amounts as rupiah text and checks text typed into fields. The two formatRupiah
 * overloads do the same steps, one from an int and one from numeric text. isNotEmpty and the
 * EditText form of isValidEmail both read the field through getText.
 */
package com.veltanix.android.mgo.utils;

import android.util.Patterns;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class InputUtils {

    /**
     * Formats with the US currency style, swaps commas and dots, then keeps only the text before
     * the decimal comma. For example, 1234567 becomes "$1,234,567.00", then "$1.234.567,00", then
     * "$1.234.567", and finally "Rp. 1.234.567".
     */
    public static String formatRupiah(int numerik) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        String cashString = format.format(Double.valueOf(numerik));

        String[] dataCash = cashString.replace(",", "#").replace(".", ",").replace("#", ".").split(",");

        // For a negative amount, any minus sign is stripped and the sign is placed after the
        // prefix instead, as in "Rp. -".
        if (Double.valueOf(numerik) < 0) {
            return dataCash[0].replace("-", "").replace("$", "Rp. -");
        } else {
            return dataCash[0].replace("$", "Rp. ");
        }
    }

    /**
     * Double.valueOf throws NumberFormatException when the text is not a number. Any fraction is
     * cut off, so "1500.75" gives "Rp. 1.500".
     */
    public static String formatRupiah(String numerik) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        String cashString = format.format(Double.valueOf(numerik));

        String[] dataCash = cashString.replace(",", "#").replace(".", ",").replace("#", ".").split(",");

        if (Double.valueOf(numerik) < 0) {
            return dataCash[0].replace("-", "").replace("$", "Rp. -");
        } else {
            return dataCash[0].replace("$", "Rp. ");
        }
    }

    public static boolean isNotEmpty(EditText editText) {

        String text = getText(editText);
        return !text.isEmpty();
    }

    public static boolean isValidEmail(EditText editText) {

        String text = getText(editText);
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidEmail(String emailAddress) {

        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Rejects code points below 25, from 33 to 47, from 58 to 64, from 91 to 96 and above 122.
     * ASCII letters and digits pass, and so do code points 25 to 32, which include the space. An
     * empty string returns true.
     */
    public static boolean isAlphanumeric(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 25) ||
                    (c >= 33 && c <= 47) ||
                    (c >= 58 && c <= 64) ||
                    (c > 90 && c <= 96) ||
                    (c > 122)) return false;
        }
        return true;
    }
}
