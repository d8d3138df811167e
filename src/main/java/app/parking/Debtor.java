/*
 * Immutable value holder for one customer's outstanding balance, with equality, hashing and a text
 * form built over all five fields.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Debtor {
    public final long customerId;
    public final String name;
    public final String phone;
    public final long balanceKurus;
    public final long lastTime;

    public Debtor(long customerId, String name, String phone, long balanceKurus, long lastTime) {
        this.customerId = customerId;
        this.name = name;
        this.phone = phone;
        this.balanceKurus = balanceKurus;
        this.lastTime = lastTime;
    }

    /**
     * Two debtors are equal only when customer id, name, phone, balance and last time all match;
     * name and phone are compared null-safely.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Debtor)) {
            return false;
        }
        Debtor debtor = (Debtor) o;
        if (customerId != debtor.customerId) {
            return false;
        }
        if (!Intrinsics.areEqual(name, debtor.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(phone, debtor.phone)) {
            return false;
        }
        if (balanceKurus != debtor.balanceKurus) {
            return false;
        }
        return lastTime == debtor.lastTime;
    }

    @Override
    public final int hashCode() {
        // The hash chains the fields in the same order as equals, multiplying by 31 at each step;
        // name and phone must be non-null here, unlike in equals.
        int hash = ((Long.hashCode(customerId) * 31 + name.hashCode()) * 31 + phone.hashCode()) * 31;
        int hash2 = (Long.hashCode(balanceKurus) + hash) * 31;
        return Long.hashCode(lastTime) + hash2;
    }

    @Override
    public final String toString() {
        return "Debtor(customerId=" + customerId + ", name=" + name + ", phone=" + phone + ", balanceKurus=" + balanceKurus
                + ", lastTime=" + lastTime + ")";
    }
}
