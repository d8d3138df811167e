/*
 * Immutable value holder for one queued message: recipient, text, status and two timestamps.
 * equals, hashCode and toString cover all eight fields in the same order, so two items with
 * identical fields compare equal and hash alike.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class MessageQueueItem {
    public final String customerName;
    public final long createdAt;
    public final long id;
    public final String messageText;
    public final String phone;
    public final long sentAt;
    public final String status;
    /**
     * Nullable; equals treats two null ids as equal, and hashCode counts null as 0.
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
        if (this.id != messageQueueItem.id || !Intrinsics.areEqual(this.customerId, messageQueueItem.customerId) || !Intrinsics.areEqual(this.customerName, messageQueueItem.customerName) || !Intrinsics.areEqual(this.phone, messageQueueItem.phone) || !Intrinsics.areEqual(this.messageText, messageQueueItem.messageText) || !Intrinsics.areEqual(this.status, messageQueueItem.status) || this.createdAt != messageQueueItem.createdAt || this.sentAt != messageQueueItem.sentAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31, in declaration order from id
        // to sentAt; for id 1 the first value is Long.hashCode(1) * 31 = 31.
        int idHash = Long.hashCode(this.id) * 31;
        int customerIdHash = (idHash + (this.customerId == null ? 0 : this.customerId.hashCode())) * 31;
        // customerName may be null and adds 0, but phone, messageText and status are dereferenced,
        // so a null in any of them throws NullPointerException here.
        int textHash = ((((customerIdHash + (this.customerName != null ? this.customerName.hashCode() : 0)) * 31 + this.phone.hashCode()) * 31 + this.messageText.hashCode()) * 31 + this.status.hashCode()) * 31;
        int createdHash = (Long.hashCode(this.createdAt) + textHash) * 31;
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
        // The message text is labelled "text=" in the output, not messageText.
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
