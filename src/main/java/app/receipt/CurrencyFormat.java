package app.receipt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Money texts. Amounts are kept as integer kuruş (1 TL = 100 kuruş); they are shown in Turkish
 * form, "1.250,50 ₺", and typed back as "1250", "1250,5", "1.250,50", "1250.50" or the shown text.
 */
public final class CurrencyFormat {
    private CurrencyFormat() {
    }

    /** "1.250,50 ₺"; negative amounts get a leading "-". */
    public static String format(long kurus) {
        long abs = Math.abs(kurus);
        StringBuilder lira = new StringBuilder(Long.toString(abs / 100));
        // Dots go in every three digits from the right: 1250050 kuruş gives "12500", then
        // "12.500", then "12.500,50 ₺".
        for (int i = lira.length() - 3; i > 0; i -= 3) {
            lira.insert(i, '.');
        }
        return (kurus < 0 ? "-" : "") + lira + "," + String.format(Locale.ROOT, "%02d", abs % 100) + " ₺";
    }

    /** The amount as an input field shows it: "1250,50", no grouping and no symbol. */
    public static String formatForInput(long kurus) {
        long abs = Math.abs(kurus);
        return (kurus < 0 ? "-" : "") + abs / 100 + "," + String.format(Locale.ROOT, "%02d", abs % 100);
    }

    /**
     * Reads a typed amount in lira into kuruş, or null when the text is blank or not a number.
     * With both '.' and ',' the dot groups thousands; a lone ',' is the decimal mark; a lone '.'
     * groups thousands only in the "1.250" form, else it is the decimal mark.
     */
    public static Long parse(String text) {
        if (text == null) return null;
        // Strips what format() adds, including the non-breaking space, so a shown amount parses
        // back.
        String s = text.replace("₺", "").replace("TL", "").replace("tl", "").replace(" ", "").replace("\u00a0", "");
        if (s.isEmpty()) return null;
        boolean hasDot = s.indexOf('.') >= 0;
        boolean hasComma = s.indexOf(',') >= 0;
        if (hasDot && hasComma) {
            // "1.250,50" becomes "1250.50".
            s = s.replace(".", "").replace(',', '.');
        } else if (hasComma) {
            s = s.replace(',', '.');
        } else if (hasDot && s.matches("-?\\d{1,3}(\\.\\d{3})+")) {
            s = s.replace(".", "");
        }
        // Rejects "-", "1.2.3" and letters; ".5" is accepted as 50 kuruş.
        if (!s.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)")) return null;
        try {
            // "1,255" gives 125.5 kuruş, rounded half up to 126; an amount too large for a long
            // gives null.
            return new BigDecimal(s).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (ArithmeticException e) {
            return null;
        }
    }
}
