package app.receipt;

import app.parking.PlateUtils;

/**
 * Folds a search text and the texts searched to one form, so a search ignores case, spaces,
 * punctuation and Turkish letters: "34 abc" and "Şükrü" match "34ABC123" and "sukru". Plates are
 * stored in this form already.
 */
public final class TextNormalizer {
    private TextNormalizer() {
    }

    public static String normalize(String text) {
        // Plates get the same folding, so a search text compares directly with stored plates; null
        // gives "".
        return PlateUtils.normalize(text);
    }
}
