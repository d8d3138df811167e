/*
 * An immutable value type for one subscription row: vehicle and normalized plate, an optional
 * customer, start and end times, fee, an active flag and notes. equals, hashCode and toString each
 * cover all eleven fields in declaration order. Two instances are therefore equal only when every
 * field matches.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Subscriber {
    public final long id;
    public final long vehicleId;
    public final String plateNorm;
    /**
     * A boxed Long, so null is a legal value; equals treats two nulls as equal, and hashCode
     * counts null as 0.
     */
    public final Long customerId;
    public final String customerName;
    public final String customerPhone;
    public final long startTime;
    public final long endTime;
    public final long feeKurus;
    public final boolean active;
    public final String notes;

    public Subscriber(long id, long vehicleId, String plateNorm,
                      Long customerId, String customerName,
                      String customerPhone, long startTime, long endTime,
                      long feeKurus, boolean active, String notes) {
        this.id = id;
        this.vehicleId = vehicleId;
        this.plateNorm = plateNorm;
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.startTime = startTime;
        this.endTime = endTime;
        this.feeKurus = feeKurus;
        this.active = active;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subscriber)) {
            return false;
        }
        Subscriber other = (Subscriber) o;
        if (id != other.id) {
            return false;
        }
        if (vehicleId != other.vehicleId) {
            return false;
        }
        // Intrinsics.areEqual is null-aware: two nulls match, and a single null differs from any
        // value.
        if (!Intrinsics.areEqual(plateNorm, other.plateNorm)) {
            return false;
        }
        if (!Intrinsics.areEqual(customerId, other.customerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(customerName, other.customerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(customerPhone, other.customerPhone)) {
            return false;
        }
        if (startTime != other.startTime) {
            return false;
        }
        if (endTime != other.endTime) {
            return false;
        }
        if (feeKurus != other.feeKurus) {
            return false;
        }
        // The plain booleans and longs compare with != directly.
        if (active != other.active) {
            return false;
        }
        if (!Intrinsics.areEqual(notes, other.notes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier fold: each step adds the next field's hash and multiplies by 31.
        // For example, id 1 has Long.hashCode 1, so the result starts at 31.
        int result = Long.hashCode(id) * 31;
        result = ((Long.hashCode(vehicleId) + result) * 31 + plateNorm.hashCode()) * 31;
        // customerId, customerName and customerPhone add 0 when null.
        result = (result + (customerId == null ? 0 : customerId.hashCode())) * 31;
        result = (result + (customerName == null ? 0 : customerName.hashCode())) * 31;
        result = (result + (customerPhone != null ? customerPhone.hashCode() : 0)) * 31;
        result = (Long.hashCode(startTime) + result) * 31;
        result = (Long.hashCode(endTime) + result) * 31;
        result = (Long.hashCode(feeKurus) + result) * 31;
        result = (Boolean.hashCode(active) + result) * 31;
        // The last field is added without a final multiply by 31.
        return notes.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Lists all eleven fields in declaration order, printing null fields as "null".
        return "Subscriber(id=" + id + ", vehicleId=" + vehicleId + ", plateNorm=" + plateNorm + ", customerId="
                + customerId + ", customerName=" + customerName + ", customerPhone=" + customerPhone
                + ", startTime=" + startTime + ", endTime=" + endTime + ", feeKurus=" + feeKurus + ", active="
                + active + ", notes=" + notes + ")";
    }
}
