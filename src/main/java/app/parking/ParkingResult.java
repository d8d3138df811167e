/*
 * Immutable value holding one parking calculation's outcome: the duration in minutes, the fee,
 * whole days, the free and subscriber flags, a summary text and a clock-tampered flag. equals,
 * hashCode and toString each use all seven fields, so two results are equal only when every field
 * matches.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class ParkingResult {
    public final long durationMinutes;
    public final long feeKurus;
    public final int fullDays;
    public final boolean isFree;
    public final boolean isSubscriber;
    public final String summary;

    /**
     * summary must not be null; the check throws before any field is set. The parameter order
     * differs from the field order: isFree and isSubscriber come before the fee.
     */
    public ParkingResult(long durationMinutes, boolean isFree, boolean isSubscriber, long feeKurus, int fullDays, String summary, boolean clockTampered) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        this.durationMinutes = durationMinutes;
        this.isFree = isFree;
        this.isSubscriber = isSubscriber;
        this.feeKurus = feeKurus;
        this.fullDays = fullDays;
        this.summary = summary;
        this.clockTampered = clockTampered;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParkingResult)) {
            return false;
        }
        ParkingResult parkingResult = (ParkingResult) obj;
        return this.durationMinutes == parkingResult.durationMinutes && this.isFree == parkingResult.isFree && this.isSubscriber == parkingResult.isSubscriber && this.feeKurus == parkingResult.feeKurus && this.fullDays == parkingResult.fullDays && Intrinsics.areEqual(this.summary, parkingResult.summary) && this.clockTampered == parkingResult.clockTampered;
    }

    /**
     * Declared after equals but assigned in the constructor like the other fields; its position
     * has no effect in Java.
     */
    public final boolean clockTampered;

    @Override
    public final int hashCode() {
        // Each field's hash is folded in with a factor of 31, so moving values between fields
        // usually changes the result. The constructor check keeps summary non-null, so this call
        // cannot throw.
        return Boolean.hashCode(this.clockTampered) + ((Integer.hashCode(this.fullDays) + (Long.hashCode(this.feeKurus) + (Boolean.hashCode(this.isSubscriber) + (Boolean.hashCode(this.isFree) + Long.hashCode(this.durationMinutes) * 31) * 31) * 31) * 31) * 31 + this.summary.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        long durationMinutes = this.durationMinutes;
        boolean isFree = this.isFree;
        boolean isSubscriber = this.isSubscriber;
        long feeKurus = this.feeKurus;
        int fullDays = this.fullDays;
        String summary = this.summary;
        boolean clockTampered = this.clockTampered;
        StringBuilder sb = new StringBuilder();
        // The printed label is "Result(", not the class name.
        sb.append("Result(durationMinutes=");
        sb.append(durationMinutes);
        sb.append(", isFree=");
        sb.append(isFree);
        sb.append(", isSubscriber=");
        sb.append(isSubscriber);
        sb.append(", feeKurus=");
        sb.append(feeKurus);
        sb.append(", fullDays=");
        sb.append(fullDays);
        sb.append(", summary=");
        sb.append(summary);
        sb.append(", clockTampered=");
        sb.append(clockTampered);
        sb.append(")");
        return sb.toString();
    }
}
