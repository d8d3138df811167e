/*
 * Immutable value tying a photo to a record: its own id, the owning recordId, face and stage
 * strings, a file path, a long time and a skipped flag. Equality and hashing work field by field.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class RecordPhoto {
    public final long id;
    public final long recordId;
    public final String face;
    public final String stage;
    public final String file;
    public final long time;
    public final boolean skipped;

    public RecordPhoto(long id, long recordId, String face, String stage, String file, long time, boolean skipped) {
        this.id = id;
        this.recordId = recordId;
        this.face = face;
        this.stage = stage;
        this.file = file;
        this.time = time;
        this.skipped = skipped;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecordPhoto)) return false;
        RecordPhoto recordphoto = (RecordPhoto) other;
        if (this.id != recordphoto.id) return false;
        if (this.recordId != recordphoto.recordId) return false;
        if (!Intrinsics.areEqual(this.face, recordphoto.face)) return false;
        if (!Intrinsics.areEqual(this.stage, recordphoto.stage)) return false;
        if (!Intrinsics.areEqual(this.file, recordphoto.file)) return false;
        if (this.time != recordphoto.time) return false;
        // Every field takes part in equality, down to the skipped flag.
        return this.skipped == recordphoto.skipped;
    }

    @Override
    public final int hashCode() {
        // Folds id, recordId, face, stage, file, time and skipped in equals order with ×31 steps.
        // The three strings must be non-null. Boolean.hashCode gives 1231 for true and 1237 for
        // false.
        return Boolean.hashCode(this.skipped) + (Long.hashCode(this.time) + ((((Long.hashCode(this.recordId) + Long.hashCode(this.id) * 31) * 31 + this.face.hashCode()) * 31 + this.stage.hashCode()) * 31 + this.file.hashCode()) * 31) * 31;
    }

    @Override
    public final String toString() {
        long l = this.id;
        long recordId = this.recordId;
        String str = this.face;
        String str2 = this.stage;
        String str3 = this.file;
        long time = this.time;
        boolean skipped = this.skipped;

        // The output labels face and stage as "yuz" and "asama", so logs show those names rather
        // than the field names.
        return "RecordPhoto(id=" +
                l +
                ", recordId=" +
                recordId +
                ", yuz=" +
                str +
                ", asama=" +
                str2 +
                ", file=" +
                str3 +
                ", time=" +
                time +
                ", skipped=" +
                skipped +
                ")";
    }
}
