package com.bradetor.otoparkkolay;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/** The licence status, the device key and key activation. */
public final class LicenseActivity extends AppCompatActivity {
    public static final int NONE = 0;
    public boolean verificationStarted;
    public EditText licenseKeyInput;

    public final void buildScreen() {
    }
}
