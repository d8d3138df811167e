/*
 * Each invoke builds a new OkHttp client with a 15-second connect timeout and a 60-second read
 * timeout; other settings keep OkHttp defaults.
 */
package app.parking;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Function0 {
    @Override
    public final Object invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(60L, unit);
        return builder.build();
    }
}
