/*
 * Maps order status codes to localized labels and display colors, and holds a table of the
 * statuses each status may move to.
 */
package app.parking;

import common.Localizer;

import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class OrderStatus {
    /**
     * Map from status to the set of allowed next statuses; it is typed as Object, so callers must
     * cast it to a Map.
     */
    public static final Object statusTransitions;

    static {
        Pair[] pairs = new Pair[6];
        // From BEKLIYOR an order can only start washing or be cancelled.
        Set set = SetsKt.setOf(new String[]{"YIKAMADA", "IPTAL"});
        pairs[0] = new Pair("BEKLIYOR", set);
        Set set2 = SetsKt.setOf(new String[]{"KONTROL", "BEKLIYOR", "IPTAL"});
        pairs[1] = new Pair("YIKAMADA", set2);
        // Each middle stage can go forward, step back one stage or be cancelled; for example,
        // KONTROL may move to HAZIR, YIKAMADA or IPTAL.
        Set set3 = SetsKt.setOf(new String[]{"HAZIR", "YIKAMADA", "IPTAL"});
        pairs[2] = new Pair("KONTROL", set3);
        Set set4 = SetsKt.setOf(new String[]{"TESLIM_EDILDI", "KONTROL", "IPTAL"});
        pairs[3] = new Pair("HAZIR", set4);
        // TESLIM_EDILDI and IPTAL share an empty set, which makes both of them final.
        Set emptySet = SetsKt.emptySet();
        pairs[4] = new Pair("TESLIM_EDILDI", emptySet);
        pairs[5] = new Pair("IPTAL", emptySet);
        statusTransitions = MapsKt.mapOf(pairs);
    }

    /**
     * Returns the localized label, or the code itself unchanged when it is not one of the six
     * known statuses; null input is rejected.
     */
    public static String getStatusLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "status");
        switch (str) {
            case "YIKAMADA":
                return Localizer.localize("Yıkamada", "Washing");
            case "HAZIR":
                return Localizer.localize("Hazır (Teslim Bekliyor)", "Ready for Pickup");
            case "IPTAL":
                return Localizer.localize("\u0130ptal Edildi", "Cancelled");
            case "KONTROL":
                return Localizer.localize("Kontrolde", "Quality Check");
            case "TESLIM_EDILDI":
                return Localizer.localize("Teslim Edildi", "Delivered");
            case "BEKLIYOR":
                return Localizer.localize("Sırada Bekliyor", "Waiting");
            default:
                return str;
        }
    }

    /**
     * Returns a ViewFactory color constant rather than a numeric code; null input is rejected.
     */
    public static int toStatusCode(String str) {
        Intrinsics.checkNotNullParameter(str, "status");
        switch (str) {
            case "YIKAMADA":
                return ViewFactory.COLOR_INFO;
            case "HAZIR":
                return ViewFactory.COLOR_SUCCESS;
            case "IPTAL":
                return ViewFactory.COLOR_DANGER;
            case "KONTROL":
                return ViewFactory.COLOR_VIOLET;
            case "TESLIM_EDILDI":
                return ViewFactory.COLOR_MUTED_TEXT;
            case "BEKLIYOR":
                return ViewFactory.COLOR_ACCENT;
            default:
                break;
        }
        // Unknown statuses get the muted text color, the same one TESLIM_EDILDI uses.
        return ViewFactory.COLOR_MUTED_TEXT;
    }
}
