/*
 * Value key that pairs a lifecycle owner with a camera id, with equality and hashing defined over
 * both parts so it can index hash-based collections.
 */
package androidx.camera.lifecycle;

import adapter.CameraId;

import androidx.lifecycle.LifecycleOwner;

/**
 * Immutable key pairing a LifecycleOwner with a CameraId.
 **/
public final class a_2 {
    public final LifecycleOwner lifecycleOwner;
    public final CameraId cameraId;

    /**
     * Rejects null for either part, since equals and hashCode call methods on both fields without
     * checks.
     */
    public a_2(LifecycleOwner lifecycleOwner, CameraId cameraId) {
        if (lifecycleOwner == null) {
            throw new NullPointerException("Null lifecycleOwner");
        }
        this.lifecycleOwner = lifecycleOwner;
        if (cameraId == null) {
            throw new NullPointerException("Null cameraId");
        }
        this.cameraId = cameraId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so null and objects of other types compare unequal.
        if (obj instanceof a_2) {
            a_2 other = (a_2) obj;
            if (this.lifecycleOwner.equals(other.lifecycleOwner) && this.cameraId.equals(other.cameraId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the two hashes with the multiplier 1000003 in int arithmetic, which wraps. For
        // example, an owner hash of 0 gives 1000003 * 1000003 = -721379959 before the camera id's
        // hash is XORed in.
        int hashCode = this.lifecycleOwner.hashCode();
        return ((hashCode ^ 1000003) * 1000003) ^ this.cameraId.hashCode();
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwner=" + this.lifecycleOwner + ", cameraId=" + this.cameraId + "}";
    }
}
