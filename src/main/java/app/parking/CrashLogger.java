/*
 * Acts as an uncaught-exception handler that appends a timestamped stack trace, with the thread
 * name, to a log file in the app's external files directory. It then passes the same crash to the
 * handler it wraps. Any failure while building or writing the entry is swallowed, so the
 * forwarding step still runs.
 */
package app.parking;

import android.content.Context;

import com.bradetor.otoparkkolay.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

/**
 * Yakalanmayan bir çökmeyi, varsayılan handler'a iletmeden önce uygulamanın harici
 * dosya dizinindeki günlük dosyasına ekler.
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {
    public final App app;
    // Çökme kaydedildikten sonra çağrılan önceki handler
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashLogger(App app, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Context context = this.app;
        int flags = App.DEFAULT_STATE;
        try {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            // Locale.US fixes the formatting of the stamp regardless of the device locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // If getExternalFilesDir returns null, File treats the name as relative; any resulting
            // write failure is caught by the outer catch.
            File file = new File(context.getExternalFilesDir(null), "cokme.log");
            String text = "[" + time + "] thread=" + thread.getName() + " sürüm=0.1.0\n" + writer + "\n----\n";
            Charset charset = Charsets.UTF_8;
            // The true flag opens the file for appending, so each crash is added after earlier
            // entries instead of replacing them.
            FileOutputStream stream = new FileOutputStream(file, true);
            try {
                stream.write(text.getBytes(charset));
            } catch (Throwable error) {
                // On a write failure the stream is closed with the original error kept primary,
                // then rethrown to the outer catch.
                CloseableKt.closeFinally(stream, error);
                throw error;
            }
            // Reached only after a successful write; the failure path has already closed the
            // stream above.
            stream.close();
        } catch (Throwable ignored) {
            // Günlük yazılamasa da çökme aşağıda asıl handler'a iletilir
        }

        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        // With no previous handler, nothing further is called after logging.
        if (handler != null) {
            handler.uncaughtException(thread, throwable);
        }
    }
}
