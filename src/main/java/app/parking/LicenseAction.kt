/*
 * Runs one of three actions when invoked. It can copy the text to the clipboard and show a
 * localized toast. It can open a chat link with a prefilled message that carries the text.
 * Otherwise it activates a license key. The two-argument constructor picks the chat action. For
 * activation, the key is normalized and sent to "/activate" together with the device key, and
 * ResultTask gets the response with code 0 on the UI thread.
 */
package app.parking

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.bradetor.otoparkkolay.LicenseActivity
import org.json.JSONObject
import common.Localizer

class LicenseAction(
  val activity: LicenseActivity,
  val text: String,
  val actionType: Int
) : () -> Unit {
  constructor(text: String, activity: LicenseActivity)
    : this(activity, text, C_WA)

  override fun invoke() {
    when (actionType) {
      C_COPY -> {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE)
          as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Cihaz Kimliği",
          text))
        Toast.makeText(activity, Localizer.localize("Kopyalandı",
          "Copied"), Toast.LENGTH_SHORT).show()
      }
      C_WA -> {
        val msg =
            ("Merhaba, Otopark & Yıkama Kolay için lisans almak istiyorum. Cihaz kimliğim: " +
            text)
        // If the link cannot be started, for example because no app handles it, the exception is
        // swallowed and nothing is shown.
        try {
          activity.startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://wa.me/15550100000?text="
              + Uri.encode(msg))))
        } catch (_: Exception) {}
      }
      else -> {
        val cli = LicenseClient.client
        // Trims, uppercases and removes all whitespace, so " ab cd-12 " becomes "ABCD-12".
        val cleanKey = text.trim().uppercase()
            .replace("\\s+".toRegex(), "")
        val dk = LicenseManager.getDeviceKey(activity)
        val body = JSONObject().put("d", dk).put("key", cleanKey)
        val res = LicenseClient.postRequest(activity, "/activate", body)
        activity.runOnUiThread(ResultTask(activity, 0, res))
      }
    }
  }

  companion object {
    /**
     * Any actionType other than these two codes, such as 2, falls through to activation.
     */
    private const val C_COPY = 0
    private const val C_WA = 1
  }
}
