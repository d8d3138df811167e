/*
 * Finds a vehicle plate of the form two digits, one to three letters and two to five digits in
 * multi-line text. extractPlate tries a strict regular expression on each line and returns the
 * first match that PlateUtils.isValidPlate accepts. parsePlate returns that result at zero cost
 * when there is one. Otherwise it reduces each line to letters and digits, tries the letter/digit
 * layouts in PlateUtils.digitPairs while swapping look-alike characters, and returns the candidate
 * needing the fewest swaps, or null.
 */
package app.parking;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class PlateParser {
    /**
     * The first and last groups each need one non-alphanumeric character, which is why callers pad
     * the line with spaces; separators of any length may sit between the three parts.
     */
    public static final Regex plateRegex = new Regex("[^A-Z0-9](\\d{2})[^A-Z0-9]*([A-Z]{1,3})[^A-Z0-9]*(\\d{2,5})[^A-Z0-9]");

    public static String extractPlate(String rawText) {
        Intrinsics.checkNotNullParameter(rawText, "rawText");
        for (Object object : StringsKt.split(rawText, new char[]{'\n'}, false, 0)) {
            Matcher match = null;
            String line = (String) object;
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String upper = line.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
            String cleaned = StringsKt.trim(StringsKt.replace(StringsKt.replace(upper, '\u0130', 'I', false), '\u0131', 'I', false)).toString();
            if (StringsKt.startsWith(cleaned, "TR", false)) {
                String rest = cleaned.substring(2);
                Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                cleaned = StringsKt.trim(rest).toString();
            }
            // Example: "tr 34 abc 123" becomes "34 ABC 123" and is padded to " 34 ABC 123 ", which
            // gives groups 34, ABC and 123 and the candidate "34ABC123".
            String padded = " " + cleaned + " ";
            Regex regex = plateRegex;
            regex.getClass();
            Intrinsics.checkNotNullParameter(padded, "input");
            Matcher matcher = regex.toPattern().matcher(padded);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            if (matcher.find(0)) {
                match = matcher;
            }
            if (match == null) continue;
            Object group1 = match.group(1);
            Object group2 = match.group(2);
            Object group3 = match.group(3);
            String string2 = "" + group1 + group2 + group3;
            // A match rejected by isValidPlate doesn't end the search; later lines are still
            // tried.
            if (!PlateUtils.isValidPlate(string2)) continue;
            return string2;
        }
        return null;
    }

    public static ExtractionResult parsePlate(String rawText) {
        Intrinsics.checkNotNullParameter(rawText, "rawText");
        String extracted = PlateParser.extractPlate(rawText);
        if (extracted != null) {
            // A direct regex match costs 0 and is flagged as uncorrected.
            return new ExtractionResult(0, extracted, false);
        } else {
            ExtractionResult last_result = null;
            for (String c : (List<String>) StringsKt.split(rawText, new char[]{'\n'}, false, 0)) {
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String s = c.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(s, "toUpperCase(...)");
                s = StringsKt.replace(StringsKt.replace(s, '\u0130', 'I', false), '\u0131', 'I', false);
                Pattern pattern = Pattern.compile("[^A-Z0-9]+");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                // Runs of non-alphanumeric characters collapse to a single space before normalize
                // is applied.
                s = pattern.matcher(s).replaceAll(" ");
                Intrinsics.checkNotNullExpressionValue(s, "replaceAll(...)");
                s = StringsKt.trim(s).toString();
                if (StringsKt.startsWith(s, "TR", false)) {
                    String rest = s.substring(2);
                    Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                    s = StringsKt.trim(rest).toString();
                }
                s = PlateUtils.normalize(s);
                int length = s.length();
                // Only normalized lengths from 6 to 9 are tried.
                if (6 <= length && length < 10) {
                    s = PlateUtils.normalize(s);
                    NormalizedPlate norm_plate = null;
                    // Try each letter/digit layout, swapping look-alike characters, and keep the fewest swaps.
                    label_comb_search:
                    for (Object element : PlateUtils.digitPairs) {
                        Pair depth = (Pair) element;
                        int a = ((Number) depth.getFirst()).intValue();
                        int b = ((Number) depth.getSecond()).intValue();
                        length = s.length();
                        // A pair (a, b) fits only when the length equals a + 2 + b. For example
                        // (3, 3) fits length 8, with indices 2 to 4 as the letter block and
                        // indices 0 to 1 and 5 to 7 as digits.
                        if (length == a + 2 + b) {
                            StringBuilder sb = new StringBuilder(s.length());
                            int length2 = s.length();
                            int distance = 0;
                            for (int i = 0; i < length2; i++) {
                                char replacement;
                                char char_at = s.charAt(i);
                                // isDigit is true inside the letter block, where a digit is mapped
                                // through digitToLetter; outside it a non-digit is mapped through
                                // letterToDigit. Each swap adds 1 to distance, and a character
                                // with no mapping abandons the current layout.
                                boolean isDigit = 2 <= i && i < a + 2;
                                boolean b2 = !isDigit;
                                if (b2 && !Character.isDigit(char_at)) {
                                    Character mapped = (Character) ((Map) PlateUtils.letterToDigit).get(char_at);
                                    if (mapped == null) continue label_comb_search;
                                    distance += 1;
                                    replacement = mapped;
                                } else if (isDigit && Character.isDigit(char_at)) {
                                    Character mapped = (Character) ((Map) PlateUtils.digitToLetter).get(char_at);
                                    if (mapped == null) continue label_comb_search;
                                    distance += 1;
                                    replacement = mapped;
                                } else {
                                    replacement = char_at;
                                }
                                sb.append(replacement);
                            }
                            String transformed = sb.toString();
                            Intrinsics.checkNotNullExpressionValue(transformed, "toString(...)");
                            if (PlateUtils.isValidPlate(transformed)) {
                                // Within one line, a later layout replaces the kept one only if it
                                // needs strictly fewer swaps, so ties keep the first layout.
                                if (norm_plate != null && distance >= norm_plate.corrections) continue;
                                norm_plate = new NormalizedPlate(distance, transformed);
                            }
                        }
                    }
                    if (norm_plate != null) {
                        // This continue moves on to the next line. Across lines a later candidate
                        // also needs strictly fewer corrections, so the earliest line wins ties.
                        if (last_result != null && norm_plate.corrections >= last_result.cost) continue;
                        last_result = new ExtractionResult(norm_plate.corrections, norm_plate.plate, norm_plate.corrections > 0);
                    }
                }
            }
            return last_result;
        }
    }
}
