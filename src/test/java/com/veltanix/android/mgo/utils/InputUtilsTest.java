/*
 * Tests InputUtils: Rupiah price formatting, the name check that allows only letters, digits and
 * spaces, and the e-mail and empty-field checks. Fields are real EditTexts built on the Harness
 * app context.
 */
package com.veltanix.android.mgo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.veltanix.android.mgo.Harness;

import org.junit.Test;

/** Prices in Rupiah and the form checks of the passenger and personal-data screens. */
public class InputUtilsTest extends Harness {

    @Test
    public void rupiahUsesDotsForThousandsAndDropsTheFraction() {
        assertEquals("Rp. 1.234.567", InputUtils.formatRupiah(1234567));
        assertEquals("Rp. 150.000", InputUtils.formatRupiah("150000"));
        // 1234.99 gives "1.234", not "1.235", so the fraction is cut off rather than rounded.
        assertEquals("Rp. 1.234", InputUtils.formatRupiah("1234.99"));
        assertEquals("Rp. 0", InputUtils.formatRupiah(0));
    }

    @Test
    public void passengerNamesRejectPunctuationButAllowSpacesAndDigits() {
        // Spaces and digits pass. Each of the next five cases adds one punctuation mark, and each
        // of them fails.
        assertTrue(InputUtils.isAlphanumeric("Budi Santoso 2"));
        assertFalse(InputUtils.isAlphanumeric("Budi."));
        assertFalse(InputUtils.isAlphanumeric("O'Neil"));
        assertFalse(InputUtils.isAlphanumeric("Budi_S"));
        assertFalse(InputUtils.isAlphanumeric("Budi@"));
        assertFalse(InputUtils.isAlphanumeric("Budi{"));
    }

    @Test
    public void emailAndEmptyChecksReadTheFields() {
        assertTrue(InputUtils.isValidEmail(field("budi@example.com")));
        assertFalse(InputUtils.isValidEmail(field("budi@")));
        // isValidEmail also takes a plain String, not only an EditText.
        assertFalse(InputUtils.isValidEmail("budi example.com"));
        assertFalse(InputUtils.isNotEmpty(field("")));
        assertTrue(InputUtils.isNotEmpty(field("Budi")));
    }

    /**
     * Wraps the value in an EditText, because the checks read the text from the field.
     */
    private EditText field(String value) {
        EditText field = new EditText(app);
        field.setText(value);
        return field;
    }
}
