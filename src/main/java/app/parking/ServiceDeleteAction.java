/*
 * Removes a service catalog entry in two steps. Variant 0 shows a confirmation dialog whose
 * confirm action is a new ServiceDeleteAction with variant 1, and any other variant performs the
 * removal. The row is not deleted: its aktif column is set to 0 and the settings screen is
 * recreated so it loads again.
 */
package app.parking;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.Toast;

import com.bradetor.otoparkkolay.SettingsActivity;

import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ServiceDeleteAction implements Function0 {
    public final int variant;
    public final SettingsActivity activity;
    public final ServiceCatalogItem service;

    public ServiceDeleteAction(SettingsActivity settingsActivity, ServiceCatalogItem serviceCatalogItem, int i) {
        this.activity = settingsActivity;
        this.service = serviceCatalogItem;
        this.variant = i;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                int i = SettingsActivity.REQUEST_CODE;
                String title = Localizer.localize("Hizmeti Sil", "Delete Service");
                String message = Localizer.localize(this.service.name.concat(" hizmetini katalogdan kaldırmak istediğinize emin misiniz?"), "Remove " + this.service.name + "?");
                String confirm = Localizer.localize("Sil", "Delete");
                // Nothing is written at this step; the change happens only when the user confirms
                // and the variant-1 copy runs.
                ParkingDialogs.showMessageDialogWithDefaults(this.activity, title, message, confirm, true, null, new ServiceDeleteAction(this.activity, this.service, 1), 32);
                break;
            default:
                int i10 = SettingsActivity.REQUEST_CODE;
                Activity activity = this.activity;
                ParkingRepository store = ParkingRepository.Companion.getInstance(activity);
                long j = this.service.id;
                ContentValues contentValues = new ContentValues();
                contentValues.put("aktif", 0);
                // The id is bound as a where-clause argument. If no row matches, nothing changes,
                // but the toast and recreate still run.
                store.getDatabase().update("hizmet_katalog", contentValues, "id = ?", new String[]{String.valueOf(j)});
                Toast.makeText(activity, Localizer.localize("Hizmet silindi", "Service removed"), 0).show();
                activity.recreate();
                break;
        }
        return Unit.INSTANCE;
    }
}
