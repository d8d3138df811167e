package app.parking;

import b2.HashUtils;

/**
 * Value holder for one queued outgoing message; equality and hashing cover every field.
 */
public final class MessageQueueItem {
    public final String customerName;
    public final long createdAt;
    public final long id;
    public final String messageText;
    public final String phone;
    public final long sentAt;
    public final String status;
    /**
     * Boxed so a message can exist with no linked customer; null hashes as 0.
     */
    public final Long customerId;

    public MessageQueueItem(long id, Long customerId, String customerName, String phone, String messageText, String status, long createdAt, long sentAt) {
        this.id = id;
        this.customerId = customerId;
        this.customerName = customerName;
        this.phone = phone;
        this.messageText = messageText;
        this.status = status;
        this.createdAt = createdAt;
        this.sentAt = sentAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageQueueItem)) {
            return false;
        }
        MessageQueueItem messageQueueItem = (MessageQueueItem) obj;
        // Nullable fields are compared null-safely, so two nulls count as equal.
        if (this.id != messageQueueItem.id || !p5.Intrinsics.areEqual(this.customerId, messageQueueItem.customerId) || !p5.Intrinsics.areEqual(this.customerName, messageQueueItem.customerName) || !p5.Intrinsics.areEqual(this.phone, messageQueueItem.phone) || !p5.Intrinsics.areEqual(this.messageText, messageQueueItem.messageText) || !p5.Intrinsics.areEqual(this.status, messageQueueItem.status) || this.createdAt != messageQueueItem.createdAt || this.sentAt != messageQueueItem.sentAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31; equals compares the same
        // fields, so the equals/hashCode contract holds.
        int idHash = Long.hashCode(this.id) * 31;
        int customerIdHash = (idHash + (this.customerId == null ? 0 : this.customerId.hashCode())) * 31;
        int textHash = HashUtils.hashString(HashUtils.hashString(HashUtils.hashString((customerIdHash + (this.customerName != null ? this.customerName.hashCode() : 0)) * 31, 31, this.phone), 31, this.messageText), 31, this.status);
        int createdHash = HashUtils.hashLong(this.createdAt, textHash, 31);
        return Long.hashCode(this.sentAt) + createdHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MessageQueueItem(id=");
        sb.append(this.id);
        sb.append(", customerId=");
        sb.append(this.customerId);
        sb.append(", customerName=");
        sb.append(this.customerName);
        sb.append(", phone=");
        sb.append(this.phone);
        // The label is "text" although the field is messageText.
        sb.append(", text=");
        sb.append(this.messageText);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", sentAt=");
        sb.append(this.sentAt);
        sb.append(")");
        return sb.toString();
    }
}
