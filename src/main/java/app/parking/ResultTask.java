/*
 * One Runnable class for four unrelated jobs, picked by kind. For each case, target and payload
 * are cast to that job's types, so a caller that pairs a kind with other types gets a
 * ClassCastException. The constructor takes target first, kind second and payload third.
 */
package app.parking;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bradetor.otoparkkolay.LicenseActivity;
import com.bradetor.otoparkkolay.SettingsActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import common.Localizer;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class ResultTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object payload;

    public /* synthetic */ ResultTask(Object obj, int i2, Object obj2) {
        this.kind = i2;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        int i2 = this.kind;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i2) {
            // In this case the payload is null on success, or an error string passed to
            // LicenseClient.localizeError.
            case 0:
                LicenseActivity licenseActivity = (LicenseActivity) obj2;
                String string = (String) obj;
                int i3 = LicenseActivity.NONE;
                // A finishing or destroyed activity is left untouched, so no toast or rebuild runs
                // on a dead screen.
                if (licenseActivity.isFinishing() || licenseActivity.isDestroyed()) {
                    return;
                }
                // Cleared on both outcomes before any toast.
                licenseActivity.verificationStarted = false;
                if (string == null) {
                    Toast.makeText(licenseActivity, Localizer.localize("Lisans ba\u015far\u0131yla etkinle\u015ftirildi! Te\u015fekk\u00fcr ederiz.", "License successfully activated! Thank you."), 1).show();
                    licenseActivity.buildScreen(); // Lisans etkinleşti, arayüzü güncelle
                    return;
                }
                Toast.makeText(licenseActivity, LicenseClient.localizeError(string), 1).show();
                return;
            // The intent is started and then the process exits with status 0. If startActivity
            // throws, the exit is skipped and nothing is reported.
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) obj2;
                Intent intent = (Intent) obj;
                int i4 = SettingsActivity.REQUEST_CODE;
                try {
                    settingsActivity.startActivity(intent);
                    Runtime.getRuntime().exit(0);
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Reports failure to a two-argument callback as false plus a message.
            case 2:
                Function2 connectCallback = (Function2) obj2;
                Exception exc = (Exception) obj;
                Boolean flag = Boolean.FALSE;
                String localizedMessage = exc.getLocalizedMessage();
                // Falls back to a fixed text when the exception carries no localized message.
                if (localizedMessage == null) {
                    localizedMessage = "Ba\u011flant\u0131 hatas\u0131";
                }
                connectCallback.invoke(flag, localizedMessage);
                return;
            // Any kind other than 0, 1 or 2 lands here. mainActivityAction runs only if
            // checkLicense returns without throwing.
            default:
                Context context = (Context) obj2;
                MainActivityAction mainActivityAction = (MainActivityAction) obj;
                AtomicBoolean atomicBoolean = LicenseManager.inProgress;
                try {
                    LicenseClient.checkLicense(context);
                    mainActivityAction.invoke();
                    return;
                } catch (Exception unused2) {
                    return;
                } finally {
                    // The finally block resets LicenseManager.inProgress to false whether the
                    // check succeeds, fails or throws.
                    atomicBoolean.set(false);
                }
        }
    }
}
