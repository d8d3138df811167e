/*
 * Immutable value pairing a service name with a count and a totalKurus sum held as a long. equals,
 * hashCode and toString all use exactly these three fields, so stats with equal values behave as
 * equal keys in hash-based collections.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceStat {
    public final int count;
    public final String serviceName;
    public final long totalKurus;

    public ServiceStat(String serviceName, int count, long totalKurus) {
        this.serviceName = serviceName;
        this.count = count;
        this.totalKurus = totalKurus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceStat)) {
            return false;
        }
        ServiceStat serviceStat = (ServiceStat) obj;
        return Intrinsics.areEqual(this.serviceName, serviceStat.serviceName) && this.count == serviceStat.count && this.totalKurus == serviceStat.totalKurus;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual factor 31; a null serviceName makes this throw
        // NullPointerException, whereas equals accepts null through areEqual.
        return (((this.serviceName.hashCode() * 31) + Integer.hashCode(this.count)) * 31) + Long.hashCode(this.totalKurus);
    }

    @Override
    public String toString() {
        return "ServiceStat(serviceName=" + this.serviceName + ", count=" + this.count + ", totalKurus=" + this.totalKurus + ")";
    }
}
