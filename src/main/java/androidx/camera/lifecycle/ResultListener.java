/*
 * Adapts three callback interfaces onto one object that carries a single operand. A finished task
 * closes a camera frame, and a successful task hands its value to a PlateTextExtractor. An
 * activity result imports a picked backup file. Each method casts target to the type it needs, so
 * the caller must pair the operand with the callback it registers the instance as. The import
 * copies the chosen file into the cache directory, validates it, and asks the user to confirm
 * before passing the file on.
 */
package androidx.camera.lifecycle;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.ActivityAction;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageProxy;

import com.bradetor.otoparkkolay.SettingsActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.parking.ActionRunner;
import app.parking.ParkingDialogs;
import app.parking.PlateTextExtractor;
import app.share.CsvShare;
import common.Localizer;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/**
 * Each listener method is one callback and reads target, its only operand, which must have the
 * type that method casts to. kind records which callback the caller made this instance for.
 */
@SuppressWarnings("unchecked")
public final class ResultListener implements
        OnSuccessListener,
        OnCompleteListener,
        ActivityResultCallback {
    // Which of the bundled callbacks the caller made this instance for; no method reads it.
    public final int kind;
    public final Object target;

    public ResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs whether the task succeeded or failed, so the frame is closed on both paths and a failed
     * task does not keep the ImageProxy open.
     */
    @Override
    public void onComplete(Task request) {
        ImageProxy image = (ImageProxy) this.target;
        image.close();
    }

    /**
     * Passes the task's result unchanged to the extractor's invoke.
     */
    @Override
    public void onSuccess(Object value) {
        ((PlateTextExtractor) this.target).invoke(value);
    }

    /**
     * A null Uri, which a picker delivers when nothing was chosen, ends the call silently. So does
     * an activity that is finishing or destroyed, so no toast or dialog is shown on a window that
     * is going away.
     */
    @Override
    public void onActivityResult(Object uri) {
        SettingsActivity activity = (SettingsActivity) this.target;
        Uri it = (Uri) uri;
        if (it != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                // Each import overwrites the same cache file, so only the latest picked file is
                // kept there.
                File file = new File(activity.getCacheDir(), "geri_yukle.db");
                InputStream openInputStream = activity.getContentResolver().openInputStream(it);
                // The resolver returns null when it cannot open the Uri; throwing sends that case
                // to the same could-not-read toast as any other failure below.
                if (openInputStream == null) {
                    throw new IOException("open");
                }
                // Both streams are closed on failure, keeping the original error.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        // Copies with an 8192-byte buffer until the input is exhausted.
                        ByteStreamsKt.copyTo(openInputStream, fileOutputStream, 8192);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    // On the success path the output is closed first, then the input.
                    fileOutputStream.close();
                } catch (Throwable th) {
                    CloseableKt.closeFinally(openInputStream, th);
                    throw th;
                }
                openInputStream.close();
                // A non-null result is an error code from validation. It is mapped to a message,
                // and the rejected copy is deleted so it does not linger in the cache; 1 is
                // Toast.LENGTH_LONG.
                String str = CsvShare.validateBackup(file);
                if (str != null) {
                    file.delete();
                    Toast.makeText(activity, CsvShare.errorMessage(str), 1).show();
                    return;
                }
                // A valid backup is not applied here. The dialog warns that all current records
                // will be replaced, and the file is given to both actions handed to the dialog.
                ParkingDialogs.showMessageDialog(activity, Localizer.text("Yedek geri yüklensin mi?", "Restore this backup?"), Localizer.text("Telefondaki TÜM mevcut kayıtlar (araçlar, müşteriler, kasa, giderler) bu yedekle DEĞİŞTİRİLİR ve geri alınamaz. Fotoğraflar yedeğe dahil değildir; yedekteki kayıtların fotoğrafları boş görünür. Devam edilsin mi?", "ALL current data on this phone (vehicles, customers, cash, expenses) will be REPLACED by the backup and this cannot be undone. Photos are not part of the backup; backed-up records will show empty photos. Continue?"), Localizer.text("Evet, geri yükle", "Yes, restore"), true, new ActivityAction(4, file), new ActionRunner(activity, file, 5));
                // Returning skips the generic toast, which is reached only through the catch.
                return;
            } catch (Exception e) {
            }
            // One message covers every exception from opening, copying or validating the file.
            Toast.makeText(activity, Localizer.text("Dosya okunamadı", "Could not read the file"), 1).show();
        }
    }

}
