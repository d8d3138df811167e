/*
 * Runs one of two follow-up actions after a dialog, chosen by which constructor built it: sending
 * receipt bytes to a Bluetooth printer, or sharing plain text through the system chooser. Both
 * paths first dismiss whatever dialog the shared ObjectRef holds at invocation time, so a dialog
 * stored into the holder after construction is still closed. The printer path branches on how many
 * paired devices were passed: none shows an explanation, one prints directly, several open a
 * picker.
 */
package app.parking;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class PrintOrShareCallback implements Function0 {
    /**
     * 0 for the printer constructor, 1 for the share constructor; invoke treats every value other
     * than 0 as share.
     */
    public final int mode;
    public final Ref.ObjectRef task;
    public final Activity activity;
    /**
     * The device list in printer mode, the chooser title in share mode; data likewise holds either
     * the receipt bytes or the text to share, and invoke casts both according to mode.
     */
    public final Object payload;
    public final Serializable data;

    public PrintOrShareCallback(Ref.ObjectRef holder, Activity activity, String title, String text) {
        this.mode = 1;
        this.task = holder;
        this.activity = activity;
        this.payload = title;
        this.data = text;
    }

    public PrintOrShareCallback(Ref.ObjectRef holder, List list, Activity activity, byte[] bytes) {
        this.mode = 0;
        this.task = holder;
        this.payload = list;
        this.activity = activity;
        this.data = bytes;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        Activity activity = this.activity;
        switch (i) {
            case 0:
                List list = (List) this.payload;
                // Fallback label, used only when the single device reports a null name.
                String printerName = Localizer.pick("Yazıcı", "Printer");
                byte[] bytes = (byte[]) this.data;
                Unit unit = Unit.INSTANCE;
                AlertDialog alertDialog = (AlertDialog) this.task.element;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                boolean isEmpty = list.isEmpty();
                if (isEmpty) {
                    String title = Localizer.pick("Bluetooth Yazıcı Bulunamadı", "No Bluetooth Printer");
                    String message = Localizer.pick("Telefonunuzun Bluetooth ayarlarından ESC/POS termal yazıcınızı eşleştirin, ardından tekrar deneyin.", "Pair your ESC/POS thermal printer in Bluetooth settings and try again.");
                    // The explanation dialog is skipped when the activity is finishing or
                    // destroyed, since a dialog cannot be attached to an activity that is going
                    // away.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton(Localizer.pick("Tamam", "OK"), null);
                        builder.show();
                    }
                } else if (list.size() == 1) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) CollectionsKt.first(list);
                    String name = bluetoothDevice.getName();
                    if (name != null) {
                        printerName = name;
                    }
                    // An unnamed device is called "Yazıcı" / "Printer".
                    Toast.makeText(activity, Localizer.pick(printerName.concat(" cihazına gönderiliyor..."), "Sending to " + printerName + "..."), 0).show();
                    // With exactly one device, printing starts at once without a picker; a
                    // ResultHandler is passed along with the bytes.
                    ReceiptPrinter.sendBytesToDevice(bluetoothDevice, bytes, new ResultHandler(activity, 0));
                } else {
                    // Labels follow the device list's order, falling back to the hardware address
                    // when a device has no name, so each row lines up with the device at the same
                    // position in list.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        BluetoothDevice bluetoothDevice2 = (BluetoothDevice) it.next();
                        String name2 = bluetoothDevice2.getName();
                        if (name2 == null) {
                            name2 = bluetoothDevice2.getAddress();
                        }
                        arrayList.add(name2);
                    }
                    String[] strArr = (String[]) arrayList.toArray(new String[0]);
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                    String title = Localizer.pick("Yazıcı Seçin", "Select Printer");
                    builder.setTitle(title);
                    // The click listener gets the same device list and bytes that the labels were
                    // built from.
                    DialogClickListener dialogClickListener = new DialogClickListener(list, activity, bytes, 1);
                    builder.setItems((CharSequence[]) strArr, dialogClickListener);
                    builder.show();
                }
                return unit;
            default:
                String chooserTitle = (String) this.payload;
                String shareText = (String) this.data;
                Unit unit2 = Unit.INSTANCE;
                AlertDialog shareDialog = (AlertDialog) this.task.element;
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
                // If no activity can handle the send intent or starting it throws, a toast is
                // shown instead of crashing.
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                    activity.startActivity(Intent.createChooser(intent, chooserTitle));
                } catch (Exception ex) {
                    Toast.makeText(activity, Localizer.pick("Paylaşım açılamadı", "Could not open share"), 0).show();
                }
                return unit2;
        }
    }
}
