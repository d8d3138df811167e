/*
 * Immutable value for a service line on a record: its own id, the recordId, an optional serviceId
 * (nullable Long), a serviceName, a long priceKurus, a status and notes. Equality and hashing work
 * field by field.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class RecordService {
    public final long id;
    public final long recordId;
    public final Long serviceId;
    public final String serviceName;
    public final long priceKurus;
    public final String status;
    public final String notes;
    /**
     * priceKurus is the third argument, ahead of serviceId. A long passed in the wrong slot still
     * compiles, because it autoboxes to Long.
     */
    public RecordService(long id, long recordId, long priceKurus, Long serviceId,
                         String serviceName,
                         String status, String notes) {

        this.id = id;
        this.recordId = recordId;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.priceKurus = priceKurus;
        this.status = status;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordService)) return false;
        RecordService recordservice = (RecordService) other;
        if (this.id != recordservice.id) return false;
        if (this.recordId != recordservice.recordId) return false;
        // serviceId goes through areEqual, so two nulls match and boxed values compare by equals,
        // not by reference.
        if (!Intrinsics.areEqual(this.serviceId, recordservice.serviceId)) return false;
        if (!Intrinsics.areEqual(this.serviceName, recordservice.serviceName)) return false;
        if (this.priceKurus != recordservice.priceKurus) return false;
        if (!Intrinsics.areEqual(this.status, recordservice.status)) return false;
        if (!Intrinsics.areEqual(this.notes, recordservice.notes)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The fold order is id, recordId, serviceId, serviceName, priceKurus, status, notes,
        // matching equals.
        int i = Long.hashCode(this.id) * 31;
        int j = (Long.hashCode(this.recordId) + i) * 31;
        Long aLong = this.serviceId;
        // A null serviceId adds 0. The three strings are dereferenced directly and must be
        // non-null.
        return ((Long.hashCode(this.priceKurus) + ((j + (aLong == null ? 0 : aLong.hashCode())) * 31 + this.serviceName.hashCode()) * 31) * 31 + this.status.hashCode()) * 31 + this.notes.hashCode();
    }

    @Override
    public final String toString() {
        long l = this.id;
        long recordId = this.recordId;
        Long aLong = this.serviceId;
        String str = this.serviceName;
        long priceKurus = this.priceKurus;
        String str2 = this.status;
        String str3 = this.notes;

        // A null serviceId prints as "null".
        return "RecordService(id=" +
                l +
                ", recordId=" +
                recordId +
                ", serviceId=" +
                aLong +
                ", serviceName=" +
                str +
                ", priceKurus=" +
                priceKurus +
                ", status=" +
                str2 +
                ", notes=" +
                str3 +
                ")";
    }
}
