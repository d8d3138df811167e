/*
 * Immutable pair of an int index and a value, compared by value and printed as IndexedValue.
 */
package c5;

import p5.Intrinsics;

public final class w_2 {
    public final int a;
    public final Object b;

    public w_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof w_2)) {
            return false;
        }
        w_2 indexedValue = (w_2) other;
        if (this.a != indexedValue.a) {
            return false;
        }
        // Intrinsics.areEqual allows null on either side.
        if (!Intrinsics.areEqual(this.b, indexedValue.b)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: index 2 with a null value gives 2 * 31 + 0 = 62.
        int h = Integer.hashCode(this.a) * 31;
        Object t = this.b;
        return h + (t == null ? 0 : t.hashCode());
    }

    @Override
    public final String toString() {
        return "IndexedValue(index=" + this.a + ", value=" + this.b + ')';
    }
}
