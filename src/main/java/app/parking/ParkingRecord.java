package app.parking;

import b2.HashUtils;

/**
 * Immutable parking visit; money amounts are long kurus, so 12.50 TRY is stored as 1250.
 */
public final class ParkingRecord {
    public final String brandModel;
    public final long entryTime;
    public final long exitTime;
    public final long id;
    public final String keyHanging;
    public final String mode;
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
     * Null when the record has no linked customer.
     */
    public final Long customerId;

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
        if (this.id != parkingRecord.id || this.vehicleId != parkingRecord.vehicleId || !p5.Intrinsics.areEqual(this.plateNorm, parkingRecord.plateNorm) || !p5.Intrinsics.areEqual(this.brandModel, parkingRecord.brandModel)) {
            return false;
        }
        if (!p5.Intrinsics.areEqual(this.customerId, parkingRecord.customerId) || !p5.Intrinsics.areEqual(this.customerName, parkingRecord.customerName) || !p5.Intrinsics.areEqual(this.customerPhone, parkingRecord.customerPhone)) {
            return false;
        }
        if (this.entryTime != parkingRecord.entryTime || this.exitTime != parkingRecord.exitTime || !p5.Intrinsics.areEqual(this.status, parkingRecord.status) || !p5.Intrinsics.areEqual(this.mode, parkingRecord.mode) || this.totalKurus != parkingRecord.totalKurus || this.paidKurus != parkingRecord.paidKurus || !p5.Intrinsics.areEqual(this.paymentType, parkingRecord.paymentType) || !p5.Intrinsics.areEqual(this.notes, parkingRecord.notes) || !p5.Intrinsics.areEqual(this.parkingSpot, parkingRecord.parkingSpot) || !p5.Intrinsics.areEqual(this.keyHanging, parkingRecord.keyHanging)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int idHash = Long.hashCode(this.id) * 31;
        int vehicleHash = HashUtils.hashString(HashUtils.hashString(HashUtils.hashLong(this.vehicleId, idHash, 31), 31, this.plateNorm), 31, this.brandModel);
        int customerIdHash = (vehicleHash + (this.customerId == null ? 0 : this.customerId.hashCode())) * 31;
        int customerNameHash = (customerIdHash + (this.customerName == null ? 0 : this.customerName.hashCode())) * 31;
        int customerPhoneHash = (customerNameHash + (this.customerPhone != null ? this.customerPhone.hashCode() : 0)) * 31;
        int entryHash = HashUtils.hashLong(this.entryTime, customerPhoneHash, 31);
        int modeHash = HashUtils.hashString(HashUtils.hashString(HashUtils.hashLong(this.exitTime, entryHash, 31), 31, this.status), 31, this.mode);
        int totalHash = HashUtils.hashLong(this.totalKurus, modeHash, 31);
        int spotHash = HashUtils.hashString(HashUtils.hashString(HashUtils.hashString(HashUtils.hashLong(this.paidKurus, totalHash, 31), 31, this.paymentType), 31, this.notes), 31, this.parkingSpot);
        // keyHanging is dereferenced without a null check, unlike the other string fields hashed
        // through HashUtils, so it must be non-null here.
        return this.keyHanging.hashCode() + spotHash;
    }

    @Override
    public final String toString() {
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
        sb.append(", parkYeri=");
        sb.append(this.parkingSpot);
        sb.append(", anahtarAskisi=");
        sb.append(this.keyHanging);
        sb.append(")");
        return sb.toString();
    }
}
