/*
 * Holds the plate text, a fuzzy flag and an integer cost as one immutable value, with equality and
 * hashing over all three fields.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class ExtractionResult {
    public final int cost;
    public final boolean isFuzzy;
    public final String plate;

    public ExtractionResult(int cost, String plate, boolean isFuzzy) {
        this.plate = plate;
        this.isFuzzy = isFuzzy;
        this.cost = cost;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExtractionResult)) {
            return false;
        }
        ExtractionResult extractionResult = (ExtractionResult) obj;
        if (!Intrinsics.areEqual(this.plate, extractionResult.plate)) {
            return false;
        }
        if (this.isFuzzy != extractionResult.isFuzzy) {
            return false;
        }
        return this.cost == extractionResult.cost;
    }

    public final int hashCode() {
        // Combines plate, isFuzzy and cost with the factor 31, matching the fields equals
        // compares; plate must not be null here because its hashCode is called directly.
        return Integer.hashCode(this.cost) + ((Boolean.hashCode(this.isFuzzy) + (this.plate.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "ExtractionResult(plate=" + this.plate + ", isFuzzy=" + this.isFuzzy + ", cost=" + this.cost + ")";
    }
}
