/*
 * Immutable value holder for one expense row: id, category, amount, description, payment type and
 * time, with field-wise equality, hashing and a text form.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Expense {
    public final long id;
    public final String category;
    public final long amountKurus;
    public final String description;
    public final String paymentType;
    public final long time;

    public Expense(long id, String category, long amountKurus, String description, String paymentType, long time) {
        this.id = id;
        this.category = category;
        this.amountKurus = amountKurus;
        this.description = description;
        this.paymentType = paymentType;
        this.time = time;
    }

    /**
     * Equal only when all six fields match; string fields compare null-safely and numbers compare
     * by value.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Expense)) {
            return false;
        }
        Expense expense = (Expense) o;
        if (id != expense.id) {
            return false;
        }
        if (!Intrinsics.areEqual(category, expense.category)) {
            return false;
        }
        if (amountKurus != expense.amountKurus) {
            return false;
        }
        if (!Intrinsics.areEqual(description, expense.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(paymentType, expense.paymentType)) {
            return false;
        }
        return time == expense.time;
    }

    /**
     * The hash folds the fields in declaration order with multiplier 31, matching the fields that
     * equals compares; category, description and paymentType must be non-null here.
     */
    @Override
    public final int hashCode() {
        int hash = (Long.hashCode(id) * 31 + category.hashCode()) * 31;
        int hash2 = (((Long.hashCode(amountKurus) + hash) * 31 + description.hashCode()) * 31 + paymentType.hashCode()) * 31;
        return Long.hashCode(time) + hash2;
    }

    @Override
    public final String toString() {
        return "Expense(id=" + id + ", category=" + category + ", amountKurus=" + amountKurus + ", description="
                + description + ", paymentType=" + paymentType + ", time=" + time + ")";
    }
}
