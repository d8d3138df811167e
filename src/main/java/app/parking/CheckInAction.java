/*
 * Runs one of two check-in screen actions, chosen by classId. Value 0 stores a plate callback and
 * opens the scanner. Any other value reads the typed plate and normalizes it, then either warns
 * that it is empty, asks before using a nonstandard plate, or starts the check-in.
 */
package app.parking;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import app.receipt.CallbackHolder;
import common.Localizer;
import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.ScanActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class CheckInAction implements Function0 {
    /**
     * Selects the branch in invoke: 0 opens the scanner, and every other value handles the manual
     * entry.
     */
    public final int classId;
    public final CheckInActivity activity;

    public CheckInAction(CheckInActivity checkInActivity, int i) {
        this.classId = i;
        this.activity = checkInActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                int i = CheckInActivity.DEFAULT_FLAGS;
                CheckInActivity activity = this.activity;
                // Stored in the shared static CallbackHolder.callback before ScanActivity is
                // launched, overwriting any callback set earlier.
                CallbackHolder.callback = new PlateCallback(1, activity);
                activity.startActivity(new Intent(activity, ScanActivity.class));
                return Unit.INSTANCE;
            default:
                CheckInActivity activity2 = this.activity;
                EditText editText = activity2.etPlate;
                // The text is trimmed and then normalized, and every check below runs on the
                // normalized value, not on the raw field text.
                String plate = PlateUtils.normalize(StringsKt.trim(editText.getText().toString()).toString());
                // An empty plate shows a short toast and puts focus back in the plate field, so
                // nothing is started.
                if (plate.length() == 0) {
                    Toast.makeText(activity2, Localizer.text("Lütfen geçerli bir araç plakası girin!", "Please enter a valid plate!"), 0).show();
                    EditText editText2 = activity2.etPlate;
                    editText2.requestFocus();
                } else if (!PlateUtils.isValidPlate(plate)) {
                    // A plate that fails isValidPlate is not rejected; the dialog lets the user
                    // proceed, and CheckInTask carries the same normalized plate.
                    ParkingDialogs.showMessageDialogWithDefaults(activity2, Localizer.text("Plaka Formatı Uyarısı", "Plate Format Warning"), Localizer.text(plate + " plakası standart Türkiye formatına (01-81 + harf + rakam) uymuyor. Özel/yabancı araç olarak devam edilsin mi?", plate + " does not match standard Turkish plate format. Proceed as custom/foreign vehicle?"), Localizer.text("Devam Et", "Proceed"), false, null, new CheckInTask(activity2, plate, 0), 32);
                } else {
                    activity2.startCheckIn(plate);
                }
                return Unit.INSTANCE;
        }
    }
}
