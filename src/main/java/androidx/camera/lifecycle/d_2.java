package androidx.camera.lifecycle;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.bradetor.otoparkkolay.SettingsActivity;

import concurrent.Completer;
import concurrent.CompleterResolver;

import core.AcquiredImage;
import core.ClosableImage;
import core.ImageCloseListener;
import core.ImageCounter;
import core.ImageWrapper;

import database.OpenCallback;

import framework.FrameworkOpenHelper;

import futures.AsyncTransform;

import imagecapture.ImageCloseTracker;

import imaging.ImageRingBuffer;

import impl.ImageAvailableListener;
import impl.ImageReaderHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mapping.SyncFunction;

import app.parking.ActionRunner;
import app.parking.ParkingDialogs;
import app.parking.PlateTextExtractor;

import pending.PendingFuture;

import preview.TextureViewSurface;

import processing.OutputSurface;
import processing.SettableResult;

import runnables.SessionTask;

import session.ForwardingLiveData;
import session.RequestCompletion;
import session.SessionConfigUpdater;

import sharing.CsvShare;

import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import sqlite.OpenHelperFactory;

import tasks.CompleteListener;
import tasks.SuccessListener;
import tasks.Task;

import util.CloseUtils;
import util.Localizer;
import util.Logs;
import util.StreamUtils;
import util.ThreadChecks;

import zsl.ZslControl;

/**
 * K selects which callback this instance performs, and L is its only operand; L must have the type
 * that branch casts to.
 */
@SuppressWarnings("unchecked")
public final class d_2 implements
        AsyncTransform,
        SyncFunction,
        OpenHelperFactory,
        CompleterResolver,
        Observer,
        ImageAvailableListener,
        ImageCloseListener,
        SuccessListener,
        CompleteListener,
        ActivityResultCallback {
    // Selects which of the bundled callbacks this instance performs.
    public final int K;
    public final Object L;

    public d_2(int type, Object functionReference) {
        this.K = type;
        this.L = functionReference;
    }

    @Override
    public void onImageAvailable(ImageReaderHandle image) {
        switch (this.K) {
            case 10:
                ZslControl zslControlImpl = (ZslControl) this.L;
                try {
                    // acquireLatestImage may return null when nothing is queued.
                    // IllegalStateException is logged and dropped so the listener never throws
                    // back into the reader.
                    AcquiredImage latest = image.acquireLatestImage();
                    if (latest != null) {
                        ((ImageRingBuffer) zslControlImpl.imageBuffer).enqueue(latest);
                        return;
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logs.error("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                    return;
                }
            case 13:
                ImageCounter imageInfoProcessor = (ImageCounter) this.L;
                // Only the increment is under the lock; onImage runs outside it.
                synchronized (imageInfoProcessor.lock) {
                    imageInfoProcessor.count++;
                }
                imageInfoProcessor.onImage(image);
                return;
            default:
                try {
                    // Any image reaching this branch is unexpected, so it is closed at once rather
                    // than kept; IllegalStateException is ignored silently.
                    AcquiredImage discarded = image.acquireLatestImage();
                    if (discarded != null) {
                        ThreadChecks.check();
                        Logs.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + discarded);
                        discarded.close();
                        return;
                    }
                    return;
                } catch (IllegalStateException e2) {
                    return;
                }
        }
    }

    @Override
    public void onComplete(Task request) {
        ClosableImage pausable = (ImageWrapper) this.L;
        pausable.close();
    }

    @Override
    public OpenHelper create(OpenHelperConfig request) {
        Context context = (Context) this.L;
        String str = (String) request.name;
        OpenCallback callback = (OpenCallback) request.callback;

        // A null or zero-length name throws before any helper is built.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }

        return new FrameworkOpenHelper(context, str, callback, true, true);
    }

    @Override
    public void onSuccess(Object value) {
        ((PlateTextExtractor) this.L).handle(value);
    }

    @Override
    public void onImageClose(ImageWrapper image) {
        ((ImageCloseTracker) this.L).onImageClose(image);
    }

    @Override
    public PendingFuture apply(Object input) {
        // Delegates to e_2; the result must be a PendingFuture or the cast throws.
        return (PendingFuture) ((e_2) this.L).invoke(input);
    }

    @Override
    public Object map(Object input) {
        // Only valid with an e_2 whose result is a ProcessCameraProvider, as in its case 0.
        return (ProcessCameraProvider) ((e_2) this.L).invoke(input);
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // Each branch stores the completer for its target to resolve later and returns a tag; no
        // branch completes it here.
        switch (this.K) {
            case 6:
                TextureViewSurface textureView = (TextureViewSurface) this.L;
                textureView.frameCompleter.set(completer);
                StringBuilder sb = new StringBuilder();
                sb.append("textureViewImpl_waitForNextFrame");
                return sb.toString();
            case 7:
                SessionConfigUpdater sharedSessionProcessor = (SessionConfigUpdater) this.L;
                // The update runs on the updater's own executor, not the caller's thread.
                sharedSessionProcessor.executor.execute(new SessionTask(sharedSessionProcessor, 13, completer));
                return "updateSessionConfigAsync";
            case 3:
                SettableResult settableFuture = (SettableResult) this.L;
                settableFuture.completer = (completer);
                return "SettableFuture hashCode: " + settableFuture.hashCode();
            case 4:
                OutputSurface surfaceList = (OutputSurface) this.L;
                surfaceList.closeCompleter = (completer);
                return "SurfaceOutputImpl close future complete";
            default:
                RequestCompletion listener = (RequestCompletion) this.L;
                listener.completer = completer;
                return "RequestCompleteListener[" + listener + "]";
        }
    }

    @Override
    public void onChanged(Object value) {
        ((ForwardingLiveData) this.L).setValue(value);
    }

    @Override
    public void onActivityResult(Object uri) {
        SettingsActivity activity = (SettingsActivity) this.L;
        Uri it = (Uri) uri;
        int requestCode = SettingsActivity.REQUEST_CODE;
        // A null uri or a finishing or destroyed activity ends here with no toast.
        if (it != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                // Always copies into the same cache file, overwriting any earlier copy.
                File file = new File(activity.getCacheDir(), "geri_yukle.db");
                InputStream openInputStream = activity.getContentResolver().openInputStream(it);
                // A null stream is treated as a read failure and ends in the generic toast.
                if (openInputStream == null) {
                    throw new IOException("open");
                }
                // Both streams are closed on failure, keeping the original error.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        StreamUtils.copy(openInputStream, fileOutputStream);
                    } catch (Throwable th) {
                        CloseUtils.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    CloseUtils.closeFinally(openInputStream, th);
                    throw th;
                }
                openInputStream.close();
                // Validation runs only after both streams are closed, so it sees the complete
                // copy. On failure the copy is deleted and the error shown.
                String str = CsvShare.validateBackup(file);
                if (str != null) {
                    file.delete();
                    Toast.makeText(activity, CsvShare.errorMessage(str), 1).show();
                    return;
                }
                // Nothing is restored until the user confirms; the copied file is handed to both
                // dialog actions.
                ParkingDialogs.showMessageDialog(activity, Localizer.text("Yedek geri yüklensin mi?", "Restore this backup?"), Localizer.text("Telefondaki TÜM mevcut kayıtlar (araçlar, müşteriler, kasa, giderler) bu yedekle DEĞİŞTİRİLİR ve geri alınamaz. Fotoğraflar yedeğe dahil değildir; yedekteki kayıtların fotoğrafları boş görünür. Devam edilsin mi?", "ALL current data on this phone (vehicles, customers, cash, expenses) will be REPLACED by the backup and this cannot be undone. Photos are not part of the backup; backed-up records will show empty photos. Continue?"), Localizer.text("Evet, geri yükle", "Yes, restore"), true, new androidx.activity.b_2(4, file), new ActionRunner(activity, file, 5));
                return;
            } catch (Exception e) {
            }
            Toast.makeText(activity, Localizer.text("Dosya okunamadı", "Could not read the file"), 1).show();
        }
    }

}
