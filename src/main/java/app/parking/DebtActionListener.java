/*
 * Validates a debt dialog's input list and performs the change for one customer. It returns a
 * localized error string, or null on success. Variant 0 records a correction as a negative
 * DUZELTME debt entry that carries a reason. Any other variant records a collection: a TAHSILAT
 * debt entry plus a GIRIS cash entry written in one transaction. Both variants check the amount
 * against maxAmount first and against the stored balance from ParkingRepository.getDebt before
 * writing, then reload the list through DebtActivity.loadDebts.
 */
package app.parking;

import android.widget.Toast;

import com.bradetor.otoparkkolay.DebtActivity;

import java.util.List;

import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.receipt.FeedbackPlayer;

public final class DebtActionListener implements Function1 {
    public final int variant;
    public final Customer customer;
    /**
     * Upper bound taken from the caller. Entered amounts above it are rejected before the database
     * is read.
     */
    public final long maxAmount;
    public final DebtActivity activity;

    public DebtActionListener(long j, DebtActivity debtActivity, Customer customer, int i) {
        this.variant = i;
        this.maxAmount = j;
        this.activity = debtActivity;
        this.customer = customer;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = "";
        String str2 = null;
        String name = "";
        switch (this.variant) {
            case 0:
                List v4 = (List) obj;
                int i = DebtActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(v4, "v");
                long j = this.maxAmount;
                DebtActivity debtActivity = this.activity;
                Customer customer2 = this.customer;
                // getOrNull returns null when the list is too short, so a missing amount falls
                // back to the empty string, and parsing that leads to the "valid amount" error
                // unless CurrencyFormat accepts it.
                String str3 = (String) CollectionsKt.getOrNull(v4, 0);
                if (str3 != null) {
                    str = str3;
                }
                Long parse2 = app.receipt.CurrencyFormat.parse(str);
                if (parse2 != null) {
                    // For example, with maxAmount 5000 a parsed 6000 is rejected, and so are 0 and
                    // negative values. Variant 0 reports both cases with one combined message.
                    if (parse2.longValue() > 0 && parse2.longValue() <= j) {
                        String str4 = (String) CollectionsKt.getOrNull(v4, 1);
                        // The reason is trimmed, so a reason made only of spaces counts as empty
                        // and is rejected below.
                        if (str4 != null && (name = StringsKt.trim(str4).toString()) == null) {
                            name = "";
                        }
                        if (name.length() == 0) {
                            str2 = Localizer.localize("Neden yazın", "Enter a reason");
                        } else {
                            ParkingRepository parkingRepository = debtActivity.db;
                            if (parkingRepository != null) {
                                long j4 = customer2.id;
                                long currentTimeMillis = System.currentTimeMillis();
                                long longValue = parse2.longValue();
                                // The amount is checked again against the balance stored right
                                // now, so the write depends on the database and not only on
                                // maxAmount.
                                if (longValue > 0 && longValue <= parkingRepository.getDebt(j4)) {
                                    // The amount is stored negated so the entry lowers the
                                    // balance, for example 2000 becomes -2000. The payment type is
                                    // left empty and the reason goes in the last argument.
                                    parkingRepository.insertDebtEntry(j4, -parse2.longValue(), currentTimeMillis, null, "DUZELTME", "", name);
                                    debtActivity.loadDebts();
                                } else {
                                    str2 = Localizer.localize("Düzeltme kaydedilemedi", "Adjustment could not be saved");
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("db");
                                throw null;
                            }
                        }
                    } else {
                        str2 = Localizer.localize("Tutar 0'dan büyük ve borçtan fazla olmayan bir değer olmalı", "Amount must be above 0 and not exceed the balance");
                    }
                } else {
                    str2 = Localizer.localize("Geçerli bir tutar girin", "Enter a valid amount");
                }
                // Null means success; any other value is the message to show to the user.
                return str2;
            default:
                List v6 = (List) obj;
                int i2 = DebtActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(v6, "v");
                long j6 = this.maxAmount;
                DebtActivity debtActivity2 = this.activity;
                Customer customer3 = this.customer;
                String str5 = (String) CollectionsKt.getOrNull(v6, 0);
                Long parse3 = app.receipt.CurrencyFormat.parse(str5 != null ? str5 : "");
                if (parse3 == null) {
                    return Localizer.localize("Geçerli bir tutar girin", "Enter a valid amount");
                }
                long longValue2 = parse3.longValue();
                // Unlike variant 0, each failed check returns its own message.
                if (longValue2 <= 0) {
                    return Localizer.localize("Tutar sıfırdan büyük olmalı", "Amount must be greater than zero");
                }
                if (longValue2 > j6) {
                    return Localizer.localize("Tutar borçtan fazla olamaz", "Amount cannot exceed the balance");
                }
                // The second field is mapped to a payment type. A null result means the text
                // matched neither cash nor card.
                String classifyPaymentType = ParkingDialogs.classifyPaymentType((String) CollectionsKt.getOrNull(v6, 1), false);
                if (classifyPaymentType == null) {
                    return Localizer.localize("Ödeme şeklini N (nakit) ya da K (kart) olarak yazın", "Enter the payment as N (cash) or K (card)");
                }
                ParkingRepository parkingRepository2 = debtActivity2.db;
                if (parkingRepository2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                long j7 = customer3.id;
                long currentTimeMillis2 = System.currentTimeMillis();
                long longValue3 = parse3.longValue();
                // Only NAKIT and KART pass. Any other type, like an amount that fails here, falls
                // through to the generic "could not be saved" message.
                if (longValue3 > 0 && SetsKt.setOf(new String[]{"NAKIT", "KART"}).contains(classifyPaymentType)) {
                    // The debt entry and the cash entry are written in one transaction.
                    // setTransactionSuccessful is reached only after both inserts, so
                    // endTransaction in the finally block rolls back when the balance check fails
                    // or an insert throws.
                    parkingRepository2.getDatabase().beginTransaction();
                    boolean saved = false;
                    try {
                        // The balance is read inside the transaction, so the comparison and the
                        // inserts see the same data.
                        if (longValue3 <= parkingRepository2.getDebt(j7)) {
                            parkingRepository2.insertDebtEntry(j7, -parse3.longValue(), currentTimeMillis2, null, "TAHSILAT", classifyPaymentType, "");
                            Customer customer4 = parkingRepository2.getCustomer(j7);
                            // The customer is read again for the cash note. If none is found the
                            // name is empty, and trim removes the trailing space.
                            parkingRepository2.insertCashEntry(null, "GIRIS", classifyPaymentType, parse3.longValue(), StringsKt.trim("Veresiye tahsilatı " + (customer4 != null ? customer4.name : "")).toString(), currentTimeMillis2);
                            parkingRepository2.getDatabase().setTransactionSuccessful();
                            saved = true;
                        }
                    } finally {
                        parkingRepository2.getDatabase().endTransaction();
                    }
                    // saved stays false when the amount is above the stored debt. The method then
                    // returns the failure message below.
                    if (saved) {
                        FeedbackPlayer.playAlert(debtActivity2);
                        Toast.makeText(debtActivity2, Localizer.localize("Tahsilat kaydedildi", "Payment recorded"), 0).show();
                        debtActivity2.loadDebts();
                        return null;
                    }
                }
                str2 = Localizer.localize("Tahsilat kaydedilemedi", "Payment could not be saved");
                return str2;
        }
    }
}
