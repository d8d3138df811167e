/*
 * Sends or dismisses one queued message, switching on classId. Value 0 opens WhatsApp with the
 * text filled in, 1 opens an SMS composer, and any other value only marks the message sent. Each
 * path then marks the message through the activity's db and reloads the queue. The two sending
 * paths do this only when startActivity did not throw.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bradetor.otoparkkolay.MessageQueueActivity;

import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class MessageSendAction implements Function0 {
    public final int classId;
    public final MessageQueueActivity activity;
    public final MessageQueueItem message;

    public MessageSendAction(MessageQueueActivity messageQueueActivity, MessageQueueItem messageQueueItem, int i) {
        this.classId = i;
        this.activity = messageQueueActivity;
        this.message = messageQueueItem;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                int i = MessageQueueActivity.DEFAULT_FLAGS;
                // The phone is trimmed and stripped of spaces and hyphens only, so "5 55-1"
                // becomes "551" and other characters pass through; Uri.encode keeps spaces and
                // symbols in the text intact inside the query.
                String str = "https://wa.me/" + StringsKt.replace(StringsKt.replace(StringsKt.trim(this.message.phone).toString(), " ", "", false), "-", "", false) + "?text=" + Uri.encode(this.message.messageText);
                try {
                    // If no app handles the intent, startActivity throws and the catch shows a
                    // toast, leaving the message unmarked.
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                    ParkingRepository parkingRepository2 = this.activity.db;
                    // Marked sent as soon as the other app has been opened, whatever the user then
                    // does there.
                    parkingRepository2.markMessageSent(this.message.id);
                    Toast.makeText(this.activity, Localizer.text("Gönderildi olarak işaretlendi", "Marked as sent"), 0).show();
                    this.activity.loadQueue();
                } catch (Exception e) {
                    Toast.makeText(this.activity, Localizer.text("WhatsApp bulunamadı", "WhatsApp not found"), 0).show();
                }
                return Unit.INSTANCE;
            case 1:
                int i2 = MessageQueueActivity.DEFAULT_FLAGS;
                String replaceText = StringsKt.replace(StringsKt.replace(StringsKt.trim(this.message.phone).toString(), " ", "", false), "-", "", false);
                // The smsto: URI carries the same cleaned number, and the sms_body extra carries
                // the text.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + replaceText));
                intent.putExtra("sms_body", this.message.messageText);
                try {
                    this.activity.startActivity(intent);
                    ParkingRepository parkingRepository3 = this.activity.db;
                    parkingRepository3.markMessageSent(this.message.id);
                    Toast.makeText(this.activity, Localizer.text("Gönderildi olarak işaretlendi", "Marked as sent"), 0).show();
                    this.activity.loadQueue();
                } catch (Exception e) {
                    Toast.makeText(this.activity, Localizer.text("SMS uygulaması bulunamadı", "SMS app not found"), 0).show();
                }
                return Unit.INSTANCE;
            default:
                // Marks the message sent and reloads the queue without opening any app.
                ParkingRepository parkingRepository4 = this.activity.db;
                parkingRepository4.markMessageSent(this.message.id);
                this.activity.loadQueue();
                return Unit.INSTANCE;
        }
    }
}
