/*
 * Runs one of three license actions, chosen by an integer code, so one Function0 class can serve
 * as different callbacks for LicenseActivity. Action 0 starts a background check, guarded by the
 * activity's verificationStarted flag. Action 1 reads the typed key, normalizes it and checks its
 * format, then hands it to a background LicenseAction. Any other code returns LicenseManager's
 * current status for the activity.
 */
package app.parking;

import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.bradetor.otoparkkolay.LicenseActivity;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.concurrent.ThreadsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import common.Localizer;

public final class LicenseTask implements Function0<Object> {
    public final int action;
    public final LicenseActivity activity;

    public LicenseTask(LicenseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // Start the background license check only once
                if (!this.activity.verificationStarted) {
                    // Setting the flag before starting the thread means a second action-0 call on
                    // the same activity returns without starting another check.
                    this.activity.verificationStarted = true;
                    ThreadsKt.thread(true, false, null, null, -1, new LicenseResultTask(this.activity, false));
                }
                return Unit.INSTANCE;
            case 1:
                EditText keyInput = this.activity.licenseKeyInput;
                if (keyInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyInput");
                    throw null;
                }
                Editable text = keyInput.getText();
                // Normalize the entered key: trim, upper-case, strip whitespace
                String raw = "";
                if (text != null) {
                    String entered = text.toString();
                    if (entered != null) {
                        String trimmed = StringsKt.trim(entered).toString();
                        if (trimmed != null) {
                            String upper = trimmed.toUpperCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
                            Pattern whitespace = Pattern.compile("\\s+");
                            Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
                            raw = whitespace.matcher(upper).replaceAll("");
                            Intrinsics.checkNotNullExpressionValue(raw, "replaceAll(...)");
                        }
                    }
                }
                // The pattern is matched against the normalized key. Input such as " koy-ab12
                // -cd34-ef56" becomes KOY-AB12-CD34-EF56 and passes. A null Editable leaves raw
                // empty, which fails the match and shows the toast.
                Pattern keyPattern = Pattern.compile("^KOY-[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}$");
                Intrinsics.checkNotNullExpressionValue(keyPattern, "compile(...)");
                if (!keyPattern.matcher(raw).matches()) {
                    Toast.makeText(this.activity,
                        Localizer.localize("Geçersiz anahtar biçimi. Örnek: KOY-XXXX-XXXX-XXXX",
                            "Invalid key format. Example: KOY-XXXX-XXXX-XXXX"), 1).show();
                } else {
                    // The flag is set here as well, so after a typed key is sent for checking, a
                    // later action 0 does not start the background check.
                    this.activity.verificationStarted = true;
                    ThreadsKt.thread(true, false, null, null, -1, new LicenseAction(this.activity, raw, 2));
                }
                return Unit.INSTANCE;
            default:
                return LicenseManager.INSTANCE.getStatus(this.activity);
        }
    }
}
