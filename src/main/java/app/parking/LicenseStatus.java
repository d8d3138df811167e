/*
 * Four license outcomes; requireLicense picks its message by ordinal, so their order matters.
 */
package app.parking;

public enum LicenseStatus {
    LICENSED,
    TRIAL,
    EXPIRED,
    OFFLINE
}
