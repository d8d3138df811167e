/*
 * Immutable value holding a marker's id, two float position ratios, a type and a note, with
 * data-class style equality, hashing and text form over all five fields.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class Marker {
    public final String id;
    public final float xRatio;
    public final float yRatio;
    public final String type;
    public final String note;

    public Marker(String id, float xRatio, float yRatio, String type, String note) {
        // type and note must be non-null and the constructor throws otherwise; id alone may be
        // null.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(note, "note");
        this.id = id;
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.type = type;
        this.note = note;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Marker)) {
            return false;
        }
        Marker marker = (Marker) obj;
        // Float.compare is used instead of ==, so two NaN ratios count as equal while 0.0 and -0.0
        // do not, which matches how Float.hashCode treats them.
        if (!Intrinsics.areEqual(this.id, marker.id) || Float.compare(this.xRatio, marker.xRatio) != 0 || Float.compare(this.yRatio, marker.yRatio) != 0 || !Intrinsics.areEqual(this.type, marker.type) || !Intrinsics.areEqual(this.note, marker.note)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A null id, which equals accepts, hashes as 0.
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31;
        result = (Float.hashCode(this.xRatio) + result) * 31;
        // Fields are folded in declaration order with multiplier 31, and they are the same fields
        // equals compares, so equal markers always hash alike.
        return this.note.hashCode() + ((Float.hashCode(this.yRatio) + result) * 31 + this.type.hashCode()) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        String markerId = this.id;
        float x = this.xRatio;
        float y = this.yRatio;
        String markerType = this.type;
        StringBuilder sb = new StringBuilder("Marker(id=");
        sb.append(markerId);
        sb.append(", xRatio=");
        sb.append(x);
        sb.append(", yRatio=");
        sb.append(y);
        sb.append(", type=");
        sb.append(markerType);
        sb.append(", note=");
        return sb.append(this.note).append(")").toString();
    }
}
