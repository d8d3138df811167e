/*
 * Reports two-argument results to the user, with mode picking the kind of result. Modes 0 and 1
 * behave identically: from a success flag and an error text they show a short success toast or a
 * long failure toast. Any other mode takes an update-check result and compares the offered version
 * code with the installed one. It then either reports that the app is current or opens an update
 * dialog whose Update button uses UpdateDownloadClickListener.
 */
package app.parking;

import android.app.Activity;
import android.widget.Toast;

import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.text.StringsKt;

public final class ResultHandler implements Function2 {
    public final int mode;
    public final Activity activity;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long i;
        Unit unit = Unit.INSTANCE;
        int i2 = 1;
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                String str = (String) obj2;
                // Success uses the short toast duration (0). Failure uses the long one (1) and
                // appends the error text.
                if (booleanValue) {
                    Toast.makeText(this.activity, Localizer.localize("Yazdırma tamamland\u0131!", "Print completed!"), 0).show();
                    return unit;
                }
                Toast.makeText(this.activity, Localizer.localize("Yazdırma başarısız: " + str, "Print failed: " + str), 1).show();
                return unit;
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                String str2 = (String) obj2;
                if (booleanValue2) {
                    Toast.makeText(this.activity, Localizer.localize("Yazdırma tamamland\u0131!", "Print completed!"), 0).show();
                    return unit;
                }
                Toast.makeText(this.activity, Localizer.localize("Yazdırma başarısız: " + str2, "Print failed: " + str2), 1).show();
                return unit;
            default:
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                String str3 = (String) obj2;
                kotlin.Lazy appInfo = AppInfo.instance;
                // A null info means the check failed. The second argument carries the reason, and
                // a generic message is used when it is null too.
                if (appUpdateInfo == null) {
                    Toast.makeText(this.activity, str3 == null ? Localizer.localize("Kontrol edilemedi", "Could not check") : str3, 1).show();
                } else {
                    try {
                        // getLongVersionCode gives the full 64-bit version code. A failed lookup
                        // leaves 0, which makes any positive offered code look newer.
                        i = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).getLongVersionCode();
                    } catch (Exception unused) {
                        i = 0;
                    }
                    // Example: installed 40 with offered 40 shows the up-to-date toast, while
                    // offered 42 opens the dialog.
                    if (appUpdateInfo.code <= i) {
                        Toast.makeText(this.activity, Localizer.localize("Güncel sürümü kullanıyorsunuz (" + AppInfo.versionName(this.activity) + ")", "You're on the latest version (" + AppInfo.versionName(this.activity) + ")"), 1).show();
                    } else {
                        // The update is mandatory when the installed version is below the minimum
                        if (i >= appUpdateInfo.minCode) {
                            // i2 starts at 1 and is cleared only when the installed code reaches
                            // minCode. With minCode 41, installed 40 keeps the update mandatory
                            // and installed 41 makes it optional.
                            i2 = 0;
                        }
                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this.activity);
                        alertDialogBuilder.setTitle(Localizer.localize("Yeni Sürüm: ".concat(appUpdateInfo.name), "New version: ".concat(appUpdateInfo.name)));
                        alertDialogBuilder.setMessage((!StringsKt.isBlank(appUpdateInfo.notes) ? appUpdateInfo.notes.concat("\n\n") : "") + Localizer.localize("Mevcut sürüm: ".concat(AppInfo.versionName(this.activity)), "Current version: ".concat(AppInfo.versionName(this.activity))) + (i2 != 0 ? Localizer.localize("\n\nBu güncelleme zorunludur.", "\n\nThis update is required.") : ""));
                        alertDialogBuilder.setPositiveButton(Localizer.localize("Güncelle", "Update"), new UpdateDownloadClickListener(this.activity, appUpdateInfo));
                        // A mandatory dialog cannot be dismissed with back or an outside touch and
                        // has no cancel button, so Update is the only choice.
                        if (i2 != 0) {
                            alertDialogBuilder.setCancelable(false);
                        } else {
                            alertDialogBuilder.setNegativeButton(Localizer.localize("Vazgeç", "Cancel"), null);
                        }
                        alertDialogBuilder.show();
                    }
                }
                return unit;
        }
    }

    public ResultHandler(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }
}
