/*
 * Immutable value holding two long codes (code, minCode) and four strings (name, url, sha256,
 * notes), with equality, hashing and a string form that all work field by field.
 */
package app.parking;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdateInfo {
    public final long code;
    public final String name;
    public final long minCode;
    public final String url;
    public final String sha256;
    public final String notes;

    public AppUpdateInfo(long code, String name, long minCode, String url, String sha256, String notes) {
        this.code = code;
        this.name = name;
        this.minCode = minCode;
        this.url = url;
        this.sha256 = sha256;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AppUpdateInfo)) {
            return false;
        }

        // Fields are checked in declaration order. Longs are compared with ==, and strings through
        // Intrinsics.areEqual, which counts two nulls as equal and otherwise delegates to equals.
        AppUpdateInfo information = (AppUpdateInfo) other;

        if (this.code != information.code) {
            return false;
        }

        if (!Intrinsics.areEqual(this.name, information.name)) {
            return false;
        }

        if (this.minCode != information.minCode) {
            return false;
        }

        if (!Intrinsics.areEqual(this.url, information.url)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.sha256, information.sha256)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.notes, information.notes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds code, name, minCode, url, sha256 and notes with the usual ×31 step, in the same
        // order that equals uses. Objects that are equal therefore hash alike. The four strings
        // are dereferenced directly, so hashing needs them to be non-null.
        return this.notes.hashCode() + (((Long.hashCode(this.minCode) + (Long.hashCode(this.code) * 31 + this.name.hashCode()) * 31) * 31 + this.url.hashCode()) * 31 + this.sha256.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        
        StringBuilder sb1 = new StringBuilder();
        // The output reads "Info(code=…, name=…, …)" rather than the class name, and a null string
        // is appended as the text "null".
        sb1.append("Info(code=");
        sb1.append(this.code);

        sb1.append(", name=");
        sb1.append(this.name);

        sb1.append(", minCode=");
        sb1.append(this.minCode);
        
        sb1.append(", url=");
        sb1.append(this.url);

        sb1.append(", sha256=");
        sb1.append(this.sha256);

        sb1.append(", notes=");
        sb1.append(this.notes);

        sb1.append(")");

        return sb1.toString();
    }
}
