/*
 * Thin static wrappers over android.icu.util.ULocale; the Object parameters are cast to ULocale,
 * so any other type throws ClassCastException.
 */
package text.icu;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class ULocaleCompat {
    public static ULocale addLikelySubtags(Object uLocale) {
        return ULocale.addLikelySubtags((ULocale) uLocale);
    }

    public static ULocale forLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static String getScript(Object uLocale) {
        return ((ULocale) uLocale).getScript();
    }
}
