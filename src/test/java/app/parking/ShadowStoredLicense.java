package app.parking;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: stands for a stored, verified licence payload (one the embedded key would accept, which
 * nothing here can sign), so LicenseManager's own status, trial-day and clock rules run on it.
 * Use with {@code @Config(shadows = ShadowStoredLicense.class, instrumentedPackages = "app.parking")}.
 */
@Implements(LicenseClient.class)
public class ShadowStoredLicense {
    /**
     * Static, so a value set here outlives one test: set it before the code under test loads the
     * licence, and reset it afterwards.
     */
    public static LicenseState state;

    @Implementation
    public static LicenseState loadLicense(Context ctx) {
        // Stands in for the decoded payload, so no key or signature is checked here.
        return state;
    }
}
