/*
 * Checks PlateUtils. normalize upper-cases, folds Turkish letters and drops everything but letters
 * and digits. isValidPlate applies the Turkish plate layout to the normalised text.
 */
package app.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlateUtilsTest {
    @Test
    public void normalizeKeepsUpperCaseLettersAndDigitsOnly() {
        assertEquals("34ABC123", PlateUtils.normalize("34 abc 123"));
        assertEquals("06AB1234", PlateUtils.normalize(" 06-ab.1234\n"));
        // Null normalises to an empty string rather than failing.
        assertEquals("", PlateUtils.normalize(null));
    }

    @Test
    public void normalizeFoldsTurkishLetters() {
        assertEquals("IIISSGGUUOOCC", PlateUtils.normalize("ıİiŞşĞğÜüÖöÇç"));
        assertEquals("35CIG01", PlateUtils.normalize("35 çığ 01"));
    }

    @Test
    public void standardPlatesAreValid() {
        // Shapes accepted here: a province from 01 to 81, then one letter with four or five
        // digits, two letters with three or four, or three letters with two or three.
        for (String plate : new String[]{"01A1234", "06A12345", "34AB123", "35AB1234", "34ABC12", "81ABC123", "34 abc 123"}) {
            assertTrue(plate, PlateUtils.isValidPlate(plate));
        }
    }

    @Test
    public void otherPlatesAreNot() {
        // Rejected: provinces 00 and 82, too few or too many digits for the letter count, four
        // letters, a one-digit province, no province, empty and null.
        for (String plate : new String[]{"00ABC12", "82ABC12", "34A123", "34A123456", "34AB12", "34AB12345", "34ABC1", "34ABC1234",
                "34ABCD12", "3ABC123", "ABC123", "", null}) {
            assertFalse(String.valueOf(plate), PlateUtils.isValidPlate(plate));
        }
    }
}
