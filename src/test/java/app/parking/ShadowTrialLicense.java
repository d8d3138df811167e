package app.parking;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: lets a test begin behind the licence check by answering a trial with ten days left.
 * Use with {@code @Config(shadows = ShadowTrialLicense.class, instrumentedPackages = "app.parking")}.
 */
@Implements(LicenseManager.class)
public class ShadowTrialLicense {
    /**
     * Both answers are fixed, so neither a stored licence nor the device clock can change what a
     * test behind this shadow sees.
     */
    @Implementation
    public LicenseStatus getStatus(Activity ctx) {
        return LicenseStatus.TRIAL;
    }

    @Implementation
    public int daysLeft(AppCompatActivity activity) {
        return 10;
    }
}
