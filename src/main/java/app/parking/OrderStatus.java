package app.parking;

import app.locale.Localizer;

import java.util.Set;

public abstract class OrderStatus {
    /**
     * Allowed next statuses for each order status. Orders go waiting → washing → check → ready →
     * delivered, with one step back allowed and cancel possible until delivery. Delivered and
     * cancelled are final.
     */
    public static final Object statusTransitions;

    static {
        b5.b_2[] pairs = new b5.b_2[6];
        Set set = x3.s_2.b(new String[]{"YIKAMADA", "IPTAL"});
        pairs[0] = new b5.b_2("BEKLIYOR", set);
        Set set2 = x3.s_2.b(new String[]{"KONTROL", "BEKLIYOR", "IPTAL"});
        pairs[1] = new b5.b_2("YIKAMADA", set2);
        Set set3 = x3.s_2.b(new String[]{"HAZIR", "YIKAMADA", "IPTAL"});
        pairs[2] = new b5.b_2("KONTROL", set3);
        Set set4 = x3.s_2.b(new String[]{"TESLIM_EDILDI", "KONTROL", "IPTAL"});
        pairs[3] = new b5.b_2("HAZIR", set4);
        c5.v_2 emptySet = c5.v_2.K;
        pairs[4] = new b5.b_2("TESLIM_EDILDI", emptySet);
        pairs[5] = new b5.b_2("IPTAL", emptySet);
        statusTransitions = c5.x_2.b(pairs);
    }

    public static String getStatusLabel(String str) {
        p5.g_2.e(str, "status");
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
                // Unknown statuses are shown as their raw code.
                return str;
        }
    }

    /**
     * Despite the name, this returns a display colour for the status.
     */
    public static int toStatusCode(String str) {
        p5.g_2.e(str, "status");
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
        // Unknown statuses get the same muted colour as delivered.
        return ViewFactory.COLOR_MUTED_TEXT;
    }
}
