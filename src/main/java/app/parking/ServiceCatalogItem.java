/*
 * Immutable value for a catalog service: id, name, type, defaultPriceKurus, durationMinutes,
 * sortOrder and an active flag. Equality, hashing and printing all go field by field over the same
 * seven fields.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceCatalogItem {
    public final long id;
    public final String name;
    public final String type;
    public final long defaultPriceKurus;
    public final int durationMinutes;
    public final int sortOrder;
    public final boolean active;

    /**
     * Argument order matches the field order.
     */
    public ServiceCatalogItem(long id, String name, String type, long defaultPriceKurus, int durationMinutes, int sortOrder, boolean active) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.defaultPriceKurus = defaultPriceKurus;
        this.durationMinutes = durationMinutes;
        this.sortOrder = sortOrder;
        this.active = active;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof ServiceCatalogItem)) return false;
        ServiceCatalogItem servicecatalogitem = (ServiceCatalogItem) other;
        // Numeric and boolean fields are compared with ==, while name and type use null-aware
        // areEqual.
        if (this.id != servicecatalogitem.id) return false;

        if (!Intrinsics.areEqual(this.name, servicecatalogitem.name)) return false;
        if (!Intrinsics.areEqual(this.type, servicecatalogitem.type)) return false;
        if (this.defaultPriceKurus != servicecatalogitem.defaultPriceKurus) return false;
        if (this.durationMinutes != servicecatalogitem.durationMinutes) return false;
        if (this.sortOrder != servicecatalogitem.sortOrder) return false;
        if (this.active != servicecatalogitem.active) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        
        // Folds id, name, type, defaultPriceKurus, durationMinutes, sortOrder and active with ×31
        // steps, wrapping silently on int overflow. Name and type must be non-null.
        int j = Long.hashCode(this.id) * 31;
        int h1 = (j + this.name.hashCode()) * 31;
        int h2 = (h1 + this.type.hashCode()) * 31;
        int h3 = (Long.hashCode(this.defaultPriceKurus) + h2) * 31;
        // Integer.hashCode returns the int itself, so durationMinutes 30 adds exactly 30 before
        // the next ×31.
        int h4 = (Integer.hashCode(this.durationMinutes) + h3) * 31;
        
        int h5 = (Integer.hashCode(this.sortOrder) + h4) * 31;
        
        // active adds 1231 when true and 1237 when false, with no final ×31.
        return Boolean.hashCode(this.active) + h5;
    }

    @Override
    public final String toString() {
        long l = this.id;
        String str = this.name;
        String str2 = this.type;
        long priceKurus = this.defaultPriceKurus;
        int min = this.durationMinutes;
        int j = this.sortOrder;
        boolean active = this.active;
        // The output uses the field names as labels and prints a null name or type as "null".
        StringBuilder sb = new StringBuilder("ServiceCatalogItem(id=");
        sb.append(l);
        sb.append(", name=");
        sb.append(str);
        
        sb.append(", type=");
        sb.append(str2);
        
        sb.append(", defaultPriceKurus=");
        sb.append(priceKurus);
        
        sb.append(", durationMinutes=");
        sb.append(min);
        
        sb.append(", sortOrder=");
        sb.append(j);
        
        sb.append(", active=");
        sb.append(active);
        
        sb.append(")");
        return sb.toString();
    }
}
