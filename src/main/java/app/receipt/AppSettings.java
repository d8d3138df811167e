package app.receipt;

/**
 * App-wide settings held in memory: App sets the language from the "dil" preference at start, and
 * Localizer and the date formats read it.
 */
public final class AppSettings {
    /** True when the texts are shown in English, false for Turkish. */
    public static boolean english;
}
