/*
 * Immutable value holding one inspection checklist row, with field-by-field equality, hashing and
 * a readable string form.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Checklist {
    /**
     * id identifies this checklist and recordId the record it belongs to. Both take part in
     * equality and hashing.
     */
    public final long id;
    public final long recordId;
    public final String tireFront;
    public final String tireRear;
    public final int windshieldWater;
    public final int oilStatus;
    public final String notes;
    public final String hasarNoktalariJson;

    public Checklist(long j, long j2, String str, String str2, int i, int i2, String str3, String str4) {
        this.id = j;
        this.recordId = j2;
        this.tireFront = str;
        this.tireRear = str2;
        this.windshieldWater = i;
        this.oilStatus = i2;
        this.notes = str3;
        this.hasarNoktalariJson = str4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Checklist)) {
            return false;
        }
        Checklist checklist = (Checklist) obj;
        // Two checklists are equal only when all eight fields match. Strings are compared with
        // null-aware equality, and the ids and integers with ==.
        if (this.id != checklist.id || this.recordId != checklist.recordId || !Intrinsics.areEqual(this.tireFront, checklist.tireFront) || !Intrinsics.areEqual(this.tireRear, checklist.tireRear) || this.windshieldWater != checklist.windshieldWater || this.oilStatus != checklist.oilStatus || !Intrinsics.areEqual(this.notes, checklist.notes) || !Intrinsics.areEqual(this.hasarNoktalariJson, checklist.hasarNoktalariJson)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines all eight fields with the usual multiplier 31. It calls hashCode on each string
        // directly, so the four string fields must be non-null for hashing to succeed, even though
        // equals tolerates nulls.
        return this.hasarNoktalariJson.hashCode() + ((Integer.hashCode(this.oilStatus) + ((Integer.hashCode(this.windshieldWater) + (((Long.hashCode(this.recordId) + Long.hashCode(this.id) * 31) * 31 + this.tireFront.hashCode()) * 31 + this.tireRear.hashCode()) * 31) * 31)) * 31 + this.notes.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "Checklist(id=" + this.id + ", recordId=" + this.recordId + ", tireFront=" + this.tireFront + ", tireRear=" + this.tireRear + ", windshieldWater=" + this.windshieldWater + ", oilStatus=" + this.oilStatus + ", notes=" + this.notes + ", hasarNoktalariJson=" + this.hasarNoktalariJson + ")";
    }
}
