/*
 * Checks CurrencyFormat, which turns kuruş amounts into Turkish-style text and reads typed amounts
 * back. format groups thousands with dots, puts kuruş after a comma and appends the lira sign.
 * formatForInput drops both the grouping and the sign. parse accepts either separator and returns
 * null for anything it cannot read.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class CurrencyFormatTest {
    @Test
    public void formatGroupsThousandsWithDotsAndKurusAfterAComma() {
        // Amounts are in kuruş: 125050 is 1250 lira 50 kuruş, shown as 1.250,50 ₺.
        assertEquals("0,00 ₺", CurrencyFormat.format(0));
        assertEquals("0,05 ₺", CurrencyFormat.format(5));
        assertEquals("999,99 ₺", CurrencyFormat.format(99999));
        assertEquals("1.250,50 ₺", CurrencyFormat.format(125050));
        assertEquals("1.234.567,89 ₺", CurrencyFormat.format(123456789));
        assertEquals("-1.250,50 ₺", CurrencyFormat.format(-125050));
    }

    @Test
    public void inputFormHasNoGroupingAndNoSymbol() {
        assertEquals("1250,50", CurrencyFormat.formatForInput(125050));
    }

    @Test
    public void formatUsesAsciiDigitsWhateverTheDeviceLocale() {
        Locale saved = Locale.getDefault();
        try {
            // Locale.setDefault is process-wide, so the saved locale is restored in finally to
            // keep this change out of later tests.
            Locale.setDefault(Locale.forLanguageTag("ar"));
            assertEquals("1.250,05 ₺", CurrencyFormat.format(125005));
            assertEquals("1250,05", CurrencyFormat.formatForInput(125005));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void parseReadsTypedAmounts() {
        // A bare number means lira. A comma, or a dot followed by one or two digits, starts the
        // kuruş part ("50,5" gives 5050). A dot followed by three digits is grouping ("1.250"
        // gives 125000). Spaces and a TL suffix are ignored.
        assertEquals(Long.valueOf(5000), CurrencyFormat.parse("50"));
        assertEquals(Long.valueOf(5050), CurrencyFormat.parse("50,5"));
        assertEquals(Long.valueOf(5050), CurrencyFormat.parse("50.50"));
        assertEquals(Long.valueOf(125000), CurrencyFormat.parse("1.250"));
        assertEquals(Long.valueOf(125050), CurrencyFormat.parse("1.250,50"));
        assertEquals(Long.valueOf(125050), CurrencyFormat.parse(" 1 250,50 TL "));
        assertEquals(Long.valueOf(-500), CurrencyFormat.parse("-5"));
        assertEquals(Long.valueOf(125050), CurrencyFormat.parse("1250,50"));
    }

    @Test
    public void parseReadsBackWhatFormatWrote() {
        // Both output forms parse back to the same kuruş, negatives included.
        for (long kurus : new long[]{0, 5, 99999, 125050, 123456789, -125050}) {
            assertEquals(Long.valueOf(kurus), CurrencyFormat.parse(CurrencyFormat.format(kurus)));
            assertEquals(Long.valueOf(kurus), CurrencyFormat.parse(CurrencyFormat.formatForInput(kurus)));
        }
    }

    @Test
    public void parseGivesNullForBlankOrNonNumbers() {
        assertNull(CurrencyFormat.parse(null));
        assertNull(CurrencyFormat.parse(" "));
        assertNull(CurrencyFormat.parse("₺"));
        assertNull(CurrencyFormat.parse("abc"));
        // More than one comma is rejected, and a value too large for a long gives null instead of
        // overflowing.
        assertNull(CurrencyFormat.parse("1,2,3"));
        assertNull(CurrencyFormat.parse("-"));
        assertNull(CurrencyFormat.parse("99999999999999999999"));
    }
}
