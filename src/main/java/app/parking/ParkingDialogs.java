/*
 * Builds the app's Material alert dialogs (colored action buttons, a confirm message, an input
 * form and a plain choice list), names media files under the app's internal "medya" folder, maps
 * typed payment text to fixed codes, and stamps photos with a caption band. Each dialog builder
 * returns without doing anything when the activity is finishing or destroyed. Button clicks and
 * dismissals are handed to small listener objects built from the caller's callbacks.
 * saveStampedPhoto turns one source image into a stamped JPEG at a destination and then deletes
 * the source. getViewLabel and getRecordTitle supply its caption text. getStore lazily creates one
 * ParkingRepository kept in a static field.
 */
package app.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;
import common.Localizer;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/** Ortak diyalog, dosya ve yardımcı davranışlar. */
public final class ParkingDialogs {

    // --- showActionButtonsDialog ---
    // Her seçenek (etiket, renk) çifti için renkli bir buton gösterir; seçilen sıra onSelect'e iletilir.
    public static void showActionButtonsDialog(Activity activity, String title, String header, List list,
                                               Function1 onSelect) {
        // Showing a dialog for a finishing or destroyed activity can throw a window token error,
        // so in that case nothing is built and onSelect is never called.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            c5.ActivityCallback dp = new c5.ActivityCallback(7, activity);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            // Padding is 20, 8, 20 and 4, each passed through dp first; the same helper sizes the
            // margins and button heights below.
            content.setPadding(((Number) dp.invoke(20)).intValue(), ((Number) dp.invoke(8)).intValue(),
                    ((Number) dp.invoke(20)).intValue(), ((Number) dp.invoke(4)).intValue());
            // The header is optional; a null header adds no view, so the buttons start right under
            // the title.
            if (header != null) {
                TextView headerView = ViewFactory.createTextView(activity, header, 15f, ViewFactory.COLOR_TEXT, true);
                headerView.setGravity(Gravity.CENTER);
                headerView.setPadding(0, 0, 0, ((Number) dp.invoke(10)).intValue());
                content.addView(headerView);
            }

            // Diyalog, butonlar oluşturulduktan sonra atanır; tıklama dinleyicisi buradan kapatır
            ObjectRef dialogRef = new ObjectRef();
            // index is the 0-based position of the option in list, and it is what onSelect later
            // receives; for example, the third pair gives 2.
            int index = 0;
            for (Object item : list) {
                // Each element must be a kotlin Pair of a String label and a Number color; any
                // other element type fails here with ClassCastException.
                Pair option = (Pair) item;
                String label = (String) option.getFirst();
                int color = ((Number) option.getSecond()).intValue();
                Button button = ViewFactory.createBaseButton(activity, label,
                        new DismissDialogAction(dialogRef, onSelect, index));
                button.setBackground(ViewFactory.createRoundedDrawable(color, 14, activity, null));
                button.setTextSize(17f);
                // TextView's min height and View's minimum height are separate constraints, so
                // both get the same value to keep each button at least that tall.
                button.setMinHeight(((Number) dp.invoke(58)).intValue());
                button.setMinimumHeight(((Number) dp.invoke(58)).intValue());
                // The first button passes 0 and every later one passes 10 as the first margin
                // argument.
                content.addView(button, ViewFactory.createMarginParams(index == 0 ? 0 : 10, 0, activity, 43));
                index++;
            }

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setView(content);
            builder.setNegativeButton(Localizer.localize("Vazge\u00e7", "Cancel"), null);
            Dialog dialog = builder.create();
            // The reference is filled in before show(), so by the time any button can be clicked,
            // the action already sees the dialog it must close.
            dialogRef.element = dialog;
            dialog.show();
        }
    }

    // --- showMessageDialog ---
    public static void showMessageDialog(Activity act, String title, String message, String okText,
                                         boolean danger, Function0 onDismiss, Function0 onConfirm) {
        if (!act.isFinishing() && !act.isDestroyed()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
            builder.setTitle(title);
            builder.setMessage(message);
            // Olumlu buton
            builder.setPositiveButton(okText, new DialogButtonListener(1, onConfirm));
            builder.setNegativeButton(Localizer.localize("Vazge\u00e7", "Cancel"), null);
            AlertDialog dlg = builder.create();
            // The dismiss callback runs on every kind of dismissal, including after the positive
            // button, Cancel or the back key, not only on cancel.
            if (onDismiss != null) {
                dlg.setOnDismissListener(new DialogDismissListener(onDismiss, 1));
            }
            dlg.show();
            // getButton(-1) is the positive button, and AlertDialog creates its buttons only
            // during show(), so recoloring must come after the show call.
            if (danger) {
                dlg.getButton(-1).setTextColor(ViewFactory.COLOR_DANGER);
            }
        }
    }

    // --- showMessageDialogWithDefaults ---
    // Bit maskesinde işaretli parametreler varsayılan değerleriyle değiştirilir.
    public static void showMessageDialogWithDefaults(Activity act, String title, String message, String okText,
                                                     boolean danger, Function0 onDismiss,
                                                     Function0 onConfirm, int mask) {
        // Bit 0x10 forces danger to false and bit 0x20 drops onDismiss. For example, mask 0x30
        // shows a plain dialog with no dismiss callback, while onConfirm is always passed through.
        ParkingDialogs.showMessageDialog(act, title, message, okText, (mask & 0x10) != 0 ? false : danger,
                (mask & 0x20) != 0 ? null : onDismiss, onConfirm);
    }

    // --- createRawCaptureFile ---
    public static Pair<File, Uri> createRawCaptureFile(Context ctx, long recordId, String plaka, String yuz) {
        // mkdirs' result is ignored; if the folder cannot be made, the failure only shows up later
        // when the file is written.
        File dir = new File(ctx.getFilesDir(), "medya");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // The stamp has one-second resolution and uses Locale.ROOT to keep ASCII digits. Two calls
        // in the same second with the same record, plate and face give the same name.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        File f = new File(dir, "raw_" + recordId + "_" + plaka + "_" + yuz + "_" + stamp + ".jpg");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with the
        // authority "<package>.files" is configured to share this folder.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".files", f);
        return new Pair<>(f, uri);
    }

    // --- showInputDialog ---

    public static void showInputDialog(
            Activity act,
            String title,
            List<LabelValue> fields,
            String posText,
            String message,
            Function0 onDismiss,
            Pair optionalNeutral,
            Function1 onSubmit,
            int mask
    ) {
        // Bit maskesinde işaretli isteğe bağlı parametreler null sayılır
        String messageText = (mask & 0x10) != 0 ? null : message;
        // Bit 0x20 drops the dismiss callback and bit 0x40 drops the neutral button, just as 0x10
        // drops the message.
        Function0 dismissCallback = (mask & 0x20) != 0 ? null : onDismiss;
        Pair neutral = (mask & 0x40) != 0 ? null : optionalNeutral;

        // The guard comes after the mask handling, but nothing is built when the activity is
        // finishing or destroyed.
        if (act.isFinishing() || act.isDestroyed()) return;
        c5.ActivityCallback dp = new c5.ActivityCallback(7, act);

        LinearLayout content = new LinearLayout(act);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(((Number) dp.invoke(20)).intValue(), ((Number) dp.invoke(8)).intValue(),
                ((Number) dp.invoke(20)).intValue(), ((Number) dp.invoke(0)).intValue());
        if (messageText != null) {
            TextView msg = ViewFactory.createTextView(act, messageText, 13.5f, ViewFactory.COLOR_MUTED_TEXT, false);
            msg.setPadding(0, 0, 0, ((Number) dp.invoke(8)).intValue());
            content.addView(msg);
        }

        // The list is presized to the field count, and each EditText lands at the same index as
        // its LabelValue, so the show listener can pair them by position.
        ArrayList<EditText> editTexts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fields, 10));
        for (LabelValue field : fields) {
            EditText edt = new EditText(act);
            edt.setHint(field.title);
            edt.setInputType(field.flags);
            edt.setText(field.value);
            edt.setSingleLine();
            edt.setTextSize(17f);
            // The cursor is placed after any prefilled value, so typing appends instead of
            // inserting at the start.
            edt.setSelection(edt.getText().length());
            content.addView(edt);
            editTexts.add(edt);
        }

        // The error line starts empty and hidden; it is handed to the show listener, which is the
        // only code here that can reveal it.
        TextView errorView = ViewFactory.createTextView(act, "", 12.5f, ViewFactory.COLOR_DANGER, false);
        errorView.setPadding(0, ((Number) dp.invoke(6)).intValue(), 0, 0);
        errorView.setVisibility(View.GONE);
        content.addView(errorView);

        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(act);
        b.setTitle(title);
        // The form is wrapped in a ScrollView so that a long field list can still scroll inside
        // the dialog.
        ScrollView scroll = new ScrollView(act);
        scroll.addView(content);
        b.setView(scroll);
        // Olumlu buton; doğrulama gösterim dinleyicisinde bağlanır
        b.setPositiveButton(posText, null);
        b.setNegativeButton(Localizer.localize("Vazge\u00e7", "Cancel"), null);
        if (neutral != null) {
            // The pair's first element is the button label; the whole pair goes to the listener.
            b.setNeutralButton((CharSequence) neutral.getFirst(), new DialogButtonListener(0, neutral));
        }

        AlertDialog dlg = b.create();
        if (dismissCallback != null) dlg.setOnDismissListener(new DialogDismissListener(dismissCallback, 0));
        // The show listener receives the neutral pair, the dialog, the edit texts, onSubmit and
        // the error view, so validation and submission are wired up only once the dialog is on
        // screen.
        dlg.setOnShowListener(new DialogShowListener(neutral, dlg, editTexts, onSubmit, errorView));
        dlg.show();
    }

    // --- createPhotoFile ---

    public static File createPhotoFile(Context ctx, long recordId, String yuz, String tsFmt) {
        // Unlike createRawCaptureFile, the caller supplies the timestamp text, no content Uri is
        // made, and the file itself is not created.
        File dir = new File(ctx.getFilesDir(), "medya");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, "foto_" + recordId + "_" + yuz + "_" + tsFmt + ".jpg");
    }

    // --- showChoiceDialog ---

    public static void showChoiceDialog(Activity act, String title, List<String> choices,
                                         Function1 onChoice) {
        if (act.isFinishing() || act.isDestroyed()) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act);
        builder.setTitle(title);
        // The item listener is built in mode 2 around onChoice. A list item click also closes the
        // dialog on its own, as AlertDialog does for setItems.
        builder.setItems(choices.toArray(new String[0]), new DialogButtonListener(2, onChoice));
        builder.setNegativeButton(Localizer.localize("Vazge\u00e7", "Cancel"), null);
        builder.create().show();
    }

    // ============================================================
    // DOSYA ADI / MEDYA
    // ============================================================

    // --- classifyPaymentType ---
    public static String classifyPaymentType(String raw, boolean allowReceivable) {
        // Null becomes an empty string. Lowercasing with the Turkish locale turns "I" into dotless
        // "ı", which the next lines fold back to "i"; for example, "NAKIT" becomes "nakıt" and
        // then "nakit".
        String s = StringsKt.trim(raw == null ? "" : raw).toString().toLowerCase(Locale.forLanguageTag("tr"));
        // These six replacements fold Turkish letters to ASCII, so "kredi kartı" is matched as
        // "kredi karti".
        s = StringsKt.replace(s, '\u0131', 'i', false);
        s = StringsKt.replace(s, '\u00FC', 'u', false);
        s = StringsKt.replace(s, '\u00E7', 'c', false);
        s = StringsKt.replace(s, '\u015F', 's', false);
        s = StringsKt.replace(s, '\u00F6', 'o', false);
        s = StringsKt.replace(s, '\u011F', 'g', false);

        // Empty or blank input counts as cash, and cash is checked first, so "n" and "nakit..."
        // never reach the later tests.
        if (s.length() == 0
                || "n".equals(s)
                || StringsKt.startsWith(s, "nak", false)) {
            return "NAKIT";
        }
        if ("k".equals(s)
                || StringsKt.startsWith(s, "kart", false)
                || StringsKt.startsWith(s, "kredi", false)
                || StringsKt.startsWith(s, "pos", false)) {
            return "KART";
        }
        // Receivable words are recognized only when allowReceivable is true. Otherwise "veresiye"
        // falls through to null, like any unrecognized text.
        if (allowReceivable
                && ("v".equals(s)
                || StringsKt.startsWith(s, "vere", false)
                || StringsKt.startsWith(s, "cari", false))) {
            return "VERESIYE";
        }
        return null;
    }

    // --- saveStampedPhoto ---
    /**
     * Ham kameradan gelen fotoğrafa alt bantta tarih/saat, plaka ve yüz damgası
     * basar, sıkıştırır ve hedef dosyaya kaydeder; ardından ham dosyayı siler.
     */
    public static void saveStampedPhoto(File srcRaw, File dstFile,
                                        String plaka, String yuz, String eventType) {
        try {
            long ts = System.currentTimeMillis();
            String tsStr = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date(ts));
            Bitmap src;
            // A missing or zero-length file skips decoding. decodeFile returns null for unreadable
            // data, and the catch also covers errors such as running out of memory.
            if (srcRaw.exists() && srcRaw.length() > 0L) {
                try {
                    src = BitmapFactory.decodeFile(srcRaw.getAbsolutePath());
                } catch (Throwable decodeError) {
                    src = null;
                }
            } else {
                src = null;
            }
            if (src == null) {
                // Ham görsel okunamazsa yer tutucu bir görsel üret.
                src = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(src);
                c.drawColor(Color.rgb(30, 41, 59));
                Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
                txt.setColor(Color.WHITE);
                txt.setTextSize(28f);
                txt.setTypeface(Typeface.DEFAULT_BOLD);
                txt.setTextAlign(Paint.Align.CENTER);
                c.drawText("OTOPARK & YIKAMA KOLAY", 400, 270, txt);
                txt.setTextSize(20f);
                txt.setColor(Color.rgb(203, 213, 225));
                // The caption is centered at x 400, the middle of the 800-wide placeholder.
                c.drawText(PlateUtils.normalize(plaka) + "  |  " + getViewLabel(yuz) + " (" + getRecordTitle(eventType) + ")", 400, 320, txt);
            }
            File parent = dstFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }

            // Kalite ve dosya boyutu dengesi için kenar uzunluğunu sınırla.
            int maxSide = 1280;
            int w = src.getWidth();
            int h = src.getHeight();
            int outW;
            int outH;
            if (w <= 0 || h <= 0) {
                outW = 640;
                outH = 480;
            } else {
                // The longer side is scaled down to 1280 while keeping the aspect ratio; for
                // example, 4000x3000 gives a ratio of 0.32 and a result of 1280x960. Smaller
                // images keep their size.
                int largest = Math.max(w, h);
                if (largest > maxSide) {
                    float ratio = (float) maxSide / largest;
                    outW = (int) (w * ratio);
                    outH = (int) (h * ratio);
                } else {
                    outW = w;
                    outH = h;
                }
            }

            // With no scaling, a mutable ARGB_8888 copy is drawn on, because a Canvas needs a
            // mutable bitmap and decoded bitmaps are immutable by default.
            Bitmap bmp = (outW == src.getWidth() && outH == src.getHeight())
                    ? src.copy(Bitmap.Config.ARGB_8888, true)
                    : Bitmap.createScaledBitmap(src, outW, outH, true);
            Canvas canvas = new Canvas(bmp);

            // Alt bantta plaka ve tarih bilgileri — en az 48px ya da yüksekliğin %8'i kadar yarı saydam koyu bant
            float bandH = Math.max(48f, bmp.getHeight() * 0.08f);
            // For a 960-high image the band is 76.8 px tall and starts at 883.2. For a 600-high
            // image the 48 px minimum applies.
            float bandTop = bmp.getHeight() - bandH;
            Paint bg = new Paint();
            bg.setColor(Color.argb(200, 15, 23, 42));
            bg.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, bandTop, bmp.getWidth(), bmp.getHeight(), bg);

            // Empty entries are dropped before joining, so a blank face or event leaves no
            // dangling separator. With both blank, only the normalized plate remains.
            Iterable candidates = CollectionsKt.listOf(new String[]{PlateUtils.normalize(plaka),
                    yuz.length() > 0 ? getViewLabel(yuz) : "",
                    eventType.length() > 0 ? getRecordTitle(eventType) : ""});
            List<String> parts = new ArrayList<>();
            for (Object part : candidates) {
                if (((String) part).length() > 0) parts.add((String) part);
            }
            // A limit of -1 means nothing is truncated, so the "..." marker is never used.
            String metin1 = CollectionsKt.joinToString(parts, "  •  ", "", "", -1, "...", null);
            String metin2 = tsStr + "  •  Otopark & Yıkama Kolay Kaydı";

            Paint t1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            t1.setColor(Color.WHITE);
            // Text sizes scale with the band; for a 76.8 px band they come to about 29.2 px and
            // 21.5 px, with floors of 14 and 11.
            t1.setTextSize(Math.max(14f, bandH * 0.38f));
            t1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            Paint t2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            t2.setColor(Color.rgb(203, 213, 225));
            t2.setTextSize(Math.max(11f, bandH * 0.28f));
            float pad = 20f;
            // Baselines sit at 45% and 82% of the band height, putting the two lines one above the
            // other inside it.
            canvas.drawText(metin1, pad, bandTop + bandH * 0.45f, t1);
            canvas.drawText(metin2, pad, bandTop + bandH * 0.82f, t2);

            try (FileOutputStream fos = new FileOutputStream(dstFile)) {
                // The image is written as JPEG at quality 80, and try-with-resources closes the
                // stream even if writing fails.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            }
            // Only the drawn bitmap is recycled; src is left to garbage collection.
            if (bmp != src) bmp.recycle();

            // Ham dosyayı temizle; basılmış kopya yeterli
            if (srcRaw.exists() && !srcRaw.getAbsolutePath().equals(dstFile.getAbsolutePath())) {
                try {
                    //noinspection ResultOfMethodCallIgnored
                    srcRaw.delete();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable error) {
            // Any failure, checked IOException included, reaches the caller unchanged. If it
            // happens before the cleanup step, the raw file stays on disk.
            throw rethrow(error);
        }
    }

    // --- getStore ---
    public ParkingRepository getStore(Context ctx) {
        // The repository is read once without locking and checked again inside the lock, so only
        // the first caller constructs it. The application context is used so the shared repository
        // does not hold on to an activity.
        ParkingRepository s = ParkingRepository.uygulamaDeposu;
        if (s == null) {
            synchronized(this) {
                s = ParkingRepository.uygulamaDeposu;
                if (s == null) {
                    Context appCtx = ctx.getApplicationContext();
                    s = new ParkingRepository(appCtx);
                    ParkingRepository.uygulamaDeposu = s;
                }
            }
        }
        return s;
    }

    public static String getViewLabel(String yuz) {
        String key = yuz.toLowerCase(Locale.ROOT);

        // The switch is on hashCode, and equals guards each case against collisions; "on" hashes
        // to 111*31+110 = 3551. Keys are lowercased with Locale.ROOT, so "ON" also matches.
        switch (key.hashCode()) {
            case 3238:
                if (key.equals("ek")) {
                    String extraLabel = Localizer.localize("Ek Görsel", "Additional View");
                    return extraLabel;
                }
                break;
            case 3551:
                if (key.equals("on")) {
                    String frontLabel = Localizer.localize("Ön Cephe", "Front View");
                    return frontLabel;
                }
                break;
            case 113625:
                if (key.equals("sag")) {
                    String rightLabel = Localizer.localize("Sağ Cephe", "Right View");
                    return rightLabel;
                }
                break;
            case 114064:
                if (key.equals("sol")) {
                    String leftLabel = Localizer.localize("Sol Cephe", "Left View");
                    return leftLabel;
                }
                break;
            case 3002695:
                if (key.equals("arka")) {
                    String rearLabel = Localizer.localize("Arka Cephe", "Rear View");
                    return rearLabel;
                }
        }
        // An unknown face key comes back exactly as passed, in its original case.
        return yuz;
    }

    public static String getRecordTitle(String tip) {
        String t = tip.toLowerCase(Locale.ROOT);
        // "GIRIS" lowercases to "giris" and matches. Any other value, including the dotted-İ
        // spelling, is returned unchanged.
        switch (t) {
            case "giris":
                return Localizer.localize("Giriş Kaydı", "Check-in Record");
            case "cikis":
                return Localizer.localize("Çıkış / Teslim Kaydı", "Check-out / Delivery");
            default:
                return tip;
        }
    }

    // İşaretli istisnaları bildirmeden yeniden fırlatır.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown without the
        // compiler demanding a checked declaration. The return type only lets callers write "throw
        // rethrow(e)".
        throw (T) thrown;
    }
}
