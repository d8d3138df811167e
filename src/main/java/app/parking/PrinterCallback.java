/*
 * Receives two-argument callbacks from the settings screen's printer code and reports them to the
 * user. Kind 0 handles a picked printer, and any other kind handles a print result. For a pick,
 * the address and name are saved in the "ayarlar" preferences under yazici_adres and yazici_ad, a
 * toast confirms the choice, and the activity is recreated so the screen reloads with the new
 * printer.
 */
package app.parking;

import android.widget.Toast;

import com.bradetor.otoparkkolay.SettingsActivity;

import kotlin.jvm.functions.Function2;
import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class PrinterCallback implements Function2 {
    public final int kind;
    public final SettingsActivity activity;

    public PrinterCallback(SettingsActivity settingsActivity, int n) {
        this.kind = n;
        this.activity = settingsActivity;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Unit result;
        int n = this.kind;
        Unit unit = Unit.INSTANCE;
        SettingsActivity settingsActivity = this.activity;
        switch (n) {
            default: {
                // The first argument is the success flag and the second the error text, which is
                // shown in a long toast on failure.
                boolean success = (Boolean) object;
                String error = (String) object2;
                int n2 = SettingsActivity.REQUEST_CODE;
                if (success) {
                    Toast.makeText(settingsActivity, Localizer.localize("Test yazd\u0131rma ba\u015far\u0131l\u0131!", "Test print OK!"), 0).show();
                } else {
                    Toast.makeText(settingsActivity, Localizer.localize("Yazd\u0131rma hatas\u0131: " + error, "Print error: " + error), 1).show();
                }
                result = unit;
                break;
            }
            case 0: {
                String address = (String) object;
                String name = (String) object2;
                int n3 = SettingsActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(address, "addr");
                Intrinsics.checkNotNullParameter(name, "name");
                Intrinsics.checkNotNullParameter(settingsActivity, "ctx");
                // apply() updates the in-memory preferences at once, so the activity recreated on
                // the next lines already reads the new printer.
                settingsActivity.getSharedPreferences("ayarlar", 0).edit().putString("yazici_adres", address).putString("yazici_ad", name).apply();
                Toast.makeText(settingsActivity, Localizer.localize("Yaz\u0131c\u0131 se\u00e7ildi: ".concat(name), "Printer selected: ".concat(name)), 0).show();
                settingsActivity.recreate();
                result = unit;
                break;
            }
        }
        return result;
    }
}
