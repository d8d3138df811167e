/*
 * Runs one of five callbacks, chosen by kind, on the value a dialog or picker hands back. Kind 0
 * opens a queue-message input prefilled from a template list. Kind 1 validates edited
 * catalog-service fields and writes them to hizmet_katalog. Kind 2 saves a retention-day choice to
 * preferences. Kind 3 validates a subscription extension, moves the row's end time and may book a
 * cash entry. Any other kind passes a picked Bluetooth device to a printer callback. Cases 1 and 3
 * return null once the change is written and a localized message when input is rejected.
 */
package app.parking;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.Toast;

import common.Localizer;
import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;
import com.bradetor.otoparkkolay.MessageQueueActivity;
import com.bradetor.otoparkkolay.SettingsActivity;
import com.bradetor.otoparkkolay.SubscribersActivity;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CallbackAction implements Function1 {
    /**
     * kind decides which branch invoke runs, and that branch casts data, owner and the argument to
     * fixed types, so the creator must pair each kind with matching objects or invoke fails with a
     * ClassCastException.
     */
    public final int kind;
    public final Object data;
    public final Object owner;

    public CallbackAction(Object data, int kind, Object owner) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) this.data;
                MessageQueueActivity messageQueueActivity = (MessageQueueActivity) this.owner;
                // obj is the chosen index into list, whose Pair elements carry the template text
                // as their second value.
                int intValue = ((Number) obj).intValue();
                int i = MessageQueueActivity.DEFAULT_FLAGS;
                // An index at or past the end of the list gives an empty prefill instead of a
                // lookup.
                String str = intValue < list.size() ? (String) ((Pair) list.get(intValue)).getSecond() : "";
                c5.ActivityCallback onConfirm = new c5.ActivityCallback(4, messageQueueActivity);
                ParkingDialogs.showInputDialog(messageQueueActivity, Localizer.localize("Kuyru\u011fa Mesaj Ekle", "Add to Queue"), CollectionsKt.listOf(new LabelValue(0, 10, Localizer.localize("Mesaj Metni ({ad} kullan\u0131labilir)", "Message Text"), str)), Localizer.localize("Kuyru\u011fa Ekle", "Add to Queue"), Localizer.localize("Yaln\u0131zca mesaj izni (KVKK onay\u0131) bulunan kay\u0131tl\u0131 m\u00fc\u015fteriler kuyru\u011fa eklenecektir.", "Only customers with message consent will be targeted."), null, null, onConfirm, 224);
                return Unit.INSTANCE;
            case 1:
                int i2 = SettingsActivity.REQUEST_CODE;
                ServiceCatalogItem serviceCatalogItem = (ServiceCatalogItem) this.data;
                SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                List list1 = (List) obj;
                // values holds the dialog's fields in order: name, price, duration.
                Intrinsics.checkNotNullParameter(list1, "values");
                String str2 = (String) CollectionsKt.getOrNull(list1, 0);
                // A missing or blank name becomes "", which the check below rejects before
                // anything is written.
                if (str2 == null || (str2 = StringsKt.trim(str2).toString()) == null) {
                    str2 = "";
                }
                String str3 = (String) CollectionsKt.getOrNull(list1, 1);
                Long parse = CurrencyFormat.parse(str3 != null ? str3 : "");
                // When CurrencyFormat.parse returns null, the item's stored default price is kept;
                // the same applies to an unparsable duration below.
                long longValue = parse != null ? parse.longValue() : serviceCatalogItem.defaultPriceKurus;
                String str4 = (String) CollectionsKt.getOrNull(list1, 2);
                Integer durationOrNull = str4 != null ? StringsKt.toIntOrNull(str4) : null;
                // Example: values ["Cila", "", "x"] keeps both the stored price and the stored
                // duration and only renames the item.
                int durationMinutes = durationOrNull != null ? durationOrNull.intValue() : serviceCatalogItem.durationMinutes;
                if (str2.length() == 0) {
                    return Localizer.localize("Hizmet ad\u0131 bo\u015f olamaz", "Service name required");
                }
                // The row is matched on the catalog item's id, so only that service changes.
                ParkingRepository repository = ParkingRepository.Companion.getInstance(settingsActivity);
                long j = serviceCatalogItem.id;
                ContentValues contentValues = new ContentValues();
                contentValues.put("ad", StringsKt.trim(str2).toString());
                contentValues.put("varsayilan_fiyat_kurus", Long.valueOf(longValue));
                contentValues.put("sure_dk", Integer.valueOf(durationMinutes));
                repository.getDatabase().update("hizmet_katalog", contentValues, "id = ?", new String[]{String.valueOf(j)});
                Toast.makeText(settingsActivity, Localizer.localize("Hizmet g\u00fcncellendi", "Service updated"), 0).show();
                // recreate rebuilds the settings screen so it shows the updated row.
                settingsActivity.recreate();
                return null;
            case 2:
                int i3 = SettingsActivity.REQUEST_CODE;
                List list2 = (List) this.data;
                SettingsActivity settingsActivity2 = (SettingsActivity) this.owner;
                // obj indexes list2, and the first value of the chosen Pair is the day count that
                // gets stored.
                int intValue2 = ((Number) ((Pair) list2.get(((Number) obj).intValue())).getFirst()).intValue();
                Intrinsics.checkNotNullParameter(settingsActivity2, "ctx");
                // apply writes the preference without waiting for disk.
                settingsActivity2.getSharedPreferences("ayarlar", 0).edit().putInt("kvkk_saklama_gun", intValue2).apply();
                Toast.makeText(settingsActivity2, Localizer.localize("Saklama s\u00fcresi g\u00fcncellendi", "Retention updated"), 0).show();
                settingsActivity2.recreate();
                return Unit.INSTANCE;
            case 3:
                Subscriber subscriber = (Subscriber) this.data;
                SubscribersActivity subscribersActivity = (SubscribersActivity) this.owner;
                List list3 = (List) obj;
                int i4 = SubscribersActivity.FILTER_ALL;
                Intrinsics.checkNotNullParameter(list3, "values");
                String str5 = (String) CollectionsKt.getOrNull(list3, 0);
                // values holds day count, fee and payment type, in that order; a missing or
                // non-numeric day count leaves intOrNull null and falls through to the range
                // message at the end.
                Integer intOrNull = (str5 == null || (str5 = StringsKt.trim(str5).toString()) == null) ? null : StringsKt.toIntOrNull(str5);
                if (intOrNull != null) {
                    // Accepts 1 to 3650 days inclusive; 0 or 3651 both end at the range message.
                    if (1 <= intOrNull.intValue() && intOrNull.intValue() < 3651) {
                        String str6 = (String) CollectionsKt.getOrNull(list3, 1);
                        if (str6 == null || (str6 = StringsKt.trim(str6).toString()) == null) {
                            str6 = "";
                        }
                        // An empty fee field keeps the subscriber's current fee; otherwise the
                        // text must parse.
                        Long valueOf = str6.length() == 0 ? Long.valueOf(subscriber.feeKurus) : CurrencyFormat.parse(str6);
                        // A fee that does not parse or is below zero is rejected; zero is allowed.
                        if (valueOf == null || valueOf.longValue() < 0) {
                            return Localizer.localize("Ge\u00e7erli bir \u00fccret girin", "Enter a valid fee");
                        }
                        // classifyPaymentType turns the third field into a type name, or null when
                        // it does not recognise it.
                        String classifyPaymentType = ParkingDialogs.classifyPaymentType((String) CollectionsKt.getOrNull(list3, 2), true);
                        if (classifyPaymentType == null) {
                            return Localizer.localize("\u00d6deme \u015feklini N (nakit), K (kart) ya da V (veresiye) olarak yaz\u0131n", "Enter the payment as N (cash), K (card) or V (credit)");
                        }
                        // db is a late-initialized property; reading it before it is set throws.
                        ParkingRepository parkingRepository = subscribersActivity.db;
                        if (parkingRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        long j2 = subscriber.id;
                        long longValue2 = valueOf.longValue();
                        // The row is read again by id so the new end time builds on the stored
                        // value rather than on the copy held in subscriber.
                        Cursor cursor = parkingRepository.getDatabase().rawQuery("SELECT ab.id, ab.arac_id, a.plaka_norm, ab.musteri_id, m.ad, m.telefon,\n       ab.baslangic_zamani, ab.bitis_zamani, ab.ucret_kurus, ab.aktif, ab.notlar\nFROM abone ab\nJOIN arac a ON ab.arac_id = a.id\nLEFT JOIN musteri m ON ab.musteri_id = m.id\nWHERE ab.id = ?", new String[]{String.valueOf(j2)});
                        Subscriber queryRow;
                        try {
                            if (cursor.moveToFirst()) {
                                long rowId = cursor.getLong(0);
                                long vehicleId = cursor.getLong(1);
                                String plateNorm = cursor.getString(2);
                                Intrinsics.checkNotNullExpressionValue(plateNorm, "getString(...)");
                                // Customer columns come from a LEFT JOIN and can be null when no
                                // customer is linked, so each is checked with isNull first.
                                Long customerId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
                                String customerName = cursor.isNull(4) ? null : cursor.getString(4);
                                String phone = cursor.isNull(5) ? null : cursor.getString(5);
                                long startTime = cursor.getLong(6);
                                long endTime = cursor.getLong(7);
                                long feeKurus = cursor.getLong(8);
                                boolean active = cursor.getInt(9) == 1;
                                String notes = cursor.getString(10);
                                // A null notes column is stored as an empty string.
                                queryRow = new Subscriber(rowId, vehicleId, plateNorm, customerId, customerName, phone, startTime, endTime, feeKurus, active, notes == null ? "" : notes);
                            } else {
                                queryRow = null;
                            }
                        } catch (Throwable e) {
                            // Hata durumunda imleç kapatılır ve hata yeniden fırlatılır
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        cursor.close();
                        if (queryRow != null) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long j3 = queryRow.endTime;
                            // The extension starts from the later of the stored end and now, so an
                            // expired subscription runs from today and a current one is extended
                            // from its end. Example: end already past, 30 days gives now plus
                            // 2,592,000,000 ms.
                            long j4 = j3 > currentTimeMillis ? j3 : currentTimeMillis;
                            ContentValues contentValues2 = new ContentValues();
                            // The 24L literal makes the product a long; 3650 days is
                            // 315,360,000,000 ms, which does not fit in an int.
                            contentValues2.put("bitis_zamani", Long.valueOf((intOrNull.intValue() * 24L * 60 * 60 * 1000) + j4));
                            contentValues2.put("ucret_kurus", valueOf);
                            contentValues2.put("aktif", (Integer) 1);
                            parkingRepository.getDatabase().update("abone", contentValues2, "id = ?", new String[]{String.valueOf(j2)});
                            // Only a positive fee paid as NAKIT or KART is booked in the cash
                            // ledger; any other type and a zero fee add no entry.
                            if (longValue2 > 0 && SetsKt.setOf(new String[]{"NAKIT", "KART"}).contains(classifyPaymentType)) {
                                parkingRepository.insertCashEntry(null, "GIRIS", classifyPaymentType, longValue2, queryRow.plateNorm + " Abonelik Yenileme (+" + intOrNull + " g\u00fcn)", currentTimeMillis);
                            }
                        }
                        // The alert, toast and list refresh run whether or not the row was found.
                        FeedbackPlayer.playAlert(subscribersActivity);
                        Toast.makeText(subscribersActivity, Localizer.localize("Abonelik " + intOrNull + " g\u00fcn uzat\u0131ld\u0131!", "Subscription extended " + intOrNull + " days!"), 0).show();
                        subscribersActivity.refreshList();
                        return null;
                    }
                }
                return Localizer.localize("G\u00fcn say\u0131s\u0131 1 ile 3650 aras\u0131nda olmal\u0131", "Days must be between 1 and 3650");
            default:
                List list4 = (List) this.data;
                PrinterCallback printerCallback = (PrinterCallback) this.owner;
                // obj is the index of the picked device in list4.
                int intValue3 = ((Number) obj).intValue();
                BluetoothDevice bluetoothDevice = (BluetoothDevice) list4.get(intValue3);
                String address = bluetoothDevice.getAddress();
                Intrinsics.checkNotNullExpressionValue(address, "getAddress(...)");
                String name = bluetoothDevice.getName();
                // A device with no name is passed on with its address as its name.
                if (name == null) {
                    name = bluetoothDevice.getAddress();
                }
                Intrinsics.checkNotNull(name);
                printerCallback.invoke(address, name);
                return Unit.INSTANCE;
        }
    }
}
