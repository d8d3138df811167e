/*
 * Saves a new expense from the add-expense dialog when its confirm button is clicked. It reads the
 * category spinner, the description, the cash or card radio choice and the amount. A missing or
 * non-positive amount is rejected with a toast. Otherwise it writes a row to the expense table,
 * records a matching outgoing cash entry with the same timestamp, plays the alert and reloads the
 * activity's expense list.
 */
package app.parking;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bradetor.otoparkkolay.ExpensesActivity;

import java.util.List;
import java.util.Locale;

import common.Localizer;
import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ExpenseSaveListener implements DialogInterface.OnClickListener {
    public final Spinner spCategory;
    public final EditText descET;
    public final RadioButton cashBtn;
    public final EditText etAmt;
    public final ExpensesActivity activity;

    public ExpenseSaveListener(Spinner spCategory, EditText descET, RadioButton cashBtn, EditText etAmt, ExpensesActivity activity) {
        this.spCategory = spCategory;
        this.descET = descET;
        this.cashBtn = cashBtn;
        this.etAmt = etAmt;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        List categories = ExpensesActivity.expenseCategories;
        // The spinner must have a selected item, because its text is used directly as the
        // category.
        String category = spCategory.getSelectedItem().toString();
        String description = StringsKt.trim(descET.getText().toString()).toString();
        String paymentType;
        // Only the cash button is checked; any other state is recorded as card.
        if (cashBtn.isChecked()) {
            paymentType = "NAKIT";
        } else {
            paymentType = "KART";
        }
        Long parsedAmount = CurrencyFormat.parse(etAmt.getText().toString());
        long amount;
        // An unparsable amount becomes 0, so it is rejected by the check below together with zero
        // and negative values.
        if (parsedAmount != null) {
            amount = parsedAmount;
        } else {
            amount = 0L;
        }
        ExpensesActivity expensesActivity = activity;
        if (amount <= 0L) {
            Toast.makeText(expensesActivity,
                    Localizer.localize("L\u00fctfen ge\u00e7erli bir tutar girin!", "Please enter a valid amount!"), 0).show();
            return;
        }
        ParkingRepository db = expensesActivity.database;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        // One timestamp is taken so that the expense row and its cash entry share the same time.
        long now = System.currentTimeMillis();
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(description, "description");
        // SQLiteDatabase.insert() → ContentValues ile güvenli INSERT
        ContentValues values = new ContentValues();
        values.put("kategori", StringsKt.trim(category).toString());
        values.put("tutar_kurus", Long.valueOf(amount));
        values.put("aciklama", StringsKt.trim(description).toString());
        String trimmedType = StringsKt.trim(paymentType).toString();
        Locale locale = Locale.ROOT;
        // Upper-casing with the root locale keeps the stored payment type independent of the
        // device language.
        String upperType = trimmedType.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperType, "toUpperCase(...)");
        values.put("odeme_turu", upperType);
        values.put("zaman", Long.valueOf(now));
        // Columns written: category, amount, description, payment type and time; the insert result
        // is not checked.
        db.getDatabase().insert("gider", null, values);
        String cashType = StringsKt.trim(paymentType).toString().toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(cashType, "toUpperCase(...)");
        // The cash entry is recorded as outgoing, and its note tags the category. Example:
        // category "Fuel" with an empty description gives "[Gider: Fuel] " with a trailing space.
        db.insertCashEntry(null, "CIKIS", cashType, amount,
                "[Gider: " + StringsKt.trim(category).toString() + "] " + StringsKt.trim(description).toString(), now);
        FeedbackPlayer.playAlert(expensesActivity);
        Toast.makeText(expensesActivity, Localizer.localize("Gider ba\u015far\u0131yla kaydedildi", "Expense saved"), 0).show();
        expensesActivity.refreshExpenses();
    }
}
