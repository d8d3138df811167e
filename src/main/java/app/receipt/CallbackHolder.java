package app.receipt;

import app.parking.PlateCallback;

/**
 * The screen that opens ScanActivity leaves here what to do with the plate read; ScanActivity hands
 * the plate to it.
 */
public final class CallbackHolder {
    /**
     * Static, so only one pending callback exists; the last screen to set it wins.
     */
    public static PlateCallback callback;

    private CallbackHolder() {
    }
}
