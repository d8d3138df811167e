/*
 * Holds a summary of one vehicle's visits: its vehicle and optional customer, totals for visit
 * count, amount spent and average stay, the last visit date and the list of parking records.
 * equals and hashCode cover all seven fields.
 */
package app.parking;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleHistorySummary {
    public final Vehicle vehicle;
    /**
     * May be null; equals and hashCode both handle a missing customer.
     */
    public final Customer customer;
    public final int totalVisits;
    public final long totalSpentKurus;
    public final long averageStayMinutes;
    public final long lastVisitDate;
    /**
     * Mutable list: equals and hashCode read its current contents, so changing it changes the
     * summary's hash.
     */
    public final ArrayList<ParkingRecord> history;

    public VehicleHistorySummary(Vehicle vehicle, Customer customer, int totalVisits, long totalSpentKurus, long averageStayMinutes, long lastVisitDate, ArrayList history) {
        this.vehicle = vehicle;
        this.customer = customer;
        this.totalVisits = totalVisits;
        this.totalSpentKurus = totalSpentKurus;
        this.averageStayMinutes = averageStayMinutes;
        this.lastVisitDate = lastVisitDate;
        this.history = history;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VehicleHistorySummary) {
                VehicleHistorySummary vehicleHistorySummary = (VehicleHistorySummary) obj;
                // vehicle and history are compared with direct calls and must not be null;
                // customer goes through a null-safe comparison.
                if (this.vehicle.equals(vehicleHistorySummary.vehicle) && Intrinsics.areEqual(this.customer, vehicleHistorySummary.customer) && this.totalVisits == vehicleHistorySummary.totalVisits && this.totalSpentKurus == vehicleHistorySummary.totalSpentKurus && this.averageStayMinutes == vehicleHistorySummary.averageStayMinutes && this.lastVisitDate == vehicleHistorySummary.lastVisitDate && this.history.equals(vehicleHistorySummary.history)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = this.vehicle.hashCode() * 31;
        Customer customer = this.customer;
        // A null customer adds 0 to the hash; the fields are folded in the same order as in
        // equals, each step multiplying by 31.
        int result = (Integer.hashCode(this.totalVisits) + (hashCode + (customer == null ? 0 : customer.hashCode())) * 31) * 31;
        result = (Long.hashCode(this.totalSpentKurus) + result) * 31;
        result = (Long.hashCode(this.averageStayMinutes) + result) * 31;
        result = (Long.hashCode(this.lastVisitDate) + result) * 31;
        return this.history.hashCode() + result;
    }

    public final String toString() {
        return "VehicleHistorySummary(vehicle=" + this.vehicle + ", customer=" + this.customer + ", totalVisits=" + this.totalVisits + ", totalSpentKurus=" + this.totalSpentKurus + ", averageStayMinutes=" + this.averageStayMinutes + ", lastVisitDate=" + this.lastVisitDate + ", history=" + this.history + ")";
    }
}
