/*
 * Handles the cashier's choices when a parked vehicle is delivered, in two modes on one class.
 * Mode 0 takes the picked option index and either checks the record out at once or opens a
 * follow-up dialog, for a custom amount or for putting the debt on a customer account. For a
 * custom amount, mode 0 builds a new mode-1 instance and passes it as the form's callback. Mode 1
 * validates the three form values and performs the checkout. Both checkout paths follow the same
 * order: write to the repository, play the alert, show a toast, refresh the activity, then reload
 * the record and print its receipt.
 */
package app.parking;

import android.widget.Toast;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

import common.Localizer;
import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 handles the payment option picked at delivery, mode 1 handles the
 * custom amount form and returns an error text or null.
 */
public final class DeliveryCallback implements Function1 {
    /**
     * Set only by the constructor that was called; the two constructors differ just in parameter
     * order.
     */
    public final int mode;
    public final long amount;
    public final ParkingRecord record;
    public final RecordDetailActivity activity;
    public final long time;

    /**
     * Builds a mode-1 handler for the custom amount form.
     */
    public DeliveryCallback(long amount, ParkingRecord record, RecordDetailActivity activity, long time) {
        mode = 1;
        this.amount = amount;
        this.record = record;
        this.activity = activity;
        this.time = time;
    }

    /**
     * Builds a mode-0 handler for the delivery option list.
     */
    public DeliveryCallback(RecordDetailActivity activity, ParkingRecord record, long amount, long time) {
        mode = 0;
        this.activity = activity;
        this.record = record;
        this.amount = amount;
        this.time = time;
    }

    @Override
    public final Object invoke(Object o1) {
        int mode = this.mode;
        String empty = "";
        String error = null;
        switch (mode) {
            case 0:
                {
                    int choice = (Integer) o1;
                    int noId = RecordDetailActivity.NO_ID;
                    Long zero = 0L;
                    RecordDetailActivity activity = this.activity;
                    ParkingRecord record = this.record;
                    long amount = this.amount;
                    long time = this.time;
                    // Option indexes: 0 means cash at the full amount, 1 card at the full amount,
                    // 2 the custom amount form, 3 put on account, 4 subscriber with nothing
                    // collected; any other index is a free exit with nothing collected.
                    if (choice == 2) {
                        String title = Localizer.localize("\u0130ndirimli / \u00d6zel Tutar Tahsilat\u0131", "Discount / Custom Amount");
                        String message = Localizer.localize("Standart Tutar: " + CurrencyFormat.format(amount),
                                "Standard Total: " + CurrencyFormat.format(amount));
                        // Field order matters: mode 1 reads the values as index 0 for the amount,
                        // 1 for the payment letter and 2 for the reason.
                        LabelValue[] fields = new LabelValue[3];
                        String amountLabel = Localizer.localize("Tahsil Edilecek Tutar (TL)", "Amount to Collect (TL)");
                        // The amount field is prefilled with the standard amount, so accepting it
                        // unchanged collects the full price.
                        String amountValue = CurrencyFormat.formatForInput(amount);
                        fields[0] = new LabelValue(8194, 8, amountLabel, amountValue);
                        fields[1] = new LabelValue(0, 10,
                                Localizer.localize("\u00d6deme: N = Nakit, K = Kart", "Payment: N = Cash, K = Card"), "N");
                        fields[2] = new LabelValue(0, 10,
                                Localizer.localize("\u0130ndirim / D\u00fczenleme Nedeni", "Discount Reason / Note"),
                                Localizer.localize("\u00d6zel \u0130ndirim", "Special Discount"));
                        // The callback passed here is built with the amount-first constructor, so
                        // the form's values are handled by mode 1.
                        ParkingDialogs.showInputDialog(activity, title, CollectionsKt.listOf(fields),
                                Localizer.localize("Tahsil Et ve Teslim Et", "Collect & Deliver"), message, null, null,
                                new DeliveryCallback(amount, record, activity, time), 224);
                    } else if (choice == 3) {
                        // A zero or negative amount cannot become debt. Only a message is shown,
                        // and only while the activity is still alive; no checkout happens.
                        if (amount <= 0L) {
                            String title = Localizer.localize("Veresiye", "On account");
                            String message = Localizer.localize("Tutar\u0131 0 olan i\u015f veresiyeye yaz\u0131lamaz. \u00dccretsiz \u00e7\u0131k\u0131\u015f\u0131 kullan\u0131n.",
                                    "A zero-amount job cannot be put on account. Use free exit.");
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                                builder.setTitle(title);
                                builder.setMessage(message);
                                builder.setPositiveButton(Localizer.localize("Tamam", "OK"), null);
                                builder.show();
                            }
                        } else {
                            // This action callback is shared by both account paths and handed on
                            // to the task that saves the debt.
                            RecordActionCallback recordActionCallback = new RecordActionCallback(activity, record, 7);
                            Long customerId = record.customerId;
                            String customerName = record.customerName;
                            // With a linked customer, the confirmation shows the amount to add and
                            // the customer's current debt read from the repository; a missing name
                            // shows as empty text. The saving task is passed to the dialog rather
                            // than run here.
                            if (customerId != null) {
                                ParkingRepository db = activity.db;
                                if (db == null) {
                                    // An unset db raises Kotlin's uninitialized property
                                    // exception; the following throw null only satisfies the
                                    // compiler and is never reached.
                                    Intrinsics.throwUninitializedPropertyAccessException("db");
                                    throw null;
                                }
                                long debt = db.getDebt(customerId);
                                ParkingDialogs.showMessageDialogWithDefaults(activity,
                                        Localizer.localize("Veresiyeye Yaz", "Put on Account"),
                                        Localizer.localize((customerName == null ? "" : customerName) + " hesab\u0131na "
                                        + CurrencyFormat.format(amount)
                                        + " bor\u00e7 yaz\u0131lacak.\nMevcut borcu: " + CurrencyFormat.format(debt),
                                        CurrencyFormat.format(amount) + " will be added to "
                                        + (customerName != null ? customerName : empty)
                                        + "'s account.\nCurrent balance: " + CurrencyFormat.format(debt)),
                                        Localizer.localize("Yaz ve Teslim Et", "Add & Deliver"), false, null,
                                        new RecordSaveTask(activity, record, customerId, amount, time, recordActionCallback), 48);
                            } else {
                                // With no linked customer, a name and phone form is shown,
                                // prefilled from the record where those values exist, and the
                                // result goes to CustomerSaveCallback.
                                String title = Localizer.localize("Veresiye: M\u00fc\u015fteri", "On Account: Customer");
                                String message = Localizer.localize("Bor\u00e7 ".concat(CurrencyFormat.format(amount)).concat(
                                        ". Borcu takip edebilmek i\u00e7in m\u00fc\u015fteri bilgisi gerekir (telefon varsa kay\u0131tl\u0131 m\u00fc\u015fteri bulunur)."),
                                        "Debt " + CurrencyFormat.format(amount)
                                        + ". A customer is needed to track it (an existing customer is matched by phone).");
                                LabelValue nameField = new LabelValue(0, 10,
                                        Localizer.localize("M\u00fc\u015fteri ad\u0131", "Customer name"),
                                        customerName == null ? "" : customerName);
                                String phoneLabel = Localizer.localize("Telefon", "Phone");
                                String customerPhone = record.customerPhone;
                                String phoneValue = customerPhone != null ? customerPhone : empty;
                                ParkingDialogs.showInputDialog(activity, title,
                                        CollectionsKt.listOf(new LabelValue[]{nameField, new LabelValue(3, 8, phoneLabel, phoneValue)}),
                                        Localizer.localize("Yaz ve Teslim Et", "Add & Deliver"), message, null, null,
                                        new CustomerSaveCallback(activity, record, amount, time, recordActionCallback), 224);
                            }
                        }
                    } else {
                        // Pairs the stored payment type with the amount collected. For example,
                        // option 1 with an amount of 2500 gives KART and 2500, while option 4
                        // gives ABONE and 0.
                        Pair pair;
                        if (choice != 0) {
                            if (choice != 1) {
                                if (choice != 4) {
                                    pair = new Pair("UCRETSIZ", zero);
                                } else {
                                    pair = new Pair("ABONE", zero);
                                }
                            } else {
                                Long standardAmount = amount;
                                pair = new Pair("KART", standardAmount);
                            }
                        } else {
                            Long standardAmount = amount;
                            pair = new Pair("NAKIT", standardAmount);
                        }
                        String paymentType = (String) pair.getFirst();
                        long collected = ((Number) pair.getSecond()).longValue();
                        ParkingRepository db = activity.db;
                        if (db == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        // The standard amount and the collected amount are stored separately, so a
                        // free or subscriber exit keeps its full price next to a zero collection;
                        // the note is empty on this path.
                        db.checkOut(record.id, time, amount, collected, paymentType, "");
                        FeedbackPlayer.playAlert(activity);
                        Toast.makeText(activity,
                                Localizer.localize("Teslimat ve \u00f6deme kaydedildi!", "Payment and delivery recorded!"), 0).show();
                        activity.refresh();
                        ParkingRepository db2 = activity.db;
                        if (db2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("db");
                            throw null;
                        }
                        // The record is read back after checkout so the receipt prints the stored
                        // state; if it can no longer be found, no receipt is printed.
                        ParkingRecord updated = db2.getRecord(record.id);
                        if (updated != null) {
                            activity.printReceipt(updated);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    List values = (List) o1;
                    int noId = RecordDetailActivity.NO_ID;
                    Intrinsics.checkNotNullParameter(values, "values");
                    // A missing or blank amount falls back to the standard amount. Otherwise the
                    // text is parsed, and an unparsable or negative result gives the amount error,
                    // while zero is accepted. Example: blank input with a standard amount of 15000
                    // collects 15000.
                    String amountText = (String) CollectionsKt.getOrNull(values, 0);
                    String trimmedAmount;
                    if (amountText == null || (trimmedAmount = StringsKt.trim(amountText).toString()) == null) {
                        trimmedAmount = "";
                    }
                    int length = trimmedAmount.length();
                    long standardAmount = amount;
                    Long collected;
                    if (length == 0) {
                        collected = standardAmount;
                    } else {
                        collected = CurrencyFormat.parse(trimmedAmount);
                    }
                    if (collected != null && collected >= 0L) {
                        // The second value must classify as a payment type; if it does not, the
                        // form returns an error and nothing is saved.
                        String paymentType = ParkingDialogs.classifyPaymentType((String) CollectionsKt.getOrNull(values, 1), false);
                        if (paymentType == null) {
                            error = Localizer.localize("\u00d6deme \u015feklini N (nakit) ya da K (kart) olarak yaz\u0131n",
                                    "Enter the payment as N (cash) or K (card)");
                        } else {
                            String reasonText = (String) CollectionsKt.getOrNull(values, 2);
                            String reason;
                            if (reasonText == null || (reason = StringsKt.trim(reasonText).toString()) == null) {
                                reason = "";
                            }
                            ParkingRecord record = this.record;
                            // The note joins the record's existing notes with a bracketed reason
                            // and the collected amount, dropping empty parts. Example: notes "VIP"
                            // with reason "Special Discount" give "VIP • [Special Discount:
                            // <formatted amount>]"; an empty reason leaves just "VIP".
                            Iterable parts = CollectionsKt.listOf(new String[]{record.notes,
                                    reason.length() > 0 ? "[" + reason + ": " + CurrencyFormat.format(collected.longValue()) + "]" : empty});
                            ArrayList nonEmptyParts = new ArrayList<>();
                            for (Object part : parts) {
                                if (((String) part).length() > 0) {
                                    nonEmptyParts.add(part);
                                }
                            }
                            // A limit of -1 means every part is joined, with no truncation.
                            String notes = CollectionsKt.joinToString(nonEmptyParts, " \u2022 ", "", "", -1, "...", null);
                            RecordDetailActivity activity = this.activity;
                            ParkingRepository db = activity.db;
                            if (db == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("db");
                                throw null;
                            }
                            long id = record.id;
                            long collectedAmount = collected;
                            // Passing both the standard and the collected amount keeps a record of
                            // the discount next to what was actually taken.
                            db.checkOut(id, time, standardAmount, collectedAmount, paymentType, notes);
                            FeedbackPlayer.playAlert(activity);
                            Toast.makeText(activity,
                                    Localizer.localize("Teslimat ve \u00f6deme kaydedildi!", "Payment and delivery recorded!"), 0)
                                    .show();
                            activity.refresh();
                            ParkingRepository db2 = activity.db;
                            if (db2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("db");
                                throw null;
                            }
                            ParkingRecord updated = db2.getRecord(record.id);
                            if (updated != null) {
                                activity.printReceipt(updated);
                            }
                        }
                    } else {
                        error = Localizer.localize("Ge\u00e7erli bir tutar girin", "Enter a valid amount");
                    }
                    // Null here means the checkout succeeded; any text is the validation message
                    // for the form.
                    return error;
                }
        }
    }
}
