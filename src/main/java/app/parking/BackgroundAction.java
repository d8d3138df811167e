/*
 * Runs one of two jobs chosen by mode, and each constructor fixes the mode and fills the four
 * generic argument slots with its own types. Mode 0 dismisses a pending dialog, normalizes a phone
 * number and opens a WhatsApp send link, falling back to a plain-text share chooser and then to a
 * toast. Mode 1 empties a cache folder, downloads an update APK with a blocking OkHttp call, and
 * hashes it with SHA-256 while writing it. It then hands either the file or an error message to a
 * PrintJob posted on the UI thread. Both paths return Unit.
 */
package app.parking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import common.Localizer;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.work.scheduling.PrintJob;
import androidx.appcompat.app.AlertDialog;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class BackgroundAction implements Function0 {
    /**
     * Set only by the constructors: 0 selects the share job and 1 the update download.
     */
    public final int mode;
    public final Activity activity;
    /**
     * The type and meaning of arg1 to arg4 depend on mode, as the two constructors show. invoke
     * casts them without checking.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    // mode 0 shares a message over WhatsApp, any other mode downloads and verifies the update APK
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                Ref.ObjectRef holder = (Ref.ObjectRef) this.arg1;
                String str2 = (String) this.arg2;
                String str3 = (String) this.arg3;
                Activity activity = (Activity) this.activity;
                String str4 = (String) this.arg4;
                // The dialog is read from the holder when invoke runs, so a dialog stored after
                // construction is still dismissed. A null element is skipped.
                AlertDialog alertDialog = (AlertDialog) holder.element;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (str2 == null) {
                    str2 = "";
                }
                // Bring the phone number into the "90..." international form
                String str5 = StringsKt.replace(StringsKt.replace(str2, " ", "", false), "-", "", false);
                // Examples after spaces and dashes are removed: "0532 123 45 67" becomes
                // "05321234567" and then "905321234567". The ten digits "5321234567" gain the
                // prefix, and "+905321234567" loses its plus. Anything else, such as
                // "905321234567" or an empty string, is left unchanged.
                if (StringsKt.startsWith(str5, "0", false)) {
                    String substring = str5.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    str5 = "90".concat(substring);
                } else if (!StringsKt.startsWith(str5, "+90", false) && str5.length() == 10) {
                    str5 = "90".concat(str5);
                } else if (StringsKt.startsWith(str5, "+90", false)) {
                    String substring2 = str5.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                    str5 = substring2;
                }
                try {
                    // An empty number gives a link that carries only the text. The text is
                    // URI-encoded so that spaces and ampersands survive inside the query.
                    Uri parse = str5.length() > 0 ? Uri.parse("https://api.whatsapp.com/send?phone=" + str5 + "&text=" + Uri.encode(str3)) : Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(str3));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(parse);
                    activity.startActivity(intent);
                } catch (Exception unused) {
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        intent2.putExtra("android.intent.extra.TEXT", str3);
                        activity.startActivity(Intent.createChooser(intent2, str4));
                    } catch (Exception unused2) {
                        Toast.makeText(activity, Localizer.localize("Paylaşım açılamadı", "Could not open share"), 0).show();
                    }
                }
                return unit;
            default:
                Activity activity2 = (Activity) this.activity;
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) this.arg1;
                ProgressBar progressBar = (ProgressBar) this.arg2;
                TextView textView = (TextView) this.arg3;
                AlertDialog alertDialog2 = (AlertDialog) this.arg4;
                // holder2 receives the downloaded file and holder3 the error message. Only one of
                // them is set, because the file is stored as the last step of the try block.
                Ref.ObjectRef holder2 = new Ref.ObjectRef();
                Ref.ObjectRef holder3 = new Ref.ObjectRef();
                try {
                    File cacheDir = activity2.getCacheDir();
                    File file = new File(cacheDir, "guncelleme");
                    // Files from an earlier download are deleted first, so the folder holds only
                    // the new APK. listFiles returns null when the directory cannot be listed, and
                    // then nothing is deleted.
                    file.mkdirs();
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            file2.delete();
                        }
                    }
                    String str6 = appUpdateInfo.name;
                    String str7 = appUpdateInfo.sha256;
                    File file3 = new File(file, "OtoparkYikamaKolay_" + str6 + ".apk");
                    OkHttpClient instance = (OkHttpClient) AppInfo.instance.getValue();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(appUpdateInfo.url);
                    Request request = requestBuilder.build();
                    // execute() blocks the calling thread until the response arrives. Views are
                    // touched only through runOnUiThread below.
                    Response execute = instance.newCall(request).execute();
                    try {
                        int code = execute.code();
                        // Any status outside 200 to 299, such as 404, aborts with a localized
                        // message that ends up in holder3.
                        if (!(200 <= code && code < 300)) {
                            throw new RuntimeException(Localizer.localize("Sunucu yanıtı: " + code, "Server response: " + code));
                        }
                        ResponseBody responseBody = execute.body();
                        if (responseBody == null) {
                            throw new RuntimeException("Empty response body");
                        }
                        // OkHttp reports -1 when the length is unknown, and in that case no
                        // progress updates are posted.
                        long contentLength = responseBody.contentLength();
                        MessageDigest instance2 = MessageDigest.getInstance("SHA-256");
                        InputStream inputStream = responseBody.byteStream();
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file3);
                            try {
                                // Each chunk of up to 64 KiB is written to the file and fed to the
                                // digest in the same pass, so the hash covers exactly the bytes on
                                // disk without a second read.
                                byte[] bArr = new byte[65536];
                                Ref.LongRef longRef = new Ref.LongRef();
                                while (true) {
                                    int read = inputStream.read(bArr);
                                    if (read < 0) {
                                        break;
                                    }
                                    fileOutputStream.write(bArr, 0, read);
                                    instance2.update(bArr, 0, read);
                                    longRef.element += (long) read;
                                    if (contentLength > 0) {
                                        // A new updater is posted for each chunk and shares the
                                        // same LongRef, so it shows whatever running total exists
                                        // when it runs on the UI thread.
                                        activity2.runOnUiThread(new DownloadProgressUpdater(progressBar, longRef, contentLength, textView));
                                    }
                                }
                            } catch (Throwable th) {
                                // closeFinally closes the stream while keeping the original
                                // exception, adding any close failure as suppressed, and the error
                                // is then rethrown to the outer handlers.
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            fileOutputStream.close();
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(inputStream, th2);
                            throw th2;
                        }
                        inputStream.close();
                        byte[] digest = instance2.digest();
                        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                        // Hex-encode the digest and compare it with the expected checksum
                        StringBuilder sb = new StringBuilder();
                        sb.append((CharSequence) "");
                        int i2 = 0;
                        int i3 = 0;
                        // Each byte becomes two lowercase hex digits, negative bytes included (-1
                        // gives "ff"), so a SHA-256 digest yields 64 characters. The empty appends
                        // add no separators.
                        while (i2 < digest.length) {
                            byte b = digest[i2];
                            i3++;
                            if (i3 > 1) {
                                sb.append((CharSequence) "");
                            }
                            Object[] objArr = new Object[1];
                            objArr[0] = Byte.valueOf(b);
                            sb.append((CharSequence) String.format("%02x", Arrays.copyOf(objArr, 1)));
                            i2++;
                        }
                        sb.append((CharSequence) "");
                        // The check is an exact, case-sensitive string comparison, so the expected
                        // checksum has to be lowercase hex. It runs only when an expected value is
                        // present, and a mismatch deletes the downloaded file before failing.
                        if (str7.length() > 0 && !Intrinsics.areEqual(sb.toString(), str7)) {
                            file3.delete();
                            throw new RuntimeException(Localizer.localize("Dosya doğrulanamadı (SHA-256 uyuşmuyor)", "File could not be verified (SHA-256 mismatch)"));
                        }
                    } catch (Throwable th3) {
                        // The response is closed on failure as well, releasing the connection
                        // before the error reaches the catch below.
                        CloseableKt.closeFinally(execute, th3);
                        throw th3;
                    }
                    execute.close();
                    holder2.element = file3;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = Localizer.localize("İndirme hatası", "Download error");
                    }
                    holder3.element = message;
                }
                // PrintJob mode 4 runs on the UI thread with the dialog, the activity and both
                // holders, exactly one of which is set.
                activity2.runOnUiThread(new PrintJob(alertDialog2, holder2, activity2, holder3, 4));
                return unit;
        }
    }

    /**
     * Update-download job: takes the activity, the update info, the progress bar, the progress
     * text and the dialog that is passed on when the download finishes.
     */
    public BackgroundAction(Activity activity, AppUpdateInfo appUpdateInfo, ProgressBar progressBar, TextView textView, AlertDialog alertDialog) {
        this.mode = 1;
        this.activity = activity;
        this.arg1 = appUpdateInfo;
        this.arg2 = progressBar;
        this.arg3 = textView;
        this.arg4 = alertDialog;
    }

    /**
     * Share job: takes a holder for the dialog to dismiss, the phone number, the message text, the
     * activity and the chooser title.
     */
    public BackgroundAction(Ref.ObjectRef holder, String str, String str2, Activity activity, String str3) {
        this.mode = 0;
        this.arg1 = holder;
        this.arg2 = str;
        this.arg3 = str2;
        this.activity = activity;
        this.arg4 = str3;
    }
}
