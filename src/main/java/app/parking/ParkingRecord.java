/*
 * Immutable snapshot of one parking record: the vehicle and its normalized plate, an optional
 * customer, entry and exit times, status and mode, total and paid amounts as whole numbers,
 * payment type, notes, parkingSpot and keyHanging. equals, hashCode and toString each walk all
 * seventeen fields. Adding a field means updating all three together, so that equal records keep
 * hashing alike.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class ParkingRecord {
    public final String brandModel;
    public final long entryTime;
    public final long exitTime;
    public final long id;
    public final String keyHanging;
    public final String mode;
    /**
     * Both amount fields are longs, so amounts carry no fractional part.
     */
    public final long paidKurus;
    public final String parkingSpot;
    public final String paymentType;
    public final String plateNorm;
    public final String status;
    public final long totalKurus;
    public final long vehicleId;
    public final String customerName;
    public final String customerPhone;
    public final String notes;
    /**
     * customerId, customerName and customerPhone may be null; equals and hashCode both accept null
     * for these three.
     */
    public final Long customerId;

    /**
     * Stores the arguments as given, with no validation: exitTime and the amounts are not checked
     * against entryTime or against each other.
     */
    public ParkingRecord(long id, long vehicleId, String plateNorm, String brandModel, Long customerId, String customerName, String customerPhone, long entryTime, long exitTime, String status, String mode, long totalKurus, long paidKurus, String paymentType, String notes, String parkingSpot, String keyHanging) {
        this.id = id;
        this.vehicleId = vehicleId;
        this.plateNorm = plateNorm;
        this.brandModel = brandModel;
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.entryTime = entryTime;
        this.exitTime = exitTime;
        this.status = status;
        this.mode = mode;
        this.totalKurus = totalKurus;
        this.paidKurus = paidKurus;
        this.paymentType = paymentType;
        this.notes = notes;
        this.parkingSpot = parkingSpot;
        this.keyHanging = keyHanging;
    }

    public final long getId() {
        return this.id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParkingRecord)) {
            return false;
        }
        ParkingRecord parkingRecord = (ParkingRecord) obj;
        // Fields are compared in three groups: identity and vehicle first, then customer, then
        // times, state, money and text. Any single difference returns false.
        if (this.id != parkingRecord.id || this.vehicleId != parkingRecord.vehicleId || !Intrinsics.areEqual(this.plateNorm, parkingRecord.plateNorm) || !Intrinsics.areEqual(this.brandModel, parkingRecord.brandModel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customerId, parkingRecord.customerId) || !Intrinsics.areEqual(this.customerName, parkingRecord.customerName) || !Intrinsics.areEqual(this.customerPhone, parkingRecord.customerPhone)) {
            return false;
        }
        if (this.entryTime != parkingRecord.entryTime || this.exitTime != parkingRecord.exitTime || !Intrinsics.areEqual(this.status, parkingRecord.status) || !Intrinsics.areEqual(this.mode, parkingRecord.mode) || this.totalKurus != parkingRecord.totalKurus || this.paidKurus != parkingRecord.paidKurus || !Intrinsics.areEqual(this.paymentType, parkingRecord.paymentType) || !Intrinsics.areEqual(this.notes, parkingRecord.notes) || !Intrinsics.areEqual(this.parkingSpot, parkingRecord.parkingSpot) || !Intrinsics.areEqual(this.keyHanging, parkingRecord.keyHanging)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier chain over every field in declaration order; Long.hashCode(x)
        // folds the high 32 bits into the low ones, so small ids hash to themselves.
        int idHash = Long.hashCode(this.id) * 31;
        // Worked start: id 1 and vehicleId 2 give (2 + 31) * 31 = 1023 before plateNorm is added.
        int vehicleHash = (((Long.hashCode(this.vehicleId) + idHash) * 31 + this.plateNorm.hashCode()) * 31 + this.brandModel.hashCode()) * 31;
        // Null customer fields add 0, but plateNorm, brandModel, status, mode, paymentType, notes,
        // parkingSpot and keyHanging are dereferenced and throw NullPointerException if null.
        int customerIdHash = (vehicleHash + (this.customerId == null ? 0 : this.customerId.hashCode())) * 31;
        int customerNameHash = (customerIdHash + (this.customerName == null ? 0 : this.customerName.hashCode())) * 31;
        int customerPhoneHash = (customerNameHash + (this.customerPhone != null ? this.customerPhone.hashCode() : 0)) * 31;
        int entryHash = (Long.hashCode(this.entryTime) + customerPhoneHash) * 31;
        int modeHash = (((Long.hashCode(this.exitTime) + entryHash) * 31 + this.status.hashCode()) * 31 + this.mode.hashCode()) * 31;
        int totalHash = (Long.hashCode(this.totalKurus) + modeHash) * 31;
        int spotHash = ((((Long.hashCode(this.paidKurus) + totalHash) * 31 + this.paymentType.hashCode()) * 31 + this.notes.hashCode()) * 31 + this.parkingSpot.hashCode()) * 31;
        return this.keyHanging.hashCode() + spotHash;
    }

    @Override
    public final String toString() {
        // The output starts with "Record(", not with the class name.
        StringBuilder sb = new StringBuilder("Record(id=");
        sb.append(this.id);
        sb.append(", vehicleId=");
        sb.append(this.vehicleId);
        sb.append(", plateNorm=");
        sb.append(this.plateNorm);
        sb.append(", brandModel=");
        sb.append(this.brandModel);
        sb.append(", customerId=");
        sb.append(this.customerId);
        sb.append(", customerName=");
        sb.append(this.customerName);
        sb.append(", customerPhone=");
        sb.append(this.customerPhone);
        sb.append(", entryTime=");
        sb.append(this.entryTime);
        sb.append(", exitTime=");
        sb.append(this.exitTime);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", mode=");
        sb.append(this.mode);
        sb.append(", totalKurus=");
        sb.append(this.totalKurus);
        sb.append(", paidKurus=");
        sb.append(this.paidKurus);
        sb.append(", paymentType=");
        sb.append(this.paymentType);
        sb.append(", notes=");
        sb.append(this.notes);
        // parkingSpot and keyHanging are labelled "parkYeri" and "anahtarAskisi" in this output,
        // so log searches must use those labels.
        sb.append(", parkYeri=");
        sb.append(this.parkingSpot);
        sb.append(", anahtarAskisi=");
        sb.append(this.keyHanging);
        sb.append(")");
        return sb.toString();
    }
}
