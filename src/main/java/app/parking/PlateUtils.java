package app.parking;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;

/**
 * Turkish licence plates: the normalized form the app stores and compares (upper case, A-Z and
 * 0-9 only), the standard format check, and the look-alike character maps PlateParser uses to
 * mend misread OCR text.
 */
public final class PlateUtils {
    public static final PlateUtils INSTANCE = new PlateUtils();

    /** Province 01-81, then 1 letter and 4-5 digits, 2 letters and 3-4 digits, or 3 letters and 2-3 digits. */
    private static final Pattern STANDARD = Pattern.compile("(0[1-9]|[1-7][0-9]|8[01])([A-Z][0-9]{4,5}|[A-Z]{2}[0-9]{3,4}|[A-Z]{3}[0-9]{2,3})");

    /** The letter count and digit count of each standard layout, as PlateParser tries them. */
    public static final List<Pair<Integer, Integer>> digitPairs = Arrays.asList(
            new Pair<>(1, 4), new Pair<>(1, 5), new Pair<>(2, 3), new Pair<>(2, 4), new Pair<>(3, 2), new Pair<>(3, 3));

    /** A letter read where a digit belongs, and the digit it most likely is. */
    public static final Map<Character, Character> letterToDigit = new HashMap<>();

    /** A digit read where a letter belongs, and the letter it most likely is. */
    public static final Map<Character, Character> digitToLetter = new HashMap<>();

    static {
        // Several letters share a digit (O, Q and D all give 0).
        char[][] pairs = {{'O', '0'}, {'Q', '0'}, {'D', '0'}, {'I', '1'}, {'L', '1'}, {'Z', '2'}, {'S', '5'}, {'B', '8'}, {'G', '6'}, {'T', '7'}, {'A', '4'}};
        for (char[] p : pairs) {
            letterToDigit.put(p[0], p[1]);
            // With putIfAbsent the first pair listed wins the reverse map, so 0 maps back to O and
            // 1 to I.
            digitToLetter.putIfAbsent(p[1], p[0]);
        }
    }

    private PlateUtils() {
    }

    /** "34 abc 123" gives "34ABC123"; Turkish letters fold to their Latin look-alikes. */
    public static String normalize(String plate) {
        // Null gives an empty string, never null.
        if (plate == null) return "";
        StringBuilder sb = new StringBuilder(plate.length());
        for (char c : plate.toCharArray()) {
            switch (c) {
                case 'ı': case 'i': case 'İ': c = 'I'; break;
                case 'ç': case 'Ç': c = 'C'; break;
                case 'ğ': case 'Ğ': c = 'G'; break;
                case 'ö': case 'Ö': c = 'O'; break;
                case 'ş': case 'Ş': c = 'S'; break;
                case 'ü': case 'Ü': c = 'U'; break;
                default: break;
            }
            // Locale.ROOT keeps upper-casing the same whatever the device language.
            c = String.valueOf(c).toUpperCase(Locale.ROOT).charAt(0);
            // Anything outside A-Z and 0-9 is dropped: "06-ab 1234" gives "06AB1234".
            if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) sb.append(c);
        }
        return sb.toString();
    }

    /** True for a plate in the standard Turkish format (01-81 + letters + digits). */
    public static boolean isValidPlate(String plate) {
        // Normalized before matching, so "34 abc 123" passes; an empty text fails.
        return plate != null && STANDARD.matcher(normalize(plate)).matches();
    }
}
