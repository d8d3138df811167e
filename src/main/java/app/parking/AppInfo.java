package app.parking;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

/**
 * The app's shared HTTP client (HttpClientFactory: 15 s connect, 60 s read), built on first use,
 * and the installed version name.
 */
public final class AppInfo {
    /**
     * Kotlin's default lazy is synchronized, so even concurrent first calls build one client. All
     * callers share it.
     */
    public static final Lazy<OkHttpClient> instance = LazyKt.lazy((Function0) new HttpClientFactory());

    private AppInfo() {
    }

    /** The versionName of the installed package, or "" when it cannot be read. */
    public static String versionName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
