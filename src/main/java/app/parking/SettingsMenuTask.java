/*
 * Runs one settings-menu action, chosen by a code fixed at construction, as a no-argument Kotlin
 * function that returns Unit. The actions open the license or help screens, back up the database
 * file to the cache and share it, start the activity's result launcher, show and record privacy
 * consent, switch the language and restart the app, or start a background job. The consent notice
 * passes a new SettingsMenuTask with action 3 as its confirm action, so actions 4 and 3 work as a
 * pair.
 */
package app.parking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bradetor.otoparkkolay.HelpActivity;
import com.bradetor.otoparkkolay.LicenseActivity;
import com.bradetor.otoparkkolay.SettingsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.share.CsvShare;
import common.Localizer;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;

public final class SettingsMenuTask implements Function0 {
    /**
     * Selects the branch in invoke. Codes 0 to 6 have their own cases, and any other value runs
     * the background job.
     */
    public final int action;
    public final SettingsActivity activity;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        SettingsActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int i = SettingsActivity.REQUEST_CODE;
                activity.startActivity(new Intent(activity, LicenseActivity.class));
                return unit;
            // Database backup. The file variable stays null when the database file does not exist
            // or any step throws, and a null file leads to the "Backup failed" toast instead of
            // sharing.
            case 1:
                int i2 = SettingsActivity.REQUEST_CODE;
                File file = null;
                try {
                    File dbFile = activity.getDatabasePath("otopark_yikama.db");
                    if (dbFile.exists()) {
                        ParkingRepository repository = ParkingRepository.Companion.getInstance(activity);
                        // Fold the WAL into the main database file before it is copied
                        try {
                            // A failed checkpoint is swallowed so the copy still happens. In that
                            // case the copy may leave out changes that are still in the WAL.
                            Cursor cursor = repository.getDatabase().rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
                            try {
                                cursor.moveToFirst();
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(cursor, th);
                                throw th;
                            }
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                        File shareDir = new File(activity.getCacheDir(), "paylasim");
                        shareDir.mkdirs();
                        // The name carries a timestamp to the minute. Two backups in the same
                        // minute share one name, and the later copy overwrites the earlier one.
                        String format = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.ROOT).format(new Date());
                        File file2 = new File(shareDir, "OtoparkKolay_Yedek_" + format + ".db");
                        FileInputStream fileInputStream = new FileInputStream(dbFile);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file2);
                            try {
                                // Both streams are closed on success and on failure. On failure
                                // the exception is rethrown and lands in the catch below, leaving
                                // file null.
                                ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, 8192);
                                fileOutputStream.flush();
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(fileOutputStream, th2);
                                throw th2;
                            }
                            fileOutputStream.close();
                        } catch (Throwable th4) {
                            CloseableKt.closeFinally(fileInputStream, th4);
                            throw th4;
                        }
                        fileInputStream.close();
                        file = file2;
                    }
                } catch (Exception e) {
                    Log.e("DataExport", "Database backup error", e);
                }
                if (file != null) {
                    CsvShare.share(activity, file, "application/octet-stream", Localizer.text("Otopark Kolay Veritabanı Yedeği", "Database Backup"));
                } else {
                    Toast.makeText(activity, Localizer.text("Yedek alınamadı", "Backup failed"), 0).show();
                }
                return unit;
            // Starts the activity's registered result launcher with a MIME filter that accepts any
            // type. The chosen result is handled wherever that launcher was registered.
            case 2:
                activity.resultLauncher.launch(new String[]{"*/*"}, null);
                return unit;
            // Stores the consent time in milliseconds and recreates the activity. A value greater
            // than 0 is what action 4 treats as "already consented".
            case 3:
                int i3 = SettingsActivity.REQUEST_CODE;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("ayarlar", 0);
                sharedPreferences.edit().putLong("kvkk_onay", System.currentTimeMillis()).apply();
                Toast.makeText(activity, Localizer.text("KVKK aydınlatması onaylandı", "Consent recorded"), 0).show();
                activity.recreate();
                return unit;
            // Shows the privacy notice in the current language. The button text changes once
            // consent is stored, and confirming passes action 3, which records a fresh timestamp.
            case 4:
                int i4 = SettingsActivity.REQUEST_CODE;
                String message = Localizer.text(
                        "KİŞİSEL VERİLERİN KORUNMASI (KVKK) AYDINLATMA VE RIZA METNİ\n\n" +
                        "1. Veri Sorumlusu: Bu uygulama yerel olarak çalışan bir işletme takip yazılımıdır. Verileriniz üçüncü şahıslara veya reklam ağlarına satılmaz.\n" +
                        "2. İşlenen Veriler: Araç plakası, müşteri adı, telefon numarası ve araç kabul fotoğrafları.\n" +
                        "3. İşleme Amacı: Yalnızca oto yıkama iş emirlerinin takibi, otopark süre ve tarife hesabı ile müşteri bilgilendirmesi.\n" +
                        "4. Fotoğraf Kaydı: Giriş ve çıkış fotoğrafları 'teslim anı görsel durum tespiti' olup hukuki delil garantisi taşımaz.\n" +
                        "5. Mali Sorumluluk: Üretilen makbuzlar bilgilendirme amaçlıdır; mali fiş veya fatura yerine geçmez.\n" +
                        "6. Saklama Süresi: Ayarlardan belirlenen süre sonunda kişisel veriler silinebilir veya anonimleştirilebilir.",

                        "PRIVACY NOTICE & CONSENT (KVKK)\n\n" +
                        "1. Data Controller: This app operates locally. Data is never sold to third parties.\n" +
                        "2. Data Processed: Plates, customer names, phone numbers, and vehicle inspection photos.\n" +
                        "3. Purpose: Exclusively for workshop service tracking and parking tariff calculation.\n" +
                        "4. Photos: Handover condition records without legal guarantee.\n" +
                        "5. Fiscal: Not a tax invoice.\n" +
                        "6. Retention: May be purged after configured retention period."
                );

                SharedPreferences prefs = activity.getSharedPreferences("ayarlar", 0);
                boolean onaylandi = prefs.getLong("kvkk_onay", 0L) > 0;

                String title = Localizer.text("KVKK Aydınlatma Metni", "Privacy Notice");
                String pos = onaylandi ? Localizer.text("Onayı Yenile", "Renew Consent") : Localizer.text("Okudum, Onaylıyorum", "I Agree");

                ParkingDialogs.showMessageDialogWithDefaults(
                        activity,
                        title,
                        message,
                        pos,
                        false,
                        null,
                        new SettingsMenuTask(activity, 3),
                        32
                );
                return unit;
            // Switches the stored language. A stored 2 becomes 1, and any other value, including
            // the missing default 0, becomes 2. commit() is used so the new value is written
            // before the app relaunches.
            case 5:
                int i16 = SettingsActivity.REQUEST_CODE;
                int i17 = (activity.getSharedPreferences("ayarlar", 0).getInt("dil", 0) == 2) ? 1 : 2;
                activity.getSharedPreferences("ayarlar", 0).edit().putInt("dil", i17).commit();
                Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(268468224);
                }
                // The relaunch is posted 500 ms later on the main looper through ResultTask.
                // Nothing happens when the package has no launch intent.
                if (launchIntentForPackage != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(new ResultTask(activity, 1, launchIntentForPackage), 500L);
                }
                return unit;
            case 6:
                int i32 = SettingsActivity.REQUEST_CODE;
                activity.startActivity(new Intent(activity, HelpActivity.class));
                return unit;
            // Runs ActionRunner job 7 on a new non-daemon thread that starts right away, with a
            // ResultHandler for this activity attached, so the work stays off the UI thread.
            default:
                int i33 = SettingsActivity.REQUEST_CODE;
                ActionRunner job = new ActionRunner(activity, new ResultHandler(activity, 2), 7);
                ThreadsKt.thread(true, false, null, null, -1, job);
                return unit;
        }
    }

    public SettingsMenuTask(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }
}
