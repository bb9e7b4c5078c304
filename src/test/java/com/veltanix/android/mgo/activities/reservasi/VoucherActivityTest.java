/*
 * Tests the voucher screen in three journeys. Opened from the seat screen after a seat is picked,
 * it lists the member's vouchers, and a typed code comes back with its discount, which changes the
 * seat screen's totals. Empty, unknown and expired codes are refused while the screen stays open.
 * Opened from Home, the code entry and each row's use button are hidden. Launching, typing,
 * clicking and following started screens all go through the BookingChainHarness helpers.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;

import org.junit.Test;

/** J28: the member's vouchers, a typed code checked by the server, the discount handed back; refusals; browse-only from Home. */
public class VoucherActivityTest extends BookingChainHarness {

    @Test
    public void typedCodeIsCheckedAndItsDiscountComesBackToThePaymentScreen() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("1", "BDG1", "07:00", "Budi", 1));
        pickSeats(a, "2");
        VoucherActivity v = openVouchers(a);
        assertTrue(shows(v, "Voucher Hemat 25rb"));
        // The list holds only some of the fixture vouchers, so this label must not appear even
        // though the other one does.
        assertFalse(shows(v, "Voucher Lebaran Lalu"));
        // The code is typed in lower case, yet the seat screen shows ULTAH10, so the value handed
        // back is upper-cased somewhere along the way.
        type(v, R.id.et_voucher, "ultah10");
        click(v, R.id.btn_use);
        assertEquals(10000, returnVoucher(a, v).getIntExtra("diskon_voucher", 0));
        assertEquals("ULTAH10", text(a, R.id.text_voucher));
        assertEquals("- Rp. 10.000", text(a, R.id.tv_diskon_voucher));
        // Rp. 90.000 is Rp. 100.000 less the Rp. 10.000 discount, so this holds only while the
        // fixture fare for the picked seat stays at Rp. 100.000.
        assertEquals("Rp. 90.000", text(a, R.id.tv_harga_total));
    }

    @Test
    public void emptyUnknownAndExpiredCodesAreRefusedOnTheScreen() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("1", "BDG1", "07:00", "Budi", 1));
        pickSeats(a, "2");
        VoucherActivity v = openVouchers(a);
        // The first click has an empty field, so the empty-code message comes before any code
        // reaches the server.
        click(v, R.id.btn_use);
        waitFor("empty code message", () -> shows(v, "Silahkan isi kode voucher"));
        type(v, R.id.et_voucher, "NOPE99");
        click(v, R.id.btn_use);
        waitFor("unknown code message", () -> shows(v, "Kode voucher tidak ditemukan"));
        type(v, R.id.et_voucher, "LAMA50");
        click(v, R.id.btn_use);
        waitFor("expired code message", () -> shows(v, "Voucher sudah kadaluarsa"));
        // After three refusals in a row, the screen must still be open.
        assertFalse(v.isFinishing());
    }

    @Test
    public void homeOpensTheListBrowseOnly() throws Exception {
        memberWithTerms();
        HomeActivity h = launch(HomeActivity.class);
        waitFor("voucher card", () -> shows(h, "Anda mempunyai 2 voucher"));
        click(h, R.id.btn_voucher);
        VoucherActivity v = follow(VoucherActivity.class);
        waitFor("member's vouchers", () -> shows(v, "Total voucher Anda: 2"));
        // Opened from Home, the screen is browse-only, so the whole input layout is gone rather
        // than just disabled.
        assertEquals(View.GONE, v.findViewById(R.id.layout_input).getVisibility());
        RecyclerView list = v.findViewById(R.id.rv_voucher);
        // The rows are bound after the list loads, so the test waits for two children, matching
        // the count on the Home card, before it checks each row's button.
        waitFor("voucher rows", () -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.btn_use).getVisibility());
        }
    }
}
