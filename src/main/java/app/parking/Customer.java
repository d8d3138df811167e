/*
 * Immutable value for a customer: an id, name, phone, note, a boolean message-consent flag and a
 * creation timestamp, with equality, hashing and toString over all six fields.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Customer {
    public final long id;
    public final String name;
    public final String phone;
    public final String note;
    public final boolean messageConsent;
    /**
     * createdAt counts in equality, so two instances that differ only in timestamp compare
     * unequal.
     */
    public final long createdAt;

    public Customer(long j, String str, String str2, String str3, boolean z, long j2) {
        this.id = j;
        this.name = str;
        this.phone = str2;
        this.note = str3;
        this.messageConsent = z;
        this.createdAt = j2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Customer)) {
            return false;
        }
        Customer customer = (Customer) obj;
        if (this.id != customer.id || !Intrinsics.areEqual(this.name, customer.name) || !Intrinsics.areEqual(this.phone, customer.phone) || !Intrinsics.areEqual(this.note, customer.note) || this.messageConsent != customer.messageConsent || this.createdAt != customer.createdAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds id, name, phone and note with the multiplier 31, then adds the consent flag and
        // createdAt. The strings are dereferenced, so they must be non-null here.
        int combineString = (((Long.hashCode(this.id) * 31 + this.name.hashCode()) * 31 + this.phone.hashCode()) * 31 + this.note.hashCode()) * 31;
        return Long.hashCode(this.createdAt) + ((Boolean.hashCode(this.messageConsent) + combineString) * 31);
    }

    @Override
    public final String toString() {
        return "Customer(id=" + this.id + ", name=" + this.name + ", phone=" + this.phone + ", note=" + this.note + ", messageConsent=" + this.messageConsent + ", createdAt=" + this.createdAt + ")";
    }
}
