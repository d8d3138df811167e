/*
 * Immutable value holding a status string, four long values (firstSeen, trialEnd, serverNow, exp)
 * and a keyMask string that may be null. Equality, hashing and printing all go field by field.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseState {

    public final String status;
    public final long firstSeen;
    public final long trialEnd;
    public final long serverNow;
    public final long exp;
    public final String keyMask;

    /**
     * The argument order differs from the field order: the four longs come first, then status,
     * then keyMask.
     */
    public LicenseState(long firstSeen, long trialEnd, long serverNow, long exp, String status, String keyMask) {
        this.status = status;
        this.firstSeen = firstSeen;
        this.trialEnd = trialEnd;
        this.serverNow = serverNow;
        this.exp = exp;
        this.keyMask = keyMask;
    }

    @Override
    public final boolean equals(Object other) {
        // 1. Bellek Adresi Kontrolü
        if (this == other) return true;

        
        if (!(other instanceof LicenseState)) {
            return false;
        }

        LicenseState information = (LicenseState) other;

        // 3. Alan Karşılaştırmaları
        
        if (!Intrinsics.areEqual(this.status, information.status)) return false;

        if (this.firstSeen != information.firstSeen) return false;
        if (this.trialEnd != information.trialEnd) return false;
        if (this.serverNow != information.serverNow) return false;
        
        if (this.exp != information.exp) return false;

       
        if (!Intrinsics.areEqual(this.keyMask, information.keyMask)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        
        // Status is dereferenced directly and must be non-null, while a null keyMask adds 0. For
        // example, with all longs 0 and keyMask null, the result is status.hashCode() × 31⁵,
        // wrapping on int overflow.
        int hash = this.status.hashCode() * 31;

        int h1 = (Long.hashCode(this.firstSeen) + hash) * 31;
        int h2 = (Long.hashCode(this.trialEnd) + h1) * 31;
        int h3 = (Long.hashCode(this.serverNow) + h2) * 31;
   
        int h4 = (Long.hashCode(this.exp) + h3) * 31;

        String keyMask = this.keyMask;
        return h4 + (keyMask == null ? 0 : keyMask.hashCode());
        
    }

    @Override
    public final String toString() {
        // The output begins "State(" and prints a null keyMask as "null".
        StringBuilder sb = new StringBuilder("State(status=");
        sb.append(this.status);
        
        sb.append(", firstSeen=");
        sb.append(this.firstSeen);
        
        sb.append(", trialEnd=");
        sb.append(this.trialEnd);

        sb.append(", serverNow=");
        sb.append(this.serverNow);

        sb.append(", exp=");
        sb.append(this.exp);

        sb.append(", keyMask=");
        sb.append(this.keyMask);
        

        sb.append(")");
        return sb.toString();
    }
}
