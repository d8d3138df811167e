/*
 * Handles a click in one of two dialogs, chosen by mode, using three untyped slots whose meaning
 * depends on that mode. Mode 0 saves a record's damage markers as JSON and refreshes the detail
 * screen. Any other mode treats the click index as a choice from a list of Bluetooth devices and
 * sends a prepared byte array to the chosen device.
 */
package app.parking;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.List;

import common.Localizer;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The slots must match the mode's expected types: for mode 0, activity, record and damage
     * view; otherwise device list, activity and bytes.
     */
    public DialogClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                {
                    RecordDetailActivity activity = (RecordDetailActivity) first;
                    ParkingRecord record = (ParkingRecord) second;
                    DamageMarkerView damageMap = (DamageMarkerView) third;
                    ParkingRepository db = activity.db;
                    if (db == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // The whole current marker set is serialized and stored for the record, then
                    // the screen is refreshed to show it.
                    db.saveDamageMap(record.id, damageMap.toJson());
                    Toast.makeText(activity, Localizer.localize("Hasar haritas\u0131 kaydedildi", "Damage map saved"), 0).show();
                    activity.refresh();
                    return;
                }
            default:
                {
                    List devices = (List) first;
                    Activity activity = (Activity) second;
                    byte[] data = (byte[]) third;
                    // The click index must be a valid position in the device list, which is the
                    // list the dialog displayed.
                    BluetoothDevice device = (BluetoothDevice) devices.get(which);
                    String name = device.getName();
                    // A device with no name is shown under the generic printer label.
                    Toast.makeText(activity,
                            Localizer.localize((name == null ? "Yaz\u0131c\u0131" : name)
                            .concat(" cihaz\u0131na g\u00f6nderiliyor..."), "Sending to " + (name == null ? "Printer" : name) + "..."),
                            0).show();
                    // The bytes are sent to the chosen device, and the result is reported through
                    // a ResultHandler bound to the same activity.
                    ReceiptPrinter.sendBytesToDevice(device, data, new ResultHandler(activity, 1));
                    return;
                }
        }
    }
}
