/*
 * Checks plate extraction from raw OCR text. extractPlate accepts only a plate written with the
 * right characters, while parsePlate also swaps look-alike characters back and reports how many
 * swaps it made.
 */
package app.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PlateParserTest {
    @Test
    public void readsPlatesOutOfNoisyOcrText() {
        assertEquals("34ABC123", PlateParser.extractPlate("TR 34 ABC 123"));
        assertEquals("06BD4512", PlateParser.extractPlate("OTOPARK\ntr-06.bd-4512 \n"));
        assertNull(PlateParser.extractPlate("34 A8C 1Z3"));
        // Look-alike characters are swapped back, fewest swaps first, and the result is fuzzy.
        assertEquals(new ExtractionResult(2, "34ABC123", true), PlateParser.parsePlate("GİRİŞ\n34 A8C 1Z3"));
        // Separators such as | and a TR prefix are dropped without any swap, so the result is not
        // fuzzy.
        assertEquals(new ExtractionResult(0, "35KL777", false), PlateParser.parsePlate("TR|35 KL 777|"));
        assertNull(PlateParser.parsePlate("HOŞ GELDİNİZ\n12:45"));
    }
}
