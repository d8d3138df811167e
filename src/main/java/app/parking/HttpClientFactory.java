package app.parking;

import java.util.concurrent.TimeUnit;

import e6.HttpClient;
import e6.HttpClientBuilder;
import o5.Action;

/**
 * Builds the HTTP client with a 15 s connect timeout and a 60 s read timeout.
 */
public final class HttpClientFactory implements Action {
    @Override
    public final Object invoke() {
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        p5.Intrinsics.checkNotNullParameter(unit, "unit");
        builder.connectTimeout = f6.DurationUtils.checkDuration(15L);
        p5.Intrinsics.checkNotNullParameter(unit, "unit");
        builder.readTimeout = f6.DurationUtils.checkDuration(60L);
        return new HttpClient(builder);
    }
}
