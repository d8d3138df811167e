package app.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import common.Localizer;

/**
 * Files the app hands out or takes in: sharing a file through the app's FileProvider, the CSV of
 * the reports, and the check of a backup file before it is restored.
 */
public final class CsvShare {
    /** Tables every version of the app's database has. */
    private static final String[] APP_TABLES = {"musteri", "arac", "hizmet_katalog", "kayit", "kasa_hareket"};

    /** The database version this app writes; a backup from a newer one cannot be read back. */
    public static final int SCHEMA_VERSION = 4;

    private CsvShare() {
    }

    /**
     * Opens the share sheet for a file under the folders res/xml/file_paths names (the cache's
     * "paylasim" folder for exports and backups); a failure is shown as a toast.
     */
    public static void share(Context ctx, File file, String mime, String title) {
        try {
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".files", file);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mime);
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", title);
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, title);
            // FLAG_ACTIVITY_NEW_TASK, needed when ctx is not an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(chooser);
        } catch (Exception error) {
            Log.e("CsvShare", "share failed", error);
            Toast.makeText(ctx, Localizer.localize("Dosya paylaşılamadı: ", "Could not share the file: ") + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes rows to cache/paylasim/{baseName}.csv for Excel: UTF-8 with a byte-order mark, cells
     * separated by ';', lines by CRLF. A row is a List or an array of cells (the first row being
     * the header); anything else is a one-cell row. A cell holding ';', '"' or a line break is
     * quoted, with its quotes doubled; null is an empty cell.
     */
    public static File buildCsv(Context ctx, List<?> rows, String baseName) {
        File dir = new File(ctx.getCacheDir(), "paylasim");
        dir.mkdirs();
        File file = new File(dir, baseName + ".csv");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write('\uFEFF');
            for (Object row : rows) {
                List<?> cells = row instanceof List ? (List<?>) row : row instanceof Object[] ? Arrays.asList((Object[]) row) : Arrays.asList(row);
                for (int i = 0; i < cells.size(); i++) {
                    if (i > 0) {
                        out.write(';');
                    }
                    out.write(csvCell(cells.get(i)));
                }
                out.write("\r\n");
            }
        } catch (IOException e) {
            Log.e("CsvShare", "CSV write failed", e);
        }
        return file;
    }

    private static String csvCell(Object value) {
        String text = value == null ? "" : value.toString();
        if (text.indexOf(';') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    /**
     * Null when the file is a sound backup of this app's database; otherwise why not:
     * "not_sqlite" (no SQLite header), "corrupt" (cannot be opened or fails the integrity check),
     * "not_app" (lacks the app's tables), "newer_version" (written by a newer app version).
     */
    public static String validateBackup(File file) {
        byte[] header = new byte[16];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(header);
        } catch (IOException e) {
            return "not_sqlite";
        }
        if (!"SQLite format 3\u0000".equals(new String(header, StandardCharsets.US_ASCII))) {
            return "not_sqlite";
        }
        SQLiteDatabase db;
        try {
            // The no-op error handler keeps Android from deleting a file it finds corrupt.
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY, dbObj -> { });
        } catch (Exception e) {
            return "corrupt";
        }
        try {
            try (Cursor c = db.rawQuery("PRAGMA quick_check", null)) {
                if (!c.moveToFirst() || !"ok".equalsIgnoreCase(c.getString(0))) {
                    return "corrupt";
                }
            }
            for (String table : APP_TABLES) {
                try (Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
                    if (!c.moveToFirst()) {
                        return "not_app";
                    }
                }
            }
            return db.getVersion() > SCHEMA_VERSION ? "newer_version" : null;
        } catch (Exception e) {
            return "corrupt";
        } finally {
            db.close();
        }
    }

    /** The text shown for a validateBackup result. */
    public static String errorMessage(String code) {
        switch (code) {
            case "not_sqlite":
                return Localizer.localize("Seçilen dosya bir veritabanı yedeği değil.", "The chosen file is not a database backup.");
            case "corrupt":
                return Localizer.localize("Yedek dosyası bozuk, geri yüklenemez.", "The backup file is damaged and cannot be restored.");
            case "not_app":
                return Localizer.localize("Bu dosya bu uygulamanın yedeği değil.", "This file is not a backup of this app.");
            case "newer_version":
                return Localizer.localize("Yedek, uygulamanın daha yeni bir sürümüyle alınmış. Önce uygulamayı güncelleyin.", "The backup was made by a newer version of the app. Update the app first.");
            default:
                return Localizer.localize("Yedek doğrulanamadı: " + code, "The backup could not be checked: " + code);
        }
    }
}
