/*
 * Keeps a device-bound licence as a signed JSON payload in the lisans_sunucu preferences file.
 * postRequest sends a JSON body to the licence server, checks the returned payload's ECDSA
 * signature with verifySignature and, only when it verifies, stores payload, signature and check
 * time; loadLicense later re-verifies that stored pair, matches the device key and parses the
 * fields into a LicenseState. checkLicense builds the /check request, and localizeError maps the
 * codes postRequest returns to bilingual messages.
 */
package app.parking;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

import kotlin.collections.ArraysKt;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.CloseableKt;
import common.Localizer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;



import okhttp3.Request;

public abstract class LicenseClient {
    /**
     * Built once with a 15 s connect and 20 s read timeout and shared by every request.
     */
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(20L, unit);
        client = builder.build();
    }

    /**
     * Returns null when there is no stored payload, no or a bad signature, a device key mismatch,
     * or a missing or malformed field; getString and getLong throw on absent keys and the catch
     * turns that into null.
     */
    public static LicenseState loadLicense(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        String string = ctx.getSharedPreferences("lisans_sunucu", 0).getString("p", null);
        if (string == null) {
            return null;
        }
        String string2 = ctx.getSharedPreferences("lisans_sunucu", 0).getString("sig", null);
        if (string2 == null || !verifySignature(string, string2)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            // The payload must name this device's key, so a licence copied to another device is
            // rejected here.
            if (!Intrinsics.areEqual(jSONObject.optString("d"), LicenseManager.getDeviceKey(ctx))) {
                return null;
            }
            String string3 = jSONObject.getString("s");
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            long j = jSONObject.getLong("fs");
            long j2 = jSONObject.getLong("te");
            long j3 = jSONObject.getLong("now");
            long j4 = jSONObject.getLong("exp");
            // An absent or empty k reaches LicenseState as null.
            String optString = jSONObject.optString("k");
            if (optString.length() == 0) {
                optString = null;
            }
            return new LicenseState(j, j2, j3, j4, string3, optString);
        } catch (Exception unused) {
            return null;
        }
    }

    // Strips leading zero bytes and puts one back when the high bit is set, as a DER INTEGER needs.
    public static byte[] trimToDerInteger(byte[] bArr) {
        int i = 0;
        // The loop stops one byte short of the end so at least one byte survives; for example {0,
        // 0, 0x85} trims to {0x85}, whose high bit is set, so the result is {0, 0x85}.
        while (i < bArr.length - 1 && bArr[i] == 0) {
            i++;
        }
        byte[] e = ArraysKt.copyOfRange(bArr, i, bArr.length);
        return (e[0] & 128) != 0 ? ArraysKt.plus(new byte[]{0}, e) : e;
    }

    public static String localizeError(String str) {
        Intrinsics.checkNotNullParameter(str, "err");
        // Locale.ROOT keeps lower-casing independent of the device locale, so the codes match
        // whatever the user's language; unknown codes, such as HTTP_ codes or exception messages,
        // fall to a generic message that appends the original text.
        String lowerCase = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        switch (lowerCase) {
            case "bad_device":
                return Localizer.localize("Geçersiz cihaz kimliği. Uygulamayı yeniden başlatmayı deneyin.", "Invalid device ID. Try restarting the app.");
            case "invalid_key":
                return Localizer.localize("Bu lisans anahtarı sistemde bulunamadı. Lütfen kontrol edin veya lisans satın alın.", "License key not found. Please check or purchase a license.");
            case "network_error":
                return Localizer.localize("İnternet bağlantısı kurulamadı. Lütfen ağınızı kontrol edin.", "Could not connect to the internet. Please check your network.");
            case "bad_key":
                return Localizer.localize("Geçersiz anahtar biçimi. Örnek: KOY-XXXX-XXXX-XXXX", "Invalid key format. Example: KOY-XXXX-XXXX-XXXX");
            case "other_device":
                return Localizer.localize("Bu lisans anahtarı başka bir cihaza bağlı. Telefon değişikliği için bizimle iletişime geçin.", "This license key is bound to another device. Contact us for device transfer.");
            case "revoked":
                return Localizer.localize("Bu lisans iptal edilmiş.", "This license has been revoked.");
            case "bad_signature":
                return Localizer.localize("Sunucu imza doğrulaması başarısız.", "Server signature verification failed.");
            default:
                return Localizer.localize("Etkinleştirme başarısız: ".concat(str), "Activation failed: ".concat(str));
        }
    }

    // Returns null on success, otherwise an error code or message.
    public static String postRequest(Context context, String str, JSONObject jSONObject) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            // str is appended to the fixed base as the endpoint path, for example "/check".
            // The base is the system property lisans.sunucu when set (the refusing stand-in in
            // stubs/licenseserver); otherwise the licence server's own address.
            requestBuilder.url(System.getProperty("lisans.sunucu", "https://license.example/api/parking").concat(str));
            String jSONObject2 = jSONObject.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject2, "toString(...)");
            requestBuilder.method("POST", RequestBody.create(jSONObject2, MediaType.get("application/json; charset=utf-8")));
            Request request = requestBuilder.build();
            OkHttpClient httpClient = client;
            httpClient.getClass();
            // The call is synchronous and blocks the calling thread until a response arrives or a
            // timeout throws.
            Response response = httpClient.newCall(request).execute();
            String result;
            try {
                ResponseBody responseBody = response.body();
                String m = responseBody != null ? responseBody.string() : null;
                JSONObject jSONObject3 = null;
                try {
                    if (m == null) {
                        m = "";
                    }
                    // A missing body is parsed as empty text; any parse failure leaves jSONObject3
                    // null, which sends even a 2xx reply to the error branch.
                    jSONObject3 = new JSONObject(m);
                } catch (Exception unused) {
                }
                boolean successful = 200 <= response.code() && response.code() < 300;
                if (successful && jSONObject3 != null) {
                    String optString2 = jSONObject3.optString("p");
                    // Accepts either the short keys p and sig or the long keys payload and
                    // signature, preferring the short ones when non-empty.
                    String optString3 = optString2.length() == 0 ? jSONObject3.optString("payload") : optString2;
                    String optString4 = jSONObject3.optString("sig");
                    String optString5 = optString4.length() == 0 ? jSONObject3.optString("signature") : optString4;
                    Intrinsics.checkNotNull(optString3);
                    Intrinsics.checkNotNull(optString5);
                    if (!verifySignature(optString3, optString5)) {
                        result = "bad_signature";
                    } else {
                        // Nothing is stored unless the signature verified; son_kontrol records the
                        // wall-clock time of this successful check, and apply writes in the
                        // background.
                        context.getSharedPreferences("lisans_sunucu", 0).edit().putString("p", optString3).putString("sig", optString5).putLong("son_kontrol", System.currentTimeMillis()).apply();
                        result = null;
                    }
                } else {
                    String error = null;
                    if (jSONObject3 != null) {
                        String optString = jSONObject3.optString("error");
                        if (optString != null && optString.length() != 0) {
                            error = optString;
                        }
                    }
                    // Prefers a non-empty error field from the body, otherwise reports the status,
                    // for example HTTP_503.
                    result = error != null ? error : "HTTP_" + response.code();
                }
            } catch (Throwable th) {
                // closeFinally closes the response while keeping th as the primary exception; the
                // outer catch then returns its message if it is an Exception.
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
            return result;
        } catch (Exception e) {
            // Any exception, including I/O failures and timeouts, is returned as its message, or
            // NETWORK_ERROR when it has none; after lower-casing, that code matches network_error
            // in localizeError.
            String message = e.getMessage();
            if (message == null) {
                message = "NETWORK_ERROR";
            }
            return message;
        }
    }

    public static String checkLicense(Context context) {
        try {
            JSONObject withDevice = new JSONObject().put("d", LicenseManager.getDeviceKey(context));
            String version = AppInfo.versionName(context);
            // An empty version name is sent as 0.1.0.
            JSONObject body = withDevice.put("v", version.length() == 0 ? "0.1.0" : version);
            Intrinsics.checkNotNull(body);
            return postRequest(context, "/check", body);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows whatever was caught, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public static boolean verifySignature(String str, String str2) {
        try {
            // Flag 0 is Base64 DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below turns into false.
            byte[] decode = Base64.decode(str2, 0);
            // a raw 64-byte r||s signature is rewrapped as a DER sequence
            if (decode.length == 64) {
                byte[] trimToDerInteger = trimToDerInteger(ArraysKt.copyOfRange(decode, 0, 32));
                byte[] trimToDerInteger2 = trimToDerInteger(ArraysKt.copyOfRange(decode, 32, 64));
                // Assembles 0x30, total length, then 0x02, length, r and 0x02, length, s; with r
                // padded to 33 bytes and s at 32 the inner length is 2+33+2+32 = 69, so each
                // length fits in the one byte used.
                byte[] i = ArraysKt.plus(ArraysKt.plus(new byte[]{2, (byte) trimToDerInteger.length}, trimToDerInteger), new byte[]{2, (byte) trimToDerInteger2.length});
                decode = ArraysKt.plus(new byte[]{48, (byte) ArraysKt.plus(i, trimToDerInteger2).length}, ArraysKt.plus(i, trimToDerInteger2));
            }
            // The verifying key is a fixed X.509-encoded EC public key, so only payloads signed
            // with its matching private key pass.
            PublicKey generatePublic = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEqpL56KlYY1laN694fFdS8avaMQkjTW1BUNJl4bRYQ+PTNZY+dK0ryazLWWpQa28ZiC7Pyyu9qvMbBySEkws99g==", 0)));
            // SHA256withECDSA expects a DER signature, hence the rewrap above; the signed data is
            // the payload string's UTF-8 bytes.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(generatePublic);
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            signature.update(bytes);
            return signature.verify(decode);
        } catch (Exception unused) {
            // Any failure, such as bad Base64, key or signature format, counts as not verified.
            return false;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
