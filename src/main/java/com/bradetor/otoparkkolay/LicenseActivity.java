/*
 * Shows the licence screen as three cards (status, device key, key entry), built into one column
 * and handed to ViewFactory.setScreenContent. onCreate stops early when SessionGuard.intercept
 * returns true. Otherwise it builds the screen once and then starts a LicenseTask in mode 0, the
 * same kind of task the Refresh button carries. buildScreen reads the status, days left, stored
 * licence state and device key afresh on every call, so a later call reflects whatever those
 * sources then hold.
 */
package com.bradetor.otoparkkolay;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.parking.LicenseAction;
import app.parking.LicenseClient;
import app.parking.LicenseManager;
import app.parking.LicenseState;
import app.parking.LicenseStatus;
import app.parking.LicenseTask;
import app.parking.ViewFactory;
import c5.ActivityCallback;
import common.Localizer;
import util.SessionGuard;

/**
 * The licence status, the device key and key activation (Help section 17). Opened from the
 * dashboard's banner, Settings and the licence-required dialog.
 */
public final class LicenseActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public boolean verificationStarted;
    public EditText licenseKeyInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When SessionGuard.intercept returns true the method returns before any view is built or
        // any check is started.
        if (SessionGuard.intercept(this)) return;
        buildScreen();
        // One check when the screen opens; a successful answer rebuilds the screen through
        // LicenseResultRunnable, which must not start the next check.
        new LicenseTask(this, 0).invoke();
    }

    /** Builds the screen from the stored state; run again after an activation or a check. */
    public final void buildScreen() {
        // Its invoke result for 8 is cast to Integer and used below as the key field's top and
        // bottom padding.
        ActivityCallback dp = new ActivityCallback(2, this);
        // The status comes from a LicenseTask in mode 2, invoked right here, and its result is
        // cast, so that call has to return a LicenseStatus.
        LicenseStatus status = (LicenseStatus) new LicenseTask(this, 2).invoke();
        int days = LicenseManager.INSTANCE.daysLeft(this);
        LicenseState state = LicenseClient.loadLicense(this);
        String deviceKey = LicenseManager.getDeviceKey(this);
        LinearLayout column = ViewFactory.createColumnLayout(this);

        String label;
        String note;
        int color;
        // Each status picks a label, a note and a colour. Any status other than the three named
        // ones falls to the verification-required text. A null status would throw
        // NullPointerException at the switch, as Java enum switches do.
        switch (status) {
            case LICENSED:
                label = "✓ " + Localizer.localize("Lisanslı", "Licensed");
                note = Localizer.localize("Lisanslı cihaz en fazla 30 gün internetsiz çalışır.", "A licensed device works up to 30 days offline.");
                color = ViewFactory.COLOR_SUCCESS;
                break;
            case TRIAL:
                label = "⏳ " + Localizer.localize("Deneme sürümü · " + days + " gün kaldı", "Trial · " + days + " days left");
                note = Localizer.localize("İlk 10 gün tüm özellikler ücretsiz denenir.", "All features are free to try for the first 10 days.");
                // In the last three days the trial colour turns from info to accent: 4 days left
                // gives COLOR_INFO, while 3 gives COLOR_ACCENT.
                color = days > 3 ? ViewFactory.COLOR_INFO : ViewFactory.COLOR_ACCENT;
                break;
            case EXPIRED:
                label = "⛔ " + Localizer.localize("Deneme süresi doldu", "Trial ended");
                note = Localizer.localize("Yeni araç girişi, abone ve gider kaydı için lisans alın.", "Get a license for new vehicle entries, subscribers and expenses.");
                color = ViewFactory.COLOR_DANGER;
                break;
            default:
                label = "⚠ " + Localizer.localize("Doğrulama Gerekli", "Verification Required");
                note = Localizer.localize("Lisans durumu doğrulanamadı. İnternete bağlanıp Yenile'ye basın.", "License status could not be verified. Connect to the internet and press Refresh.");
                color = ViewFactory.COLOR_ACCENT;
        }
        LinearLayout statusCard = ViewFactory.createCardLayout(this);
        statusCard.addView(ViewFactory.createTextView(this, Localizer.localize("LİSANS DURUMU", "LICENSE STATUS"), 12f, ViewFactory.COLOR_MUTED_TEXT, true));
        statusCard.addView(ViewFactory.createTextView(this, label, 20f, color, true));
        // The masked key line appears only when a stored state exists and it carries a mask. With
        // no saved licence the card skips the line.
        if (state != null && state.keyMask != null) {
            statusCard.addView(ViewFactory.createTextView(this, "🔑 " + state.keyMask, 14f, ViewFactory.COLOR_TEXT, false));
        }
        statusCard.addView(ViewFactory.createTextView(this, note, 12.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        // Refresh carries a mode-0 LicenseTask, the same kind onCreate starts, so a manual refresh
        // repeats the opening check.
        statusCard.addView(ViewFactory.createOutlineButton(this, Localizer.localize("🔄 Yenile", "🔄 Refresh"), new LicenseTask(this, 0)));
        column.addView(statusCard);

        LinearLayout deviceCard = ViewFactory.createCardLayout(this);
        deviceCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        deviceCard.addView(ViewFactory.createTextView(this, Localizer.localize("CİHAZ KİMLİĞİ", "DEVICE ID"), 12f, ViewFactory.COLOR_MUTED_TEXT, true));
        TextView keyView = ViewFactory.createTextView(this, deviceKey, 20f, ViewFactory.COLOR_NAVY, true);
        // Selectable, so the key can also be copied by hand besides the Copy ID button.
        keyView.setTextIsSelectable(true);
        deviceCard.addView(keyView);
        // The copy action and the WhatsApp action both get the same deviceKey string read at the
        // top of this build.
        deviceCard.addView(ViewFactory.createOutlineButton(this, Localizer.localize("📋 Kimliği Kopyala", "📋 Copy ID"), new LicenseAction(this, deviceKey, 0)));
        deviceCard.addView(ViewFactory.createDarkButton(this, Localizer.localize("💬 WhatsApp ile Lisans Al", "💬 Buy a License on WhatsApp"), new LicenseAction(deviceKey, this)));
        column.addView(deviceCard);

        LinearLayout keyCard = ViewFactory.createCardLayout(this);
        keyCard.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
        keyCard.addView(ViewFactory.createTextView(this, Localizer.localize("LİSANS ANAHTARI", "LICENSE KEY"), 12f, ViewFactory.COLOR_MUTED_TEXT, true));
        EditText input = new EditText(this);
        input.setHint("KOY-XXXX-XXXX-XXXX");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setPadding(0, (Integer) dp.invoke(8), 0, (Integer) dp.invoke(8));
        // Kept in a field so other code can reach the typed key. Each rebuild replaces it with a
        // new, empty EditText, so text typed before a rebuild is dropped.
        licenseKeyInput = input;
        keyCard.addView(input);
        // Activate runs a mode-1 LicenseTask. It receives only the activity, not the text, so any
        // key it uses has to come through this activity.
        keyCard.addView(ViewFactory.createPrimaryButton(this, Localizer.localize("Etkinleştir", "Activate"), new LicenseTask(this, 1)));
        keyCard.addView(ViewFactory.createTextView(this, Localizer.localize("Anahtar ilk girildiği telefona bağlanır; etkinleştirme için internet gerekir.", "The key is bound to the phone it is first entered on; activation needs the internet."), 12.5f, ViewFactory.COLOR_MUTED_TEXT, false));
        column.addView(keyCard);

        ViewFactory.INSTANCE.setScreenContent(this, Localizer.localize("Lisans & Aktivasyon", "License & Activation"), column);
    }
}
