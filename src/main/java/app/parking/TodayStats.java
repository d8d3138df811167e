/*
 * Holds six final values, set once in the constructor and never changed. equals compares all six
 * one by one, and hashCode folds them with the usual multiply-by-31 pattern. No field is derived
 * from another.
 */
package app.parking;


/**
 * Gunluk ozet degerleri.
 */
public final class TodayStats {
    public final int insideVehiclesCount;
    public final int washingCount;
    public final int completedCount;
    public final long cashKurus;
    public final long cardKurus;
    /**
     * Stored as given: the constructor does not check that it equals cashKurus plus cardKurus, and
     * equals compares it as a separate field.
     */
    public final long totalRevenueKurus;

    public TodayStats(int insideVehiclesCount, int washingCount, int completedCount,
                      long cashKurus, long cardKurus, long totalRevenueKurus) {
        this.insideVehiclesCount = insideVehiclesCount;
        this.washingCount = washingCount;
        this.completedCount = completedCount;
        this.cashKurus = cashKurus;
        this.cardKurus = cardKurus;
        this.totalRevenueKurus = totalRevenueKurus;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TodayStats)) {
            return false;
        }
        TodayStats other = (TodayStats) o;
        if (insideVehiclesCount != other.insideVehiclesCount) {
            return false;
        }
        if (washingCount != other.washingCount) {
            return false;
        }
        if (completedCount != other.completedCount) {
            return false;
        }
        if (cashKurus != other.cashKurus) {
            return false;
        }
        if (cardKurus != other.cardKurus) {
            return false;
        }
        // The final comparison returns directly, so all six fields must match for equality.
        return totalRevenueKurus == other.totalRevenueKurus;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode of an int is the int itself, and Long.hashCode XORs the two 32-bit
        // halves. Counts 2, 1, 0 give ((2*31+1)*31+0)*31 = 60543 before the three long fields are
        // added.
        int result = Integer.hashCode(insideVehiclesCount) * 31;
        result = (Integer.hashCode(washingCount) + result) * 31;
        result = (Integer.hashCode(completedCount) + result) * 31;
        result = (Long.hashCode(cashKurus) + result) * 31;
        result = (Long.hashCode(cardKurus) + result) * 31;
        return Long.hashCode(totalRevenueKurus) + result;
    }

    @Override
    public final String toString() {
        // Prints the six fields in declaration order.
        return "TodayStats(insideVehiclesCount=" + insideVehiclesCount + ", washingCount=" + washingCount
                + ", completedCount=" + completedCount + ", cashKurus=" + cashKurus + ", cardKurus=" + cardKurus
                + ", totalRevenueKurus=" + totalRevenueKurus + ")";
    }
}
