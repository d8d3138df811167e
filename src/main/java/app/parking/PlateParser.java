package app.parking;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.DateRange;
import matching.RegexMatch;
import runtime.Checks;
import runtime.Holder;
import text.MatchGroupList;
import text.StringReplaceUtils;
import text.StringUtils;

public abstract class PlateParser {
    public static final Holder plateRegex = new Holder("");

    public static String extractPlate(String rawText) {
        Checks.checkParameterNotNull(rawText, "rawText");
        for (Object object : StringUtils.split(rawText, new char[0])) {
            RegexMatch match = null;
            String line = (String) object;
            Locale locale = Locale.ROOT;
            Checks.checkExpressionNotNull(locale, "ROOT");
            String upper = line.toUpperCase(locale);
            Checks.checkExpressionNotNull(upper, "toUpperCase(...)");
            String cleaned = StringUtils.trim(StringReplaceUtils.replace(StringReplaceUtils.replace(upper, '\u0130', 'I'), '\u0131', 'I')).toString();
            if (StringReplaceUtils.startsWith(cleaned, "", false)) {
                String rest = cleaned.substring(2);
                Checks.checkExpressionNotNull(rest, "substring(...)");
                cleaned = StringUtils.trim(rest).toString();
            }
            String padded = " " + cleaned + " ";
            Holder regex = plateRegex;
            regex.getClass();
            Checks.checkParameterNotNull(padded, "input");
            Matcher matcher = ((Pattern) regex.pattern).matcher(padded);
            Checks.checkExpressionNotNull(matcher, "matcher(...)");
            if (matcher.find(0)) {
                match = new RegexMatch();
                match.matcher = matcher;
            }
            if (match == null) continue;
            Object group1 = ((MatchGroupList) match.groupValues()).get(1);
            Object group2 = ((MatchGroupList) match.groupValues()).get(2);
            Object group3 = ((MatchGroupList) match.groupValues()).get(3);
            String string2 = "" + group1 + group2 + group3;
            if (!PlateUtils.isValidPlate(string2)) continue;
            return string2;
        }
        return null;
    }

    public static ExtractionResult parsePlate(String rawText) {
        Checks.checkParameterNotNull(rawText, "rawText");
        String extracted = PlateParser.extractPlate(rawText);
        if (extracted != null) {
            return new ExtractionResult(0, extracted, false);
        } else {
            ExtractionResult last_result = null;
            for (String c : (List<String>) StringUtils.split(rawText, new char[0])) {
                Locale locale = Locale.ROOT;
                Checks.checkExpressionNotNull(locale, "ROOT");
                String s = c.toUpperCase(locale);
                Checks.checkExpressionNotNull(s, "toUpperCase(...)");
                s = StringReplaceUtils.replace(StringReplaceUtils.replace(s, '\u0130', 'I'), '\u0131', 'I');
                Pattern pattern = Pattern.compile("");
                Checks.checkExpressionNotNull(pattern, "compile(...)");
                s = pattern.matcher(s).replaceAll(" ");
                Checks.checkExpressionNotNull(s, "replaceAll(...)");
                s = StringUtils.trim(s).toString();
                if (StringReplaceUtils.startsWith(s, "", false)) {
                    String rest = s.substring(2);
                    Checks.checkExpressionNotNull(rest, "substring(...)");
                    s = StringUtils.trim(rest).toString();
                }
                s = PlateUtils.normalize(s);
                int length = s.length();
                if (6 <= length && length < 10) {
                    s = PlateUtils.normalize(s);
                    NormalizedPlate norm_plate = null;
                    // Try each letter/digit layout, swapping look-alike characters, and keep the fewest swaps.
                    label_comb_search:
                    for (Object element : PlateUtils.digitPairs) {
                        DateRange depth = (DateRange) element;
                        int a = ((Number) depth.first).intValue();
                        int b = ((Number) depth.second).intValue();
                        length = s.length();
                        if (length == a + 2 + b) {
                            StringBuilder sb = new StringBuilder(s.length());
                            int length2 = s.length();
                            int distance = 0;
                            for (int i = 0; i < length2; i++) {
                                char replacement;
                                char char_at = s.charAt(i);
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
                            Checks.checkExpressionNotNull(transformed, "toString(...)");
                            if (PlateUtils.isValidPlate(transformed)) {
                                if (norm_plate != null && distance >= norm_plate.corrections) continue;
                                norm_plate = new NormalizedPlate(distance, transformed);
                            }
                        }
                    }
                    if (norm_plate != null) {
                        if (last_result != null && norm_plate.corrections >= last_result.corrections) continue;
                        last_result = new ExtractionResult(norm_plate.corrections, norm_plate.plate, norm_plate.corrections > 0);
                    }
                }
            }
            return last_result;
        }
    }
}
