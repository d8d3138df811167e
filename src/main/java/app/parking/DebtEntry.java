/*
 * Holds one immutable entry linked to a customer, with its own id, an optional record id, a
 * timestamp, an amount and free-text debt type, payment type and note. All fields are public and
 * final and are set once by the constructor. Equality, hashing and the text form each cover all
 * eight fields, so entries can serve as keys or be compared field by field.
 */
package app.parking;

import java.util.Objects;


public final class DebtEntry {

    public final long customerId;

    public final long amountKurus;

    public final long entryId;

    public final long timeMillis;

    public final String debtType;

    public final String paymentType;

    public final String note;

    /**
     * The only boxed field, so it may be null; equals treats two null values as equal and hashCode
     * counts null as 0.
     */
    public final Long recordId;

    /**
     * Arguments are stored as given, with no checks or defensive copies. The parameter order
     * differs from the field order: entryId comes first, then customerId and recordId, so swapping
     * the two leading longs compiles but silently mixes up the ids.
     */
    public DebtEntry(long entryId, long customerId, Long recordId, long timeMillis, long amountKurus, String debtType, String paymentType, String note) {
        this.entryId = entryId;
        this.customerId = customerId;
        this.recordId = recordId;
        this.timeMillis = timeMillis;
        this.amountKurus = amountKurus;
        this.debtType = debtType;
        this.paymentType = paymentType;
        this.note = note;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DebtEntry)) {
            return false;
        }
        DebtEntry debtEntry = (DebtEntry) obj;
        if (this.entryId != debtEntry.entryId) {
            return false;
        }
        if (this.customerId != debtEntry.customerId) {
            return false;
        }
        if (!Objects.equals(this.recordId, debtEntry.recordId)) {
            return false;
        }
        if (this.timeMillis != debtEntry.timeMillis) {
            return false;
        }
        if (this.amountKurus != debtEntry.amountKurus) {
            return false;
        }
        if (!Objects.equals(this.debtType, debtEntry.debtType)) {
            return false;
        }
        if (!Objects.equals(this.paymentType, debtEntry.paymentType)) {
            return false;
        }
        if (!Objects.equals(this.note, debtEntry.note)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields together with the multiplier 31, starting from customerId and entryId
        // and then adding recordId, timeMillis, amountKurus, debtType, paymentType and note. It
        // uses the same eight fields as equals, so equal entries always produce equal hashes.
        int iE = (Long.hashCode(this.customerId) + Long.hashCode(this.entryId) * 31) * 31;
        Long recordId = this.recordId;
        return this.note.hashCode() + (((Long.hashCode(this.amountKurus) + (Long.hashCode(this.timeMillis) + (iE + (recordId == null ? 0 : recordId.hashCode())) * 31) * 31) * 31 + this.debtType.hashCode()) * 31 + this.paymentType.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "DebtEntry(id=" + this.entryId + ", customerId=" + this.customerId + ", recordId=" + this.recordId + ", time=" + this.timeMillis + ", amountKurus=" + this.amountKurus + ", type=" + this.debtType + ", paymentType=" + this.paymentType + ", note=" + this.note + ")";
    }
}
