/*
 * Acts on the option picked after a check-in, which arrives as an Integer choice. Choices 0 and 1
 * both open ReceiptPrinter's print dialog with the same PDF bytes, file name and customer phone,
 * differing only in the dialog title. Choice 2 opens the record's detail screen and closes the
 * check-in screen, and any other value does nothing.
 */
package app.parking;

import android.content.Intent;

import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.UUID;

import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CheckInTicketAction implements Function1 {
    public final CheckInActivity activity;
    public final String fileName;
    public final ParkingRecord record;
    public final byte[] pdfBytes;

    public CheckInTicketAction(CheckInActivity checkInActivity, byte[] bArr, String str, ParkingRecord parkingRecord) {
        this.activity = checkInActivity;
        this.pdfBytes = bArr;
        this.fileName = str;
        this.record = parkingRecord;
    }

    @Override
    public final Object invoke(Object obj) {
        ParkingRecord record = this.record;
        String customerPhone = record.customerPhone;
        // The argument must be an Integer; any other type throws ClassCastException and null
        // throws NullPointerException on unboxing.
        int choice = (Integer) obj;
        int i = CheckInActivity.DEFAULT_FLAGS;
        CheckInActivity activity = this.activity;
        // 0: fiş yazdır, 1: WhatsApp ile gönder, 2: kayıt detayına geç
        if (choice != 0) {
            if (choice != 1) {
                if (choice == 2) {
                    Intent intent = new Intent(activity, RecordDetailActivity.class);
                    intent.putExtra("extra_record_id", record.id);
                    activity.startActivity(intent);
                    // finish() after the launch takes the check-in screen off the back stack, so
                    // Back from the detail screen does not return to it.
                    activity.finish();
                }
            } else {
                UUID uuid = ReceiptPrinter.SPP_UUID;
                // Same call as choice 0 apart from the localized title.
                ReceiptPrinter.showPrintDialog(activity, Localizer.text("WhatsApp Fiş Gönder", "Send WhatsApp Ticket"), this.pdfBytes, this.fileName, customerPhone);
            }
        } else {
            UUID uuid = ReceiptPrinter.SPP_UUID;
            ReceiptPrinter.showPrintDialog(activity, Localizer.text("Giriş Fişi Yazdır", "Print Entry Ticket"), this.pdfBytes, this.fileName, customerPhone);
        }
        return Unit.INSTANCE;
    }
}
