/*
 * An immutable vehicle value pairing a normalized and a raw plate with brand/model, color and an
 * optional customer id. equals, hashCode and toString all use the six fields in declaration order.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Vehicle {
    public final long id;
    public final String plateNorm;
    public final String plateRaw;
    public final String brandModel;
    public final String color;
    /**
     * A boxed Long and nullable; null matches only another null in equals and adds 0 to hashCode.
     */
    public final Long customerId;

    public Vehicle(long id, String plateNorm, String plateRaw,
                   String brandModel, String color, Long customerId) {
        this.id = id;
        this.plateNorm = plateNorm;
        this.plateRaw = plateRaw;
        this.brandModel = brandModel;
        this.color = color;
        this.customerId = customerId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vehicle)) {
            return false;
        }
        Vehicle other = (Vehicle) o;
        if (id != other.id) {
            return false;
        }
        // Each string field is compared with null-aware Intrinsics.areEqual.
        if (!Intrinsics.areEqual(plateNorm, other.plateNorm)) {
            return false;
        }
        if (!Intrinsics.areEqual(plateRaw, other.plateRaw)) {
            return false;
        }
        if (!Intrinsics.areEqual(brandModel, other.brandModel)) {
            return false;
        }
        if (!Intrinsics.areEqual(color, other.color)) {
            return false;
        }
        if (!Intrinsics.areEqual(customerId, other.customerId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id, then the four strings, multiplying by 31 after each; customerId is added last
        // without a final multiply.
        int result = ((((Long.hashCode(id) * 31 + plateNorm.hashCode()) * 31 + plateRaw.hashCode()) * 31
                + brandModel.hashCode()) * 31 + color.hashCode()) * 31;
        return result + (customerId == null ? 0 : customerId.hashCode());
    }

    @Override
    public final String toString() {
        // Prints the six fields in declaration order.
        return "Vehicle(id=" + id + ", plateNorm=" + plateNorm + ", plateRaw=" + plateRaw + ", brandModel="
                + brandModel + ", color=" + color + ", customerId=" + customerId + ")";
    }
}
