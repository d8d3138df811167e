/*
 * Handles a pick from a customer's debt action menu, given as an Integer index, for one customer
 * whose balance and records were captured at construction. Indexes 0 and 1 open input dialogs
 * whose results go to DebtActionListener with mode 1 or 0. Index 2 shares a plain-text statement,
 * and index 3 opens a wa.me payment reminder. Any other index does nothing. Each path only starts
 * UI work and returns Unit at once.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bradetor.otoparkkolay.DebtActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.receipt.CurrencyFormat;
import kotlin.collections.CollectionsKt;
import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class DebtActionHandler implements Function1 {

    public final DebtActivity activity;
    public final Customer customer;
    public final long amountKurus;
    /**
     * Entries for the statement, in stored order; the share path reverses a copy, so this list
     * itself is not reordered.
     */
    public final ArrayList records;

    public DebtActionHandler(DebtActivity activity, Customer customer, long amountKurus, ArrayList records) {
        this.activity = activity;
        this.customer = customer;
        this.amountKurus = amountKurus;
        this.records = records;
    }

    @Override
    public final Object invoke(Object obj) {
        Customer debtRow = this.customer;
        String customerName = debtRow.name;
        // Unboxing needs an Integer here; a null or another type throws before any branch runs.
        int selection = (Integer) obj;
        int requestZero = DebtActivity.DEFAULT_STATE;
        DebtActivity debtActivity = this.activity;
        long amount = this.amountKurus;
        switch (selection) {
            case 0:
                String paymentTitle = Localizer.pick("Tahsilat — ".concat(customerName), "Payment — ".concat(customerName));
                // The full balance appears in the dialog message and, through formatForInput, in
                // the amount field entry.
                String paymentMessage = Localizer.pick("Güncel borç: " + CurrencyFormat.format(amount), "Current balance: " + CurrencyFormat.format(amount));
                LabelValue[] labelValueArr = new LabelValue[2];
                labelValueArr[0] = new LabelValue(8194, 8, Localizer.pick("Alınan tutar (TL)", "Amount received (TL)"), CurrencyFormat.formatForInput(amount));
                // "N" is the preset payment letter; by the label, N means cash and K means card.
                labelValueArr[1] = new LabelValue(0, 10, Localizer.pick("Ödeme: N = Nakit, K = Kart", "Payment: N = Cash, K = Card"), "N");
                // The last listener argument 1 selects payment handling; the adjust path passes 0
                // with the same amount and customer.
                ParkingDialogs.showInputDialog(debtActivity, paymentTitle, CollectionsKt.listOf(labelValueArr), Localizer.pick("Tahsil Et", "Collect"), paymentMessage, null, null, new DebtActionListener(amount, debtActivity, debtRow, 1), 224);
                break;
            case 1:
                String adjustTitle = Localizer.pick("Borcu Düzelt — ".concat(customerName), "Adjust Debt — ".concat(customerName));
                // The message states that no cash entry is written. The reason field has no preset
                // value, and its label marks it as required.
                String adjustMessage = Localizer.pick("Hatalı yazılan ya da silinen borç için. Kasaya para girişi yazılmaz. Güncel borç: " + CurrencyFormat.format(amount), "For a wrongly entered or forgiven debt. No cash entry is made. Current balance: " + CurrencyFormat.format(amount));
                LabelValue[] labelValueArr2 = new LabelValue[2];
                labelValueArr2[0] = new LabelValue(8194, 8, Localizer.pick("Düşülecek tutar (TL)", "Amount to deduct (TL)"), CurrencyFormat.formatForInput(amount));
                labelValueArr2[1] = new LabelValue(0, 14, Localizer.pick("Neden (zorunlu)", "Reason (required)"), (String) null);
                ParkingDialogs.showInputDialog(debtActivity, adjustTitle, CollectionsKt.listOf(labelValueArr2), Localizer.pick("Düzelt", "Adjust"), adjustMessage, null, null, new DebtActionListener(amount, debtActivity, debtRow, 0), 224);
                break;
            case 2:
                String statementTitle = Localizer.pick("Veresiye ekstresi — ".concat(customerName), "Account statement — ".concat(customerName));
                ArrayList recordList = this.records;
                List orderedRecords;
                // Zero or one record is simply copied; otherwise a copy is reversed, so [a, b, c]
                // prints as c, b, a.
                if (recordList.size() <= 1) {
                    orderedRecords = CollectionsKt.toList(recordList);
                } else {
                    ArrayList reversed = new ArrayList(recordList);
                    Collections.reverse(reversed);
                    orderedRecords = reversed;
                }
                // A joinToString limit of -1 means no truncation, so "..." never appears. Each
                // record line comes from DebtResultMapper kind 1. The summary is the title, then
                // one line per record, then the balance line.
                String summary = statementTitle + "\n" + CollectionsKt.joinToString(orderedRecords, "\n", "", "", -1, "...", new DebtResultMapper(debtActivity, 1)) + "\n" + Localizer.pick("Güncel borç: ", "Balance due: ") + CurrencyFormat.format(amount);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", summary);
                // If no app accepts the share intent, the exception is swallowed and nothing is
                // shown.
                try {
                    debtActivity.startActivity(Intent.createChooser(intent, Localizer.pick("Ekstreyi paylaş", "Share statement")));
                    break;
                } catch (Exception ignored) {
                    break;
                }
            case 3:
                // Spaces and hyphens are removed after trimming, so " 12 34-56 " becomes "123456".
                // Other characters, such as "+" or parentheses, are kept as typed.
                String phoneDigits = StringsKt.replace(StringsKt.replace(StringsKt.trim(debtRow.phone).toString(), " ", "", false), "-", "", false);
                String reminder = Localizer.pick("Sayın " + customerName + ", hesabınızda " + CurrencyFormat.format(amount) + " tutarında ödenmemiş bakiye bulunmaktadır. Bilginize.", "Dear " + customerName + ", there is an unpaid balance of " + CurrencyFormat.format(amount) + " on your account. For your information.");
                try {
                    // Uri.encode escapes the reminder so its spaces and Turkish letters survive in
                    // the query string.
                    debtActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/" + phoneDigits + "?text=" + Uri.encode(reminder))));
                    break;
                } catch (Exception ignored) {
                    // A failed launch shows a short toast instead of the chat.
                    Toast.makeText(debtActivity, Localizer.pick("WhatsApp bulunamadı", "WhatsApp not found"), 0).show();
                    break;
                }
        }
        return Unit.INSTANCE;
    }

}
