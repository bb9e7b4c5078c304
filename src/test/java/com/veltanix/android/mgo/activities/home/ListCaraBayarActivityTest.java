/*
 * Opens the payment methods list and checks that it starts as four collapsed group headers.
 * Tapping the first header inserts its two methods, and tapping the Mandiri method opens
 * CaraPembayaranActivity with id va_mandiri and its instructions in a WebView. Tapping the header
 * again collapses the list back to four rows. The rows helper reads each row's header name, or the
 * item name when a row is not a header, so both kinds can be compared as one list.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J33: payment methods under collapsed group headers, and a method's instructions. */
public class ListCaraBayarActivityTest extends BookingHarness {

    @Test
    public void headersOpenToTheirMethodsAndAMethodShowsHowToPay() {
        configured();
        ListCaraBayarActivity methods = launch(ListCaraBayarActivity.class);
        RecyclerView list = methods.findViewById(R.id.rv_payment_methods);
        waitFor("group headers", () -> list.getChildCount() > 0);
        assertEquals(Arrays.asList("Virtual Account", "E-Wallet", "Gerai Retail", "Kartu Kredit"), rows(list));
        // After expanding, the first header's two methods sit at positions 1 and 2, so position 2
        // is the Mandiri one clicked below.
        list.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("Virtual Account", "BCA Virtual Account", "Mandiri Virtual Account", "E-Wallet",
                "Gerai Retail", "Kartu Kredit"), rows(list));
        list.getChildAt(2).findViewById(R.id.item).performClick();
        CaraPembayaranActivity guide = follow(CaraPembayaranActivity.class);
        assertEquals("va_mandiri", guide.getIntent().getStringExtra("id_pembayaran"));
        WebView terms = guide.findViewById(R.id.terms);
        waitFor("instructions", () -> shadowOf(terms).getLastLoadData() != null);
        // The WebView data is stored Base64-encoded, so it is decoded before searching for the
        // expected text.
        assertTrue(new String(Base64.decode(shadowOf(terms).getLastLoadData().data, Base64.DEFAULT)).contains("Livin' by Mandiri"));
        list.getChildAt(0).performClick();
        idle();
        assertEquals(4, list.getChildCount());
    }

    /**
     * A row is a header when it has item_header_name; otherwise its item_name text is used.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.item_header_name);
            texts.add((header != null ? header : (TextView) row.findViewById(R.id.item_name)).getText().toString());
        }
        return texts;
    }
}
