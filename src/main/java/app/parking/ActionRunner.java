package app.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bradetor.otoparkkolay.CustomersActivity;
import com.bradetor.otoparkkolay.ExpensesActivity;
import com.bradetor.otoparkkolay.SettingsActivity;
import com.bradetor.otoparkkolay.SubscribersActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import common.Localizer;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One action, run as a Runnable or a Function0; kind picks it and the payload's type. 0
 * (CustomersActivity, Customer): the customer's message consent is confirmed. 2 (ExpensesActivity,
 * Expense): the expense is deleted. 3 (MainActivity, Triple(icon, label, activity class)): a
 * dashboard module opens. 5 (SettingsActivity, File): a checked backup replaces the database and
 * the app restarts. 6 (SubscribersActivity, Subscriber): the subscription is deleted. 7 (Activity,
 * Function2 ResultHandler): the update description is fetched, off the UI thread, and handed to
 * the callback on it as (AppUpdateInfo, null) or (null, error text).
 */
public final class ActionRunner implements Runnable, Function0 {
    /** Where the update description is read when the "guncelleme_adresi" setting names none. */
    public static final String UPDATE_URL = "https://updates.example/otoparkkolay/update.json";

    public final Activity host;
    public final Object payload;
    public final int kind;

    public ActionRunner(Activity host, Object payload, int kind) {
        this.host = host;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Runnable and Function0 both lead here, so one instance can be posted to a handler or
        // passed as a callback with the same effect.
        invoke();
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                CustomersActivity activity = (CustomersActivity) this.host;
                activity.db.setMessageConsent(((Customer) this.payload).id, true);
                // The list is filtered again with the search text so the row redraws.
                activity.filterCustomers(activity.etSearch.getText().toString());
                return unit;
            }
            case 2: {
                ExpensesActivity activity = (ExpensesActivity) this.host;
                activity.database.deleteExpense(((Expense) this.payload).id);
                Toast.makeText(activity, Localizer.localize("Gider silindi", "Expense deleted"), 0).show();
                activity.refreshExpenses();
                return unit;
            }
            case 3:
                // Only the Triple's third element is used here: the activity class to start.
                this.host.startActivity(new Intent(this.host, (Class) ((Triple) this.payload).getThird()));
                return unit;
            case 5:
                // The payload is the cache copy that ResultListener validated and the user
                // confirmed.
                restoreBackup((SettingsActivity) this.host, (File) this.payload);
                return unit;
            case 6: {
                SubscribersActivity activity = (SubscribersActivity) this.host;
                activity.db.getDatabase().delete("abone", "id = ?", new String[]{String.valueOf(((Subscriber) this.payload).id)});
                Toast.makeText(activity, Localizer.localize("Abonelik silindi", "Subscription deleted"), 0).show();
                activity.refreshList();
                return unit;
            }
            // Every kind not listed above lands here, not only 7, so its payload must then be a
            // Function2.
            default:
                checkForUpdate(this.host, (Function2) this.payload);
                return unit;
        }
    }

    /**
     * Copies the backup over the database file while no connection is open, removes the old
     * journal files and restarts the app, as the language switch does. Runs on the UI thread, so
     * the copy is done before the dialog's dismiss action deletes the backup file.
     */
    private static void restoreBackup(SettingsActivity activity, File backup) {
        File dbFile = activity.getDatabasePath("otopark_yikama.db");
        try {
            // The shared connection is closed before its file is overwritten. The field is cleared
            // so the closed instance is not used again.
            ParkingRepository repository = ParkingRepository.uygulamaDeposu;
            if (repository != null) {
                repository.getDatabase().close();
                ParkingRepository.uygulamaDeposu = null;
            }
            // mkdirs does nothing when the directory already exists.
            dbFile.getParentFile().mkdirs();
            try (FileInputStream in = new FileInputStream(backup); FileOutputStream out = new FileOutputStream(dbFile)) {
                ByteStreamsKt.copyTo(in, out, 8192);
            }
            // Journal files left over from the old database would not match the copied file, so
            // SQLite could try to apply them to it.
            for (String suffix : new String[]{"-wal", "-shm", "-journal"}) {
                new File(dbFile.getPath() + suffix).delete();
            }
        } catch (Exception e) {
            // No restart follows a failure. The shared repository stays closed and cleared.
            Toast.makeText(activity, Localizer.localize("Geri yükleme başarısız: ", "Restore failed: ") + e.getMessage(), 1).show();
            return;
        }
        Toast.makeText(activity, Localizer.localize("Yedek geri yüklendi, uygulama yeniden başlıyor", "Backup restored, the app restarts"), 1).show();
        // When no launch intent is found, the success toast still shows but the app does not
        // restart.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.addFlags(268468224);
            // The restart is posted, so it runs after this dialog callback returns, 500 ms later
            // on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new ResultTask(activity, 1, launch), 500L);
        }
    }

    /**
     * Reads the update description (JSON with AppUpdateInfo's field names) from the address the
     * "guncelleme_adresi" setting holds, UPDATE_URL by default.
     */
    private static void checkForUpdate(Activity activity, Function2 callback) {
        // execute() below blocks, so this method must run off the UI thread. Android rejects
        // network calls on the main thread.
        AppUpdateInfo info = null;
        String error = null;
        // An address the Request builder cannot parse throws here. It is caught below and reported
        // like any other failure.
        String address = activity.getSharedPreferences("ayarlar", 0).getString("guncelleme_adresi", UPDATE_URL);
        try {
            Request request = new Request.Builder().url(address).build();
            try (Response response = AppInfo.instance.getValue().newCall(request).execute()) {
                // Any non-2xx status becomes an error carrying its code, e.g. "Server response:
                // 404".
                if (!response.isSuccessful()) {
                    throw new IOException(Localizer.localize("Sunucu yanıtı: " + response.code(), "Server response: " + response.code()));
                }
                JSONObject json = new JSONObject(response.body().string());
                // A missing code, name or url throws JSONException and is reported as an error.
                // minCode defaults to 0; sha256 and notes default to "".
                info = new AppUpdateInfo(json.getLong("code"), json.getString("name"), json.optLong("minCode", 0L),
                        json.getString("url"), json.optString("sha256", ""), json.optString("notes", ""));
            }
        } catch (Exception e) {
            // Exceptions that carry no message are reported with the generic connection text.
            String reason = e.getMessage() == null ? Localizer.localize("Bağlantı hatası", "Connection error") : e.getMessage();
            error = Localizer.localize("Güncelleme denetlenemedi: ", "Could not check for updates: ") + reason;
        }
        // Effectively final copies are needed so the lambda can capture them.
        AppUpdateInfo result = info;
        String message = error;
        activity.runOnUiThread(() -> {
            // If the screen is finishing or destroyed by the time the call returns, the callback
            // never runs.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                callback.invoke(result, message);
            }
        });
    }
}
