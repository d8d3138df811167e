/*
 * Runs one of several screen or file actions when invoked. The integer type picks the action, and
 * target is cast to whatever that branch needs: 0 a FragmentActivity, 1 CustomersActivity, 2
 * ExpensesActivity, 3 HelpActivity, 4 a File, 5 any Activity, and any other number
 * VehicleHistoryActivity. A target of the wrong kind fails with ClassCastException at the cast.
 * Branch 0 returns null and every other branch returns Unit. The branches keep no state of their
 * own; only the last one writes the static CallbackHolder.callback, just before it starts the scan
 * screen.
 */
package androidx.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.bradetor.otoparkkolay.CustomersActivity
import com.bradetor.otoparkkolay.ExpensesActivity
import com.bradetor.otoparkkolay.HelpActivity
import com.bradetor.otoparkkolay.LicenseActivity
import com.bradetor.otoparkkolay.VehicleHistoryActivity

import java.io.File

import app.parking.PlateCallback

import common.Localizer

import app.parking.ExpenseSaveListener
import app.parking.LabelValue
import app.parking.LicenseManager
import app.parking.ParkingDialogs
import app.parking.ViewFactory

import app.receipt.CallbackHolder

class ActivityAction(@JvmField val type: Int, @JvmField val target: Any) : () -> Any? {
    override operator fun invoke(): Any? {
        when (type) {
            0 -> {
                (target as FragmentActivity).reportFullyDrawn()
                return null
            }

            1 -> run {
                val activity = target as CustomersActivity
                // Opens a three-field input dialog whose labels are each given to Localizer.text
                // as a Turkish and English pair; what is entered goes on to the
                // c5.ActivityCallback built with type 1.
                ParkingDialogs.showInputDialog(
                    activity,
                    Localizer.text("Yeni Müşteri Ekle", "New Customer"),
                    listOf(
                        LabelValue(0, 14, Localizer.text("Müşteri Adı Soyadı", "Name"), null),
                        LabelValue(3, 12, Localizer.text("Telefon (05xx)", "Phone"), null),
                        LabelValue(0, 14, Localizer.text("Not (isteğe bağlı)", "Notes"), null)
                    ),
                    Localizer.text("Kaydet", "Save"), null, null, null,
                    c5.ActivityCallback(1, activity), 240
                )
            }

            2 -> run {
                val activity = target as ExpensesActivity
                // The dialog only opens when the check passes and the activity is still alive
                if (!LicenseManager.requireLicense(activity, 6)) return@run
                if (activity.isFinishing || activity.isDestroyed) return@run

                // setPadding takes left, top, right, bottom, so this gives 16 at the sides and 10
                // above and below, each passed through ViewFactory.dpToPx.
                val layout = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 10), ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 10))
                }

                // Labels and inputs are added in pairs, in the order category, amount,
                // description, payment, and every input uses the same createMarginParams(4, 8,
                // activity, 35).
                layout.addView(ViewFactory.createTextView(activity, Localizer.text("Gider Kategorisi:", "Expense Category:"), 13f, ViewFactory.COLOR_MUTED_TEXT, true))
                val categorySpinner = Spinner(activity).apply {
                    // The spinner lists whatever ExpensesActivity.expenseCategories holds when the
                    // dialog is built.
                    adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, ExpensesActivity.expenseCategories)
                }
                layout.addView(categorySpinner, ViewFactory.createMarginParams(4, 8, activity, 35))

                layout.addView(ViewFactory.createTextView(activity, Localizer.text("Tutar (₺):", "Amount (₺):"), 13f, ViewFactory.COLOR_MUTED_TEXT, true))
                val amountInput = EditText(activity).apply {
                    hint = "0,00"
                    // A number class with the decimal flag and no signed flag allows a decimal
                    // separator but no minus sign.
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    textSize = 18f
                }
                layout.addView(amountInput, ViewFactory.createMarginParams(4, 8, activity, 35))

                layout.addView(ViewFactory.createTextView(activity, Localizer.text("Açıklama / Not:", "Description / Note:"), 13f, ViewFactory.COLOR_MUTED_TEXT, true))
                val descInput = EditText(activity).apply {
                    hint = Localizer.text("Örn: 20L oto şampuanı ve sünger", "e.g. 20L car shampoo")
                    textSize = 14f
                }
                layout.addView(descInput, ViewFactory.createMarginParams(4, 8, activity, 35))

                layout.addView(ViewFactory.createTextView(activity, Localizer.text("Ödeme Şekli:", "Payment Method:"), 13f, ViewFactory.COLOR_MUTED_TEXT, true))
                val paymentGroup = RadioGroup(activity).apply { orientation = LinearLayout.HORIZONTAL }
                // Cash starts selected, so an untouched dialog saves as a cash expense.
                val pCash = RadioButton(activity).apply { text = Localizer.text("Nakit Kasa", "Cash"); isChecked = true }
                val pCard = RadioButton(activity).apply { text = Localizer.text("Banka Kartı", "Card") }
                paymentGroup.addView(pCash)
                paymentGroup.addView(pCard)
                // A button checked before it joined the group is unknown to the group, which then
                // left Cash checked when Card was picked; checking it through the group mends that.
                paymentGroup.check(pCash.id)
                layout.addView(paymentGroup, ViewFactory.createMarginParams(4, 8, activity, 35))

                // Only pCash goes to ExpenseSaveListener, so the payment method reaches it solely
                // as whether Cash is checked; the Cancel button has no listener and only closes
                // the dialog.
                AlertDialog.Builder(activity)
                    .setTitle(Localizer.text("Yeni Gider / Masraf Ekle", "Add New Expense"))
                    .setView(layout)
                    .setPositiveButton(Localizer.text("Kaydet", "Save"), ExpenseSaveListener(
                        categorySpinner, descInput, pCash, amountInput, activity
                    ))
                    .setNegativeButton(Localizer.text("İptal", "Cancel"), null)
                    .show()
            }

            3 -> run {
                val activity = target as HelpActivity
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps;
                // recipient, subject and body travel as extras.
                val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                mail.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                mail.putExtra(Intent.EXTRA_SUBJECT, Localizer.text(
                    "Otopark & Yıkama Kolay: fikir / hata bildirimi",
                    "Otopark & Yıkama Kolay: idea / bug report"))
                // The body is the localized prompt, a separator line, then the app version, the
                // Android release, the device maker and model, and the key from
                // LicenseManager.getDeviceKey.
                mail.putExtra(Intent.EXTRA_TEXT, Localizer.text(
                    "(Fikrinizi ya da karşılaştığınız sorunu buraya yazın)",
                    "(Write your idea or the problem you ran into here)") + "\n\n---\n" +
                    "Otopark & Yıkama Kolay 0.1.0\n" +
                    "Android ${Build.VERSION.RELEASE} · ${Build.MANUFACTURER} ${Build.MODEL}\n" +
                    Localizer.text("Cihaz kimliği: ", "Device ID: ") + LicenseManager.getDeviceKey(activity) + "\n")
                // startActivity throws when no app can handle the intent; the catch takes any
                // Exception and falls back to copying the address and showing a toast.
                try {
                    activity.startActivity(mail)
                } catch (e: Exception) {
                    // The clipboard copy has its own try, so a clipboard failure still lets the
                    // toast show.
                    try {
                        val cb = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                            as android.content.ClipboardManager
                        cb.setPrimaryClip(android.content.ClipData.newPlainText(
                            "e-posta", "support@mail.example"))
                    } catch (ignored: Exception) { }
                    Toast.makeText(activity, Localizer.text(
                        "E-posta uygulaması bulunamadı. Adres kopyalandı: support@mail.example",
                        "No email app found. The address was copied: support@mail.example"),
                        Toast.LENGTH_LONG).show()
                }
            }

            4 -> run {
                val file = target as File
                // File.delete signals failure by returning false rather than throwing, and the
                // branch returns Unit either way.
                file.delete()
            }

            5 -> run {
                val host = target as Activity
                try {
                    // Any exception while starting LicenseActivity is swallowed, so a failed
                    // launch leaves the screen unchanged.
                    host.startActivity(Intent(host, LicenseActivity::class.java))
                } catch (e: Exception) { }
            }

            else -> run {
                val activity = target as VehicleHistoryActivity
                // Wraps c5.ActivityCallback(8, activity) in the (String) -> Unit shape that
                // PlateCallback takes.
                val showHistory: (String) -> Unit = { plate -> c5.ActivityCallback(8, activity).invoke(plate) }
                // The scan screen hands its result back through this holder
                CallbackHolder.callback = PlateCallback(3, showHistory)
                // The holder is set before ScanActivity starts, so the callback is already there
                // when that screen runs; a later assignment to CallbackHolder.callback replaces
                // it.
                activity.startActivity(Intent(activity,
                    com.bradetor.otoparkkolay.ScanActivity::class.java))
            }
        }
        return Unit
    }
}
