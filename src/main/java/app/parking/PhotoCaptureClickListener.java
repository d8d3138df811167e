/*
 * Handles clicks on the check-in screen. Kind 0 takes a photo of the side named by value: it
 * launches the camera when a camera app can handle the request, and otherwise stores a stamped
 * placeholder for that side. Any other kind makes value the activity's work mode and redraws the
 * mode tabs.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import common.Localizer;
import com.bradetor.otoparkkolay.CheckInActivity;

import java.io.File;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoCaptureClickListener implements View.OnClickListener {
    public final int kind;
    public final CheckInActivity activity;
    public final String value;

    /**
     * str is the photo side for kind 0 and the work mode for any other kind.
     */
    public PhotoCaptureClickListener(CheckInActivity checkInActivity, String str, int kind) {
        this.kind = kind;
        this.activity = checkInActivity;
        this.value = str;
    }

    @Override
    public final void onClick(View view) {
        String slot = this.value;
        CheckInActivity checkInActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = CheckInActivity.DEFAULT_FLAGS;
                EditText etPlate = checkInActivity.etPlate;
                if (etPlate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPlate");
                    throw null;
                }
                String plate = PlateUtils.normalize(etPlate.getText().toString());
                if (plate.length() == 0) {
                    // With an empty plate field, the placeholder is stamped with "KAYIT" instead.
                    plate = "KAYIT";
                }
                // The side and the target file are stored on the activity because this listener
                // returns as soon as the camera is launched.
                checkInActivity.pendingPhotoSide = slot;
                try {
                    Pair target = ParkingDialogs.createRawCaptureFile(checkInActivity, System.currentTimeMillis(), slot, "giris");
                    File file = (File) target.getFirst();
                    Uri uri = (Uri) target.getSecond();
                    checkInActivity.pendingPhotoFile = file;
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("output", uri);
                    intent.addFlags(2);
                    // The placeholder path below runs when no app resolves the capture intent or
                    // when starting it throws.
                    if (intent.resolveActivity(checkInActivity.getPackageManager()) != null) {
                        try {
                            checkInActivity.startActivityForResult(intent, 2001);
                            return;
                        } catch (Exception e) {
                            // Kamera açılamazsa yer tutucu fotoğraf üretilir
                        }
                    }
                    File placeholder = ParkingDialogs.createPhotoFile(checkInActivity, System.currentTimeMillis(), slot, "giris");
                    // The placeholder is built from the raw capture file and stamped with the
                    // plate, the side and "giris".
                    ParkingDialogs.saveStampedPhoto(file, placeholder, plate, slot, "giris");
                    checkInActivity.sidePhotoFiles.put(slot, placeholder);
                    // TRUE in skippedSides marks the slot's photo as not taken by the camera.
                    checkInActivity.skippedSides.put(slot, Boolean.TRUE);
                    checkInActivity.showSidePhoto(slot, placeholder);
                    Toast.makeText(checkInActivity, Localizer.localize("Kamera bulunamad\u0131, yer tutucu olu\u015fturuldu", "No camera, placeholder generated"), 0).show();
                } catch (Exception e) {
                    Toast.makeText(checkInActivity, Localizer.localize("Foto\u011fraf hatas\u0131: " + e.getMessage(), "Photo error: " + e.getMessage()), 0).show();
                }
                return;
            default:
                // value is stored as the work mode before the tabs are redrawn, so the tabs show
                // the new mode.
                checkInActivity.workMode = slot;
                checkInActivity.updateModeTabs();
                return;
        }
    }
}
