package common;

import app.receipt.AppSettings;

/**
 * Picks the Turkish or the English text of a pair, by the language App set at start. Every text
 * of the app goes through it; the five names are the ones its callers use.
 */
public final class Localizer {
    private Localizer() {
    }

    /**
     * AppSettings.english is read on every call, so a language switch affects only texts built
     * afterwards; views already built keep their text.
     */
    public static String localize(String tr, String en) {
        return AppSettings.english ? en : tr;
    }

    public static String text(String tr, String en) {
        return localize(tr, en);
    }

    public static String pick(String tr, String en) {
        return localize(tr, en);
    }

    public static String get(String tr, String en) {
        return localize(tr, en);
    }

    public static String tr(String tr, String en) {
        return localize(tr, en);
    }
}
